/*
 * Covers the mode in which the controller hands its work to a BBDeviceController instead of
 * framing commands itself. Each request is recorded in the engine's requests list as a name and
 * argument pair, its values converted to the engine's own enums and formats, and callbacks fired
 * on the engine's listener are passed on to the app listener. Unplugging the reader ends the mode
 * with stopSession and close, and no frames reach the audio sender meanwhile.
 */
package com.bbpos.bbdevice;

import static android.os.Looper.getMainLooper;
import static com.bbpos.bbdevice.EmvChunkTest.capk;
import static com.bbpos.bbdevice.EmvTransactionTest.sale;
import static com.bbpos.bbdevice.EmvTransactionTest.tx;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.bbpos.bbdevice.BBDeviceController.CheckCardOptionValue;
import com.bbpos.bbdevice.BBDeviceController.TransactionTypeEnum;
import com.bbpos.bbdevice.ControllerConstants.CheckCardMode;
import com.bbpos.bbdevice.ControllerConstants.EmvOption;
import com.bbpos.bbdevice.ControllerConstants.TransactionType;
import java.util.Hashtable;
import java.util.stream.Collectors;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

// Delegate mode: requests go to the BBDevice controller with converted options, its callbacks come back.
@RunWith(RobolectricTestRunner.class)
public class EmvDelegateTest {
    // startEmvSwipe posts its setup to the main handler and polls for it, so it runs on its own thread while
    // this (main) thread idles the looper; then the audio link is started again, now through the engine.
    private static BBDeviceController delegate(EmvRig r, Hashtable<String, String> config) throws InterruptedException {
        r.link();
        // The reader is answered first, as in direct mode, before startEmvSwipe runs.
        r.c.handleResponse(new byte[]{0});
        Thread start = new Thread(() -> r.c.startEmvSwipe(config));
        start.start();
        EmvRig.await(() -> {
            shadowOf(getMainLooper()).idle();
            return !start.isAlive();
        });
        // join makes sure the thread has fully ended before the engine is read.
        start.join();
        r.c.startAudio();
        return EmvSwipeController.bbDeviceController;
    }

    /**
     * Requests may be recorded on another thread, so this waits for the n-th one (1-based) and
     * returns its name and argument array.
     */
    private static Object[] request(BBDeviceController bb, int n) {
        EmvRig.await(() -> bb.requests.size() >= n);
        return bb.requests.get(n - 1);
    }

    @Test
    public void engineTakesTheSessionAndRequestsAndItsCallbacksReachTheApp() throws InterruptedException {
        EmvRig r = new EmvRig();
        // A non-empty extra setting adds applySetting after start, so startTransaction is request
        // 5 here; in the next test, with the setting empty, the first app request is already the
        // 4th.
        DeviceState.extraSetting = "setting";
        Hashtable<String, String> config = new Hashtable<>();
        BBDeviceController bb = delegate(r, config);
        // The config table reaches start as the same object.
        assertSame(config, bb.requests.get(1)[1]);
        // Expected conversion: 978 is padded to 0978, the string REFUND and the controller's enums
        // become the engine's enums, encPinKey is kept and the unknown key other is dropped.
        r.c.startEmvTransaction(sale("10", "0", "978", "REFUND", "checkCardMode", CheckCardMode.TAP,
                "emvOption", EmvOption.START_WITH_FORCE_ONLINE, "encPinKey", "K", "other", 1));
        assertEquals(tx("emvOption", BBDeviceController.EmvOption.START_WITH_FORCE_ONLINE, "checkCardMode", CheckCardOptionValue.TAP,
                "transactionType", TransactionTypeEnum.REFUND, "currencyCode", "0978", "amount", "10", "cashbackAmount", "0",
                "encPinKey", "K"), request(bb, 5)[1]);
        // Engine callbacks reach the app listener with their arguments unchanged.
        bb.listener.onError(BBDeviceController.Error.DEVICE_BUSY, "m");
        bb.listener.onWaitingForCard(BBDeviceController.CheckCardMode.TAP);
        // Unplugging ends delegate mode and sends stopSession, then close, to the engine.
        r.plug(0, 0);
        assertFalse(EmvSwipeController.delegateActive);
        assertEquals(asList("setEnabled", "start", "applySetting", "startAudio", "startTransaction", "stopSession", "close"),
                bb.requests.stream().map(q -> q[0]).collect(Collectors.toList()));
        assertEquals(asList("onSessionInitialized[]", "onError[DEVICE_BUSY, m]", "onWaitingForCard[TAP]"), r.calls());
        assertTrue(r.sender.sent.isEmpty());
    }

