/*
 * Declares the Java peer for a managed time picker renderer, extending the time picker renderer
 * superclass. The static block binds the class to its managed type when the class is first loaded.
 * Every constructor calls the matching superclass constructor before activating the managed side,
 * because Java requires super to come first. Objects attached by the runtime are held in refList
 * and are released together by monodroidClearReferences.
 */
package ixvatro;

public class ClearableTimePickerRenderer
	extends crc643f46942d9dd1fff9.TimePickerRenderer
{
	public static final String __md_methods;
	// Registers this Java peer with the managed type in the Mono runtime
	static {
		__md_methods = 
			"";
		mono.android.Runtime.register ("MSB.Anywhere.Droid.Renderers.ClearableTimePickerRenderer, MSB.Anywhere.Android", ClearableTimePickerRenderer.class, __md_methods);
	}


	/**
	 * This is the single-argument form used when the view is created from code.
	 */
	public ClearableTimePickerRenderer (android.content.Context context)
	{
		super (context);
		// The exact-class test means only a direct ClearableTimePickerRenderer triggers this
		// activation, not a subclass.
		if (getClass () == ClearableTimePickerRenderer.class)
			mono.android.TypeManager.Activate ("MSB.Anywhere.Droid.Renderers.ClearableTimePickerRenderer, MSB.Anywhere.Android", "Android.Content.Context, Mono.Android", this, new java.lang.Object[] { context });
	}


	public ClearableTimePickerRenderer (android.content.Context context, android.util.AttributeSet attrs)
	{
		super (context, attrs);
		if (getClass () == ClearableTimePickerRenderer.class)
			mono.android.TypeManager.Activate ("MSB.Anywhere.Droid.Renderers.ClearableTimePickerRenderer, MSB.Anywhere.Android", "Android.Content.Context, Mono.Android:Android.Util.IAttributeSet, Mono.Android", this, new java.lang.Object[] { context, attrs });
	}


	/**
	 * This is the XML-inflation form with an explicit default style. All three values are
	 * forwarded unchanged.
	 */
	public ClearableTimePickerRenderer (android.content.Context context, android.util.AttributeSet attrs, int defStyle)
	{
		super (context, attrs, defStyle);
		if (getClass () == ClearableTimePickerRenderer.class)
			mono.android.TypeManager.Activate ("MSB.Anywhere.Droid.Renderers.ClearableTimePickerRenderer, MSB.Anywhere.Android", "Android.Content.Context, Mono.Android:Android.Util.IAttributeSet, Mono.Android:System.Int32, mscorlib", this, new java.lang.Object[] { context, attrs, defStyle });
	}

	private java.util.ArrayList refList;
	@Override
	public void monodroidAddReference (java.lang.Object obj)
	{
		// The lazy check lets this method run safely on first call, when the list has not been
		// created yet.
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
