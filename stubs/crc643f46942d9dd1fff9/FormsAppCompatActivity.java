// Stand-in for the UI framework's Android activity peer FormsAppCompatActivity: the constructors its subclasses call.
package crc643f46942d9dd1fff9;

/**
 * Constructors skip TypeManager.Activate, unlike Mono's peers.
 */
public abstract class FormsAppCompatActivity
	extends android.app.Activity
	implements mono.android.IGCUserPeer
{
	public FormsAppCompatActivity ()
	{
	}

	/** The layout id is only passed along; nothing here inflates it. */
	public FormsAppCompatActivity (int contentLayoutId)
	{
	}
}
