/*
 * Checks that the card-reader listener classes and the SDK listener implementors record their
 * activation, and that each registers the expected number of natives, every one forwarding from
 * its public method.
 */
package renmelix;

import static mono.android.PeersTest.*;

import android.content.Context;
import mono.com.bbpos.bbdevice.BBDeviceController_BBDeviceControllerListenerImplementor;
import mono.com.bbpos.bbdevice.BBDeviceController_BBDeviceControllerSPoCListenerImplementor;
import mono.com.bbpos.bbdevice.ota.BBDeviceOTAController_BBDeviceOTAControllerListenerImplementor;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith (RobolectricTestRunner.class)
public class ListenersTest
{
	/** The card-reader listeners register and activate; every callback forwards. */
	@Test
	public void listeners () throws Exception
	{
		String c2x = "HSS.Card.Reader.Devices.C2X.", bbpos = ", HSS.Card.Reader.Devices.BBPOS";
		BaseController base = new BaseController ();
		assertActivated (base, c2x + "BaseController" + bbpos, "");
		// BaseController registers no natives, so only its class registration under the type is
		// checked.
		assertForwards (base, c2x + "BaseController" + bbpos, 0);
		Listener listener = new Listener ();
		assertActivated (listener, c2x + "Listener" + bbpos, "");
		assertForwards (listener, c2x + "Listener" + bbpos, 113);
		OTAListener ota = new OTAListener ();
		assertActivated (ota, c2x + "OTAListener" + bbpos, "");
		assertForwards (ota, c2x + "OTAListener" + bbpos, 10);
		Context context = RuntimeEnvironment.getApplication ();
		assertActivated (new OTAListener (context), c2x + "OTAListener" + bbpos, "Android.Content.Context, Mono.Android", context);

		String sdk = "Com.Bbpos.Bbdevice.BBDeviceController+IBBDeviceController", android = "ListenerImplementor, HSS.Card.Reader.BBPOS.Android";
		// Names are concatenated: the first is
		// Com.Bbpos.Bbdevice.BBDeviceController+IBBDeviceControllerListenerImplementor,
		// HSS.Card.Reader.BBPOS.Android, and the second inserts SPoC before ListenerImplementor.
		// 113 and 7 equal the callback counts of BBDeviceControllerListener and
		// BBDeviceControllerSPoCListener.
		Object[][] implementors = {
			{ new BBDeviceController_BBDeviceControllerListenerImplementor (), sdk + android, 113 },
			{ new BBDeviceController_BBDeviceControllerSPoCListenerImplementor (), sdk + "SPoC" + android, 7 },
			{ new BBDeviceOTAController_BBDeviceOTAControllerListenerImplementor (), "Com.Bbpos.Bbdevice.Ota.BBDeviceOTAController+IBBDeviceOTAController" + android, 10 } };
		for (Object[] i : implementors) {
			assertActivated (i[0], (String) i[1], "");
			assertForwards (i[0], (String) i[1], (Integer) i[2]);
		}
	}
}
