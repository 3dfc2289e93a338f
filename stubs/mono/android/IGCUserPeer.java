// Stand-in for the Mono runtime's IGCUserPeer: the reference hooks every Java peer of a managed object implements.
package mono.android;

public interface IGCUserPeer
{
	void monodroidAddReference (Object obj);

	void monodroidClearReferences ();
}