    @Test
    public void requestsReachTheEngineWithItsOwnTypes() throws InterruptedException {
        EmvRig r = new EmvRig();
        BBDeviceController bb = delegate(r, null);
        // Here 840 is passed unpadded and an empty cashback stays empty.
        assertTrue(r.c.setTransactionAmounts("1,5", "", "840", TransactionType.GOODS));
        assertEquals(tx("amount", "1,5", "cashbackAmount", "", "currencyCode", "840", "transactionType", TransactionTypeEnum.GOODS),
                request(bb, 4)[1]);
        // A null transaction type gives INPUT_INVALID and makes no request.
        assertFalse(r.c.setTransactionAmounts("1", "0", "840", null));
        Hashtable<String, Object> data = tx("transactionType", TransactionType.CASHBACK);
        assertTrue(r.c.startTransaction(data));
        assertEquals(tx("transactionType", TransactionTypeEnum.CASHBACK), request(bb, 5)[1]);
        r.c.loadCapk(capk("0102"));
        // The TlvEntry becomes a CAPK whose location, rid and index come from its DF824A, DF824B
        // and 9F22 fields.
        CAPK capk = (CAPK) request(bb, 6)[1];
        assertEquals(asList("1", "A000000003", "92", "0102"), asList(capk.location, capk.rid, capk.index, capk.valueDF8250));
        // The string SWIPE_INSERT maps to SWIPE_OR_INSERT, and the integer timeout becomes the
        // string 30.
        r.c.startCheckCard(tx("checkCardMode", "SWIPE_INSERT", "checkCardTimeout", 30));
        assertEquals(tx("checkCardMode", CheckCardOptionValue.SWIPE_OR_INSERT, "checkCardTimeout", "30"), request(bb, 7)[1]);
        // With no checkCardMode or emvOption given, INSERT and START are filled in; exponent 3
        // passes through.
        r.c.startEmvTransaction(sale("1", "0", "999", TransactionType.GOODS, "currencyExponent", "3"));
        assertEquals(tx("emvOption", BBDeviceController.EmvOption.START, "checkCardMode", CheckCardOptionValue.INSERT,
                "transactionType", TransactionTypeEnum.GOODS, "currencyCode", "0999", "amount", "1", "cashbackAmount", "0",
                "currencyExponent", "3"), request(bb, 8)[1]);
        // Exponent 4 is refused as out of range and makes no request.
        r.c.startEmvTransaction(sale("1", "0", "999", TransactionType.GOODS, "currencyExponent", 4));
        r.c.sendApduCommand("00A4", 2);
        assertEquals(tx("apdu", "00A4", "apduLength", 2), request(bb, 9)[1]);
        r.c.sendRawData("AB");
        assertEquals("AB", request(bb, 10)[1]);
        // sendHexCommand gives CMD_NOT_AVAILABLE here, so the count stays at 10 and busy stays
        // clear.
        r.c.sendHexCommand("00");
        r.settle();
        assertEquals(10, bb.requests.size());
        assertFalse(DeviceState.busy);
        assertEquals(asList("onSessionInitialized[]", "onError[INPUT_INVALID, ]", "onError[INPUT_INVALID, currencyExponent is out of range]",
                "onError[CMD_NOT_AVAILABLE, ]"), r.calls());
    }
}
