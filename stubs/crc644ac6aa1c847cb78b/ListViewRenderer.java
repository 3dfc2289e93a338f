// Stand-in for the UI framework's Android peer ListViewRenderer: a view with the constructors its subclasses call.
package crc644ac6aa1c847cb78b;

/**
 * Constructors skip TypeManager.Activate, which Mono's own peers call.
 */
public abstract class ListViewRenderer
	extends android.view.View
	implements mono.android.IGCUserPeer
{
	public ListViewRenderer (android.content.Context context)
	{
		super (context);
	}

	public ListViewRenderer (android.content.Context context, android.util.AttributeSet attrs)
	{
		super (context, attrs);
	}

	public ListViewRenderer (android.content.Context context, android.util.AttributeSet attrs, int defStyle)
	{
		super (context, attrs, defStyle);
	}
}
