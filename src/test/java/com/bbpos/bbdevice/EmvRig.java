/*
 * Drives EmvSwipeController from a test as both app and reader. Controller state is largely static
 * and shared between tests, so each rig first waits out leftover workers and resets those fields.
 * Requests run on worker threads, so the rig synchronises by polling: it inspects every live
 * thread's stack to tell whether a worker is inside the controller or blocked waiting, and idles
 * the main looper to deliver posted callbacks and broadcasts.
 */
package com.bbpos.bbdevice;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import org.robolectric.RuntimeEnvironment;

// Test rig for EmvSwipeController (the reader is played by the test):
//   new EmvRig()     resets the shared static state, then builds `c` with the app context, a recording listener, a CommandProcessor.
//   sender           the controller's AudioController stand-in (`sent` frames, `statuses`).
//   plug(state, mic) broadcasts ACTION_HEADSET_PLUG with the "state"/"microphone" extras and idles the main looper.
//   link()           startAudio(), then a reader (mic headset) plugged: the direct-mode link used by most requests.
//   waiting()        waits until a worker blocks waiting for the reader (after its 0x50 frame).
//   answer()         waiting(), then plays the reader's reply (handleResponse(byte[])).
//   settle()         waits until no other thread runs inside the controller (its workers are done).
//   frame(n)         waits until n frames were sent and returns the n-th (1-based).
//   calls()          idles the main looper and returns the listener callbacks so far as "name[arg, ...]".
//   await(cond)      polls cond for up to 5 s and fails if it never holds.
final class EmvRig {
    /**
     * Written by the proxy on whichever thread makes a callback and copied by calls(), so a
     * copy-on-write list avoids concurrent modification.
     */
    final List<String> calls = new CopyOnWriteArrayList<>();
    final Context app = RuntimeEnvironment.getApplication();
    final EmvSwipeController c;
    final AudioController sender;

    EmvRig() {
        // Workers left by an earlier test are woken without a reply, so they end before this test starts.
        EmvSwipeController.responseData = null;
        // With responseData cleared, a worker woken by notifyAll finds no reply; the loop repeats
        // until no other thread is in the controller.
        await(() -> {
            synchronized (EmvSwipeController.lock) {
                EmvSwipeController.lock.notifyAll();
            }
            return !inController(false);
        });
        // Every static flag a test may set is cleared so state does not leak into the next test.
        EmvSwipeController.bbDeviceController = null;
        EmvSwipeController.keepAudioSession = EmvSwipeController.keepCommandOnStop = false;
        DeviceState.busy = DeviceState.autoConfigRunning = DeviceState.delayVolumeAdjust = false;
        DeviceState.VOLUME_DELAY = DeviceState.RESET_AUDIO_ON_UNPLUG = false;
        DeviceState.volumeOffset = 0;
        DeviceState.extraSetting = "";
        ControllerConstants.debugEnabled = ControllerConstants.otaSupported = ControllerConstants.otaInProgress = false;
        ControllerConstants.EmvSwipeListener listener = (ControllerConstants.EmvSwipeListener) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{ControllerConstants.EmvSwipeListener.class}, (p, m, a) -> {
                    // Object's own methods are answered here, so equals, hashCode and toString are
                    // never recorded as callbacks.
                    if (m.getDeclaringClass() == Object.class) {
                        return m.getName().equals("equals") ? p == a[0] : m.getName().equals("hashCode") ? 0 : "listener";
                    }
                    // A no-argument method gets null args, recorded as name[]; deepToString prints
                    // arrays inside the arguments, such as byte arrays, by their elements.
                    calls.add(m.getName() + Arrays.deepToString(a == null ? new Object[0] : a));
                    return null;
                });
        c = new EmvSwipeController(app, listener, new CommandProcessor() {});
        sender = DeviceState.audioController;
    }

    void plug(int state, int mic) {
        app.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", state).putExtra("microphone", mic));
        // Idling runs the broadcast's receivers before plug returns, so the plug's effect is
        // visible at once.
        shadowOf(Looper.getMainLooper()).idle();
    }

    void link() {
        c.startAudio();
        plug(1, 1);
    }

    // A worker counts from its start: a thread not yet inside its task has only java.lang.Thread frames.
    static boolean inController(boolean waiting) {
        // Other threads only: with waiting set, a thread counts only if it is WAITING with a
        // controller frame on its stack, like a worker parked for the reader; without it, any
        // controller frame counts, as does a non-system thread whose stack is still all Thread
        // frames.
        return Thread.getAllStackTraces().entrySet().stream().anyMatch(e -> {
            ThreadGroup group = e.getKey().getThreadGroup();
            return e.getKey() != Thread.currentThread()
                    && (!waiting || e.getKey().getState() == Thread.State.WAITING)
                    && (Arrays.stream(e.getValue()).anyMatch(f -> f.getClassName().startsWith(EmvSwipeController.class.getName()))
                    || !waiting && group != null && !group.getName().equals("system")
                    && Arrays.stream(e.getValue()).allMatch(f -> f.getClassName().equals(Thread.class.getName())));
        });
    }

    void waiting() {
        await(() -> inController(true));
    }

    void answer() {
        waiting();
        c.handleResponse(new byte[]{0});
    }

    void settle() {
        await(() -> !inController(false));
    }

    DeviceCommand frame(int n) {
        await(() -> sender.sent.size() >= n);
        return sender.sent.get(n - 1);
    }

    List<String> calls() {
        shadowOf(Looper.getMainLooper()).idle();
        // A copy, so callbacks delivered later do not change the list the test holds.
        return new ArrayList<>(calls);
    }

    static void await(BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 5000;
        // Busy-polls with yield and fails with timed out after 5000 ms.
        while (!cond.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.yield();
        }
    }
}
