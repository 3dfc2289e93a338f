// Stand-in for the card-reader SDK's shared device state: the current controller's audio objects, the
// reader settings, the busy flag of the reader's own operations and the steps of the audio
// auto-configuration.
package com.bbpos.bbdevice;

import android.content.Context;

final class DeviceState {
    static EmvSwipeController emvSwipeController;
    static AudioController audioController;
    static AudioEngine audioEngine;
    static Context context;

    // Settings. debugOption and audioFlag go back to these defaults on loadConfig(true).
    static int debugOption;
    static boolean audioFlag;
    static boolean delayVolumeAdjust;
    static boolean VOLUME_DELAY;
    static boolean RESET_AUDIO_ON_UNPLUG;
    static int volumeOffset;
    static String extraSetting = "";
    static String statusMessage = "";
    // First byte of every command frame; headerBytes and TRANSACTION_START are its other forms.
    static byte commandHeader;
    static byte[] headerBytes = {commandHeader};
    static int TRANSACTION_START = commandHeader;

    static volatile boolean busy;
    static volatile String rawData;
    static volatile boolean autoConfigRunning;
    static int autoConfigStep;
    static boolean autoConfigSucceeded;

    static void loadConfig(boolean shouldUnset) {
        if (shouldUnset) {
            debugOption = 0;
            audioFlag = false;
        }
        headerBytes = new byte[]{commandHeader};
        TRANSACTION_START = commandHeader;
    }

    static void setBusy(boolean value) {
        busy = value;
    }

    // cancel (operation abandoned) and release (reader freed after a reset) both end the busy spell.
    static void cancel() {
        busy = false;
    }

    static void release() {
        busy = false;
    }

    // The reader stays busy with the raw data until an event, cancel or release frees it.
    static void sendRaw(String data) {
        busy = true;
        rawData = data;
    }

    static void restart() {
        audioEngine.restart();
    }

    static void resetAudio() {
        busy = false;
        audioController.reset();
    }

    static void advanceAutoConfig() {
        autoConfigStep++;
    }

    static void completeAutoConfig(boolean success) {
        autoConfigRunning = false;
        autoConfigSucceeded = success;
    }
}
