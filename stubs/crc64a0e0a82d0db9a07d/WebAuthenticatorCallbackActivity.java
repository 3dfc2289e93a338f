// Stand-in for the UI framework's web-authenticator callback activity peer.
package crc64a0e0a82d0db9a07d;

public abstract class WebAuthenticatorCallbackActivity
	extends android.app.Activity
	implements mono.android.IGCUserPeer
{
}
