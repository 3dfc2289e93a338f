/*
 * Java peer of a managed controller type: the static block registers the class with the
 * mono.android runtime with an empty method table, so no native overrides exist, and the
 * constructor activates the managed object only for this exact class.
 */
package renmelix;

public class BaseController
	implements
		mono.android.IGCUserPeer
{
/** @hide */
	public static final String __md_methods;
	static {
		__md_methods = 
			"";
		mono.android.Runtime.register ("HSS.Card.Reader.Devices.C2X.BaseController, HSS.Card.Reader.Devices.BBPOS", BaseController.class, __md_methods);
	}


	public BaseController ()
	{
		super ();
		if (getClass () == BaseController.class)
			mono.android.TypeManager.Activate ("HSS.Card.Reader.Devices.C2X.BaseController, HSS.Card.Reader.Devices.BBPOS", "", this, new java.lang.Object[] {  });
	}

	/**
	 * Created lazily; it holds references the runtime adds until they are cleared.
	 */
	private java.util.ArrayList refList;
	public void monodroidAddReference (java.lang.Object obj)
	{
		if (refList == null)
			refList = new java.util.ArrayList ();
		refList.add (obj);
	}

	public void monodroidClearReferences ()
	{
		if (refList != null)
			refList.clear ();
	}
}
