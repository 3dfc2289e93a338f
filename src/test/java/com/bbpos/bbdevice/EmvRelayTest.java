/*
 * Checks the notify and on methods through which results reach the app: most are posted to the
 * main handler and arrive only when the looper is idled. Events arriving during busy or
 * auto-configuration, and some results, produce no callback, and the masked PAN test shows a relay
 * whose output depends on a request made just before.
 */
package com.bbpos.bbdevice;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bbpos.bbdevice.ControllerConstants.DisplayText;
import java.util.Hashtable;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

// Results posted to the app's listener on the main handler, or swallowed.
@RunWith(RobolectricTestRunner.class)
public class EmvRelayTest {
    @Test
    public void relaysPostTheirCallbackOnTheMainHandler() {
        EmvRig r = new EmvRig();
        byte[] tlv = {1, 2};
        r.c.notifyDeviceHere(true);
        r.c.notifyReversalData(tlv);
        r.c.notifyBatchData(tlv);
        r.c.notifyOnlineProcessRequest(tlv);
        // The array is changed after the relays and before the looper runs, yet the expected
        // callbacks still show [1, 2].
        tlv[0] = 9;
        r.c.notifyStartEmvResult(null);
        r.c.notifyCheckCardResult(null);
        r.c.notifyDeviceReset(5);
        r.c.onBatteryLow(ControllerConstants.BatteryLevel.LOW);
        r.c.notifyCardNumber(true, "12345678");
        r.c.onReturnPowerOnNfcResult(true, "9000", 2);
        // Nothing has been delivered yet; calls() idles the main looper to deliver the posted
        // callbacks.
        assertTrue(r.calls.isEmpty());
        assertEquals(asList("onDeviceHere[true]", "onReturnReversalDataByteArray[[1, 2]]", "onReturnBatchDataByteArray[[1, 2]]",
                "onRequestOnlineProcessByteArray[[1, 2]]", "onReturnStartEmvResult[null, ]", "onReturnCheckCardResult[null, null]",
                "onDeviceResetAlert[5]", "onBatteryLow[LOW]", "onReturnEmvCardNumber[true, 12345678]",
                "onReturnPowerOnNfcResult[true, 9000, 2]"), r.calls());
    }

    @Test
    public void eventsDuringBusyOrConfigAndHiddenResultsAreSwallowed() {
        EmvRig r = new EmvRig();
        for (Runnable event : asList((Runnable) r.c::notifyEnterStandbyMode, r.c::notifyPowerButtonPressed, r.c::notifyPowerDown,
                () -> r.c.notifyDeviceReset(1), () -> r.c.onDeviceReset(true, null), () -> r.c.onPowerConnected(null, null),
                () -> r.c.onPowerDisconnected(null))) {
            // Each event is raised with busy set; it clears busy and reports nothing.
            DeviceState.busy = true;
            event.run();
            assertFalse(DeviceState.busy);
        }
        r.c.onRequestDisplayText(DisplayText.ENTER_AMOUNT, "");
        r.c.showMessage(DisplayText.ENTER_PIN);
        r.c.notifyPowerOffNfcResult(true);
        r.c.notifyIntegrityCheckResult(true);
        r.c.notifyKeyExchangeResult(true, null);
        // Device info arriving during auto-configuration marks it succeeded and ended instead of
        // being reported.
        DeviceState.autoConfigRunning = true;
        r.c.notifyDeviceInfo(new Hashtable<>());
        assertTrue(DeviceState.autoConfigSucceeded && !DeviceState.autoConfigRunning);
        assertEquals("[]", r.calls().toString());
    }

    @Test
    public void maskedPanReadTurnsCardDataIntoTheCardNumber() {
        EmvRig r = new EmvRig();
        r.link();
        r.c.handleResponse(new byte[]{0});
        // Without a pending masked PAN read, card data is passed on unchanged.
        r.c.notifyEmvCardData(true, "5A0512FFFF34FF");
        r.c.startMaskedPanRead();
        r.frame(1);
        // After startMaskedPanRead the tag 5A value 12FFFF34FF comes back as the number 12XXXX34:
        // inner F digits show as X and the trailing FF is dropped.
        r.c.notifyEmvCardData(true, "5A0512FFFF34FF");
        // The read covers only one card-data result, so this one is plain card data again.
        r.c.notifyEmvCardData(true, "9F0201FF");
        r.c.startMaskedPanRead();
        r.frame(2);
        // Card data without tag 5A, or a failed read, gives onReturnEmvCardNumber false with an
        // empty number.
        r.c.notifyEmvCardData(true, "9F0201FF");
        r.c.startMaskedPanRead();
        r.frame(3);
        r.c.notifyEmvCardData(false, "5A0512FFFF34FF");
        assertEquals(asList("onReturnEmvCardDataResult[true, 5A0512FFFF34FF]", "onReturnEmvCardNumber[true, 12XXXX34]",
                "onReturnEmvCardDataResult[true, 9F0201FF]", "onReturnEmvCardNumber[false, ]", "onReturnEmvCardNumber[false, ]"),
                r.calls());
    }
}
