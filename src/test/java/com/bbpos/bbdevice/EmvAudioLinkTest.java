/*
 * Exercises the controller's audio link through Robolectric's AudioManager and headset-plug
 * broadcasts: starting, resetting and stopping the link, ending the session, and releasing the
 * controller. Each test builds a fresh EmvRig, then checks the connection state, the
 * AudioController's flags, the audio engine and the music stream volume, which is read back from
 * the same AudioManager so a set starting level can be seen raised or restored.
 */
package com.bbpos.bbdevice;

import static android.media.AudioManager.STREAM_MUSIC;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.media.AudioManager;
import com.bbpos.bbdevice.ControllerConstants.ConnectionState;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// The audio link, headset-plug detection and its volume, release.
@RunWith(RobolectricTestRunner.class)
public class EmvAudioLinkTest {
    private final AudioManager audio = RuntimeEnvironment.getApplication().getSystemService(AudioManager.class);

    /**
     * Music-stream volume, the stream the link raises to its maximum and release puts back.
     */
    private int volume() {
        return audio.getStreamVolume(STREAM_MUSIC);
    }

    @Test
    public void audioLinkStartsResetsStopsAndReleases() {
        // Start at 3 so the end of the test can see release restore this level after the link
        // raised it.
        audio.setStreamVolume(STREAM_MUSIC, 3, 0);
        EmvRig r = new EmvRig();
        r.link();
        assertEquals(ConnectionState.AUDIO, r.c.getState());
        assertTrue(r.sender.started && DeviceState.audioEngine.isPlaying());
        assertEquals(audio.getStreamMaxVolume(STREAM_MUSIC), volume());
        // The engine is stopped by hand so the await below shows that resetAudio started it again.
        DeviceState.audioEngine.stop();
        r.sender.startReceiving();
        r.c.resetAudio();
        assertTrue(r.sender.started && !r.sender.receiving);
        EmvRig.await(DeviceState.audioEngine::isPlaying);
        // With busy clear, stopAudio leaves the sender running; only with busy set does it stop
        // the sender, and then it clears busy too.
        r.c.stopAudio();
        assertTrue(r.sender.started);
        DeviceState.busy = true;
        r.c.stopAudio();
        assertFalse(r.sender.started || DeviceState.busy);
        r.c.stopAudioSession();
        assertFalse(DeviceState.audioEngine.isPlaying());
        assertEquals(ConnectionState.NONE, r.c.getState());
        // Release shuts the engine down and restores the volume of 3 set before the link; none of
        // these steps calls the listener.
        r.c.release();
        assertTrue(r.sender.released && DeviceState.audioEngine.shutDown);
        assertEquals(3, volume());
        assertEquals("[]", r.calls().toString());
    }

    @Test
    public void audioCallsCheckStateReaderAndBusy() {
        // No link yet, so each call meets the state, reader and busy checks in turn; the expected
        // list keeps call order and ends with FAIL_TO_START_AUDIO from the startAudio made after
        // the engine was shut down.
        EmvRig r = new EmvRig();
        r.c.stopAudio();
        r.c.resetAudio();
        r.c.stopAudioSession();
        r.c.startAudio();
        r.c.startAudio();
        r.c.resetAudio();
        r.plug(1, 1);
        DeviceState.busy = true;
        r.c.resetAudio();
        r.c.stopAudioSession();
        DeviceState.audioEngine.shutdown();
        r.c.startAudio();
        assertFalse(r.sender.started);
        assertEquals(ConnectionState.NONE, r.c.getState());
        assertEquals(asList("onError[COMM_LINK_UNINITIALIZED, ]", "onError[COMM_LINK_UNINITIALIZED, ]",
                "onError[INVALID_FUNCTION_IN_CURRENT_MODE, ]", "onError[INVALID_FUNCTION_IN_CURRENT_MODE, ]",
                "onNoDeviceDetected[]", "onError[DEVICE_BUSY, ]", "onError[FAIL_TO_START_AUDIO, ]"), r.calls());
    }

    @Test
    public void plugEventsFollowTheReaderAndSetTheVolume() {
        EmvRig r = new EmvRig();
        int max = audio.getStreamMaxVolume(STREAM_MUSIC);
        r.link();
        r.c.handleResponse(new byte[]{0});
        audio.setStreamVolume(STREAM_MUSIC, 1, 0);
        // setConnected(true) raises the volume again after the test lowered it to 1.
        r.c.setConnected(true);
        assertEquals(max, volume());
        // State 1 with microphone 0 counts as the reader going away: the volume drops to 0, the
        // sender stops, the stored response is cleared and onDeviceUnplugged is reported.
        r.plug(1, 0);
        assertEquals(0, volume());
        assertFalse(r.sender.started);
        assertNull(EmvSwipeController.responseData);
        r.plug(1, 1);
        assertEquals(max, volume());
        assertEquals(asList("onDeviceUnplugged[]", "onDevicePlugged[]"), r.calls());
    }

    @Test
    public void releasedControllerRefusesUse() {
        EmvRig r = new EmvRig();
        r.link();
        r.c.setConnected(true);
        DeviceState.busy = true;
        // Release clears busy; afterwards use and a second release throw IllegalStateException,
        // and plug events no longer reach the listener.
        r.c.release();
        assertFalse(DeviceState.busy);
        assertThrows(IllegalStateException.class, r.c::requestDeviceStatus);
        assertEquals(ConnectionState.NONE, r.c.getState());
        assertThrows(IllegalStateException.class, r.c::release);
        r.plug(0, 0);
        assertEquals("[]", r.calls().toString());
    }
}
