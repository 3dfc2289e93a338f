/*
 * Feeds replies to handleResponse in each of its forms, a command with a status, raw bytes, a hex
 * string or a DeviceCommand, and checks what each causes. Status 0 replies to known commands
 * become listener callbacks, other commands go to the AudioController, negative statuses act on
 * receiving, busy and the sender, and some replies are dropped while busy or after a replug.
 */
package com.bbpos.bbdevice;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

// The reader's replies, dispatched by status and command.
@RunWith(RobolectricTestRunner.class)
public class EmvReplyTest {
    /**
     * Command and status are cast to bytes, so a negative status stays negative.
     */
    private static void reply(EmvRig r, int command, int status) {
        r.c.handleResponse(new ResponseData((byte) command, (byte) status));
    }

    @Test
    public void repliesDispatchByCommand() {
        EmvRig r = new EmvRig();
        reply(r, 122, 0);
        reply(r, 126, 0);
        ResponseData other = new ResponseData((byte) 40, (byte) 0);
        r.c.handleResponse(other);
        // A command without handling of its own is handed to the sender as the same object.
        assertSame(other, r.sender.lastResponse);
        // A hex string reply is reported as an APDU exchange result.
        r.c.handleResponse("6A82");
        assertEquals(asList("onWaitingForCard[SWIPE_OR_INSERT]", "onReturnCancelCheckCardResult[true]",
                "onReturnViposExchangeApduResult[6A82]"), r.calls());
    }

    @Test
    public void specialStatusesActOnTheirOwn() {
        EmvRig r = new EmvRig();
        // Only audio is started and no reader is plugged, yet the status replies still act.
        r.c.startAudio();
        r.sender.startReceiving();
        reply(r, 40, -14);
        assertFalse(r.sender.receiving);
        reply(r, 40, -12);
        reply(r, 40, -16);
        assertTrue(EmvSwipeController.busy);
        assertNull(r.sender.lastResponse);
        reply(r, 122, -11);
        reply(r, 126, -10);
        assertFalse(EmvSwipeController.busy);
        // Status -13 stops the sender and reports the no-response COMM_ERROR; the six replies give
        // four callbacks in all.
        reply(r, 40, -13);
        assertFalse(r.sender.started);
        assertEquals(asList("onBatteryLow[LOW]", "onWaitingForCard[SWIPE_OR_INSERT]", "onBatteryLow[CRITICALLY_LOW]",
                "onError[COMM_ERROR, Device no response (error code - 7012)]"), r.calls());
    }

    @Test
    public void notAvailableStatusAnswersTheWaitThenReportsTheLastCommand() {
        EmvRig r = new EmvRig();
        r.link();
        r.c.requestDeviceStatus();
        r.waiting();
        // -15 on the 0x50 wait still counts as an answer: the waiting request goes on to send its
        // command 40 frame.
        reply(r, 0x50, -15);
        assertEquals(40, r.frame(2).getCommandId());
        // -15 on command 39 gives nothing; on 40, the command last sent, it gives
        // CMD_NOT_AVAILABLE.
        reply(r, 39, -15);
        reply(r, 40, -15);
        assertEquals(asList("onError[CMD_NOT_AVAILABLE, ]"), r.calls());
    }

    @Test
    public void repliesAreDroppedWhileBusyOrCancelled() {
        EmvRig r = new EmvRig();
        r.link();
        // While busy the 122 reply is dropped, yet status -12 still stops receiving.
        DeviceState.busy = true;
        reply(r, 122, 0);
        r.sender.startReceiving();
        reply(r, 40, -12);
        assertFalse(r.sender.receiving);
        DeviceState.busy = false;
        r.plug(0, 0);
        r.plug(1, 1);
        // This 122 reply after the replug is dropped too; the same reply after the request below
        // gives onWaitingForCard.
        reply(r, 122, 0);
        r.sender.startReceiving();
        // Receiving stops only for a command 41 DeviceCommand with data; 41 without data, 78, and
        // 40 with data leave it on.
        r.c.handleResponse(new DeviceCommand((byte) 41, null));
        assertTrue(r.sender.receiving);
        r.c.requestDeviceStatus();
        r.answer();
        r.frame(2);
        r.c.handleResponse(new DeviceCommand((byte) 78, null));
        r.c.handleResponse(new DeviceCommand((byte) 40, new byte[]{1}));
        assertTrue(r.sender.receiving);
        r.c.handleResponse(new DeviceCommand((byte) 41, new byte[]{1}));
        assertFalse(r.sender.receiving);
        reply(r, 122, 0);
        assertEquals(asList("onWaitingForCard[SWIPE_OR_INSERT]"), r.calls());
    }
}
