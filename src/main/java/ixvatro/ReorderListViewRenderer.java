/*
 * Declares the Java peer of a managed list view renderer that supports reordering, extending the
 * ListViewRenderer superclass. The static initializer registers the managed type name on class
 * load. The three constructors mirror the Android view constructors: each builds the superclass
 * view, then activates the managed renderer with the same arguments. The runtime's attached
 * objects are held in refList until monodroidClearReferences empties it.
 */
package ixvatro;

public class ReorderListViewRenderer
	extends crc644ac6aa1c847cb78b.ListViewRenderer
{
	public static final String __md_methods;
	// Registers this Java peer with the managed type in the Mono runtime
	static {
		__md_methods = 
			"";
		// The assembly-qualified managed name here must match the one passed to Activate in every
		// constructor below.
		mono.android.Runtime.register ("MSB.Anywhere.Droid.Renderers.ReorderListViewRenderer, MSB.Anywhere.Android", ReorderListViewRenderer.class, __md_methods);
	}


	public ReorderListViewRenderer (android.content.Context context)
	{
		super (context);
		// Activation is limited to the exact class, so a subclass activates its own managed type
		// instead of this one.
		if (getClass () == ReorderListViewRenderer.class)
			mono.android.TypeManager.Activate ("MSB.Anywhere.Droid.Renderers.ReorderListViewRenderer, MSB.Anywhere.Android", "Android.Content.Context, Mono.Android", this, new java.lang.Object[] { context });
	}


	public ReorderListViewRenderer (android.content.Context context, android.util.AttributeSet attrs)
	{
		super (context, attrs);
		if (getClass () == ReorderListViewRenderer.class)
			mono.android.TypeManager.Activate ("MSB.Anywhere.Droid.Renderers.ReorderListViewRenderer, MSB.Anywhere.Android", "Android.Content.Context, Mono.Android:Android.Util.IAttributeSet, Mono.Android", this, new java.lang.Object[] { context, attrs });
	}


	/**
	 * The defStyle argument is autoboxed into the Object array and described as System.Int32 in
	 * the signature string.
	 */
	public ReorderListViewRenderer (android.content.Context context, android.util.AttributeSet attrs, int defStyle)
	{
		super (context, attrs, defStyle);
		if (getClass () == ReorderListViewRenderer.class)
			mono.android.TypeManager.Activate ("MSB.Anywhere.Droid.Renderers.ReorderListViewRenderer, MSB.Anywhere.Android", "Android.Content.Context, Mono.Android:Android.Util.IAttributeSet, Mono.Android:System.Int32, mscorlib", this, new java.lang.Object[] { context, attrs, defStyle });
	}

	/**
	 * The list is created lazily and kept after clearing, so at most one list is allocated per
	 * instance.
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
		// The clear leaves the list in place, and a call before any addition does nothing.
		if (refList != null)
			refList.clear ();
	}
}
