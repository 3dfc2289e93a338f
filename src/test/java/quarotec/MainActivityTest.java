/*
 * Checks that the manifest's launcher is MainActivity and that constructing it records an
 * activation, and that its natives are registered and forward. The lifecycle steps that reach
 * managed code throw UnsatisfiedLinkError naming their native, for both MainActivity and its
 * web-authentication callback activity.
 */
package quarotec;

import static mono.android.PeersTest.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import java.nio.file.Paths;
import mono.android.TypeManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.manifest.*;

@RunWith (RobolectricTestRunner.class)
public class MainActivityTest
{
	static final String TYPE = "MSB.Anywhere.Droid.MainActivity, MSB.Anywhere.Android";

	/** Android creates the manifest's launcher, which activates its peer; create forwards to managed code. */
	@Test
	public void start () throws Exception
	{
		String launcher = null;
		// Scans every activity's intent filters for MAIN together with LAUNCHER; the last match
		// wins. With no match launcher stays null, and Class.forName throws.
		for (ActivityData a : new AndroidManifest (Paths.get ("src/main/AndroidManifest.xml"), null, null).getActivityDatas ().values ())
			for (IntentFilterData f : a.getIntentFilters ())
				if (f.getActions ().contains (Intent.ACTION_MAIN) && f.getCategories ().contains (Intent.CATEGORY_LAUNCHER))
					launcher = a.getName ();
		ActivityController<? extends Activity> android = Robolectric.buildActivity (Class.forName (launcher).asSubclass (Activity.class));
		// get() only constructs the activity without running its lifecycle, yet the activation is
		// already recorded.
		Activity main = android.get ();
		assertSame (MainActivity.class, main.getClass ());
		assertActivated (main, TYPE, "");
		assertSame (MainActivity.class, mono.android.Runtime.classes.get (TYPE));
		assertEquals (12, mono.android.Runtime.methods.get (TYPE).size ());
		assertEquals (7, mono.android.Runtime.methods.get (TYPE).stream ().filter (m -> m[2].equals ("__export__")).count ());
		UnsatisfiedLinkError e = assertThrows (UnsatisfiedLinkError.class, android::create);
		assertTrue (e.getMessage ().contains ("n_onCreate"));

		assertActivated (new MainActivity (7), TYPE, "System.Int32, mscorlib", 7);
		// A subclass activates nothing under MainActivity's type.
		assertNull (TypeManager.activated.get (new MainActivity () {}));
		assertNull (TypeManager.activated.get (new MainActivity (7) {}));
	}

	/** The five callbacks and seven exported methods forward to their natives. */
	@Test
	public void forwards () throws Exception
	{
		assertForwards (Robolectric.buildActivity (MainActivity.class).get (), TYPE, 12);
	}

	/** Android creates the web-authentication callback activity; resuming it forwards onResume. */
	@Test
	public void webAuthenticationCallback () throws Exception
	{
		String type = "MSB.Anywhere.Droid.MainActivity+WebAuthenticationCallbackActivity, MSB.Anywhere.Android";
		// create and start finish without error, so resume is the step that reaches a native,
		// n_onResume, the one registered entry.
		ActivityController<MainActivity_WebAuthenticationCallbackActivity> android = Robolectric.buildActivity (MainActivity_WebAuthenticationCallbackActivity.class).create ().start ();
		assertActivated (android.get (), type, "");
		UnsatisfiedLinkError e = assertThrows (UnsatisfiedLinkError.class, android::resume);
		assertTrue (e.getMessage ().contains ("n_onResume"));
		assertForwards (android.get (), type, 1);
	}
}
