/*
 * Wraps the list reorder behavior so the image shown while an item is dragged comes from managed
 * code. The static block registers one native binding, and createReorderImage forwards every call
 * to that native method. The no-argument constructor activates the managed object only for this
 * exact class. refList keeps runtime-attached objects reachable until cleared.
 */
package ixvatro;

public class ReorderBehavior
	extends com.telerik.widget.list.ItemReorderBehavior
	implements
		mono.android.IGCUserPeer
{
	public static final String __md_methods;
	// Registers this Java peer and its native method bindings with the Mono runtime
	static {
		// Each entry has the form name:JNI signature:managed handler and ends with a newline. Here
		// it maps n_createReorderImage, which takes a View and returns a BitmapDrawable.
		__md_methods = 
			"n_createReorderImage:(Landroid/view/View;)Landroid/graphics/drawable/BitmapDrawable;:GetCreateReorderImage_Landroid_view_View_Handler\n" +
			"";
		mono.android.Runtime.register ("MSB.Anywhere.Droid.Renderers.ReorderBehavior, MSB.Anywhere.Android", ReorderBehavior.class, __md_methods);
	}


	public ReorderBehavior ()
	{
		super ();
		// The empty Object array matches a managed constructor that takes no parameters.
		if (getClass () == ReorderBehavior.class)
			mono.android.TypeManager.Activate ("MSB.Anywhere.Droid.Renderers.ReorderBehavior, MSB.Anywhere.Android", "", this, new java.lang.Object[] {  });
	}


	/**
	 * The method passes the dragged view to managed code and returns its drawable unchanged.
	 */
	@Override
	public android.graphics.drawable.BitmapDrawable createReorderImage (android.view.View view)
	{
		return n_createReorderImage (view);
	}

	/**
	 * The body is supplied by the handler named in __md_methods, so its name and signature must
	 * match that entry exactly.
	 */
	private native android.graphics.drawable.BitmapDrawable n_createReorderImage (android.view.View view);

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
