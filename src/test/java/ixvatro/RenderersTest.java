/*
 * Checks that each renderer, the reorder behaviour and the rounded outline provider, built through
 * each constructor, record their managed type, constructor signature and arguments with
 * TypeManager, and that their registered natives forward.
 */
package ixvatro;

import static mono.android.PeersTest.*;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import garrovio.RoundCornersEffect_RoundedOutlineProvider;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith (RobolectricTestRunner.class)
public class RenderersTest
{
	/** Each renderer, created by each of its constructors, activates its type with that signature. */
	@Test
	public void renderers () throws Exception
	{
		Context context = RuntimeEnvironment.getApplication ();
		AttributeSet attrs = Robolectric.buildAttributeSet ().build ();
		// Signature parts are joined by colons, so c + a reads "Android.Content.Context,
		// Mono.Android:Android.Util.IAttributeSet, Mono.Android", and the three-argument form
		// appends the Int32 part.
		String c = "Android.Content.Context, Mono.Android", a = ":Android.Util.IAttributeSet, Mono.Android";
		for (Class<?> r : new Class<?>[] { BindablePickerRenderer.class, ClearableDatePickerRenderer.class,
				ClearableTimePickerRenderer.class, CustomLabelRenderer.class, ReorderListViewRenderer.class }) {
			String type = "MSB.Anywhere.Droid.Renderers." + r.getSimpleName () + ", MSB.Anywhere.Android";
			Object view = r.getConstructor (Context.class).newInstance (context);
			assertActivated (view, type, c, context);
			// The renderers register no natives, so a count of 0 leaves only the class
			// registration under type to check.
			assertForwards (view, type, 0);
			// Android inflates a view through its (Context, AttributeSet) constructor.
			assertActivated (LayoutInflater.from (context).createView (r.getName (), null, attrs), type, c + a, context, attrs);
			// The third argument, 5, must come back as the last activation argument, boxed as an
			// Integer.
			assertActivated (r.getConstructor (Context.class, AttributeSet.class, int.class).newInstance (context, attrs, 5),
					type, c + a + ":System.Int32, mscorlib", context, attrs, 5);
		}
	}

	/** The reorder behaviour and the rounded outline provider activate and forward. */
	@Test
	public void behaviourAndOutline () throws Exception
	{
		String type = "MSB.Anywhere.Droid.Renderers.ReorderBehavior, MSB.Anywhere.Android";
		ReorderBehavior behavior = new ReorderBehavior ();
		assertActivated (behavior, type, "");
		assertForwards (behavior, type, 1);

		type = "MSB.Anywhere.Android.Common.Effects.RoundCornersEffect+RoundedOutlineProvider, MSB.Anywhere.Android.Common";
		assertActivated (new RoundCornersEffect_RoundedOutlineProvider (), type, "");
		RoundCornersEffect_RoundedOutlineProvider outline = new RoundCornersEffect_RoundedOutlineProvider (4.5);
		assertActivated (outline, type, "System.Double, mscorlib", 4.5);
		assertForwards (outline, type, 1);
	}
}
