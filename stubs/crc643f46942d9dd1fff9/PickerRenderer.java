// Stand-in for the UI framework's Android peer PickerRenderer: a view with the constructors its subclasses call.
package crc643f46942d9dd1fff9;

/**
 * Constructors skip TypeManager.Activate, which Mono's own peers call.
 */
public abstract class PickerRenderer
	extends android.view.View
	implements mono.android.IGCUserPeer
{
	public PickerRenderer (android.content.Context context)
	{
		super (context);
	}

	public PickerRenderer (android.content.Context context, android.util.AttributeSet attrs)
	{
		super (context, attrs);
	}

	public PickerRenderer (android.content.Context context, android.util.AttributeSet attrs, int defStyle)
	{
		super (context, attrs, defStyle);
	}
}
