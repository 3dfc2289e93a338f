/*
 * Declares the Java peer of a managed label renderer built on the LabelRenderer superclass. Class
 * loading registers the managed type name with the Mono runtime. Each constructor creates the
 * superclass view and then activates the managed label renderer, passing the same context,
 * attributes and style. Objects attached by the runtime are held in refList so they stay reachable
 * while this view is.
 */
package ixvatro;

public class CustomLabelRenderer
	extends crc64ee486da937c010f4.LabelRenderer
{
	public static final String __md_methods;
	// Registers this Java peer with the managed type in the Mono runtime
	static {
		__md_methods = 
			"";
		// Registration must happen before any instance is activated, so it sits in the static
		// initializer, which runs on class load.
		mono.android.Runtime.register ("MSB.Anywhere.Droid.Renderers.CustomLabelRenderer, MSB.Anywhere.Android", CustomLabelRenderer.class, __md_methods);
	}


	public CustomLabelRenderer (android.content.Context context)
	{
		super (context);
		// The activation skips subclasses, since each subclass supplies its own managed type name.
		if (getClass () == CustomLabelRenderer.class)
			mono.android.TypeManager.Activate ("MSB.Anywhere.Droid.Renderers.CustomLabelRenderer, MSB.Anywhere.Android", "Android.Content.Context, Mono.Android", this, new java.lang.Object[] { context });
	}


	public CustomLabelRenderer (android.content.Context context, android.util.AttributeSet attrs)
	{
		super (context, attrs);
		if (getClass () == CustomLabelRenderer.class)
			mono.android.TypeManager.Activate ("MSB.Anywhere.Droid.Renderers.CustomLabelRenderer, MSB.Anywhere.Android", "Android.Content.Context, Mono.Android:Android.Util.IAttributeSet, Mono.Android", this, new java.lang.Object[] { context, attrs });
	}


	public CustomLabelRenderer (android.content.Context context, android.util.AttributeSet attrs, int defStyle)
	{
		super (context, attrs, defStyle);
		if (getClass () == CustomLabelRenderer.class)
			mono.android.TypeManager.Activate ("MSB.Anywhere.Droid.Renderers.CustomLabelRenderer, MSB.Anywhere.Android", "Android.Content.Context, Mono.Android:Android.Util.IAttributeSet, Mono.Android:System.Int32, mscorlib", this, new java.lang.Object[] { context, attrs, defStyle });
	}

	private java.util.ArrayList refList;
	@Override
	public void monodroidAddReference (java.lang.Object obj)
	{
		if (refList == null)
			refList = new java.util.ArrayList ();
		// Each call appends one entry, and entries stay until monodroidClearReferences runs.
		refList.add (obj);
	}

	@Override
	public void monodroidClearReferences ()
	{
		if (refList != null)
			refList.clear ();
	}
}
