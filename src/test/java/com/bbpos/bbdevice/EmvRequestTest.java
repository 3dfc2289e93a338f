/*
 * Follows direct-mode requests from the call to the frame handed to the AudioController. A request
 * first checks the link, the reader and busy; until the reader has answered, it sends a 0x50 frame
 * and a worker waits on the controller's lock for the reply before sending the request's own
 * frame. An answer holds until the reader is unplugged, while a failed reply leaves the next
 * request asking again.
 */
package com.bbpos.bbdevice;

import static java.util.Arrays.asList;
import static java.util.Collections.nCopies;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Hashtable;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

// Direct-mode requests, their checks, the wait for the reader (0x50) and their frames.
@RunWith(RobolectricTestRunner.class)
public class EmvRequestTest {
    private static final byte H = DeviceState.commandHeader;

    /**
     * Runs the request, waits for the n-th frame and compares its id, read unsigned, and its data;
     * data are ints cast to bytes, so 0xFA matches byte -6.
     */
    private static void sends(EmvRig r, int n, Runnable request, int id, int... data) {
        request.run();
        DeviceCommand frame = r.frame(n);
        assertEquals(id, frame.getCommandId() & 0xFF);
        byte[] bytes = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            bytes[i] = (byte) data[i];
        }
        assertArrayEquals(bytes, frame.data);
    }

    @Test
    public void requestWaitsForTheReaderThenSendsItsFrame() {
        EmvRig r = new EmvRig();
        r.link();
        // Before the reader has answered, frame 1 is the 0x50 wait with data H, 0, 0xFA.
        sends(r, 1, r.c::requestDeviceStatus, 0x50, H, 0, 0xFA);
        // Once answered, the worker sends the request's own frame: command 40 with only the
        // header.
        r.answer();
        assertEquals(40, r.frame(2).getCommandId());
        assertArrayEquals(new byte[]{H}, r.frame(2).data);
        assertEquals("[]", r.calls().toString());
    }

    @Test
    public void requestChecksStateReaderAndBusyFirst() {
        EmvRig r = new EmvRig();
        // Refused in turn for no audio link, no reader and busy, each without a frame.
        r.c.requestDeviceStatus();
        r.c.startAudio();
        r.c.requestDeviceStatus();
        r.plug(1, 1);
        DeviceState.busy = true;
        r.c.requestDeviceStatus();
        assertTrue(r.sender.sent.isEmpty());
        assertEquals(asList("onError[COMM_LINK_UNINITIALIZED, ]", "onNoDeviceDetected[]", "onError[DEVICE_BUSY, ]"), r.calls());
    }

    @Test
    public void readerAnswerHoldsUntilUnplugAndFailuresEndTheWait() {
        EmvRig r = new EmvRig();
        r.link();
        r.c.requestDeviceStatus();
        r.answer();
        r.settle();
        // The earlier answer still holds, so the session status request goes straight out as frame
        // 3.
        sends(r, 3, r.c::requestSessionStatus, 38, H);
        // The replug drops the answer, so the next request sends the 0x50 frame again.
        r.plug(0, 0);
        r.plug(1, 1);
        sends(r, 4, r.c::requestDeviceStatus, 0x50, H, 0, 0xFA);
        r.waiting();
        // A -13 reply ends the wait with COMM_ERROR and no further frame, so the next request
        // waits again with frame 5.
        r.c.handleResponse(new ResponseData((byte) 0x50, (byte) -13));
        r.settle();
        sends(r, 5, r.c::checkIntegrity, 0x50, H, 0, 0xFA);
        // The answered checkIntegrity is reported as onDeviceHere[true].
        r.answer();
        r.settle();
        // With the sender released the request gets DEVICE_BUSY and sends no frame.
        r.sender.released = true;
        r.c.requestDeviceStatus();
        r.settle();
        assertEquals(5, r.sender.sent.size());
        assertEquals(asList("onError[COMM_ERROR, Device no response (error code - 7012)]", "onDeviceHere[true]",
                "onError[DEVICE_BUSY, ]"), r.calls());
    }

    // The test holds the lock, so the reply comes before the worker can wait for it.
    @Test
    public void replyBeforeTheWorkerWaitsIsNotLost() {
        EmvRig r = new EmvRig();
        r.link();
        synchronized (EmvSwipeController.lock) {
            // The 0x50 frame goes out while this block holds the lock, so only the worker's wait
            // is held up.
            sends(r, 1, r.c::requestDeviceStatus, 0x50, H, 0, 0xFA);
            r.c.handleResponse(new byte[]{0});
        }
        assertEquals(40, r.frame(2).getCommandId());
        r.plug(0, 0);
        r.plug(1, 1);
        synchronized (EmvSwipeController.lock) {
            sends(r, 3, r.c::checkIntegrity, 0x50, H, 0, 0xFA);
            r.c.handleResponse(new byte[]{0});
        }
        r.settle();
        assertEquals(asList("onDeviceHere[true]"), r.calls());
    }

    @Test
    public void eachRequestSendsItsFrame() {
        EmvRig r = new EmvRig();
        r.link();
        r.c.handleResponse(new byte[]{0});
        // An application list is offered first, for selectIndex below.
        r.c.notifySelectApplication(new ArrayList<>(asList("A", "B")));
        int n = 0;
        sends(r, ++n, r.c::requestSessionStatus, 38, H);
        sends(r, ++n, r.c::requestShutdown, 0x7E, H);
        // cancelOperation and startDevice share command 10 and differ only in data, 0xFF and 0xFE.
        sends(r, ++n, r.c::cancelOperation, 10, 0xFF);
        sends(r, ++n, r.c::startDevice, 10, 0xFE);
        sends(r, ++n, r.c::checkCard, 122, H);
        sends(r, ++n, r.c::resetDevice, 6, 0);
        // selectIndex(1) is sent as data 2.
        sends(r, ++n, () -> r.c.selectIndex(1), 6, 2);
        // setOnlineMode(false) and setBuzzer(false) send 1; setEmvFlag(true) sends 0.
        sends(r, ++n, () -> r.c.setOnlineMode(false, ""), 36, 1);
        sends(r, ++n, () -> r.c.setEmvFlag(true), 36, 0);
        sends(r, ++n, () -> r.c.setBuzzer(false), 12, 1);
        sends(r, ++n, r.c::startMaskedPanRead, 44, H);
        sends(r, ++n, r.c::beginEmv, 44, H);
        sends(r, ++n, r.c::cancelEmvTransaction, 106, H);
        sends(r, ++n, r.c::startCardRead, 42, H);
        sends(r, ++n, r.c::startDeviceCheck, 8, H);
        sends(r, ++n, r.c::cancelCheckCard, 4, 0xF4);
        // These five send no frame; each gives CMD_NOT_AVAILABLE, so the sent count stays at n.
        r.c.sendStringCommand("");
        r.c.applyConfigString("");
        r.c.setTerminalParams(new Hashtable<>());
        r.c.readPin();
        r.c.selectSlot(0);
        r.settle();
        assertEquals(n, r.sender.sent.size());
        // One callback comes before these five, so the check starts at index 1.
        assertEquals(nCopies(5, "onError[CMD_NOT_AVAILABLE, ]"), r.calls().subList(1, 6));
    }
}
