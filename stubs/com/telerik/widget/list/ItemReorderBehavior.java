// Stand-in for the list widget's item reorder behaviour: the member its subclass overrides.
package com.telerik.widget.list;

public abstract class ItemReorderBehavior
{
	public abstract android.graphics.drawable.BitmapDrawable createReorderImage (android.view.View view);
}
