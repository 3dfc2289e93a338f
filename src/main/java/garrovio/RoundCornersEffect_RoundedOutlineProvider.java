/*
 * Java peer of a managed type run by the mono.android runtime, used as a view outline provider.
 * The static block registers the class and its native method table, the constructors create the
 * managed counterpart, and getOutline forwards both arguments to the native n_getOutline, which
 * fills the Outline. refList keeps Java-side references alive for the runtime.
 */
package garrovio;

public class RoundCornersEffect_RoundedOutlineProvider
	extends android.view.ViewOutlineProvider
	implements
		mono.android.IGCUserPeer
{
/** @hide */
	public static final String __md_methods;
	static {
		// Each table entry gives the native method name, its JNI signature and the managed
		// handler, separated by colons; entries end with a newline, and the table ends with an
		// empty string.
		__md_methods = 
			"n_getOutline:(Landroid/view/View;Landroid/graphics/Outline;)V:GetGetOutline_Landroid_view_View_Landroid_graphics_Outline_Handler\n" +
			"";
		mono.android.Runtime.register ("MSB.Anywhere.Android.Common.Effects.RoundCornersEffect+RoundedOutlineProvider, MSB.Anywhere.Android.Common", RoundCornersEffect_RoundedOutlineProvider.class, __md_methods);
	}


	public RoundCornersEffect_RoundedOutlineProvider ()
	{
		super ();
		// Activation runs only for this exact class, so a Java subclass does not activate the
		// managed type under this class's name.
		if (getClass () == RoundCornersEffect_RoundedOutlineProvider.class)
			mono.android.TypeManager.Activate ("MSB.Anywhere.Android.Common.Effects.RoundCornersEffect+RoundedOutlineProvider, MSB.Anywhere.Android.Common", "", this, new java.lang.Object[] {  });
	}


	/**
	 * The double is passed to the managed constructor, whose parameter list is given as
	 * System.Double.
	 */
	public RoundCornersEffect_RoundedOutlineProvider (double p0)
	{
		super ();
		if (getClass () == RoundCornersEffect_RoundedOutlineProvider.class)
			mono.android.TypeManager.Activate ("MSB.Anywhere.Android.Common.Effects.RoundCornersEffect+RoundedOutlineProvider, MSB.Anywhere.Android.Common", "System.Double, mscorlib", this, new java.lang.Object[] { p0 });
	}


	public void getOutline (android.view.View p0, android.graphics.Outline p1)
	{
		n_getOutline (p0, p1);
	}

	private native void n_getOutline (android.view.View p0, android.graphics.Outline p1);

	private java.util.ArrayList refList;
	/**
	 * The list is created on the first call and holds strong references until
	 * monodroidClearReferences runs.
	 */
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
