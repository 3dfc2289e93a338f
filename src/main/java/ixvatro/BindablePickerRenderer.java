/*
 * Declares the Android-side peer of a managed picker renderer, subclassing the picker renderer
 * superclass so Android can build it from code or XML. Loading the class registers it with the
 * Mono runtime. Each constructor first builds the superclass view and then asks the runtime to
 * create the matching managed object. The runtime passes in objects through monodroidAddReference,
 * and refList keeps them reachable until monodroidClearReferences empties it.
 */
package ixvatro;

public class BindablePickerRenderer
	extends crc643f46942d9dd1fff9.PickerRenderer
{
	public static final String __md_methods;
	// Registers this Java peer with the managed type in the Mono runtime
	static {
		__md_methods = 
			"";
		mono.android.Runtime.register ("MSB.Anywhere.Droid.Renderers.BindablePickerRenderer, MSB.Anywhere.Android", BindablePickerRenderer.class, __md_methods);
	}


	public BindablePickerRenderer (android.content.Context context)
	{
		super (context);
		// Activation runs only when this exact class is instantiated. A subclass skips it here and
		// activates its own managed type from its own constructor.
		if (getClass () == BindablePickerRenderer.class)
			mono.android.TypeManager.Activate ("MSB.Anywhere.Droid.Renderers.BindablePickerRenderer, MSB.Anywhere.Android", "Android.Content.Context, Mono.Android", this, new java.lang.Object[] { context });
	}


	public BindablePickerRenderer (android.content.Context context, android.util.AttributeSet attrs)
	{
		super (context, attrs);
		if (getClass () == BindablePickerRenderer.class)
			mono.android.TypeManager.Activate ("MSB.Anywhere.Droid.Renderers.BindablePickerRenderer, MSB.Anywhere.Android", "Android.Content.Context, Mono.Android:Android.Util.IAttributeSet, Mono.Android", this, new java.lang.Object[] { context, attrs });
	}


	public BindablePickerRenderer (android.content.Context context, android.util.AttributeSet attrs, int defStyle)
	{
		super (context, attrs, defStyle);
		// The signature lists the managed parameter types in argument order, separated by colons:
		// Context, IAttributeSet and Int32 match {context, attrs, defStyle}. defStyle is boxed to
		// an Integer to fit the Object array.
		if (getClass () == BindablePickerRenderer.class)
			mono.android.TypeManager.Activate ("MSB.Anywhere.Droid.Renderers.BindablePickerRenderer, MSB.Anywhere.Android", "Android.Content.Context, Mono.Android:Android.Util.IAttributeSet, Mono.Android:System.Int32, mscorlib", this, new java.lang.Object[] { context, attrs, defStyle });
	}

	/**
	 * The list is created on first use, so an instance that never receives a reference allocates
	 * none.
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
		// Nothing happens if no reference was ever added. Otherwise the list is emptied but kept,
		// so later additions reuse it.
		if (refList != null)
			refList.clear ();
	}
}
