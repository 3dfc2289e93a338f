// Stand-in for the UI framework's Android peer LabelRenderer: a view with the constructors its subclasses call.
package crc64ee486da937c010f4;

/**
 * Constructors skip TypeManager.Activate, which Mono's own peers call.
 */
public abstract class LabelRenderer
	extends android.view.View
	implements mono.android.IGCUserPeer
{
	public LabelRenderer (android.content.Context context)
	{
		super (context);
	}

	public LabelRenderer (android.content.Context context, android.util.AttributeSet attrs)
	{
		super (context, attrs);
	}

	public LabelRenderer (android.content.Context context, android.util.AttributeSet attrs, int defStyle)
	{
		super (context, attrs, defStyle);
	}
}
