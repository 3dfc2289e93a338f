/*
 * Java-side peer for a nested managed callback activity. It registers only an onResume override
 * with the Mono runtime, activates the managed type in its no-argument constructor and forwards
 * onResume to the native handler. All other behavior is inherited from
 * WebAuthenticatorCallbackActivity.
 */
package quarotec;

public class MainActivity_WebAuthenticationCallbackActivity
	extends crc64a0e0a82d0db9a07d.WebAuthenticatorCallbackActivity
{
	public static final String __md_methods;
	static {
		__md_methods = 
			"n_onResume:()V:GetOnResumeHandler\n" +
			"";
		mono.android.Runtime.register ("MSB.Anywhere.Droid.MainActivity+WebAuthenticationCallbackActivity, MSB.Anywhere.Android", MainActivity_WebAuthenticationCallbackActivity.class, __md_methods);
	}


	public MainActivity_WebAuthenticationCallbackActivity ()
	{
		super ();
		if (getClass () == MainActivity_WebAuthenticationCallbackActivity.class) {
			mono.android.TypeManager.Activate ("MSB.Anywhere.Droid.MainActivity+WebAuthenticationCallbackActivity, MSB.Anywhere.Android", "", this, new java.lang.Object[] {  });
		}
	}


	@Override
	public void onResume ()
	{
		n_onResume ();
	}

	private native void n_onResume ();

	/**
	 * Objects added here stay strongly reachable until monodroidClearReferences empties the list.
	 */
	private java.util.ArrayList refList;
	@Override
	public void monodroidAddReference (java.lang.Object obj)
	{
		if (refList == null)
			refList = new java.util.ArrayList ();
		refList.add (obj);
	}

	@Override
	public void monodroidClearReferences ()
	{
		if (refList != null)
			refList.clear ();
	}
}
