/*
 * Declares the Java peer for a managed date picker renderer that builds on the ViewRenderer_2
 * superclass. Loading the class binds it to its managed type name. Any of the three Android view
 * constructors then creates the superclass view and activates the managed counterpart with the
 * same arguments. A lazily created list holds objects the runtime attaches to this instance until
 * they are cleared.
 */
package ixvatro;

public class ClearableDatePickerRenderer
	extends crc643f46942d9dd1fff9.ViewRenderer_2
{
	/**
	 * This is the binding string handed to Runtime.register in the static block below.
	 */
	public static final String __md_methods;
	// Registers this Java peer with the managed type in the Mono runtime
	static {
		__md_methods = 
			"";
		mono.android.Runtime.register ("MSB.Anywhere.Droid.Renderers.ClearableDatePickerRenderer, MSB.Anywhere.Android", ClearableDatePickerRenderer.class, __md_methods);
	}


	public ClearableDatePickerRenderer (android.content.Context context)
	{
		super (context);
		if (getClass () == ClearableDatePickerRenderer.class)
			mono.android.TypeManager.Activate ("MSB.Anywhere.Droid.Renderers.ClearableDatePickerRenderer, MSB.Anywhere.Android", "Android.Content.Context, Mono.Android", this, new java.lang.Object[] { context });
	}


	public ClearableDatePickerRenderer (android.content.Context context, android.util.AttributeSet attrs)
	{
		super (context, attrs);
		// The getClass check keeps subclass construction from activating this managed type in
		// place of the subclass's own.
		if (getClass () == ClearableDatePickerRenderer.class)
			mono.android.TypeManager.Activate ("MSB.Anywhere.Droid.Renderers.ClearableDatePickerRenderer, MSB.Anywhere.Android", "Android.Content.Context, Mono.Android:Android.Util.IAttributeSet, Mono.Android", this, new java.lang.Object[] { context, attrs });
	}


	public ClearableDatePickerRenderer (android.content.Context context, android.util.AttributeSet attrs, int defStyle)
	{
		super (context, attrs, defStyle);
		if (getClass () == ClearableDatePickerRenderer.class)
			mono.android.TypeManager.Activate ("MSB.Anywhere.Droid.Renderers.ClearableDatePickerRenderer, MSB.Anywhere.Android", "Android.Content.Context, Mono.Android:Android.Util.IAttributeSet, Mono.Android:System.Int32, mscorlib", this, new java.lang.Object[] { context, attrs, defStyle });
	}

	/**
	 * This field is the only strong Java reference to the added objects held by this class.
	 */
	private java.util.ArrayList refList;
	@Override
	public void monodroidAddReference (java.lang.Object obj)
	{
		if (refList == null)
			refList = new java.util.ArrayList ();
		// ArrayList keeps duplicates, so an object added twice is held twice until the next clear.
		refList.add (obj);
	}

	@Override
	public void monodroidClearReferences ()
	{
		if (refList != null)
			refList.clear ();
	}
}
