/*
 * Turns application requests into delegate calls or framed byte commands, and turns device events
 * into listener callbacks. A worker thread first calls waitForResponse. If no reply is stored yet,
 * it sends command 0x50 and blocks on lock until a handleResponse overload stores responseData and
 * notifies. That stored reply later selects the frame layout in sendStartTransaction. Transaction
 * amounts stay in static fields from setTransactionAmounts or startEmvTransaction until
 * buildTransactionData packs them and they are reset. Long payloads go out in 240-byte chunks, one
 * per call. The batch APDU path walks hexArgs and then aidList, collecting replies in apduResults.
 */
package com.bbpos.bbdevice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;

import com.bbpos.bbdevice.ControllerConstants.CheckCardMode;
import com.bbpos.bbdevice.ControllerConstants.ConnectionState;
import com.bbpos.bbdevice.ControllerConstants.EmvOption;
import com.bbpos.bbdevice.ControllerConstants.ErrorCode;
import com.bbpos.bbdevice.ControllerConstants.TlvErrorCode;
import com.bbpos.bbdevice.ControllerConstants.TransactionType;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Controller for audio-jack EMV readers: sends commands to the device, or forwards them to the
 * BBDevice delegate, and posts the results to the listener through the callbacks in
 * {@link ControllerConstants.EmvSwipeListener}.
 *
 * While delegateActive is set, most requests are handed to bbDeviceController instead of being
 * encoded here. Otherwise the reader is driven by byte commands on the command queue over the
 * audio link, which headset plug events start or tear down.
 *
 * Nearly all state is static, so every instance shares one connection, one queue, one sender and
 * one set of transaction values. Listener callbacks are always posted through mainHandler, so they
 * run on that handler's thread rather than the caller's. Most commands follow one pattern: public
 * calls check the connection state, then in direct mode the mic and busy flag, on the caller's
 * thread; the work runs on a new worker thread only after waitForResponse succeeds, and if it
 * fails, the thread ends without reporting an error.
 */
final class EmvSwipeController {
    /**
     * Static, so constructing a second controller replaces the listener of the first. Every notify
     * method posts to it through mainHandler instead of calling it on the reporting thread.
     */
    static ControllerConstants.EmvSwipeListener listener;
    /**
     * Built in the constructor with the no-argument Handler constructor, so it is bound to the
     * looper of the thread that constructs the controller. Listener posts, adjustVolume retries
     * and the startEmvSwipe setup block all run on that thread.
     */
    private static Handler mainHandler;
    private static Context appContext;
    /**
     * Used only by invokeOtaController to load the OTA controller class by name at run time.
     */
    private ClassLoader classLoader;
    /**
     * Per instance, unlike most state here. Only setAudioRoute and clearConnectionState change it,
     * and most requests refuse to run while it is NONE. The headset receiver ignores plug events
     * unless it is AUDIO or NONE.
     */
    private ControllerConstants.ConnectionState connectionState = ControllerConstants.ConnectionState.NONE;
    /**
     * Handed unchanged to the BBDeviceController that startEmvSwipe creates.
     */
    private CommandProcessor deviceCallback;

    /**
     * Volatile because startEmvSwipe creates it on the handler thread while the calling thread
     * polls it in a sleep loop, so the polling thread must see the write.
     */
    static volatile BBDeviceController bbDeviceController;
    private static AudioController commandSender;
    private static AudioEngine audioEngine;
    /**
     * Receives command frames from handleResponse(DeviceCommand). Most direct requests clear it
     * just before they send.
     */
    private static CommandQueue commandQueue;
    private static ConnectionReceiver connectionReceiver;
    /**
     * The stored device reply from the link query, or three zero bytes after a status -15 reply.
     * Null means waitForResponse must query the device again. The headset receiver nulls it on
     * unplug, and sendStartTransaction compares it against version thresholds.
     */
    static byte[] responseData;
    /**
     * True while a BBDeviceController handles requests. startEmvSwipe sets it, and release or an
     * unplug clears it.
     */
    static boolean delegateActive;
    /**
     * Set by startEmvSwipe when DeviceState.autoConfigRunning is on, and cleared by
     * onAutoConfigError. While it is set, startDeviceCheck and sendRawData(byte[]) advance or
     * release the configuration instead of sending commands.
     */
    static boolean autoConfigInProgress;
    static boolean initializing;
    /**
     * Zeroed by resetAudio. Updated by onAutoConfigProgressUpdate only in direct mode.
     */
    static double autoConfigProgress;
    /**
     * Set by stopDevice and cleared by every sendCommand(DeviceCommand). While it is set, the
     * ResponseData and DeviceCommand handlers drop every incoming reply.
     */
    private static boolean cancelled;
    /**
     * Written only by setConnected and returned by isReady. The headset receiver uses it to decide
     * whether plug and unplug events reach the listener.
     */
    private static boolean connected;
    /**
     * Holds -1 until an application list has been offered.
     */
    // Upper bound (exclusive) for the index accepted by selectIndex().
    private static int applicationCount = -1;
    /**
     * Records that the device asked for an amount before any was stored. setTransactionAmounts
     * then sends the new amounts at once through sendCompletionData. beginEmv and every amount
     * send clear it.
     */
    private static boolean amountConfirmed;
    /**
     * Set by startEmvTransaction and reset to "0" by cancelCheckCard.
     */
    private static String amount = "0";
    private static String cashbackAmount = "0";
    private static String currencyCode = "";
    /**
     * Null means no amounts are pending. notifyRequestSetAmount, sendCompletionData and
     * sendStartTransaction test it, and each send resets it to null.
     */
    private static ControllerConstants.TransactionType transactionType;
    private static byte[] pendingData;
    /**
     * Whole payload of a sendHexData request. sendOutgoingData slices it by chunkIndex.
     */
    private static byte[] cachedData;
    /**
     * Shared by the sendOutgoingData and sendNextChunk uploads. Each upload resets it to 0 before
     * its first chunk, and it is incremented as each frame is built, so it also gives the 1-based
     * number written into the frame.
     */
    private static int chunkIndex;
    /**
     * Index into hexArgs of the command being sent. handleIndexedResponse advances it, and
     * sendPendingHex only reads it.
     */
    private static int argIndex;
    /**
     * Index into aidList of the next entry. sendNextTagValue advances it after the hex check
     * passes.
     */
    private static int aidIndex;
    /**
     * Music volume captured when the receiver is registered. unregisterHeadsetPlugReceiver writes
     * it back.
     */
    private static int originalVolume;
    /**
     * CAPK TLV bytes built by loadCapk(TlvEntry) and sent in 240-byte chunks by sendNextChunk.
     */
    private static byte[] capkData;
    /**
     * Hex commands for the first batch phase. Each reply is filed under the key with the same
     * position in apduResultKeys.
     */
    private static String[] hexArgs;
    private static int[] apduResultKeys;
    static List<byte[]> dataChunks;
    /**
     * Set true by sendHexCommand and false by sendApduCommand before their hex checks, so it
     * changes even when the input is then rejected.
     */
    static boolean aidSelected;
    /**
     * Cleared by every sendCommand(DeviceCommand) and by every ResponseData reply, and set only by
     * status -16. The busy checks in requests test DeviceState.busy, which is a different flag.
     */
    static boolean busy;
    /**
     * Passed whole to the delegate by sendPendingHex. sendNextTagValue also requires it to be
     * non-null before it sends any aidList entry.
     */
    static Hashtable<Integer, String[]> commandTable;
    static String[] aidList;
    /**
     * Batch replies keyed by apduResultKeys values. It is posted to the listener by reference when
     * the batch stops.
     */
    private static Hashtable<Integer, String> apduResults;
    /**
     * Set by startMaskedPanRead and cleared by notifyEmvCardData or notifyCardNumber. While it is
     * set, the next card data result is reported as a card number.
     */
    private static boolean maskedPanRequested;

    /**
     * Monitor for the waits in waitForResponse and checkIntegrity. handleResponse(byte[]), a
     * status -15 reply and onError with COMM_ERROR call notify on it, and each notify wakes only
     * one waiting thread.
     */
    static final Object lock = new Object();
    static byte[] prefixBytes = {0x43, 0x42, 0x2f, 0x4e, 0x6f, 0x50, 0x61};
    static final byte[] prefixBytes2 = new byte[]{(byte) 0xe2, (byte) 0x98, (byte) 0xe2, 0x31};
    private static int connectionState2 = 0;
    /**
     * Read by stopAudioSession. When set, a busy DeviceState is not cancelled as the audio stops.
     */
    static boolean keepCommandOnStop;
    /**
     * When set, stopAudioSession keeps the AUDIO state and skips the OTA call.
     */
    static boolean keepAudioSession;
    private static int stateCode;
    private static int timeoutCounter;
    private static boolean resumeResult;
    private NisecController nisecController;
    private static int storedState;

    /**
     * Creates an EmvSwipeController object.
     *
     * @param context a context whose application context is kept
     */
    EmvSwipeController(Context context, ControllerConstants.EmvSwipeListener controllerListener, CommandProcessor scb) {
        // Kept for startEmvSwipe, which passes it to every delegate it creates.
        deviceCallback = scb;
        this.classLoader = EmvSwipeController.class.getClassLoader();

        appContext = context.getApplicationContext();
        listener = controllerListener;

        // Runs before audioEngine and commandSender are built here, so on a first construction the
        // null checks skip their update calls. Statics left by an earlier instance are still
        // reachable at this point.
        applyConfig(false);
        Logger.init();

        // The DeviceHolder and DeviceState references below publish this instance, and the audio
        // parts built next keep a reference back to it.
        DeviceHolder.controller = this;
        mainHandler = new Handler();
        commandSender = new AudioController(this, context);
        audioEngine = new AudioEngine(this);
        commandQueue = new CommandQueue(this);
        // Resets every piece of shared transaction, batch and upload state. Constructing another
        // controller therefore discards whatever an earlier instance had pending.
        responseData = null;
        delegateActive = false;
        autoConfigInProgress = false;
        autoConfigProgress = 0;
        cancelled = false;
        connected = false;
        applicationCount = -1;
        amountConfirmed = false;
        amount = "";
        cashbackAmount = "";
        currencyCode = "";
        transactionType = null;
        pendingData = null;
        cachedData = null;
        chunkIndex = 0;
        dataChunks = null;
        aidSelected = false;
        busy = false;
        commandTable = null;
        aidList = null;
        apduResultKeys = null;
        hexArgs = null;
        argIndex = 0;
        aidIndex = 0;
        apduResults = null;
        maskedPanRequested = false;

        DeviceState.emvSwipeController = this;
        DeviceState.audioController = commandSender;
        DeviceState.audioEngine = audioEngine;
        DeviceState.context = appContext;

        // Must run last: ensureEmvSwipeController treats a null connectionReceiver as a released
        // controller.
        registerHeadsetPlugReceiver();
    }

    /**
     * Sets the music stream volume for the reader, with special handling for some models.
     * When the volume does not stick, it is set again up to ten times.
     */
    private void adjustVolume() {
        AudioManager audioManager = (AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE);
        String model = Build.MODEL;
        // One model first has its stream set to zero. Because no else follows, the branches below
        // still run for it.
        if (model.equalsIgnoreCase("MI 1SC")) {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
            logDebug("[adjustVolume] setStreamVolume : 0 (1)");
        }
        // With delayVolumeAdjust set, the level is applied 300 ms later on the handler thread. The
        // level is the stream maximum minus DeviceState.volumeOffset: a maximum of 15 with an
        // offset of 2 gives 13.
        if (DeviceState.delayVolumeAdjust) {
            mainHandler.postDelayed(() -> {
                int volume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) - DeviceState.volumeOffset;
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
                logDebug("[adjustVolume] setStreamVolume : " + volume + " (2)");
                Logger.debug("[BBDeviceController] [Audio] setStreamVolume: " + volume + " (2)");
                // If the read-back level differs, a retry loop runs on the handler. It sleeps one
                // second between attempts on that thread, so other posted work, listener callbacks
                // included, waits up to about nine seconds.
                if (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) != volume) {
                    mainHandler.post(() -> {
                        int attempts = 0;
                        do {
                            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, AudioManager.FLAG_SHOW_UI);
                            logDebug("[adjustVolume] setStreamVolume : " + volume + " (3)");
                            Logger.debug("[BBDeviceController] [Audio] setStreamVolume: " + volume + " (3)");
                            // The tenth attempt returns without checking the level again, so at
                            // most ten sets are made.
                            if (++attempts >= 10) {
                                return;
                            }
                            try {
                                Thread.sleep(1000);
                            } catch (Exception ignored) {
                            }
                        } while (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) != volume);
                    });
                }
            }, 300);
        } else if (model.equalsIgnoreCase("vivo S11t")) {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
            logDebug("[adjustVolume] setStreamVolume : 0 (4)");
            if (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) != 0) {
                mainHandler.post(() -> {
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, AudioManager.FLAG_SHOW_UI);
                    logDebug("[adjustVolume] setStreamVolume : 0 (5)");
                });
            }
        } else {
            // Default path: same level as the delayed branch, applied at once, with the same retry
            // loop of up to ten attempts.
            int volume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) - DeviceState.volumeOffset;
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
            logDebug("[adjustVolume] setStreamVolume : " + volume + " (6)");
            Logger.debug("[BBDeviceController] [Audio] setStreamVolume: " + volume + " (6)");
            if (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) != volume) {
                mainHandler.post(() -> {
                    int attempts = 0;
                    do {
                        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, AudioManager.FLAG_SHOW_UI);
                        logDebug("[adjustVolume] setStreamVolume : " + volume + " (7)");
                        Logger.debug("[BBDeviceController] [Audio] setStreamVolume: " + volume + " (7)");
                        if (++attempts >= 10) {
                            return;
                        }
                        try {
                            Thread.sleep(1000);
                        } catch (Exception ignored) {
                        }
                    } while (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) != volume);
                });
            }
        }
    }

    /**
     * Throws exception if the SwipeController object has been released.
     */
    private void ensureEmvSwipeController() {
        // connectionReceiver is nulled only by unregisterHeadsetPlugReceiver, which release calls.
        // The connection state goes back to NONE before the exception, so later state checks also
        // fail.
        if (connectionReceiver == null) {
            clearConnectionState();
            throw new IllegalStateException("EmvSwipeController has been deleted already");
        }
    }

    /**
     * Reloads DeviceState configuration and pushes it to the audio parts only when the debug
     * option or audio flag actually changed. resetSession passes true for shouldUnset; the
     * constructor, handleResponse(byte[]) and the receiver pass false.
     */
    private void applyConfig(boolean shouldUnset) {
        int prevDebugOption = DeviceState.debugOption;
        boolean prevAudioFlag = DeviceState.audioFlag;
        DeviceState.loadConfig(shouldUnset);

        if (audioEngine != null && prevDebugOption != DeviceState.debugOption) {
            audioEngine.updateSettings();
        }
        if (commandSender != null && prevAudioFlag != DeviceState.audioFlag) {
            commandSender.updateAudioSettings();
        }
    }

    /**
     * Replaces any earlier receiver and ignores errors from unregistering it. Then it records the
     * volume to restore later and listens for headset plug broadcasts.
     */
    private void registerHeadsetPlugReceiver() {
        if (connectionReceiver != null) {
            try {
                appContext.unregisterReceiver(connectionReceiver);
            } catch (Exception ignored) {
            }
        }

        // Read before any adjustVolume call can change the level, so release restores the level
        // the user had.
        originalVolume = ((AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE)).getStreamVolume(AudioManager.STREAM_MUSIC);
        Logger.debug("[BBDeviceController] [Audio] originalVolume : " + originalVolume);

        IntentFilter filter = new IntentFilter(Intent.ACTION_HEADSET_PLUG);
        connectionReceiver = new ConnectionReceiver(this);
        appContext.registerReceiver(connectionReceiver, filter);
    }

    /**
     * Restores the volume captured at registration. Nulling connectionReceiver afterwards makes
     * every later ensureEmvSwipeController call throw.
     */
    private void unregisterHeadsetPlugReceiver() {
        try {
            appContext.unregisterReceiver(connectionReceiver);
        } catch (Exception ignored) {
        }
        AudioManager audioManager = (AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE);
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, originalVolume, 0);
        logDebug("[unregisterHeadsetPlugReceiver] setStreamVolume originalVolume : " + originalVolume);
        Logger.debug("[BBDeviceController] [Audio] setStreamVolume originalVolume : " + originalVolume);
        connectionReceiver = null;
    }

    /**
     * Switches to delegate mode and blocks until the delegate is ready. The setup is posted to
     * mainHandler, so the caller must be on another thread, or the posted block never runs while
     * this method waits.
     */
    void startEmvSwipe(Hashtable<String, String> configData) {
        // Nulled first so the wait loop below cannot end on a delegate left over from an earlier
        // session.
        bbDeviceController = null;
        EmvSwipeCallbackAdapter callbackAdapter = new EmvSwipeCallbackAdapter(this);
        mainHandler.post(() -> {
            if (DeviceState.autoConfigRunning)
                autoConfigInProgress = true;

            // Marks the span of stopAudioSession only; the flag is false again before the delegate
            // is created.
            initializing = true;
            // stopAudioSession posts INVALID_FUNCTION_IN_CURRENT_MODE unless the state is AUDIO,
            // and it reaches the OTA controller when OTA is supported.
            stopAudioSession();
            initializing = false;

            // Set before the delegate is built, so any callback the delegate makes during start
            // already sees delegate mode.
            delegateActive = true;
            bbDeviceController = new BBDeviceController(appContext, callbackAdapter, deviceCallback);
            bbDeviceController.setEnabled(true);
            bbDeviceController.start(configData);
            if (!DeviceState.extraSetting.equals("")) {
                bbDeviceController.applySetting(DeviceState.extraSetting);
            }
        });

        // Polls every 10 ms with no time limit until the adapter reports that it is initialized.
        // Interrupts are printed and the wait goes on.
        while (bbDeviceController == null || !callbackAdapter.initialized) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException exception) {
                exception.printStackTrace();
            }
        }
        try {
            // A further fixed 500 ms pause after initialization, before the caller continues.
            Thread.sleep(500);
        } catch (InterruptedException exception) {
            exception.printStackTrace();
        }
    }

    void notifyEncryptDataResult(boolean isSuccess, Hashtable<String, String> encryptResult) {
        Logger.log("[EmvSwipe] [onReturnEncryptDataResult] isSuccess : " + isSuccess + ", data : " + encryptResult);
        mainHandler.post(() -> listener.onReturnEncryptDataResult(isSuccess, encryptResult));
    }

    void notifyEncryptPinResult(boolean isSuccess, Hashtable<String, String> encryptResult) {
        Logger.log("[EmvSwipe] [onReturnEncryptPinResult] isSuccess : " + isSuccess + ", data : " + encryptResult);
        mainHandler.post(() -> listener.onReturnEncryptPinResult(isSuccess, encryptResult));
    }

    void notifyReversalData(final byte[] tlvData) {
        Logger.log("[EmvSwipe] [onReturnReversalDataByteArray] tlv : " + HexUtils.toHexString(tlvData));
        // Copies the bytes before posting, so later changes by the caller to its array cannot
        // reach the listener, which runs later on the handler thread.
        final byte[] dataCopy = new byte[tlvData.length];
        System.arraycopy(tlvData, 0, dataCopy, 0, tlvData.length);
        mainHandler.post(() -> listener.onReturnReversalDataByteArray(dataCopy));
    }

    /**
     * Stores the reply that waitForResponse and checkIntegrity wait for, then wakes one of them.
     * The reply stays until an unplug nulls it, so later waitForResponse calls return at once.
     */
    void handleResponse(byte[] data) {
        responseData = data;
        applyConfig(false);
        synchronized (lock) {
            lock.notify();
        }
    }

    void notifyPowerOffIccResult(boolean isSuccess) {
        Logger.log("[EmvSwipe] [onReturnPowerOffIccResult] isSuccess : " + isSuccess);
        mainHandler.post(() -> listener.onReturnPowerOffIccResult(isSuccess));
    }

    /**
     * Packs the pending amounts into the block sent by command 4 and by the newer start frames.
     * The block holds amount and cashback as 12 hex digits each, the currency bytes, and one type
     * byte. The digit split comes from currencyExponents and is 2 when the code is not listed.
     */
    byte[] buildTransactionData() {
        String amountStr = amount;
        String cashbackStr = cashbackAmount;
        String currency = currencyCode;
        ControllerConstants.TransactionType txType = transactionType;

        int decimals = 2;
        if (CapkConverter.currencyExponents.containsKey(currency))
            decimals = CapkConverter.currencyExponents.get(currency);

        int dotIdx = amountStr.indexOf(".");
        String intPart = amountStr;
        String decPart = "";
        if (dotIdx != -1) {
            intPart = amountStr.substring(0, dotIdx);
            decPart = amountStr.substring(dotIdx + 1);
        }
        // Pads the whole part on the left and the fraction on the right. For "12.5" with exponent
        // 2, intPart becomes 0000000012 and decPart 50, giving 000000001250, six bytes 00 00 00 00
        // 12 50.
        while (intPart.length() < 12 - decimals) {
            intPart = "0" + intPart;
        }
        while (decPart.length() < decimals) {
            decPart = decPart + "0";
        }
        amountStr = intPart + decPart;

        dotIdx = cashbackStr.indexOf(".");
        intPart = cashbackStr;
        decPart = "";
        if (dotIdx != -1) {
            intPart = cashbackStr.substring(0, dotIdx);
            decPart = cashbackStr.substring(dotIdx + 1);
        }
        while (intPart.length() < 12 - decimals) {
            intPart = "0" + intPart;
        }
        while (decPart.length() < decimals) {
            decPart = decPart + "0";
        }
        cashbackStr = intPart + decPart;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] amountBytes = HexUtils.hexToBytes(amountStr);
        byte[] cashbackBytes = HexUtils.hexToBytes(cashbackStr);
        // The currency string is converted as hex, so "0124" becomes the two bytes 01 24.
        byte[] currencyBytes = HexUtils.hexToBytes(currency);
        // The type bytes are GOODS 0x04, SERVICES 0x08, CASHBACK 0x02, INQUIRY 0x06, TRANSFER
        // 0x10, PAYMENT 0x12, REFUND 0x14 and CASH 0x17. A null or other type writes nothing, so
        // the result is empty.
        if (txType == ControllerConstants.TransactionType.GOODS) {
            buffer.write(amountBytes, 0, amountBytes.length);
            buffer.write(cashbackBytes, 0, cashbackBytes.length);
            buffer.write(currencyBytes, 0, currencyBytes.length);
            buffer.write(0x04);
        } else if (txType == ControllerConstants.TransactionType.SERVICES) {
            buffer.write(amountBytes, 0, amountBytes.length);
            buffer.write(cashbackBytes, 0, cashbackBytes.length);
            buffer.write(currencyBytes, 0, currencyBytes.length);
            buffer.write(0x08);
        } else if (txType == ControllerConstants.TransactionType.CASHBACK) {
            buffer.write(amountBytes, 0, amountBytes.length);
            buffer.write(cashbackBytes, 0, cashbackBytes.length);
            buffer.write(currencyBytes, 0, currencyBytes.length);
            buffer.write(0x02);
        } else if (txType == ControllerConstants.TransactionType.INQUIRY) {
            // INQUIRY ignores the stored amounts and writes twelve zero bytes where they would go.
            buffer.write(new byte[]{0x00, 0x00, 0x00, 0x00, 0x00, 0x00}, 0, 6);
            buffer.write(new byte[]{0x00, 0x00, 0x00, 0x00, 0x00, 0x00}, 0, 6);
            buffer.write(currencyBytes, 0, currencyBytes.length);
            buffer.write(0x06);
        } else if (txType == ControllerConstants.TransactionType.TRANSFER) {
            buffer.write(amountBytes, 0, amountBytes.length);
            buffer.write(cashbackBytes, 0, cashbackBytes.length);
            buffer.write(currencyBytes, 0, currencyBytes.length);
            buffer.write(0x10);
        } else if (txType == ControllerConstants.TransactionType.PAYMENT) {
            buffer.write(amountBytes, 0, amountBytes.length);
            buffer.write(cashbackBytes, 0, cashbackBytes.length);
            buffer.write(currencyBytes, 0, currencyBytes.length);
            buffer.write(0x12);
        } else if (txType == ControllerConstants.TransactionType.REFUND) {
            buffer.write(amountBytes, 0, amountBytes.length);
            buffer.write(cashbackBytes, 0, cashbackBytes.length);
            buffer.write(currencyBytes, 0, currencyBytes.length);
            buffer.write(0x14);
        } else if (txType == ControllerConstants.TransactionType.CASH) {
            buffer.write(amountBytes, 0, amountBytes.length);
            buffer.write(cashbackBytes, 0, cashbackBytes.length);
            buffer.write(currencyBytes, 0, currencyBytes.length);
            buffer.write(0x17);
        }
        return buffer.toByteArray();
    }

    /**
     * Sends command 0x60 to the device, or hands the request to the delegate when it is active.
     */
    void startOperation() {
        if (getState() == ControllerConstants.ConnectionState.NONE) {
            onError(ControllerConstants.ErrorCode.COMM_LINK_UNINITIALIZED, "");
            return;
        }
        if (!delegateActive) {
            ensureEmvSwipeController();
            if (!connectionReceiver.getMicPlugged()) {
                notifyNoDeviceDetected();
                return;
            }
            // Direct mode checks DeviceState.autoConfigRunning here, where most requests check
            // DeviceState.busy.
            if (DeviceState.autoConfigRunning) {
                onError(ControllerConstants.ErrorCode.DEVICE_BUSY, "");
                return;
            }
        }
        new Thread(() -> {
            if (!waitForResponse())
                return;
            if (delegateActive) {
                bbDeviceController.startOperation();
            } else {
                // Drops command frames still queued from earlier commands before this one goes
                // out.
                commandQueue.clear();
                if (!sendCommand(new DeviceCommand((byte) 0x60, new byte[]{DeviceState.commandHeader}))) {
                    onError(ControllerConstants.ErrorCode.DEVICE_BUSY, "");
                }
            }
        }).start();
    }

    /**
     * Sends command 0x08 to the device, or hands the request to the delegate when it is active.
     */
    void stopOperation() {
        if (getState() == ControllerConstants.ConnectionState.NONE) {
            onError(ControllerConstants.ErrorCode.COMM_LINK_UNINITIALIZED, "");
            return;
        }
        if (!delegateActive) {
            ensureEmvSwipeController();
            if (!connectionReceiver.getMicPlugged()) {
                notifyNoDeviceDetected();
                return;
            }
            if (DeviceState.autoConfigRunning) {
                onError(ControllerConstants.ErrorCode.DEVICE_BUSY, "");
                return;
            }
        }
        new Thread(() -> {
            if (!waitForResponse())
                return;
            if (delegateActive) {
                bbDeviceController.stopOperation();
            } else {
                commandQueue.clear();
                // Uses the same command byte, 0x08, as startDeviceCheck.
                if (!sendCommand(new DeviceCommand((byte) 0x08, new byte[]{DeviceState.commandHeader}))) {
                    onError(ControllerConstants.ErrorCode.DEVICE_BUSY, "");
                }
            }
        }).start();
    }

    /**
     * Sends command 0x08 to the device, or continues the auto configuration when it is running.
     *
     * @return false if no device is plugged in.
     */
    boolean startDeviceCheck() {
        // No connection-state or release check is made here. connectionReceiver must already
        // exist, or this line fails.
        if (!connectionReceiver.getMicPlugged()) {
            notifyNoDeviceDetected();
            return false;
        }
        new Thread(() -> {
            if (!waitForResponse())
                return;

            // During auto configuration the command is not sent. If DeviceState.autoConfigRunning
            // is also set, playback stops and the configuration moves to its next step; otherwise
            // nothing happens.
            if (autoConfigInProgress) {
                if (DeviceState.autoConfigRunning) {
                    commandSender.stopPlayback();
                    DeviceState.advanceAutoConfig();
                }
            } else {
                commandQueue.clear();

                if (!sendCommand(new DeviceCommand((byte) 0x08, new byte[]{DeviceState.commandHeader}))) {
                    onError(ControllerConstants.ErrorCode.DEVICE_BUSY, "");
                }
            }
        }).start();
        return true;
    }

    void notifyDeviceInfo(Hashtable<String, String> deviceInfo) {
        Logger.log("[EmvSwipe] [onReturnDeviceInfo] deviceInfoTable : " + deviceInfo);
        // While auto configuration runs, device info completes it as a success instead of reaching
        // the listener.
        if (DeviceState.autoConfigRunning) {
            commandSender.stopPlayback();
            DeviceState.completeAutoConfig(true);
        } else {
            mainHandler.post(() -> listener.onReturnDeviceInfo(deviceInfo));
        }
    }

    void notifyEmvReportList(Hashtable<String, String> reportList) {
        Logger.log("[EmvSwipe] [onReturnEmvReportList] data : " + reportList);
        mainHandler.post(() -> listener.onReturnEmvReportList(reportList));
    }

    void notifyKsn(Hashtable<String, String> ksnData) {
        Logger.log("[EmvSwipe] [onReturnKsn] ksnTable : " + ksnData);
        mainHandler.post(() -> listener.onReturnKsn(ksnData));
    }

    void notifyReadAidResult(Hashtable<String, Object> aidData) {
        Logger.log("[EmvSwipe] [onReturnReadAIDResult] data : " + aidData);
        mainHandler.post(() -> listener.onReturnReadAIDResult(aidData));
    }

    /**
     * Sends command 0x50 when no response has been received yet and waits until handleResponse is called.
     */
    boolean waitForResponse() {
        // If a reply is already stored, the method returns true without touching the device.
        // Otherwise the query frame is commandHeader, 0x00, 0xFA, and a refused send reports
        // DEVICE_BUSY.
        if (responseData == null) {
            if (!sendCommand(new DeviceCommand((byte) 0x50, new byte[]{DeviceState.commandHeader, 0x00, (byte) 0xFA}))) {
                onError(ControllerConstants.ErrorCode.DEVICE_BUSY, "");
                return false;
            }
            synchronized (lock) {
                try {
                    // Checked again under the lock, so a reply stored between the send and this
                    // point is seen. A notify that came before the wait would otherwise leave this
                    // thread waiting with no timeout.
                    if (responseData == null)
                        lock.wait();
                } catch (InterruptedException ignored) {
                }
            }
        }
        // Still null after waking means the wake came from onError's COMM_ERROR notify or from an
        // interrupt. Callers then return without any further report.
        if (responseData == null) {
            return false;
        }
        return true;
    }

    void notifyUpdateAidResult(Hashtable<String, ControllerConstants.TlvErrorCode> result) {
        Logger.log("[EmvSwipe] [onReturnUpdateAIDResult] data : " + result);
        mainHandler.post(() -> listener.onReturnUpdateAIDResult(result));
    }

    void notifyUpdateTerminalSettingsResult(Hashtable<String, ControllerConstants.TlvErrorCode> resultTable) {
        Logger.log("[EmvSwipe] [onReturnUpdateTerminalSettingsResult] data : " + resultTable);
        mainHandler.post(() -> listener.onReturnUpdateTerminalSettingsResult(resultTable));
    }

    void notifyViposBatchExchangeApduResult(Hashtable<Integer, String> exchangeData) {
        Logger.log("[EmvSwipe] [onReturnViposBatchExchangeApduResult] data : " + exchangeData);
        mainHandler.post(() -> listener.onReturnViposBatchExchangeApduResult(exchangeData));
    }

    /**
     * Sends the next 240-byte chunk of the cached data with command 0x42,
     * or hands the data to the delegate when it is active.
     */
    void sendOutgoingData(final Hashtable<String, Object> encryptionConfig) {
        int bytesPerChunk = 240;
        // offset counts whole chunks already sent. With chunkIndex 2 it starts at byte 480, and
        // for 500 cached bytes chunkLen shrinks to 20.
        int offset = bytesPerChunk * chunkIndex;
        int chunkLen = bytesPerChunk;
        if (offset + bytesPerChunk > cachedData.length) {
            chunkLen = cachedData.length - offset;
        }
        // A length of zero or less means every byte has gone out, so the method returns with no
        // callback.
        if (chunkLen <= 0) {
            return;
        }
        final byte[] chunkData = new byte[chunkLen];
        int finalChunkLen = chunkLen;
        System.arraycopy(cachedData, offset, chunkData, 0, chunkLen);
        new Thread(() -> {
            if (!waitForResponse())
                return;

            // In delegate mode the chunk is ignored and the whole payload is handed to encryptData
            // in one call.
            if (delegateActive) {
                // Enum values in the caller's table are replaced in place with their codes, so the
                // table the caller passed is changed.
                if (encryptionConfig != null) {
                    try {
                        if (encryptionConfig.containsKey("encryptionMethod")) {
                            encryptionConfig.put("encryptionMethod", CapkConverter.toCode((ControllerConstants.EncryptionMethod) encryptionConfig.get("encryptionMethod")));
                        }
                        if (encryptionConfig.containsKey("encryptionKeySource")) {
                            encryptionConfig.put("encryptionKeySource", CapkConverter.toCode((ControllerConstants.EncryptionKeySource) encryptionConfig.get("encryptionKeySource")));
                        }
                        if (encryptionConfig.containsKey("encryptionPaddingMethod")) {
                            encryptionConfig.put("encryptionPaddingMethod", CapkConverter.toCode((ControllerConstants.EncryptionPaddingMethod) encryptionConfig.get("encryptionPaddingMethod")));
                        }
                        if (encryptionConfig.containsKey("keyUsage")) {
                            encryptionConfig.put("keyUsage", CapkConverter.toCode((ControllerConstants.KeyUsage) encryptionConfig.get("keyUsage")));
                        }
                        bbDeviceController.encryptData(encryptionConfig);
                    } catch (Exception exception) {
                        exception.printStackTrace();
                        onError(ControllerConstants.ErrorCode.INPUT_INVALID, "");
                    }
                } else {
                    Hashtable<String, Object> defaultConfig = new Hashtable<>();
                    defaultConfig.put("data", cachedData);
                    bbDeviceController.encryptData(defaultConfig);
                }
            } else {
                ByteArrayOutputStream packetStream = new ByteArrayOutputStream();
                packetStream.write(DeviceState.commandHeader);
                // Frame: commandHeader, total chunk count, 1-based chunk number, then the chunk.
                // For 500 bytes the count is ceil(500/240) = 3, and the first frame carries number
                // 1 because chunkIndex is incremented as it is written.
                packetStream.write((int) Math.ceil((double) cachedData.length / bytesPerChunk));
                packetStream.write(++chunkIndex);
                packetStream.write(chunkData, 0, finalChunkLen);
                commandQueue.clear();
                if (!sendCommand(new DeviceCommand((byte) 0x42, packetStream.toByteArray()))) {
                    onError(ControllerConstants.ErrorCode.DEVICE_BUSY, "");
                }
            }
        }).start();
    }

    void notifyRequestVerifyId(final String tlv) {
        Logger.debug("[EmvSwipe] [onRequestVerifyID] tlv : " + tlv);
        // Posts through an anonymous Runnable. The effect matches the lambda-based notifiers: the
        // listener runs later on mainHandler's thread.
        mainHandler.post(new Runnable() {
            public void run() {
                EmvSwipeController.listener.onRequestVerifyId(tlv);
            }
        });
    }

    void notifyReturnBatchData(final String tlv) {
        Logger.debug("[EmvSwipe] [onReturnBatchData] tlv : " + tlv);
        mainHandler.post(new Runnable() {
            public void run() {
                EmvSwipeController.listener.onReturnBatchData(tlv);
            }
        });
    }

    void notifyReturnCapkLocation(final String location) {
        Logger.debug("[EmvSwipe] [onReturnCAPKLocation] location : " + location);
        mainHandler.post(new Runnable() {
            public void run() {
                EmvSwipeController.listener.onReturnCAPKLocation(location);
            }
        });
    }

    void notifyReturnEmvReport(final String tlv) {
        Logger.debug("[EmvSwipe] [onReturnEmvReport] tlv : " + tlv);
        mainHandler.post(new Runnable() {
            public void run() {
                EmvSwipeController.listener.onReturnEmvReport(tlv);
            }
        });
    }

    void notifyReturnReversalData(final String tlv) {
        Logger.debug("[EmvSwipe] [onReturnReversalData] tlv : " + tlv);
        mainHandler.post(new Runnable() {
            public void run() {
                EmvSwipeController.listener.onReturnReversalData(tlv);
            }
        });
    }

    void notifyReturnTransactionLog(final String tlv) {
        Logger.debug("[EmvSwipe] [onReturnTransactionLog] + tlv : " + tlv);
        mainHandler.post(new Runnable() {
            public void run() {
                EmvSwipeController.listener.onReturnTransactionLog(tlv);
            }
        });
    }

    void notifyReturnViposExchangeApduResult(final String apdu) {
        Logger.debug("[EmvSwipe] [onReturnViposExchangeApduResult] apdu : " + apdu);
        mainHandler.post(new Runnable() {
            public void run() {
                EmvSwipeController.listener.onReturnViposExchangeApduResult(apdu);
            }
        });
    }

    /**
     * Reads one tag. Requires a connection state other than NONE, and when not delegated, a
     * detected device that is not busy. The tag must be a non-empty hex string of even length that
     * splits into exactly one tag and is in the allowed set. The frame sent is commandHeader
     * followed by the tag bytes.
     */
    void readTag(final String tag) {
        if (this.getState() == ControllerConstants.ConnectionState.NONE) {
            this.onError(ErrorCode.COMM_LINK_UNINITIALIZED, "");
        } else {
            if (!delegateActive) {
                this.ensureEmvSwipeController();
                if (!connectionReceiver.getMicPlugged()) {
                    this.notifyNoDeviceDetected();
                    return;
                }

                // Like most requests, this tests DeviceState.busy, not the static busy field that
                // status replies set.
                if (DeviceState.busy) {
                    this.onError(ErrorCode.DEVICE_BUSY, "");
                    return;
                }
            }

            (new Thread(new Runnable() {
                public void run() {
                    // Input checks run on the worker thread after the link query. Invalid input
                    // therefore still costs a 0x50 exchange when no reply is stored yet.
                    if (EmvSwipeController.this.waitForResponse()) {
                        if (EmvSwipeController.delegateActive) {
                            EmvSwipeController.bbDeviceController.readTag(tag);
                        } else if (!HexUtils.isHexString(tag)) {
                            EmvSwipeController.this.onError(ErrorCode.INPUT_INVALID, "Invalid HEX string");
                        } else if (tag.length() != 0 && tag.length() % 2 == 0) {
                            if (!HexUtils.isHexString(tag)) {
                                EmvSwipeController.this.onError(ErrorCode.INPUT_INVALID, "Invalid HEX string");
                            } else {
                                // An empty split result is reported through
                                // onReturnReadTerminalSettingResult with TLV_INCORRECT, not
                                // through onError.
                                List<String> tags = CapkConverter.split(tag);
                                if (tags.size() > 1) {
                                    EmvSwipeController.this.onError(ErrorCode.INPUT_INVALID, "Read multiple tags not supported.");
                                } else if (tags.size() == 0) {
                                    EmvSwipeController.this.onReturnReadTerminalSettingResult(TlvErrorCode.TLV_INCORRECT, "");
                                } else {
                                    int tagValue = 0;

                                    try {
                                        tagValue = Integer.parseInt(tag, 16);
                                    } catch (Exception e) {
                                        EmvSwipeController.this.onError(ErrorCode.INPUT_INVALID, "");
                                    }

                                    // Only the listed tags and the range DF8400-DF847F may be read
                                    if (!tag.equalsIgnoreCase("9F01") && !tag.equalsIgnoreCase("9F1A") && !tag.equalsIgnoreCase("5F2A") && !tag.equalsIgnoreCase("5F36") && !tag.equalsIgnoreCase("9F4E") && !tag.equalsIgnoreCase("9F16") && !tag.equalsIgnoreCase("9F1C") && !tag.equalsIgnoreCase("DF8238") && !tag.equalsIgnoreCase("DF8272") && !tag.equalsIgnoreCase("DF8273") && !tag.equalsIgnoreCase("DF8274") && !tag.equalsIgnoreCase("DF8275") && !tag.equalsIgnoreCase("DF8276") && !tag.equalsIgnoreCase("DF8277") && !tag.equalsIgnoreCase("9F33") && !tag.equalsIgnoreCase("9F35") && !tag.equalsIgnoreCase("DF8367") && !tag.equalsIgnoreCase("DF8370") && !tag.equalsIgnoreCase("DF837B") && !tag.equalsIgnoreCase("DFDF02") && !tag.equalsIgnoreCase("DFDF05") && !tag.equalsIgnoreCase("DFDF45") && !tag.equalsIgnoreCase("DFDF46") && !tag.equalsIgnoreCase("DF866B") && !tag.equalsIgnoreCase("9F40") && (tagValue < 14648320 || tagValue > 14648447)) {
                                        EmvSwipeController.this.onError(ErrorCode.INPUT_INVALID, "Tag " + tag + " not allowed to read");
                                    } else {
                                        byte[] tagBytes = HexUtils.hexToBytes(tag);
                                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                                        stream.write(DeviceState.commandHeader);
                                        stream.write(tagBytes, 0, tagBytes.length);
                                        // Command 72 carries commandHeader followed by the tag
                                        // bytes: tag 9F1A gives the header, 0x9F, 0x1A.
                                        EmvSwipeController.commandQueue.clear();
                                        if (!EmvSwipeController.this.sendCommand(new DeviceCommand((byte) 72, stream.toByteArray()))) {
                                            EmvSwipeController.this.onError(ErrorCode.DEVICE_BUSY, "");
                                        }
                                    }
                                }
                            }
                        } else {
                            EmvSwipeController.this.onError(ErrorCode.INPUT_INVALID_FORMAT, "");
                        }
                    }
                }
            })).start();
        }
    }

    /**
     * Sends raw hex as command 120 behind two zero bytes. The delegate path only reports
     * CMD_NOT_AVAILABLE.
     */
    void sendHexCommand(final String hex) {
        if (this.getState() == ControllerConstants.ConnectionState.NONE) {
            this.onError(ErrorCode.COMM_LINK_UNINITIALIZED, "");
        } else {
            if (!delegateActive) {
                this.ensureEmvSwipeController();
                if (!connectionReceiver.getMicPlugged()) {
                    this.notifyNoDeviceDetected();
                    return;
                }

                if (DeviceState.busy) {
                    this.onError(ErrorCode.DEVICE_BUSY, "");
                    return;
                }
            }

            (new Thread(new Runnable() {
                public void run() {
                    if (EmvSwipeController.this.waitForResponse()) {
                        if (EmvSwipeController.delegateActive) {
                            EmvSwipeController.this.onError(ErrorCode.CMD_NOT_AVAILABLE, "");
                        } else {
                            EmvSwipeController.aidSelected = true;
                            EmvSwipeController.commandQueue.clear();
                            ByteArrayOutputStream stream = new ByteArrayOutputStream();
                            // The two leading zero bytes fill the slot where sendApduCommand
                            // writes its two-byte APDU length.
                            stream.write(0);
                            stream.write(0);
                            if (!HexUtils.isHexString(hex)) {
                                EmvSwipeController.this.onError(ErrorCode.INPUT_INVALID, "Invalid HEX string");
                            } else {
                                byte[] bytes = HexUtils.hexToBytes(hex);
                                stream.write(bytes, 0, bytes.length);
                                if (!EmvSwipeController.this.sendCommand(new DeviceCommand((byte) 120, stream.toByteArray()))) {
                                    EmvSwipeController.this.onError(ErrorCode.DEVICE_BUSY, "");
                                }
                            }
                        }
                    }
                }
            })).start();
        }
    }

    void sendDigits(final String digits) {
        if (this.getState() == ControllerConstants.ConnectionState.NONE) {
            this.onError(ErrorCode.COMM_LINK_UNINITIALIZED, "");
        } else {
            if (!delegateActive) {
                this.ensureEmvSwipeController();
                if (!connectionReceiver.getMicPlugged()) {
                    this.notifyNoDeviceDetected();
                    return;
                }

                if (DeviceState.busy) {
                    this.onError(ErrorCode.DEVICE_BUSY, "");
                    return;
                }
            }

            // Only 4 to 12 decimal digits pass. A failed check reports INPUT_INVALID_FORMAT and
            // then calls startDevice, which runs its own checks and sends its own command.
            if (!Pattern.matches("\\d{4,12}", digits)) {
                this.onError(ErrorCode.INPUT_INVALID_FORMAT, "");
                this.startDevice();
            } else {
                (new Thread(new Runnable() {
                    public void run() {
                        if (EmvSwipeController.this.waitForResponse()) {
                            if (EmvSwipeController.delegateActive) {
                                EmvSwipeController.bbDeviceController.sendDigits(digits);
                            } else {
                                ByteArrayOutputStream stream = new ByteArrayOutputStream();

                                // One byte per decimal digit
                                for (int index = 0; index < digits.length(); ++index) {
                                    int digit = Integer.parseInt(digits.substring(index, index + 1));
                                    stream.write(digit);
                                }

                                // For "1234" the payload is 01 02 03 04, sent as command 10.
                                // startDevice and cancelOperation use the same command byte with
                                // single payload bytes 0xFE and 0xFF.
                                if (!EmvSwipeController.this.sendCommand(new DeviceCommand((byte) 10, stream.toByteArray()))) {
                                    EmvSwipeController.this.onError(ErrorCode.DEVICE_BUSY, "");
                                }
                            }
                        }
                    }
                })).start();
            }
        }
    }

    void sendPackedBcd(final String value) {
        if (this.getState() == ControllerConstants.ConnectionState.NONE) {
            this.onError(ErrorCode.COMM_LINK_UNINITIALIZED, "");
        } else {
            if (!delegateActive) {
                this.ensureEmvSwipeController();
                if (!connectionReceiver.getMicPlugged()) {
                    this.notifyNoDeviceDetected();
                    return;
                }

                if (DeviceState.busy) {
                    this.onError(ErrorCode.DEVICE_BUSY, "");
                    return;
                }
            }

            // Exactly 12 characters are required, checked on the caller's thread before any link
            // query.
            if (value.length() != 12) {
                this.onError(ErrorCode.INPUT_INVALID_FORMAT, "");
            } else {
                byte[] bytes;
                try {
                    bytes = new byte[value.length() / 2];
                    int index = 0;

                    // Each pair of decimal digits becomes one byte
                    while (true) {
                        if (index >= value.length() - 1) {
                            break;
                        }

                        // Each pair is parsed as a decimal number, not as hex: "12" becomes 0x0C
                        // and "99" becomes 0x63. A non-numeric pair throws and is reported as
                        // INPUT_INVALID_FORMAT.
                        bytes[index / 2] = (byte) (Integer.parseInt(value.substring(index, index + 2)) & 255);
                        index += 2;
                    }
                } catch (Exception e) {
                    this.onError(ErrorCode.INPUT_INVALID_FORMAT, "");
                    return;
                }

                (new Thread(new Runnable() {
                    public void run() {
                        if (EmvSwipeController.this.waitForResponse()) {
                            if (EmvSwipeController.delegateActive) {
                                EmvSwipeController.bbDeviceController.sendPackedBcd(value);
                            } else {
                                // The byte value -128 is 0x80 on the wire.
                                if (!EmvSwipeController.this.sendCommand(new DeviceCommand((byte) -128, bytes))) {
                                    EmvSwipeController.this.onError(ErrorCode.DEVICE_BUSY, "");
                                }

                            }
                        }
                    }
                })).start();
            }
        }
    }

    /**
     * Batch step driven by hexArgs. Each response is stored under apduResultKeys[argIndex], so
     * apduResultKeys needs at least hexArgs.length entries. While arguments remain, the next one
     * is sent. Once the last response is in, the batch either continues with the next tag value or
     * stops and reports everything collected.
     */
    void handleIndexedResponse(String response) {
        // argIndex must be below apduResultKeys.length here, since the array is indexed directly.
        apduResults.put(apduResultKeys[argIndex], response);
        ++argIndex;
        // While arguments remain, sendPendingHex starts a thread for hexArgs[argIndex], and this
        // method returns before that reply arrives.
        if (argIndex < hexArgs.length) {
            this.sendPendingHex();
        }

        // Evaluated after the send above, so it is true only when the reply just stored belongs to
        // the last argument.
        if (argIndex >= hexArgs.length) {
            apduResults.put(apduResultKeys[argIndex - 1], response);
            // A reply that does not end in 9000 stops the batch and reports everything collected
            // so far. Otherwise the aidList phase starts or continues.
            if (!response.endsWith("9000")) {
                this.notifyViposBatchExchangeApduResult(apduResults);
            } else {
                this.sendNextTagValue();
            }
        }

    }

    /**
     * Routes an APDU reply. With aidList set, the reply belongs to the batch: each one overwrites
     * the entry under apduResultKeys[argIndex - 1], so argIndex must be at least 1. Without
     * aidList, it is a single exchange reported on its own.
     */
    void handleResponse(String response) {
        if (aidList != null) {
            apduResults.put(apduResultKeys[argIndex - 1], response);
            if (!response.endsWith("9000")) {
                this.notifyViposBatchExchangeApduResult(apduResults);
            } else {
                this.sendNextTagValue();
            }
        } else {
            this.notifyReturnViposExchangeApduResult(response);
        }

    }

    void notifyBatchDataDetected() {
        Logger.debug("[EmvSwipe] [onBatchDataDetected]");
        mainHandler.post(new Runnable() {
            public void run() {
                EmvSwipeController.listener.onBatchDataDetected();
            }
        });
    }

    void notifyDevicePlugged() {
        Logger.debug("[EmvSwipe] [onDevicePlugged]");
        mainHandler.post(new Runnable() {
            public void run() {
                EmvSwipeController.listener.onDevicePlugged();
            }
        });
    }

    void notifyDeviceUnplugged() {
        Logger.debug("[EmvSwipe] [onDeviceUnplugged]");
        // With debugEnabled, the OTA controller is called by reflection first, and any failure,
        // including a missing class, is ignored.
        if (ControllerConstants.debugEnabled) {
            try {
                this.invokeOtaController(true, "");
            } catch (Throwable ignored) {
            }
        }

        // The sender stops before the listener hears of the unplug.
        commandSender.stop();
        mainHandler.post(new Runnable() {
            public void run() {
                EmvSwipeController.listener.onDeviceUnplugged();
            }
        });
    }

    void notifyEnterStandbyMode() {
        Logger.debug("[EmvSwipe] [onEnterStandbyMode]");
        // While DeviceState.busy is set, this event only clears that flag and the listener hears
        // nothing. The power button, power down, reset alert, device reset and power connect or
        // disconnect events follow the same rule.
        if (DeviceState.busy) {
            DeviceState.setBusy(false);
        } else {
            mainHandler.post(new Runnable() {
                public void run() {
                    EmvSwipeController.listener.onEnterStandbyMode();
                }
            });
        }

    }

    void notifyNoDeviceDetected() {
        Logger.debug("[EmvSwipe] [onNoDeviceDetected]");
        mainHandler.post(new Runnable() {
            public void run() {
                EmvSwipeController.listener.onNoDeviceDetected();
            }
        });
    }

    void notifyOnlineProcessDataDetected() {
        Logger.debug("[EmvSwipe] [onOnlineProcessDataDetected]");
        mainHandler.post(new Runnable() {
            public void run() {
                EmvSwipeController.listener.onOnlineProcessDataDetected();
            }
        });
    }

    void notifyPowerButtonPressed() {
        Logger.debug("[EmvSwipe] [onPowerButtonPressed]");
        if (DeviceState.busy) {
            DeviceState.setBusy(false);
        } else {
            mainHandler.post(new Runnable() {
                public void run() {
                    EmvSwipeController.listener.onPowerButtonPressed();
                }
            });
        }

    }

    void notifyPowerDown() {
        Logger.debug("[EmvSwipe] [onPowerDown]");
        if (DeviceState.busy) {
            DeviceState.setBusy(false);
        } else {
            mainHandler.post(new Runnable() {
                public void run() {
                    EmvSwipeController.listener.onPowerDown();
                }
            });
        }

    }

    void notifyCheckServerConnectivity() {
        Logger.debug("[EmvSwipe] [onRequestCheckServerConnectivity]");
        mainHandler.post(new Runnable() {
            public void run() {
                EmvSwipeController.listener.onRequestCheckServerConnectivity();
            }
        });
    }

    void notifyRequestClearDisplay() {
        Logger.debug("[EmvSwipe] [onRequestClearDisplay]");
        mainHandler.post(new Runnable() {
            public void run() {
                EmvSwipeController.listener.onRequestClearDisplay();
            }
        });
    }

    void notifyRequestFinalConfirm() {
        Logger.debug("[EmvSwipe] [onRequestFinalConfirm]");
        mainHandler.post(new Runnable() {
            public void run() {
                EmvSwipeController.listener.onRequestFinalConfirm();
            }
        });
    }

    void notifyRequestPinEntry() {
        Logger.debug("[EmvSwipe] [onRequestPinEntry]");
        mainHandler.post(new Runnable() {
            public void run() {
                EmvSwipeController.listener.onRequestPinEntry();
            }
        });
    }

    void notifyRequestSelectAccountType() {
        Logger.debug("[EmvSwipe] [onRequestSelectAccountType]");
        mainHandler.post(new Runnable() {
            public void run() {
                EmvSwipeController.listener.onRequestSelectAccountType();
            }
        });
    }

    void notifyRequestSetAmount() {
        Logger.debug("[EmvSwipe] [onRequestSetAmount]");
        // If amounts are already stored, they go to the device at once through sendCompletionData
        // and the listener is not asked. Otherwise direct mode sets amountConfirmed, so
        // setTransactionAmounts sends the amounts as soon as they arrive.
        if (transactionType != null) {
            this.sendCompletionData();
        } else {
            if (!delegateActive) {
                amountConfirmed = true;
            }

            mainHandler.post(new Runnable() {
                public void run() {
                    EmvSwipeController.listener.onRequestSetAmount();
                }
            });
        }

    }

    void notifyRequestStartEmv() {
        Logger.debug("[EmvSwipe] [onRequestStartEmv]");
        mainHandler.post(new Runnable() {
            public void run() {
                EmvSwipeController.listener.onRequestStartEmv();
            }
        });
    }

    void notifyRequestTerminalTime() {
        Logger.debug("[EmvSwipe] [onRequestTerminalTime]");
        mainHandler.post(new Runnable() {
            public void run() {
                EmvSwipeController.listener.onRequestTerminalTime();
            }
        });
    }

    void notifyReversalDataDetected() {
        Logger.debug("[EmvSwipe] [onReversalDataDetected]");
        mainHandler.post(new Runnable() {
            public void run() {
                EmvSwipeController.listener.onReversalDataDetected();
            }
        });
    }

    void notifySessionInitialized() {
        Logger.debug("[EmvSwipe] [onSessionInitialized]");
        mainHandler.post(new Runnable() {
            public void run() {
                EmvSwipeController.listener.onSessionInitialized();
            }
        });
    }

    void notifyUsbConnected() {
        Logger.debug("[EmvSwipe] [onUsbConnected]");
        mainHandler.post(new Runnable() {
            public void run() {
                EmvSwipeController.listener.onUsbConnected();
            }
        });
    }

    void notifyUsbDisconnected() {
        Logger.debug("[EmvSwipe] [onUsbDisconnected]");
        // Same reflective OTA call as on an audio unplug, with a message naming the USB
        // disconnect.
        if (ControllerConstants.debugEnabled) {
            try {
                this.invokeOtaController(true, "USB disconnected");
            } catch (Throwable ignored) {
            }
        }

        mainHandler.post(new Runnable() {
            public void run() {
                EmvSwipeController.listener.onUsbDisconnected();
            }
        });
    }

    void requestDeviceStatus() {
        if (this.getState() == ControllerConstants.ConnectionState.NONE) {
            this.onError(ErrorCode.COMM_LINK_UNINITIALIZED, "");
        } else {
            if (!delegateActive) {
                this.ensureEmvSwipeController();
                if (!connectionReceiver.getMicPlugged()) {
                    this.notifyNoDeviceDetected();
                    return;
                }

                if (DeviceState.busy) {
                    this.onError(ErrorCode.DEVICE_BUSY, "");
                    return;
                }
            }

            (new Thread(new Runnable() {
                public void run() {
                    if (EmvSwipeController.this.waitForResponse()) {
                        if (EmvSwipeController.delegateActive) {
                            EmvSwipeController.bbDeviceController.requestDeviceStatus();
                        } else {
                            EmvSwipeController.commandQueue.clear();
                            // Command 40 carries only commandHeader. requestSessionStatus sends
                            // command 38 in the same shape.
                            if (!EmvSwipeController.this.sendCommand(new DeviceCommand((byte) 40, new byte[]{DeviceState.commandHeader}))) {
                                EmvSwipeController.this.onError(ErrorCode.DEVICE_BUSY, "");
                            }
                        }
                    }
                }
            })).start();
        }
    }

    void requestSessionStatus() {
        if (this.getState() == ControllerConstants.ConnectionState.NONE) {
            this.onError(ErrorCode.COMM_LINK_UNINITIALIZED, "");
        } else {
            if (!delegateActive) {
                this.ensureEmvSwipeController();
                if (!connectionReceiver.getMicPlugged()) {
                    this.notifyNoDeviceDetected();
                    return;
                }

                if (DeviceState.busy) {
                    this.onError(ErrorCode.DEVICE_BUSY, "");
                    return;
                }
            }

            (new Thread(new Runnable() {
                public void run() {
                    if (EmvSwipeController.this.waitForResponse()) {
                        if (EmvSwipeController.delegateActive) {
                            EmvSwipeController.bbDeviceController.requestSessionStatus();
                        } else {
                            EmvSwipeController.commandQueue.clear();
                            if (!EmvSwipeController.this.sendCommand(new DeviceCommand((byte) 38, new byte[]{DeviceState.commandHeader}))) {
                                EmvSwipeController.this.onError(ErrorCode.DEVICE_BUSY, "");
                            }
                        }
                    }
                }
            })).start();
        }
    }

    /**
     * Sends no device command. It hands off to the delegate or only checks for release, then
     * clears the status message and reloads configuration with shouldUnset true.
     */
    void resetSession() {
        if (this.getState() == ControllerConstants.ConnectionState.NONE) {
            this.onError(ErrorCode.COMM_LINK_UNINITIALIZED, "");
        } else {
            if (delegateActive) {
                bbDeviceController.resetSession();
            } else {
                this.ensureEmvSwipeController();
            }

            DeviceState.statusMessage = "";
            this.applyConfig(true);
        }
    }

    void clearConnectionState() {
        // Back to NONE, which makes most requests report COMM_LINK_UNINITIALIZED and lets
        // startAudio run again.
        this.connectionState = ControllerConstants.ConnectionState.NONE;
    }

    void stopDevice() {
        if (!delegateActive) {
            this.ensureEmvSwipeController();
        }

        // Set before the sender stops, so replies that arrive during the stop are dropped by both
        // response handlers. The next sendCommand(DeviceCommand) clears it.
        cancelled = true;
        commandSender.stop();
    }

    public void stopEmvHandler() {
        // Does nothing in direct mode.
        if (delegateActive) {
            bbDeviceController.stopEmvHandler();
        }

    }

    void sendCompletionData() {
        // No connection-state or release check is made; connectionReceiver must exist. This path
        // runs from notifyRequestSetAmount and setTransactionAmounts once both the request and the
        // amounts are present.
        if (!connectionReceiver.getMicPlugged()) {
            this.notifyNoDeviceDetected();
        } else if (DeviceState.busy) {
            this.onError(ErrorCode.DEVICE_BUSY, "");
        } else {
            (new Thread(new Runnable() {
                public void run() {
                    if (EmvSwipeController.this.waitForResponse()) {
                        // buildTransactionData reads the pending fields before the next lines
                        // reset them, so each amount block is sent once. The reset follows
                        // whatever the send returned.
                        EmvSwipeController.this.sendCommand(new DeviceCommand((byte) 4, EmvSwipeController.this.buildTransactionData()));
                        EmvSwipeController.amount = "0";
                        EmvSwipeController.cashbackAmount = "0";
                        EmvSwipeController.transactionType = null;
                        EmvSwipeController.currencyCode = "";
                        EmvSwipeController.amountConfirmed = false;
                    }
                }
            })).start();
        }
    }

    /**
     * Sends the chunk of capkData at chunkIndex as command 104. A reply to command 104 calls this
     * again through handleResponse(ResponseData), so the upload moves one chunk per reply. A
     * 300-byte CAPK goes out as 240 and 60 bytes, and a third call gets size -180 and stops.
     */
    void sendNextChunk() {
        // Data is sent in chunks of at most 240 bytes
        int index = chunkIndex;
        int size = 240;
        int offset = index * size;
        if (offset + size > capkData.length) {
            size = capkData.length - offset;
        }

        if (size > 0) {
            final byte[] chunk = new byte[size];
            System.arraycopy(capkData, offset, chunk, 0, size);
            (new Thread(new Runnable() {
                public void run() {
                    if (EmvSwipeController.this.waitForResponse()) {
                        if (EmvSwipeController.delegateActive) {
                            EmvSwipeController.this.onError(ErrorCode.CMD_NOT_AVAILABLE, "");
                        } else {
                            ByteArrayOutputStream stream = new ByteArrayOutputStream();
                            stream.write(DeviceState.commandHeader);
                            // Total chunk count as one byte, e.g. 2 for 300 bytes, followed by the
                            // 1-based number of this chunk.
                            int chunkCount = (int) Math.ceil((double) EmvSwipeController.capkData.length / 240.0D);
                            stream.write(chunkCount);
                            stream.write(++EmvSwipeController.chunkIndex);
                            stream.write(chunk, 0, chunk.length);
                            EmvSwipeController.commandQueue.clear();
                            if (!EmvSwipeController.this.sendCommand(new DeviceCommand((byte) 104, stream.toByteArray()))) {
                                EmvSwipeController.this.onError(ErrorCode.DEVICE_BUSY, "");
                            }
                        }
                    }
                }
            })).start();
        }
    }

    /**
     * Sends aidList entries one per call until aidIndex reaches the end, then reports the
     * collected results. The frame is commandHeader, 27, 255, 0, 0, a two-byte length, then the
     * data. For example, a 5-byte value carries length bytes 00 05. aidIndex advances only
     * after the entry has passed the hex check.
     */
    void sendNextTagValue() {
        // When any part of this test fails, the batch is over and apduResults is posted to the
        // listener, even if it is still null.
        if (commandTable != null && aidList != null && aidIndex < aidList.length) {
            if (!delegateActive) {
                this.ensureEmvSwipeController();
                if (!connectionReceiver.getMicPlugged()) {
                    this.notifyNoDeviceDetected();
                    return;
                }

                if (DeviceState.busy) {
                    this.onError(ErrorCode.DEVICE_BUSY, "");
                    return;
                }
            }

            (new Thread(new Runnable() {
                public void run() {
                    if (EmvSwipeController.this.waitForResponse()) {
                        // There is no delegate branch, so a delegate session also builds and sends
                        // this frame through the direct sender.
                        EmvSwipeController.commandQueue.clear();
                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        if (!HexUtils.isHexString(EmvSwipeController.aidList[EmvSwipeController.aidIndex])) {
                            EmvSwipeController.this.onError(ErrorCode.INPUT_INVALID, "Invalid HEX string");
                        } else {
                            byte[] bytes = HexUtils.hexToBytes(EmvSwipeController.aidList[EmvSwipeController.aidIndex]);
                            ++EmvSwipeController.aidIndex;
                            stream.write(DeviceState.commandHeader);
                            // The bytes 27, 255, 0, 0 follow the header. sendPendingHex writes '!'
                            // (33) where this writes 27, so the two frames differ only in that
                            // byte.
                            stream.write(27);
                            stream.write(255);
                            stream.write(0);
                            stream.write(0);
                            // Two-byte big-endian length followed by the data
                            stream.write(bytes.length >> 8 & 255);
                            stream.write(bytes.length & 255);
                            stream.write(bytes, 0, bytes.length);
                            if (!EmvSwipeController.this.sendCommand(new DeviceCommand((byte) 118, stream.toByteArray()))) {
                                EmvSwipeController.this.onError(ErrorCode.DEVICE_BUSY, "");
                            }
                        }
                    }
                }
            })).start();
        } else {
            this.notifyViposBatchExchangeApduResult(apduResults);
        }
    }

    /**
     * Sends hexArgs[argIndex] as one command-118 frame: header, '!', 255, 0, 0, two-byte length,
     * data. argIndex is not advanced here; handleIndexedResponse does that when the reply arrives.
     * In delegate mode the whole commandTable goes to the delegate instead.
     */
    void sendPendingHex() {
        if(!delegateActive) {
            this.ensureEmvSwipeController();
            if(!connectionReceiver.getMicPlugged()) {
                this.notifyNoDeviceDetected();
                return;
            }

            if(DeviceState.busy) {
                this.onError(ControllerConstants.ErrorCode.DEVICE_BUSY, "");
                return;
            }
        }

        (new Thread(() -> {
            if(!this.waitForResponse()) {
                return;
            }

            if(delegateActive) {
                bbDeviceController.sendHexCommands(commandTable);
            } else {
                commandQueue.clear();
                byte[] hexBytes;
                if(!HexUtils.isHexString(hexArgs[argIndex])) {
                    this.onError(ControllerConstants.ErrorCode.INPUT_INVALID, "Invalid HEX string");
                } else {
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    hexBytes = HexUtils.hexToBytes(hexArgs[argIndex]);
                    stream.write(DeviceState.commandHeader);
                    stream.write('!');
                    stream.write(255);
                    stream.write(0);
                    stream.write(0);
                    // Two-byte big-endian length: a 260-byte payload gives 01 04.
                    stream.write(hexBytes.length >> 8 & 255);
                    stream.write(255 & hexBytes.length);
                    stream.write(hexBytes, 0, hexBytes.length);
                    if(!this.sendCommand(new DeviceCommand((byte)118, stream.toByteArray()))) {
                        this.onError(ControllerConstants.ErrorCode.DEVICE_BUSY, "");
                    }

                }
            }
        })).start();
    }

    void startAudio() {
        // Runs only from NONE. The state becomes AUDIO before either mode starts, so in delegate
        // mode it is set here as well.
        if(this.getState() == ControllerConstants.ConnectionState.NONE) {
            this.setAudioRoute(ControllerConstants.ConnectionState.AUDIO);
            if(delegateActive) {
                bbDeviceController.startAudio();
            } else {
                this.ensureEmvSwipeController();
                commandSender.start();
                try {
                    // If the engine fails to start, the sender is stopped again and the state
                    // returns to NONE before FAIL_TO_START_AUDIO is posted.
                    audioEngine.start();
                } catch (Exception e) {
                    commandSender.stop();
                    this.clearConnectionState();
                    this.onError(ControllerConstants.ErrorCode.FAIL_TO_START_AUDIO, "");
                    return;
                }

                // Volume is set only after both the sender and the engine have started.
                this.adjustVolume();
                return;
            }
        } else {
            this.onError(ControllerConstants.ErrorCode.INVALID_FUNCTION_IN_CURRENT_MODE, "");
        }
    }

    void resetAudio() {
        if(this.getState() == ControllerConstants.ConnectionState.NONE) {
            this.onError(ControllerConstants.ErrorCode.COMM_LINK_UNINITIALIZED, "");
        } else if(this.getState() != ControllerConstants.ConnectionState.AUDIO) {
            this.onError(ControllerConstants.ErrorCode.INVALID_FUNCTION_IN_CURRENT_MODE, "");
        } else {
            // The auto-config progress is zeroed before the mode branch, so both the delegate and
            // direct paths clear it.
            autoConfigProgress = 0.0D;
            if(delegateActive) {
                bbDeviceController.resetAudio();
                return;
            }

            this.ensureEmvSwipeController();
            if(!connectionReceiver.getMicPlugged()) {
                this.notifyNoDeviceDetected();
                return;
            }

            if(DeviceState.busy) {
                this.onError(ControllerConstants.ErrorCode.DEVICE_BUSY, "");
                return;
            }

            // Direct path: clears the queue, restarts the sender and runs DeviceState.restart on a
            // new thread. No link query is made.
            commandQueue.clear();
            commandSender.stop();
            commandSender.start();
            (new Thread(() -> {
                DeviceState.restart();
            })).start();
        }

    }

    /**
     * Requires the AUDIO state and otherwise posts INVALID_FUNCTION_IN_CURRENT_MODE.
     */
    void stopAudioSession() {
        if(this.getState() == ControllerConstants.ConnectionState.AUDIO) {
            // Unless the session is kept, the OTA controller is told through reflection when OTA
            // is supported. Failures there are ignored.
            if(!keepAudioSession && ControllerConstants.otaSupported) {
                try {
                    this.invokeOtaController(true, "");
                } catch (Throwable e) {
                    ;
                }
            }

            // Delegate mode always returns to NONE. Direct mode stays in AUDIO only when
            // keepAudioSession is set.
            if(delegateActive) {
                bbDeviceController.stopAudio();
                this.clearConnectionState();
            } else {
                this.ensureEmvSwipeController();
                commandSender.stop();
                audioEngine.stop();
                // A busy DeviceState is cancelled unless keepCommandOnStop asks to keep the
                // command alive.
                if(DeviceState.busy && !keepCommandOnStop) {
                    DeviceState.cancel();
                }

                if(!keepAudioSession) {
                    this.clearConnectionState();
                }

            }
        } else {
            this.onError(ControllerConstants.ErrorCode.INVALID_FUNCTION_IN_CURRENT_MODE, "");
        }
    }

    void notifyEmvCardBalance(boolean isSuccess, String emvCardBalanceTag) {
        Logger.trace("[EmvSwipe] [onReturnEmvCardBalance] isSuccess : " + isSuccess + ", tlv : " + emvCardBalanceTag);
        mainHandler.post(() -> {
            listener.onReturnEmvCardBalance(isSuccess, emvCardBalanceTag);
        });
    }

    void notifyCapkUpdateResult(boolean isSuccess) {
        Logger.trace("[EmvSwipe] [onReturnUpdateCAPKResult] isSuccess : " + isSuccess);
        mainHandler.post(() -> {
            listener.onReturnUpdateCAPKResult(isSuccess);
        });
    }

    void sendRawData(String rawData) {
        // Neither mode checks the connection state or the plug.
        if(delegateActive) {
            bbDeviceController.sendRawData(rawData);
            return;
        } else {
            this.ensureEmvSwipeController();
        }

        // The busy check is made in direct mode only. The raw send runs on a background thread.
        if(!DeviceState.busy) {
            (new Thread(() -> {
                DeviceState.sendRaw(rawData);
            })).start();
        } else {
            this.onError(ControllerConstants.ErrorCode.DEVICE_BUSY, "");
        }
    }

    /**
     * Validates one TLV against an allow list and per-tag value lengths on the caller's thread,
     * then sends it as command 70 after the link query.
     */
    void setEmvTlvData(String emvTlvData) {
        if(this.getState() == ControllerConstants.ConnectionState.NONE) {
            this.onError(ControllerConstants.ErrorCode.COMM_LINK_UNINITIALIZED, "");
        } else {
            if(!delegateActive) {
                this.ensureEmvSwipeController();
                if(!connectionReceiver.getMicPlugged()) {
                    this.notifyNoDeviceDetected();
                    return;
                }

                if(DeviceState.busy) {
                    this.onError(ControllerConstants.ErrorCode.DEVICE_BUSY, "");
                    return;
                }
            }

            // The limit is 480 hex characters, which is 240 bytes.
            if(emvTlvData.length() > 480) {
                this.onError(ControllerConstants.ErrorCode.INPUT_OUT_OF_RANGE, "");
            } else if(emvTlvData.length() % 2 != 0) {
                this.onError(ControllerConstants.ErrorCode.INPUT_INVALID_FORMAT, "");
            } else if(!HexUtils.isHexString(emvTlvData)) {
                this.onError(ControllerConstants.ErrorCode.INPUT_INVALID, "Invalid HEX string");
            } else {
                // Maps each tag to its value hex. More than one entry is rejected with
                // INPUT_INVALID, and none gives TLV_INCORRECT through the terminal-setting
                // callback.
                Hashtable<String, String> tlvTable = LengthEncoder.decode(emvTlvData);
                if(tlvTable.size() > 1) {
                    this.onError(ControllerConstants.ErrorCode.INPUT_INVALID, "Multiple TLV");
                } else if(tlvTable.size() == 0) {
                    this.onReturnUpdateTerminalSettingResult(ControllerConstants.TlvErrorCode.TLV_INCORRECT);
                } else {
                    // With the size already checked to be one, the sort and loop visit exactly one
                    // tag.
                    Object[] keys = tlvTable.keySet().toArray();
                    Arrays.sort(keys);
                    int keyCount = keys.length;

                    for(int i = 0; i < keyCount; ++i) {
                        String tag = (String)keys[i];

                        int tagValue;
                        try {
                            tagValue = Integer.parseInt(tag, 16);
                        } catch (Exception e) {
                            this.onError(ControllerConstants.ErrorCode.INPUT_INVALID, "");
                            tagValue = 0;
                        }

                        if(!tag.equalsIgnoreCase("9F01") && !tag.equalsIgnoreCase("9F1A") && !tag.equalsIgnoreCase("5F2A") && !tag.equalsIgnoreCase("5F36") && !tag.equalsIgnoreCase("9F4E") && !tag.equalsIgnoreCase("9F16") && !tag.equalsIgnoreCase("9F1C") && !tag.equalsIgnoreCase("DF8238") && !tag.equalsIgnoreCase("DF8272") && !tag.equalsIgnoreCase("DF8273") && !tag.equalsIgnoreCase("DF8274") && !tag.equalsIgnoreCase("DF8275") && !tag.equalsIgnoreCase("DF8276") && !tag.equalsIgnoreCase("DF8277") && !tag.equalsIgnoreCase("DF8367") && !tag.equalsIgnoreCase("DF8370") && !tag.equalsIgnoreCase("DF837B") && !tag.equalsIgnoreCase("DFDF02") && !tag.equalsIgnoreCase("DFDF05") && !tag.equalsIgnoreCase("DFDF45") && !tag.equalsIgnoreCase("DFDF46")) {
                            // other tags are only accepted in the range DF8400 to DF847F
                            if(tagValue < 14648320 || tagValue > 14648447) {
                                this.onReturnUpdateTerminalSettingResult(ControllerConstants.TlvErrorCode.TAG_NOT_ALLOWED_TO_ACCESS);
                                return;
                            }
                        } else {
                            // Value lengths are counted in hex characters, twice the byte counts
                            // named in the messages: 9F01 needs 12 characters, which is 6 bytes.
                            // 9F4E, DF8238, the DF8272 to DF8277 tags and the DFDF tags have no
                            // length rule.
                            String value = tlvTable.get(tag);
                            if(tag.equalsIgnoreCase("9F01")) {
                                if(value.length() != 12) {
                                    this.onError(ControllerConstants.ErrorCode.INPUT_INVALID, "The length of 9F01 is not equal to 6");
                                    return;
                                }
                            } else if(tag.equalsIgnoreCase("9F1A")) {
                                if(value.length() != 4) {
                                    this.onError(ControllerConstants.ErrorCode.INPUT_INVALID, "The length of 9F1A is not equal to 2");
                                    return;
                                }
                            } else if(tag.equalsIgnoreCase("5F2A")) {
                                if(value.length() != 4) {
                                    this.onError(ControllerConstants.ErrorCode.INPUT_INVALID, "The length of 5F2A is not equal to 2");
                                    return;
                                }
                            } else if(tag.equalsIgnoreCase("5F36")) {
                                if(value.length() != 2) {
                                    this.onError(ControllerConstants.ErrorCode.INPUT_INVALID, "The length of 5F36 is not equal to 1");
                                    return;
                                }
                            } else if(!tag.equalsIgnoreCase("9F4E")) {
                                if(tag.equalsIgnoreCase("9F16")) {
                                    if(value.length() != 30) {
                                        this.onError(ControllerConstants.ErrorCode.INPUT_INVALID, "The length of 9F16 is not equal to 15");
                                        return;
                                    }
                                } else if(tag.equalsIgnoreCase("9F1C")) {
                                    if(value.length() != 16) {
                                        this.onError(ControllerConstants.ErrorCode.INPUT_INVALID, "The length of 9F1C is not equal to 8");
                                        return;
                                    }
                                } else if(tag.equalsIgnoreCase("DF8367")) {
                                    if(value.length() != 2) {
                                        this.onError(ControllerConstants.ErrorCode.INPUT_INVALID, "The length of DF8367 is not equal to 1");
                                        return;
                                    }
                                } else if(tag.equalsIgnoreCase("DF8370")) {
                                    // DF8370 accepts 1 or 4 bytes, which is 2 or 8 hex characters.
                                    if(value.length() != 2 && value.length() != 8) {
                                        this.onError(ControllerConstants.ErrorCode.INPUT_INVALID, "The length of DF8370 is not equal to 1 or 4");
                                        return;
                                    }
                                } else if(tag.equalsIgnoreCase("DF837B") && value.length() != 2) {
                                    this.onError(ControllerConstants.ErrorCode.INPUT_INVALID, "The length of DF837B is not equal to 1");
                                    return;
                                }
                            }
                        }
                    }

                    (new Thread(() -> {
                        if(!this.waitForResponse()) {
                            return;
                        }

                        if(delegateActive) {
                            bbDeviceController.setEmvTlv(emvTlvData);
                        } else if(!HexUtils.isHexString(emvTlvData)) {
                            this.onError(ControllerConstants.ErrorCode.INPUT_INVALID, "Invalid HEX string");
                        } else {
                            byte[] tlvBytes = HexUtils.hexToBytes(emvTlvData);
                            ByteArrayOutputStream stream = new ByteArrayOutputStream();
                            stream.write(DeviceState.commandHeader);
                            stream.write(tlvBytes, 0, tlvBytes.length);
                            commandQueue.clear();
                            if(!this.sendCommand(new DeviceCommand((byte)70, stream.toByteArray()))) {
                                this.onError(ControllerConstants.ErrorCode.DEVICE_BUSY, "");
                            }

                        }
                    })).start();
                    return;
                }

            }
        }
    }

    void notifyBatchData(byte[] batchData) {
        Logger.trace("[EmvSwipe] [onReturnBatchDataByteArray] tlv : " + HexUtils.toHexString(batchData));
        // Copies the bytes before posting, as notifyReversalData does, so the caller's array can
        // change without affecting the listener.
        final byte[] dataCopy = new byte[batchData.length];
        for(int i = 0; i < batchData.length; i++) {
            dataCopy[i] = batchData[i];
        }
        mainHandler.post(() -> {
            listener.onReturnBatchDataByteArray(dataCopy);
        });
    }

    void notifyEmvCardData(boolean isSuccess, String tlv) {
        Logger.trace("[EmvSwipe] [onReturnEmvCardDataResult] isSuccess : " + isSuccess + ", tlv : " + tlv);
        // While a masked-PAN read is flagged, the next card data result produces only a card
        // number and clears the flag. A failed result or a missing maskedPAN entry yields (false, "").
        if(!maskedPanRequested) {
            mainHandler.post(() -> {
                listener.onReturnEmvCardDataResult(isSuccess, tlv);
            });
        } else {
            maskedPanRequested = false;
            mainHandler.post(() -> {
                if(!isSuccess) {
                    listener.onReturnEmvCardNumber(false, "");
                } else {
                    String maskedPan = parseParams(tlv).get("maskedPAN");
                    if(maskedPan == null) {
                        listener.onReturnEmvCardNumber(false, "");
                        return;
                    }

                    // mask padding digits and drop the trailing ones
                    String cardNumber;
                    // Example: "1234FFFF5678" becomes "1234XXXX5678", and "12345678FF" becomes
                    // "12345678" once the trailing X characters are removed.
                    for(cardNumber = maskedPan.replaceAll("f", "X").replaceAll("F", "X"); cardNumber.endsWith("X"); cardNumber = cardNumber.substring(0, cardNumber.length() - 1)) {
                        ;
                    }

                    listener.onReturnEmvCardNumber(true, cardNumber);
                }

            });
        }
    }

    /**
     * Command 36 with a single byte: true sends 0 and false sends 1. setOnlineMode uses the same
     * command and mapping.
     */
    void setEmvFlag(boolean isTurnOn) {
        if(this.getState() == ControllerConstants.ConnectionState.NONE) {
            this.onError(ControllerConstants.ErrorCode.COMM_LINK_UNINITIALIZED, "");
        } else {
            if(!delegateActive) {
                this.ensureEmvSwipeController();
                if(!connectionReceiver.getMicPlugged()) {
                    this.notifyNoDeviceDetected();
                    return;
                }

                if(DeviceState.busy) {
                    this.onError(ControllerConstants.ErrorCode.DEVICE_BUSY, "");
                    return;
                }
            }

            (new Thread(() -> {
                if(!this.waitForResponse()) {
                    return;
                }

                if(delegateActive) {
                    bbDeviceController.setEmvFlag(isTurnOn);
                } else {
                    boolean sent;
                    if(isTurnOn) {
                        sent = this.sendCommand(new DeviceCommand((byte)36, new byte[]{0}));
                    } else {
                        sent = this.sendCommand(new DeviceCommand((byte)36, new byte[]{1}));
                    }

                    if(!sent) {
                        this.onError(ControllerConstants.ErrorCode.DEVICE_BUSY, "");
                    }

                }
            })).start();
        }
    }

    /**
     * Command 12 with the same inverted mapping, true as 0. The delegate path only reports
     * CMD_NOT_AVAILABLE.
     */
    void setBuzzer(boolean isTurnOn) {
        if(this.getState() == ControllerConstants.ConnectionState.NONE) {
            this.onError(ControllerConstants.ErrorCode.COMM_LINK_UNINITIALIZED, "");
        } else {
            if(!delegateActive) {
                this.ensureEmvSwipeController();
                if(!connectionReceiver.getMicPlugged()) {
                    this.notifyNoDeviceDetected();
                    return;
                }

                if(DeviceState.busy) {
                    this.onError(ControllerConstants.ErrorCode.DEVICE_BUSY, "");
                    return;
                }
            }

            (new Thread(() -> {
                if(!this.waitForResponse()) {
                    return;
                }

                if(delegateActive) {
                    this.onError(ControllerConstants.ErrorCode.CMD_NOT_AVAILABLE, "");
                } else {
                    byte[] payload = new byte[]{(byte)(isTurnOn?0:1)};
                    boolean sent = this.sendCommand(new DeviceCommand((byte)12, payload));
                    if(!sent) {
                        this.onError(ControllerConstants.ErrorCode.DEVICE_BUSY, "");
                    }

                }
            })).start();
        }
    }

    void startMaskedPanRead() {
        if(this.getState() == ControllerConstants.ConnectionState.NONE) {
            this.onError(ControllerConstants.ErrorCode.COMM_LINK_UNINITIALIZED, "");
        } else {
            if(!delegateActive) {
                this.ensureEmvSwipeController();
                if(!connectionReceiver.getMicPlugged()) {
                    this.notifyNoDeviceDetected();
                    return;
                }

                if(DeviceState.busy) {
                    this.onError(ControllerConstants.ErrorCode.DEVICE_BUSY, "");
                    return;
                }
            }

            (new Thread(() -> {
                if(!this.waitForResponse()) {
                    return;
                }

                // Set after the link query and before the send, so the next card data result from
                // either mode is turned into a card number by notifyEmvCardData.
                maskedPanRequested = true;
                if(delegateActive) {
                    bbDeviceController.readMaskedPan();
                } else {
                    commandQueue.clear();
                    // Command 44, the same byte beginEmv sends, carrying only commandHeader.
                    boolean sent = this.sendCommand(new DeviceCommand((byte)44, new byte[]{DeviceState.commandHeader}));
                    if(!sent) {
                        this.onError(ControllerConstants.ErrorCode.DEVICE_BUSY, "");
                    }

                }
            })).start();
        }
    }

    void cancelEmvTransaction() {
        if(this.getState() == ControllerConstants.ConnectionState.NONE) {
            this.onError(ControllerConstants.ErrorCode.COMM_LINK_UNINITIALIZED, "");
        } else {
            if(!delegateActive) {
                this.ensureEmvSwipeController();
                if(!connectionReceiver.getMicPlugged()) {
                    this.notifyNoDeviceDetected();
                    return;
                }

                if(DeviceState.busy) {
                    this.onError(ControllerConstants.ErrorCode.DEVICE_BUSY, "");
                    return;
                }
            }

            (new Thread(() -> {
                if(!this.waitForResponse()) {
                    return;
                }

                if(delegateActive) {
                    bbDeviceController.cancelEmvTransaction();
                } else {
                    commandQueue.clear();
                    // Command 106 carries only commandHeader.
                    boolean sent = this.sendCommand(new DeviceCommand((byte)106, new byte[]{DeviceState.commandHeader}));
                    if(!sent) {
                        this.onError(ControllerConstants.ErrorCode.DEVICE_BUSY, "");
                    }

                }
            })).start();
        }
    }

    void startCardRead() {
        if(this.getState() == ControllerConstants.ConnectionState.NONE) {
            this.onError(ControllerConstants.ErrorCode.COMM_LINK_UNINITIALIZED, "");
        } else {
            if(!delegateActive) {
                this.ensureEmvSwipeController();
                if(!connectionReceiver.getMicPlugged()) {
                    this.notifyNoDeviceDetected();
                    return;
                }

                if(DeviceState.busy) {
                    this.onError(ControllerConstants.ErrorCode.DEVICE_BUSY, "");
                    return;
                }
            }

            (new Thread(() -> {
                if(!this.waitForResponse()) {
                    return;
                }

                if(delegateActive) {
                    bbDeviceController.startCardRead();
                } else {
                    commandQueue.clear();
                    // Command 42 carries only commandHeader.
                    boolean sent = this.sendCommand(new DeviceCommand((byte)42, new byte[]{DeviceState.commandHeader}));
                    if(!sent) {
                        this.onError(ControllerConstants.ErrorCode.DEVICE_BUSY, "");
                    }

                }
            })).start();
        }
    }

    void notifyAdviceProcess(String resultTable) {
        Logger.trace("[EmvSwipe] [onRequestAdviceProcess] resultTable : " + resultTable);
        mainHandler.post(() -> {
            listener.onRequestAdviceProcess(resultTable);
        });
    }

    void notifyOnlineProcess(String tlv) {
        Logger.trace("[EmvSwipe] [onRequestOnlineProcess] tlv : " + tlv);
        mainHandler.post(() -> {
            // The tlv is logged twice: once on the calling thread and once on the handler.
            Logger.log("onRequestOnlineProcess: " + tlv);
            listener.onRequestOnlineProcess(tlv);
        });
    }

    /**
     * Delegate mode converts transactionType in the caller's table in place and passes the table
     * on. Direct mode pulls out the four values and returns setTransactionAmounts' result.
     */
    boolean startTransaction(Hashtable<String, Object> transactionData) {
        String currency = "";
        if(this.getState() == ControllerConstants.ConnectionState.NONE) {
            this.onError(ControllerConstants.ErrorCode.COMM_LINK_UNINITIALIZED, "");
            return false;
        } else {
            if(delegateActive) {
                if(transactionData.containsKey("transactionType")) {
                    ControllerConstants.TransactionType type;
                    try {
                        type = (ControllerConstants.TransactionType)transactionData.get("transactionType");
                    } catch (Exception e) {
                        this.onError(ControllerConstants.ErrorCode.INPUT_INVALID, "Invalid transactionType");
                        return false;
                    }

                    // A type with no delegate equivalent returns false with INPUT_INVALID.
                    BBDeviceController.TransactionTypeEnum kernelType = CapkConverter.convert(type);
                    if(kernelType == null) {
                        this.onError(ControllerConstants.ErrorCode.INPUT_INVALID, "Invalid transactionType");
                        return false;
                    }

                    transactionData.put("transactionType", kernelType);
                }

                return bbDeviceController.startTransaction(transactionData);
            } else {
                this.ensureEmvSwipeController();

                String amount = "";
                try {
                    // A missing key gives null and a wrong type leaves "". setTransactionAmounts
                    // turns either into "0" for the amounts.
                    amount = (String)transactionData.get("amount");
                } catch (Exception e) {
                    ;
                }

                String cashbackAmount = "";
                try {
                    cashbackAmount = (String)transactionData.get("cashbackAmount");
                } catch (Exception e) {
                    ;
                }

                try {
                    currency = (String)transactionData.get("currencyCode");
                } catch (Exception e) {
                    ;
                }

                ControllerConstants.TransactionType transactionType;
                try {
                    transactionType = (ControllerConstants.TransactionType)transactionData.get("transactionType");
                } catch (Exception e) {
                    transactionType = null;
                }

                return this.setTransactionAmounts(amount, cashbackAmount, currency, transactionType);
            }
        }
    }

    /**
     * Starts transaction. This is the main method used to execute transactions.
     * @param data A <code>Hashtable</code> object that contains the transaction information, using
     *             a list of predefined keys: <ul>
     *             <li>randomNumber: (optional) <code>String</code></li>
     *             <li>orderID: (optional) <code>String</code></li>
     *             <li>terminalTime: (optional) yyMMddhhmmss <code>String</code></li>
     *             <li>amount: amount charged <code>String</code></li>
     *             <li>cashbackAmount: cashback amount <code>String</code></li>
     *             <li>currencyCode: ISO 4217 numeric currency code <code>String</code></li>
     *             <li>transactionType: <code>TransactionType</code></li>
     *             <li>currencyExponent: (optional) currency exponent from 0 to 3, used while the
     *             delegate is active</li>
     *             <li>checkCardMode: <code>CheckCardMode</code> or its name, INSERT by default</li>
     *             <li>emvOption: (optional) <code>EmvOption</code> that can be START or
     *             START_WITH_FORCE_ONLINE, START by default</li>
     *             <li>enableDisplayText: enables device to show text messages</li>
     *             <li>checkCardTimeout, setAmountTimeout, selectApplicationTimeout,
     *             finalConfirmTimeout, onlineProcessTimeout, pinEntryTimeout: (optional)
     *             timeouts from 0 to 65535, by default 60, 30, 10, 10, 15 and 60</li>
     *             </ul>
     */
    void startEmvTransaction(final Hashtable<String, Object> data) {
        // check if aux device is ready to communicate with the host device
        if (getState() == ConnectionState.NONE) {
            onError(ErrorCode.COMM_LINK_UNINITIALIZED, "");
            return;
        }

        String randomNumber = null;
        String orderID = null;
        String checkCardTimeout = null;
        String setAmountTimeout = null;
        String selectApplicationTimeout = null;
        String finalConfirmTimeout = null;
        String onlineProcessTimeout = null;
        String pinEntryTimeout = null;
        String terminalTime = null;
        {
            // terminalTime goes through toTimeString and the rest through toStringValue. A null
            // result leaves the local null, which later means the value is omitted or gets its
            // default.
            String value = CapkConverter.toTimeString(data.get("terminalTime"));
            if (value != null) {
                terminalTime = value;
            }
        }

        {
            String value = CapkConverter.toStringValue(data.get("checkCardTimeout"));
            if (value != null) {
                checkCardTimeout = value;
            }
        }

        {
            String value = CapkConverter.toStringValue(data.get("setAmountTimeout"));
            if (value != null) {
                setAmountTimeout = value;
            }
        }

        {
            String value = CapkConverter.toStringValue(data.get("selectApplicationTimeout"));
            if (value != null) {
                selectApplicationTimeout = value;
            }
        }

        {
            String value = CapkConverter.toStringValue(data.get("finalConfirmTimeout"));
            if (value != null) {
                finalConfirmTimeout = value;
            }
        }

        {
            String value = CapkConverter.toStringValue(data.get("onlineProcessTimeout"));
            if (value != null) {
                onlineProcessTimeout = value;
            }
        }

        {
            String value = CapkConverter.toStringValue(data.get("pinEntryTimeout"));
            if (value != null) {
                pinEntryTimeout = value;
            }
        }

        {
            String value = CapkConverter.toStringValue(data.get("orderID"));
            if (value != null) {
                orderID = value;
            }
        }

        {
            String value = CapkConverter.toStringValue(data.get("randomNumber"));
            if (value != null) {
                randomNumber = value;
            }
        }

        try {
            // Amounts are read only when all four keys are present. Otherwise the stored fields
            // are left alone, so values set earlier by setTransactionAmounts can still go out with
            // the transaction.
            if (data.containsKey("amount") && data.containsKey("cashbackAmount") &&
                    data.containsKey("currencyCode") && data.containsKey("transactionType")) {
                // The static fields are assigned before the checks below. Only an exception
                // reaches the reset in the catch block.
                amount = CapkConverter.toAmountString(data.get("amount"));
                cashbackAmount = CapkConverter.toAmountString(data.get("cashbackAmount"));
                currencyCode = CapkConverter.toStringValue(data.get("currencyCode"));
                transactionType = CapkConverter.toTransactionType(data.get("transactionType"));
                Object currencyExponent = data.get("currencyExponent");

                if (amount == null || amount.equals("")) {
                    amount = "0";
                }
                if (cashbackAmount == null || cashbackAmount.equals("")) {
                    cashbackAmount = "0";
                }

                // accept a comma as decimal separator (e.g. "6,00")
                amount = amount.replaceAll(",", ".");
                cashbackAmount = cashbackAmount.replaceAll(",", ".");

                // Left-pads to four characters: "36" becomes "0036", whose two bytes pass the
                // check below.
                while (currencyCode.length() < 4) {
                    currencyCode = "0" + currencyCode;
                }

                try {
                    // invalid currency code
                    if (HexUtils.hexToBytes(currencyCode).length != 2) {
                        onError(ErrorCode.INPUT_INVALID, "");
                        return;
                    }
                }catch (Exception e) {
                    onError(ErrorCode.INPUT_INVALID, "");
                    return;
                }

                if (transactionType == null) {
                    onError(ErrorCode.INPUT_INVALID, "");
                    return;
                }

                // get the decimal place of currency
                int exponent;
                // Direct mode always takes the exponent from currencyExponents. Only the delegate
                // path accepts a caller-supplied currencyExponent, as a String or Integer from 0
                // to 3.
                if (!delegateActive) {
                    // if currency is not in the official list
                    if (!CapkConverter.currencyExponents.containsKey(currencyCode)) {
                        onError(ErrorCode.INPUT_INVALID, "Invalid currencyCode");
                        return;
                    }
                    exponent = CapkConverter.currencyExponents.get(currencyCode);
                }
                else if (currencyExponent == null) {
                    if (CapkConverter.currencyExponents.containsKey(currencyCode)) {
                        exponent = CapkConverter.currencyExponents.get(currencyCode);
                    } else {
                        onError(ErrorCode.INPUT_INVALID, "Invalid currencyCode");
                        return;
                    }
                }
                else {
                    try {
                        if (currencyExponent instanceof String) {
                            exponent = Integer.parseInt((String)currencyExponent);
                        }
                        else if (currencyExponent instanceof Integer) {
                            exponent = (Integer)currencyExponent;
                        }
                        else {
                            onError(ErrorCode.INPUT_INVALID, "Invalid currencyExponent");
                            return;
                        }
                        if (exponent < 0 || exponent > 3) {
                            onError(ErrorCode.INPUT_INVALID, "currencyExponent is out of range");
                            return;
                        }
                    }
                    catch (Exception e) {
                        onError(ErrorCode.INPUT_INVALID, "Invalid currencyExponent");
                        return;
                    }
                }

                // The pattern allows up to 12 minus exponent whole digits and 1 to exponent
                // decimals. For exponent 2 it is \d{1,10}(\.\d{1,2})?, which accepts "10.5" but
                // not "10.505" or ".5".
                String compareString = "";
                if (exponent > 0) {
                    compareString = "\\d{1," + (12-exponent) + "}(\\.\\d{1," + exponent + "})?";
                }
                else {
                    compareString = "\\d{1,12}";
                }

                if (!Pattern.matches(compareString, amount)) {
                    onError(ErrorCode.INPUT_INVALID_FORMAT, "");
                    return;
                }
                double amountDoubleTemp = Double.parseDouble(amount);

                if (!Pattern.matches(compareString, cashbackAmount)) {
                    onError(ErrorCode.INPUT_INVALID_FORMAT, "");
                    return;
                }
                double cashbackAmountDoubleTemp = Double.parseDouble(cashbackAmount);

                // These six types need a positive amount and no cashback. CASHBACK needs both to
                // be positive, and INQUIRY skips the amount rules.
                if (transactionType == TransactionType.GOODS || transactionType == TransactionType.SERVICES ||
                        transactionType == TransactionType.TRANSFER || transactionType == TransactionType.PAYMENT ||
                        transactionType == TransactionType.REFUND || transactionType == TransactionType.CASH) {
                    if (amountDoubleTemp <= 0) {
                        onError(ErrorCode.INPUT_INVALID, "");
                        return;
                    }
                    else if (cashbackAmountDoubleTemp > 0) {
                        onError(ErrorCode.CASHBACK_NOT_SUPPORTED, "");
                        return;
                    }
                }
                else if (transactionType == TransactionType.CASHBACK) {
                    if (amountDoubleTemp <= 0 || cashbackAmountDoubleTemp <= 0) {
                        onError(ErrorCode.INPUT_INVALID, "");
                        return;
                    }
                }
            }
        }
        catch (Exception e) {
            // Any exception thrown above clears all four fields and reports INPUT_INVALID.
            amount = "";
            cashbackAmount = "";
            currencyCode = "";
            transactionType = null;
            onError(ErrorCode.INPUT_INVALID, "");
            return;
        }

        EmvOption emvOption = EmvOption.START;
        // Null, "" and "START" all mean START; the only other accepted string is
        // START_WITH_FORCE_ONLINE. Any other type is rejected.
        if (data.get("emvOption") == null) {
            emvOption = EmvOption.START;
        } else if (data.get("emvOption") instanceof EmvOption) {
            emvOption = (EmvOption) data.get("emvOption");
        } else if (data.get("emvOption") instanceof String) {
            if (data.get("emvOption").equals("") || data.get("emvOption").equals("START")) {
                emvOption = EmvOption.START;
            } else if (data.get("emvOption").equals("START_WITH_FORCE_ONLINE")) {
                emvOption = EmvOption.START_WITH_FORCE_ONLINE;
            } else {
                onError(ErrorCode.INPUT_INVALID, "");
                return;
            }
        } else {
            onError(ErrorCode.INPUT_INVALID, "");
            return;
        }
        CheckCardMode checkCardMode;
        // Accepts the enum or its exact name. "" yields null, which leaves checkCardMode out of
        // the delegate parameters. The direct frame never uses it.
        if (data.get("checkCardMode") == null) {
            checkCardMode = CheckCardMode.INSERT;
        } else if (data.get("checkCardMode") instanceof CheckCardMode) {
            checkCardMode = (CheckCardMode) data.get("checkCardMode");
        } else if (data.get("checkCardMode") instanceof String) {
            if (data.get("checkCardMode").equals("SWIPE")) {
                checkCardMode = CheckCardMode.SWIPE;
            } else if (data.get("checkCardMode").equals("INSERT")) {
                checkCardMode = CheckCardMode.INSERT;
            } else if (data.get("checkCardMode").equals("TAP")) {
                checkCardMode = CheckCardMode.TAP;
            } else if (data.get("checkCardMode").equals("SWIPE_OR_INSERT")) {
                checkCardMode = CheckCardMode.SWIPE_OR_INSERT;
            } else if (data.get("checkCardMode").equals("SWIPE_OR_TAP")) {
                checkCardMode = CheckCardMode.SWIPE_OR_TAP;
            } else if (data.get("checkCardMode").equals("INSERT_OR_TAP")) {
                checkCardMode = CheckCardMode.INSERT_OR_TAP;
            } else if (data.get("checkCardMode").equals("SWIPE_OR_INSERT_OR_TAP")) {
                checkCardMode = CheckCardMode.SWIPE_OR_INSERT_OR_TAP;
            } else if (data.get("checkCardMode").equals("MANUAL_PAN_ENTRY")) {
                checkCardMode = CheckCardMode.MANUAL_PAN_ENTRY;
            } else if (data.get("checkCardMode").equals("QR_CODE")) {
                checkCardMode = CheckCardMode.QR_CODE;
            } else if (data.get("checkCardMode").equals("")) {
                checkCardMode = null;
            } else {
                onError(ErrorCode.INPUT_INVALID, "");
                return;
            }
        } else {
            onError(ErrorCode.INPUT_INVALID, "");
            return;
        }
        Object enableDisplayText = data.get("enableDisplayText");

        // The plug and busy checks come after parsing, so an input error is reported before a
        // missing device.
        if (!delegateActive) {
            ensureEmvSwipeController();

            if (!connectionReceiver.getMicPlugged()) {
                notifyNoDeviceDetected();
                return;
            }

            if (DeviceState.busy) {
                onError(ErrorCode.DEVICE_BUSY, "");
                return;
            }
        }
        if (terminalTime != null) {
            // terminalTime must be 12 characters long, matching the yyMMddhhmmss form in the
            // javadoc.
            if (terminalTime.length() != 12) {
                onError(ErrorCode.INPUT_INVALID_FORMAT, "");
                return;
            }
        }

        // region Timeout
        int checkCardTimeoutInt = -1;
        int setAmountTimeoutInt = -1;
        int selectApplicationTimeoutInt = -1;
        int finalConfirmTimeoutInt = -1;
        int onlineProcessTimeoutInt = -1;
        int pinEntryTimeoutInt = -1;

        // If any timeout is given, each missing or empty one takes its default and all six must
        // lie between 0 and 65535. If none is given, all stay -1, which sendStartTransaction reads
        // as leaving the timeouts out.
        if (checkCardTimeout != null || setAmountTimeout != null || selectApplicationTimeout != null || onlineProcessTimeout != null || finalConfirmTimeout != null || pinEntryTimeout != null) {

            if (checkCardTimeout != null && !checkCardTimeout.equalsIgnoreCase("")) {
                try {
                    checkCardTimeoutInt = Integer.parseInt(checkCardTimeout);
                }
                catch (Exception e) {
                    onError(ErrorCode.INPUT_INVALID_FORMAT, "");
                    return;
                }
            }
            else {
                checkCardTimeoutInt = 60;
            }

            if (setAmountTimeout != null && !setAmountTimeout.equalsIgnoreCase("")) {
                try {
                    setAmountTimeoutInt = Integer.parseInt(setAmountTimeout);
                }
                catch (Exception e) {
                    onError(ErrorCode.INPUT_INVALID_FORMAT, "");
                    return;
                }
            }
            else {
                setAmountTimeoutInt = 30;
            }

            if (selectApplicationTimeout != null && !selectApplicationTimeout.equalsIgnoreCase("")) {
                try {
                    selectApplicationTimeoutInt = Integer.parseInt(selectApplicationTimeout);
                }
                catch (Exception e) {
                    onError(ErrorCode.INPUT_INVALID_FORMAT, "");
                    return;
                }
            }
            else {
                selectApplicationTimeoutInt = 10;
            }

            if (finalConfirmTimeout != null && !finalConfirmTimeout.equalsIgnoreCase("")) {
                try {
                    finalConfirmTimeoutInt = Integer.parseInt(finalConfirmTimeout);
                }
                catch (Exception e) {
                    onError(ErrorCode.INPUT_INVALID_FORMAT, "");
                    return;
                }
            }
            else {
                finalConfirmTimeoutInt = 10;
            }

            if (onlineProcessTimeout != null && !onlineProcessTimeout.equalsIgnoreCase("")) {
                try {
                    onlineProcessTimeoutInt = Integer.parseInt(onlineProcessTimeout);
                }
                catch (Exception e) {
                    onError(ErrorCode.INPUT_INVALID_FORMAT, "");
                    return;
                }
            }
            else {
                onlineProcessTimeoutInt = 15;
            }

            if (pinEntryTimeout != null && !pinEntryTimeout.equalsIgnoreCase("")) {
                try {
                    pinEntryTimeoutInt = Integer.parseInt(pinEntryTimeout);
                }
                catch (Exception e) {
                    onError(ErrorCode.INPUT_INVALID_FORMAT, "");
                    return;
                }
            }
            else {
                pinEntryTimeoutInt = 60;
            }

            if (checkCardTimeoutInt < 0 || checkCardTimeoutInt > 65535 || setAmountTimeoutInt < 0 ||
                    setAmountTimeoutInt > 65535 || selectApplicationTimeoutInt < 0 ||
                    selectApplicationTimeoutInt > 65535 || finalConfirmTimeoutInt < 0 ||
                    finalConfirmTimeoutInt > 65535 || onlineProcessTimeoutInt < 0 ||
                    onlineProcessTimeoutInt > 65535 || pinEntryTimeoutInt < 0 || pinEntryTimeoutInt > 65535) {
                onError(ErrorCode.INPUT_OUT_OF_RANGE, "");
                return;
            }
        }
        byte[] terminalTimeBytes = null;
        if (terminalTime != null) {
            try {
                // each pair of digits of the terminal time becomes one byte
                terminalTimeBytes = new byte[terminalTime.length() / 2];
                for (int index = 0; index < terminalTime.length() - 1; index += 2) {
                    terminalTimeBytes[index / 2] = (byte) (Integer.parseInt(terminalTime.substring(index, index + 2)) & 0xFF);
                }
            }
            catch (Exception e) {
                onError(ErrorCode.INPUT_INVALID_FORMAT, "");
                return;
            }
        }
// endregion

        final EmvOption tempEmvOption = emvOption;
        final String tempTerminalTime = terminalTime;
        final String tempCheckCardTimeout = checkCardTimeout;
        final String tempSetAmountTimeout = setAmountTimeout;
        final String tempSelectApplicationTimeout = selectApplicationTimeout;
        final String tempFinalConfirmTimeout = finalConfirmTimeout;
        final String tempOnlineProcessTimeout = onlineProcessTimeout;
        final String tempPinEntryTimeout = pinEntryTimeout;
        final String tempOrderID = orderID;
        final String tempRandomNumber = randomNumber;
        final int tempCheckCardTimeoutInt = checkCardTimeoutInt;
        final int tempSetAmountTimeoutInt = setAmountTimeoutInt;
        final int tempSelectApplicationTimeoutInt = selectApplicationTimeoutInt;
        final int tempFinalConfirmTimeoutInt = finalConfirmTimeoutInt;
        final int tempOnlineProcessTimeoutInt = onlineProcessTimeoutInt;

        final byte[] tempTerminalTimeBytes = terminalTimeBytes;
        Thread emvSwipeTransactionThread = new Thread(() -> sendStartTransaction(tempEmvOption, checkCardMode,
                tempTerminalTime, tempCheckCardTimeout, tempSetAmountTimeout, tempSelectApplicationTimeout,
                tempFinalConfirmTimeout, tempOnlineProcessTimeout, tempPinEntryTimeout, tempOrderID,
                tempRandomNumber, enableDisplayText, data, tempTerminalTimeBytes, tempSetAmountTimeoutInt,
                tempCheckCardTimeoutInt, tempSelectApplicationTimeoutInt, tempFinalConfirmTimeoutInt,
                tempOnlineProcessTimeoutInt));

        // The worker runs sendStartTransaction, which begins with waitForResponse.
        emvSwipeTransactionThread.start();
    }

    void notifyTransactionLogs(final String[] transactionLogs) {
        Logger.log("[EmvSwipe] [onReturnEmvTransactionLog] transactionLogs : " + Arrays.toString(transactionLogs));
        mainHandler.post(() -> listener.onReturnEmvTransactionLog(transactionLogs));
    }

    void notifyOnlineProcessRequest(byte[] data) {
        Logger.log("[EmvSwipe] [onRequestOnlineProcessByteArray] tlv : " + HexUtils.toHexString(data));
        final byte[] dataCopy = new byte[data.length];
        for (int index = 0; index < data.length; index++) {
            dataCopy[index] = data[index];
        }
        mainHandler.post(() -> listener.onRequestOnlineProcessByteArray(dataCopy));
    }

    void notifyNfcDataExchangeResult(final boolean result, final Hashtable<String, String> data) {
        Logger.log("[EmvSwipe] [onReturnNfcDataExchangeResult] isSuccess : " + result + ", data : " + data);
        mainHandler.post(() -> listener.onReturnNfcDataExchangeResult(result, data));
    }

    // Compares two byte arrays as unsigned values over the length of the first one
    private static int compareBytes(byte[] original, byte[] copy) {
        // A null first array, as when no reply is stored, counts as smaller. copy must be at least
        // as long as original. Example: 07 0A 00 against 07 09 63 returns 1 at the second byte.
        if (original == null) {
            return -1;
        } else {
            for (int index = 0; index < original.length; ++index) {
                int originalByte = original[index] & 255;
                int copyByte = copy[index] & 255;
                if (originalByte > copyByte) {
                    return 1;
                }
                if (originalByte < copyByte) {
                    return -1;
                }
            }
            return 0;
        }
    }

    void notifyCardNumber(final boolean isSuccess, final String cardNumber) {
        // only the last four digits go to the log
        String maskedCardNumber = cardNumber == null || cardNumber.length() <= 4 ? cardNumber
                : "****" + cardNumber.substring(cardNumber.length() - 4);
        Logger.log("[EmvSwipe] [onReturnEmvCardNumber] cardNumber : " + maskedCardNumber);
        // Cleared so that a card data result arriving afterwards reaches the listener unchanged.
        maskedPanRequested = false;
        mainHandler.post(() -> listener.onReturnEmvCardNumber(isSuccess, cardNumber));
    }

    // region BBDevice Controller
    void deleteBBDeviceController() {
        logDebug("[deleteBBDeviceController]");
        if (bbDeviceController != null) {
            logDebug("[deleteBBDeviceController] Checkpoint 1");

            if (bbDeviceController.getConnectionMode() == BBDeviceController.ConnectionMode.AUDIO) {
                logDebug("[deleteBBDeviceController] Checkpoint 2");
                bbDeviceController.releaseAudio();
                logDebug("[deleteBBDeviceController] Checkpoint 3");
            } else if (bbDeviceController.getConnectionMode() == BBDeviceController.ConnectionMode.USB) {
                logDebug("[deleteBBDeviceController] Checkpoint 4");
                bbDeviceController.releaseUsb();
                logDebug("[deleteBBDeviceController] Checkpoint 5");
            }

            logDebug("[deleteBBDeviceController] deleteBBDeviceController");
            bbDeviceController.destroy();
            bbDeviceController = null;
        }

        logDebug("[deleteBBDeviceController] End");
    }

    void checkIntegrity() {
        // check if aux device is ready to communicate with the host device
        if (getState() == ConnectionState.NONE) {
            onError(ErrorCode.COMM_LINK_UNINITIALIZED, "");
            return;
        }

        if (delegateActive) {
            // The delegate path starts its check with no plug or busy test.
            bbDeviceController.startIntegrityCheck();
            return;
        }

        ensureEmvSwipeController();

        if (!connectionReceiver.getMicPlugged()) {
            notifyNoDeviceDetected();
            return;
        }

        if (DeviceState.busy) {
            onError(ErrorCode.DEVICE_BUSY, "");
            return;
        }

        // The queue is cleared before the check command is sent. Unless the reply is already in,
        // the thread then blocks on lock with no timeout until the receiving side notifies it.
        Thread checkIntegrityThread = new Thread(() -> {
            commandQueue.clear();

            DeviceCommand checkIntegrityCommand = new DeviceCommand((byte) 80, new byte[]{DeviceState.commandHeader, (byte) 0x00, (byte) 0xFA});
            if (!sendCommand(checkIntegrityCommand)) {
                onError(ErrorCode.DEVICE_BUSY, "");
                return;
            }

            // Receiving starts only after the query was accepted by the sender.
            commandSender.startReceiving();

            // wait until the reply has been received
            synchronized (lock) {
                try {
                    if (responseData == null)
                        lock.wait();
                } catch (InterruptedException e) {
                }
            }

            // The result goes to notifyDeviceHere: true when any reply is stored, including one
            // stored before this call.
            if (responseData == null) {
                notifyDeviceHere(false);
                return;
            }

            notifyDeviceHere(true);
        });
        checkIntegrityThread.start();
    }

    /**
     * Checks if controller is ready.
     * @return A <code>boolean</code>
     */
    public boolean isControllerReady() {
        // Direct mode always reports false.
        if (delegateActive) {
            return bbDeviceController.isReady();
        }

        return false;
    }

    void notifyCancelCheckCardResult(final boolean isSuccess) {
        Logger.log("[EmvSwipe] [onReturnCancelCheckCardResult] isSuccess : " + isSuccess);
        mainHandler.post(() -> listener.onReturnCancelCheckCardResult(isSuccess));
    }

    void notifyIntegrityCheckResult(final boolean result) {
        Logger.log("[EmvSwipe] [onReturnIntegrityCheckResult] isSuccess : " + result);
        mainHandler.post(() -> {
            // Delivered only when the listener is an EmvListenerAdapter; otherwise the result is
            // dropped.
            if (listener instanceof ListenerAdapter.EmvListenerAdapter) {
                ((ListenerAdapter.EmvListenerAdapter)listener).onReturnIntegrityCheckResult(result);
            }
        });
    }

    void notifyPowerOffNfcResult(final boolean result) {
        // Only logs. No listener call is made.
        Logger.log("[EmvSwipe] [onReturnPowerOffNfcResult] isSuccess : " + result);
    }

    void notifySelectApplication(final ArrayList<String> applicationList) {
        Logger.log("[EmvSwipe] [onRequestSelectApplication] appList : " + applicationList);
        // Records the list size so selectIndex accepts 0 to size minus 1. Three applications allow
        // 0, 1 and 2.
        applicationCount = applicationList.size();
        mainHandler.post(() -> listener.onRequestSelectApplication(applicationList));
    }

    void notifyInjectMasterKeyResult(final boolean result, final Hashtable<String, String> data) {
        Logger.log("[EmvSwipe] [onReturnInjectMasterKeyResult] isSuccess : " + result + ", data : " + data);
        mainHandler.post(() -> {
            // Delivered only to an EmvListenerAdapter, like the integrity check result.
            if (listener instanceof ListenerAdapter.EmvListenerAdapter) {
                ((ListenerAdapter.EmvListenerAdapter)listener).onReturnInjectMasterKeyResult(result, data);
            }
        });
    }

    void notifyApduResult(final boolean result, final String data) {
        Logger.log("[EmvSwipe] [onReturnApduResultWithPkcs7Padding] isSuccess : " + result + ", apdu : " + data);
        mainHandler.post(() -> listener.onReturnApduResultWithPkcs7Padding(result, data));
    }

    void cancelCheckCard() {
        if (getState() == ConnectionState.NONE) {
            onError(ErrorCode.COMM_LINK_UNINITIALIZED, "");
            return;
        }

        if (delegateActive) {
            bbDeviceController.cancelCheckCard();
        }
        else {
            // Direct mode runs on the caller's thread with no link query. It clears the pending
            // amounts and sends command 4 with the single byte 0xF4. sendCompletionData uses the
            // same command for the amount block.
            ensureEmvSwipeController();

            if (!connectionReceiver.getMicPlugged()) {
                notifyNoDeviceDetected();
                return;
            }

            if (DeviceState.busy) {
                onError(ErrorCode.DEVICE_BUSY, "");
                return;
            }
            resumeResult = false;

            amount = "0";
            cashbackAmount = "0";
            currencyCode = "";
            transactionType = null;

            if (!sendCommand(new DeviceCommand((byte) 4, new byte[]{(byte) 0xF4}))) {
                onError(ErrorCode.DEVICE_BUSY, "");
                return;
            }
        }
    }

    // endregion

    void startDevice() {
        if (getState() == ControllerConstants.ConnectionState.NONE) {
            onError(ControllerConstants.ErrorCode.COMM_LINK_UNINITIALIZED, "");
            return;
        } else {
            if (!delegateActive) {
                ensureEmvSwipeController();
                if (!connectionReceiver.getMicPlugged()) {
                    notifyNoDeviceDetected();
                    return;
                } else if (DeviceState.busy) {
                    onError(ControllerConstants.ErrorCode.DEVICE_BUSY, "");
                    return;
                }
            }
        }

        new Thread(() -> {
            if (!waitForResponse())
                return;
            if (delegateActive) {
                bbDeviceController.start();
                return;
            }
            // Command 10 with 0xFE; cancelOperation sends 0xFF and sendDigits the digit bytes on
            // the same command.
            if (!sendCommand(new DeviceCommand((byte) 10,
                    new byte[]{(byte) 0xfe}))) {
                onError(ControllerConstants.ErrorCode.DEVICE_BUSY, "");
            }
        }).start();
    }

    void checkCard() {
        if (getState() == ControllerConstants.ConnectionState.NONE) {
            onError(ControllerConstants.ErrorCode.COMM_LINK_UNINITIALIZED, "");
            return;
        } else {
            if (!delegateActive) {
                ensureEmvSwipeController();
                if (!connectionReceiver.getMicPlugged()) {
                    notifyNoDeviceDetected();
                    return;
                } else if (DeviceState.busy) {
                    onError(ControllerConstants.ErrorCode.DEVICE_BUSY, "");
                    return;
                }
            }
        }

        new Thread(() -> {
            if (!waitForResponse())
                return;
            if (delegateActive) {
                // The delegate path starts a transaction whose only option is the SWIPE_OR_INSERT
                // mode.
                Hashtable<String, Object> optionsHashtable = new Hashtable<>();
                optionsHashtable.put("checkCardMode", BBDeviceController.CheckCardOptionValue.SWIPE_OR_INSERT);
                bbDeviceController.startTransaction(optionsHashtable);
                return;
            }
            commandQueue.clear();
            // Command 122. A reply to it makes handleResponse(ResponseData) post onWaitingForCard
            // with SWIPE_OR_INSERT.
            if (!sendCommand(new DeviceCommand((byte) 122,
                    new byte[]{DeviceState.commandHeader}))) {
                onError(ControllerConstants.ErrorCode.DEVICE_BUSY, "");
            }
        }).start();
    }

    void notifyDeviceReset(int timeBeforeReset) {
        Logger.log("[EmvSwipe] [onDeviceResetAlert] timeBeforeReset : " + timeBeforeReset);
        if (DeviceState.busy) {
            DeviceState.setBusy(false);
        } else {
            mainHandler.post(() -> listener.onDeviceResetAlert(timeBeforeReset));
        }
    }

    void notifyKeyExchangeResult(boolean isSuccess, Hashtable<String, String> result) {
        Logger.log("[EmvSwipe] [onReturnKeyExchangeResult] isSuccess : " + isSuccess + ", data : " + result);
        mainHandler.post(() -> {
            // Delivered only to a KeyExchangeListener; otherwise the result is dropped.
            if (listener instanceof KeyExchangeController.KeyExchangeListener) {
                ((KeyExchangeController.KeyExchangeListener) listener).onReturnKeyExchangeResult(isSuccess, result);
            }
        });
    }

    void setVasMode(Hashtable<String, Object> data) {
        if (getState() == ControllerConstants.ConnectionState.NONE) {
            onError(ControllerConstants.ErrorCode.COMM_LINK_UNINITIALIZED, "");
            return;
        } else {
            if (!delegateActive) {
                ensureEmvSwipeController();
                if (!connectionReceiver.getMicPlugged()) {
                    notifyNoDeviceDetected();
                    return;
                } else if (DeviceState.busy) {
                    onError(ControllerConstants.ErrorCode.DEVICE_BUSY, "");
                    return;
                }
            }
        }

        new Thread(() -> {
            if (!waitForResponse())
                return;
            if (delegateActive) {
                // Replaces vasTerminalMode in the caller's table with the delegate's value. A
                // wrong type or an unmapped mode reports INPUT_INVALID, and direct mode reports
                // CMD_NOT_AVAILABLE after the link query.
                if (data.containsKey("vasTerminalMode")) {
                    ControllerConstants.VasTerminalMode vasTerminalMode = null;
                    BBDeviceController.VasModeValue vasModeValue;
                    try {
                        vasTerminalMode = (ControllerConstants.VasTerminalMode) data.get("vasTerminalMode");
                    } catch (Exception e) {
                        onError(ControllerConstants.ErrorCode.INPUT_INVALID, "");
                        return;
                    }
                    vasModeValue = CapkConverter.convertVasMode(vasTerminalMode);
                    if (vasModeValue == null) {
                        onError(ControllerConstants.ErrorCode.INPUT_INVALID, "");
                        return;
                    } else {
                        data.put("vasTerminalMode", vasModeValue);
                    }

                }
                bbDeviceController.setVasMode(data);
                return;
            }
            onError(ControllerConstants.ErrorCode.CMD_NOT_AVAILABLE, "");
        }).start();
    }

    void notifyAutoConfigCompleted(boolean isDefaultSettings, String autoConfigSettings) {
        Logger.log("[EmvSwipe] [onAutoConfigCompleted] isDefaultSettings : " + isDefaultSettings + ", autoConfigSettings : " + autoConfigSettings);
        mainHandler.post(() -> listener.onAutoConfigCompleted(isDefaultSettings, autoConfigSettings));
    }

    void notifyDeviceHere(boolean isDeviceHere) {
        Logger.log("[EmvSwipe] [onDeviceHere] isHere : " + isDeviceHere);
        mainHandler.post(() -> listener.onDeviceHere(isDeviceHere));
    }


    void sendRawHex(String hexString) {
        if (getState() == ControllerConstants.ConnectionState.NONE) {
            onError(ControllerConstants.ErrorCode.COMM_LINK_UNINITIALIZED, "");
            return;
        } else {
            if (!delegateActive) {
                ensureEmvSwipeController();
                if (!connectionReceiver.getMicPlugged()) {
                    notifyNoDeviceDetected();
                    return;
                } else if (DeviceState.busy) {
                    onError(ControllerConstants.ErrorCode.DEVICE_BUSY, "");
                    return;
                }
            }
        }
        new Thread(() -> {
            boolean isSuccess;
            if (!waitForResponse())
                return;
            if (delegateActive) {
                bbDeviceController.sendRawHex(hexString);
                return;
            }

            // A null string sends command 18 with no data. Otherwise the hex is checked and its
            // bytes are sent.
            if (hexString == null) {
                isSuccess = sendCommand(new DeviceCommand((byte) 18, null));
            } else {
                if (!HexUtils.isHexString(hexString)) {
                    onError(ControllerConstants.ErrorCode.INPUT_INVALID, "Invalid HEX string");
                    return;
                }
                isSuccess = sendCommand(new DeviceCommand((byte) 18, HexUtils.hexToBytes(hexString)));
            }
            if (!isSuccess) {
                onError(ControllerConstants.ErrorCode.DEVICE_BUSY, "");
            }
        }).start();
    }

    void resetDevice() {
        if (getState() == ControllerConstants.ConnectionState.NONE) {
            onError(ControllerConstants.ErrorCode.COMM_LINK_UNINITIALIZED, "");
            return;
        } else {
            if (!delegateActive) {
                ensureEmvSwipeController();
                if (!connectionReceiver.getMicPlugged()) {
                    notifyNoDeviceDetected();
                    return;
                } else if (DeviceState.busy) {
                    onError(ControllerConstants.ErrorCode.DEVICE_BUSY, "");
                    return;
                }
            }
        }


        new Thread(() -> {
            if (!waitForResponse())
                return;
            if (delegateActive) {
                bbDeviceController.reset();
                return;
            }

            // Command 6 with payload 0. selectIndex uses the same command with index + 1, which is
            // at least 1.
            if (!sendCommand(new DeviceCommand((byte) 6, new byte[]{0}))) {
                onError(ControllerConstants.ErrorCode.DEVICE_BUSY, "");
            }
        }).start();
    }

    void updateConfig(Hashtable<String, Object> capabilities) {
        if (getState() == ControllerConstants.ConnectionState.NONE) {
            onError(ControllerConstants.ErrorCode.COMM_LINK_UNINITIALIZED, "");
            return;
        } else {
            if (!delegateActive) {
                ensureEmvSwipeController();
                if (!connectionReceiver.getMicPlugged()) {
                    notifyNoDeviceDetected();
                    return;
                } else if (DeviceState.busy) {
                    onError(ControllerConstants.ErrorCode.DEVICE_BUSY, "");
                    return;
                }
            }
        }

        new Thread(() -> {
            if (!waitForResponse())
                return;
            // Only the delegate supports this; direct mode reports CMD_NOT_AVAILABLE after the
            // link query.
            if (delegateActive) {
                bbDeviceController.updateConfig(capabilities);
                return;
            }

            onError(ControllerConstants.ErrorCode.CMD_NOT_AVAILABLE, "");
        }).start();
    }


    boolean sendCommand(DeviceCommand deviceCommand) {
        // Every direct send passes through here. It zeroes the engine's retry count and clears
        // busy and cancelled, so a stopDevice cancel lasts only until the next command. false
        // means the sender refused the command.
        audioEngine.retryCount = 0;
        busy = false;
        cancelled = false;
        return commandSender.send(deviceCommand);
    }

    void abortTransaction() {
        if (getState() == ControllerConstants.ConnectionState.NONE) {
            onError(ControllerConstants.ErrorCode.COMM_LINK_UNINITIALIZED, "");
            return;
        } else {
            if (!delegateActive) {
                ensureEmvSwipeController();
                if (!connectionReceiver.getMicPlugged()) {
                    notifyNoDeviceDetected();
                    return;
                } else if (DeviceState.busy) {
                    onError(ControllerConstants.ErrorCode.DEVICE_BUSY, "");
                    return;
                }
            }
        }

        new Thread(() -> {
            if (!waitForResponse())
                return;
            if (delegateActive) {
                bbDeviceController.abort();
                return;
            }
            // abort exists only on the delegate; direct mode reports CMD_NOT_AVAILABLE after the
            // link query.
            onError(ControllerConstants.ErrorCode.CMD_NOT_AVAILABLE, "");
        }).start();
    }

    void notifyReadTerminalSettingResult(Hashtable<String, Object> data) {
        Logger.log("[EmvSwipe] [onReturnReadTerminalSettingResult] data : " + data);
        mainHandler.post(() -> listener.onReturnReadTerminalSettingResult(data));
    }

    void getCapkDetail(Hashtable<String, String> data) {
        if (getState() == ControllerConstants.ConnectionState.NONE) {
            onError(ControllerConstants.ErrorCode.COMM_LINK_UNINITIALIZED, "");
            return;
        } else {
            if (!delegateActive) {
                ensureEmvSwipeController();
                if (!connectionReceiver.getMicPlugged()) {
                    notifyNoDeviceDetected();
                    return;
                } else if (DeviceState.busy) {
                    onError(ControllerConstants.ErrorCode.DEVICE_BUSY, "");
                    return;
                }
            }
        }

        new Thread(() -> {
            if (!waitForResponse())
                return;
            if (delegateActive) {
                bbDeviceController.getCapkDetail(data);
                return;
            }

            String rid = data.get("rid");
            String index = data.get("index");
            // Both rid and index are required, and a missing one reports INPUT_INVALID.
            if (rid != null && index != null) {
                if (!CapkConverter.validateCapkInput(data)) {
                    onError(ControllerConstants.ErrorCode.INPUT_INVALID, "Invalid input");
                    return;
                }
                // TLV: CAPK index (9F22) followed by RID (DF824B), both padded to whole bytes
                if (index.length() % 2 != 0) {
                    index = "0" + index;
                }
                String indexTlv = "9F22" + LengthEncoder.encode(index.length() / 2) + index;
                if (rid.length() % 2 != 0) {
                    rid = "0" + rid;
                }
                String tlv = indexTlv + "DF824B" + LengthEncoder.encode(rid.length() / 2) + rid;
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                stream.write(DeviceState.commandHeader);
                // tlv.length() / 2 is the byte count of the whole TLV, so every converted byte is
                // written.
                stream.write(HexUtils.hexToBytes(tlv), 0, tlv.length() / 2);
                commandQueue.clear();
                if (!sendCommand(new DeviceCommand((byte) 102, stream.toByteArray()))) {
                    onError(ControllerConstants.ErrorCode.DEVICE_BUSY, "");
                }
                return;
            }
            onError(ControllerConstants.ErrorCode.INPUT_INVALID, "");
        }).start();
    }

    void sendStringCommand(String command) {
        if (getState() == ControllerConstants.ConnectionState.NONE) {
            onError(ControllerConstants.ErrorCode.COMM_LINK_UNINITIALIZED, "");
            return;
        } else {
            if (!delegateActive) {
                ensureEmvSwipeController();
                if (!connectionReceiver.getMicPlugged()) {
                    notifyNoDeviceDetected();
                    return;
                } else if (DeviceState.busy) {
                    onError(ControllerConstants.ErrorCode.DEVICE_BUSY, "");
                    return;
                }
            }
        }

        new Thread(() -> {
            if (!waitForResponse())
                return;
            // Only the delegate supports string commands.
            if (delegateActive) {
                bbDeviceController.sendStringCommand(command);
                return;
            }

            onError(ControllerConstants.ErrorCode.CMD_NOT_AVAILABLE, "");
        }).start();
    }

    void applyConfigString(String config) {
        // Makes no connection-state check, unlike its neighbours. The string goes to the
        // delegate's setReturnCapkLocation.
        if (!delegateActive) {
            ensureEmvSwipeController();
            if (!connectionReceiver.getMicPlugged()) {
                notifyNoDeviceDetected();
                return;
            } else if (DeviceState.busy) {
                onError(ControllerConstants.ErrorCode.DEVICE_BUSY, "");
                return;
            }
        }

        new Thread(() -> {
            if (!waitForResponse())
                return;
            if (delegateActive) {
                bbDeviceController.setReturnCapkLocation(config);
                return;
            }
            onError(ControllerConstants.ErrorCode.CMD_NOT_AVAILABLE, "");
        }).start();
    }

    void setTerminalParams(Hashtable<String, String> params) {
        if (getState() == ControllerConstants.ConnectionState.NONE) {
            onError(ControllerConstants.ErrorCode.COMM_LINK_UNINITIALIZED, "");
            return;
        } else {
            if (!delegateActive) {
                ensureEmvSwipeController();
                if (!connectionReceiver.getMicPlugged()) {
                    notifyNoDeviceDetected();
                    return;
                } else if (DeviceState.busy) {
                    onError(ControllerConstants.ErrorCode.DEVICE_BUSY, "");
                    return;
                }
            }
        }

        new Thread(() -> {
            if (!waitForResponse())
                return;
            if (delegateActive) {
                // Only the delegate supports this; direct mode reports CMD_NOT_AVAILABLE.
                bbDeviceController.setTerminalParams(params);
                return;
            }

            onError(ControllerConstants.ErrorCode.CMD_NOT_AVAILABLE, "");
        }).start();
    }

    void sendByteCommand(byte command) {
        // Bypasses every check and the link query, handing a status frame with status byte 0xF2
        // straight to the sender.
        commandSender.sendStatus(new ResponseData(command, (byte) 0xf2));
    }

    void beginEmv() {
        if (getState() == ControllerConstants.ConnectionState.NONE) {
            onError(ControllerConstants.ErrorCode.COMM_LINK_UNINITIALIZED, "");
            return;
        } else {
            if (!delegateActive) {
                ensureEmvSwipeController();
                if (!connectionReceiver.getMicPlugged()) {
                    notifyNoDeviceDetected();
                    return;
                } else if (DeviceState.busy) {
                    onError(ControllerConstants.ErrorCode.DEVICE_BUSY, "");
                    return;
                }
            }
        }

        new Thread(() -> {
            if (!waitForResponse())
                return;
            // Cleared after the link query, so an earlier amount request no longer triggers an
            // automatic send when amounts arrive.
            amountConfirmed = false;

            if (delegateActive) {
                bbDeviceController.beginEmv();
                return;
            }

            commandQueue.clear();
            // Command 44, the same byte startMaskedPanRead sends.
            if (!sendCommand(new DeviceCommand((byte) 44, new byte[]{DeviceState.commandHeader}))) {
                onError(ControllerConstants.ErrorCode.DEVICE_BUSY, "");
            }
        }).start();
    }

    void invokeOtaController(boolean flag, String message) throws ClassNotFoundException, IllegalAccessException,
            NoSuchMethodException, InvocationTargetException {
        // A missing class throws ClassNotFoundException, and every caller in this class catches
        // it.
        Class<?> otaControllerClass  = classLoader.loadClass("com.bbpos.bbdevice.ota.BBDeviceOTAController");
        for (Method method : otaControllerClass.getDeclaredMethods()) {
            if (method.getName().equalsIgnoreCase("getInstance")) {
                method.setAccessible(true);
                // getInstance is called statically with two null arguments. Then internalFunction1
                // gets flag and message. If no method is named getInstance, nothing happens.
                Object instance = method.invoke(null, null, null);
                Method internalFunction = otaControllerClass.getDeclaredMethod("internalFunction1", boolean.class, String.class);
                internalFunction.invoke(instance, flag, message);
                break;
            }
        }
    }

    void notifyAmountConfirm(Hashtable<String, String> tags) {
        Logger.log("[EmvSwipe] [onRequestAmountConfirm]");
        mainHandler.post(() -> listener.onRequestAmountConfirm(tags));
    }

    void readPin() {
        // Makes no connection-state check. Only the delegate supports reading a PIN.
        if (!delegateActive) {
            ensureEmvSwipeController();
            if (!connectionReceiver.getMicPlugged()) {
                notifyNoDeviceDetected();
                return;
            } else if (DeviceState.busy) {
                onError(ControllerConstants.ErrorCode.DEVICE_BUSY, "");
                return;
            }
        }
        new Thread(() -> {
            if (!waitForResponse())
                return;
            if (delegateActive) {
                bbDeviceController.readPin();
                return;
            }

            onError(ControllerConstants.ErrorCode.CMD_NOT_AVAILABLE, "");
        }).start();
    }

    void sendStatusCommand(byte status) {
        // Like sendByteCommand, but with status byte 0.
        commandSender.sendStatus(new ResponseData(status, (byte) 0));
    }

    void notifyWaitingForCard(ControllerConstants.CheckCardMode checkCardMode) {
        Logger.log("[EmvSwipe] [onWaitingForCard] checkCardMode : " + checkCardMode);
        mainHandler.post(() -> listener.onWaitingForCard(checkCardMode));
    }

    void handleResponse(ResponseData response) {
        // Cleared on every reply. Only status -16 sets it again.
        busy = false;
        // Replies are ignored after stopDevice until the next sendCommand(DeviceCommand).
        if (cancelled) {
            return;
        }

        // While DeviceState.busy is set, only status -12 acts, by resetting the sender, and
        // nothing is reported.
        if (DeviceState.busy) {
            if (response.getStatus() == -12) {
                commandSender.reset();
            }
            return;
        }
        if (response.getStatus() == -16) {
            busy = true;
        } else if (response.getStatus() == -14) {
            commandSender.reset();
        } else if (response.getStatus() == -15) {
            // On a first link query, status -15 stores three zero bytes as responseData and wakes
            // the waiter. compareBytes then ranks the device below every threshold in
            // sendStartTransaction, so the oldest frame layout is used.
            if (responseData == null) {
                commandSender.setLastResponse(response);
                responseData = HexUtils.hexToBytes("000000");
                synchronized (lock) {
                    lock.notify();
                }
            } else {
                // The last command is compared with the reply's command before setLastResponse
                // records the reply. A match is reported as CMD_NOT_AVAILABLE.
                if (commandSender.getLastCommand() == response.getCommand()) {
                    onError(ControllerConstants.ErrorCode.CMD_NOT_AVAILABLE, "");
                    commandSender.setLastResponse(response);
                }
            }
        } else if (response.getStatus() == -13) {
            onError(ControllerConstants.ErrorCode.COMM_ERROR, "Device no response (error code - 7012)");
            commandSender.setLastResponse(response);
        } else if (response.getStatus() == -12) {
            // status -12 needs no handling here
        } else if (response.getStatus() == -11) {
            onBatteryLow(ControllerConstants.BatteryLevel.LOW);
            commandSender.setLastResponse(response);
            // After the low-battery warning, -11 goes on like a normal reply. -10 does not.
            if (response.getCommand() == 122) {
                this.notifyWaitingForCard(ControllerConstants.CheckCardMode.SWIPE_OR_INSERT);
            } else if (response.getCommand() == 126) {
                this.notifyCancelCheckCardResult(true);
            } else if (response.getCommand() == 104) {
                sendNextChunk();
            }
        } else if (response.getStatus() == -10) {
            onBatteryLow(ControllerConstants.BatteryLevel.CRITICALLY_LOW);
            commandSender.setLastResponse(response);
        } else {
            commandSender.setLastResponse(response);
            // A normal reply to 122 posts onWaitingForCard, one to 126 a successful cancel check
            // card result, and one to 104 sends the next CAPK chunk.
            if (response.getCommand() == 122) {
                this.notifyWaitingForCard(ControllerConstants.CheckCardMode.SWIPE_OR_INSERT);
            } else if (response.getCommand() == 126) {
                this.notifyCancelCheckCardResult(true);
            } else if (response.getCommand() == 104) {
                sendNextChunk();
            }
        }
    }

    void setOnlineMode(boolean isOnline, String value) {
        if (getState() == ControllerConstants.ConnectionState.NONE) {
            onError(ControllerConstants.ErrorCode.COMM_LINK_UNINITIALIZED, "");
            return;
        } else {
            if (!delegateActive) {
                ensureEmvSwipeController();
                if (!connectionReceiver.getMicPlugged()) {
                    notifyNoDeviceDetected();
                    return;
                } else if (DeviceState.busy) {
                    onError(ControllerConstants.ErrorCode.DEVICE_BUSY, "");
                    return;
                }
            }
        }

        new Thread(() -> {
            if (!waitForResponse())
                return;
            if (delegateActive) {
                bbDeviceController.setOnlineMode(isOnline, value);
                return;
            }

            // Same command 36 mapping as setEmvFlag: true sends 0 and false sends 1. value is used
            // only by the delegate.
            if (isOnline) {
                if (!sendCommand(new DeviceCommand((byte) 36, new byte[]{0}))) {
                    onError(ControllerConstants.ErrorCode.DEVICE_BUSY, "");
                }
            } else {
                if (!sendCommand(new DeviceCommand((byte) 36, new byte[]{1}))) {
                    onError(ControllerConstants.ErrorCode.DEVICE_BUSY, "");
                }
            }
        }).start();
    }

    void notifyCheckCardResult(ControllerConstants.ConfigResult result, Hashtable<String, String> decodeData) {
        Logger.log("[EmvSwipe] [onReturnCheckCardResult] cardStatus : " + result + ", decodeData : " + decodeData);
        mainHandler.post(() -> listener.onReturnCheckCardResult(result, decodeData));
    }

    boolean isReady() {
        // Returns the flag set by setConnected. ensureEmvSwipeController throws once the
        // controller has been released.
        ensureEmvSwipeController();
        return connected;
    }

    void notifyStartEmvResult(ControllerConstants.CardReadResult result, String ksn) {
        Logger.log("[EmvSwipe] [onReturnStartEmvResult] result : " + result + ", ksn : " + ksn);
        mainHandler.post(() -> listener.onReturnStartEmvResult(result, ksn));
    }

    static String getVersion() {
        return "2.13.1-beta3" + " Build : 1140 (BBDevice " + BBDeviceController.getSdkVersion() + ")";
    }

    void notifyCapkList(List<TlvEntry> data) {
        Logger.log("[EmvSwipe] [onReturnCAPKList] capkList : " + data);
        mainHandler.post(() -> listener.onReturnCAPKList(data));
    }

    void notifyTransactionResult(ControllerConstants.ConfigEvent result, Hashtable<String, String> decodeData) {
        Logger.log("[EmvSwipe] [onReturnTransactionResult] transResult : " + result + ", data : " + decodeData);
        mainHandler.post(() -> listener.onReturnTransactionResult(result, decodeData));
    }

    void onError(ControllerConstants.ErrorCode errorState, String errorMessage) {
        Logger.log("[EmvSwipe] [onError] errorState : " + errorState + ", errorMessage : " + errorMessage);
        // COMM_ERROR also stops the sender and wakes one thread blocked on lock. That thread's
        // waitForResponse then sees no reply and returns false.
        if (errorState == ControllerConstants.ErrorCode.COMM_ERROR) {
            commandSender.stop();
            synchronized (lock) {
                lock.notify();
            }
        }
        // While an OTA update is in progress, COMM_ERROR, DEVICE_BUSY, INPUT_INVALID and UNKNOWN
        // are passed to the OTA controller. Any failure there is ignored.
        if (ControllerConstants.otaInProgress) {
            if (errorState == ControllerConstants.ErrorCode.COMM_ERROR ||
                    errorState == ControllerConstants.ErrorCode.DEVICE_BUSY) {
                try { invokeOtaController(true, ""); }
                catch (Throwable t) {}
            }
            else if (errorState == ControllerConstants.ErrorCode.INPUT_INVALID ||
                    errorState == ControllerConstants.ErrorCode.UNKNOWN) {
                try { invokeOtaController(true, ""); }
                catch (Throwable t) {}
            }
        }
        // CMD_NOT_AVAILABLE during OTA sends its own message to the OTA controller.
        if (errorState == ControllerConstants.ErrorCode.CMD_NOT_AVAILABLE && ControllerConstants.otaInProgress) {
            try { invokeOtaController(true, "Device cannot support OTA"); }
            catch (Throwable t) {}
        }
        mainHandler.post(() -> listener.onError(errorState, errorMessage));
    }

    void setConnected(boolean connected) {
        ensureEmvSwipeController();
        // Sets the volume only on a change from false to true, and only after a plug event has
        // reported a headset with a microphone. Setting true twice in a row changes nothing.
        if (EmvSwipeController.connected != connected &&
                connected &&
                connectionReceiver.eventReceived &&
                connectionReceiver.micPlugged) {
            adjustVolume();
        }
        EmvSwipeController.connected = connected;
    }

    void onReturnCapkDetail(TlvEntry capk) {
        Logger.log("[EmvSwipe] [onReturnCAPKDetail] capk : " + capk);
        mainHandler.post(() -> listener.onReturnCAPKDetail(capk));
    }

    void onReturnTransactionResult(ControllerConstants.ConfigEvent transResult, String authorisationResponseCode) {
        Logger.log("[EmvSwipe] [onReturnTransactionResult] transResult : " + transResult +
                ", authorisationResponseCode : " + authorisationResponseCode);
        mainHandler.post(() -> listener.onReturnTransactionResult(transResult, authorisationResponseCode));
    }

    void onReturnEmvLoadLog(String[] loadLogs) {
        Logger.log("[EmvSwipe] [onReturnEmvLoadLog] loadLogs : " + loadLogs);
        mainHandler.post(() -> listener.onReturnEmvLoadLog(loadLogs));
    }

    void onReturnPowerOnIccResult(boolean isSuccess, String ksn, String atr, int atrLength) {
        Logger.log("[EmvSwipe] [onReturnPowerOnIccResult] isSuccess : " + isSuccess +
                ", ksn : " + ksn + ", atr : " + atr + ", atrLength : " + atrLength);
        mainHandler.post(() -> listener.onReturnPowerOnIccResult(isSuccess, ksn, atr, atrLength));
    }

    void onReturnPowerOnNfcResult(boolean isSuccess, String response, int responseLength) {
        Logger.log("[EmvSwipe] [onReturnPowerOnNfcResult] isSuccess : " + isSuccess +
                ", response : " + response + ", responseLength : " + responseLength);
        mainHandler.post(() -> listener.onReturnPowerOnNfcResult(isSuccess, response, responseLength));
    }

    void onReturnApduResult(boolean isSuccess, String apdu, int apduLength) {
        Logger.log("[EmvSwipe] [onReturnApduResult] isSuccess : " + isSuccess +
                ", apdu : " + apdu + ", apduLength : " + apduLength);
        mainHandler.post(() -> listener.onReturnApduResult(isSuccess, apdu, apduLength));
    }

    void onRequestReferProcess(String pan) {
        Logger.log("[EmvSwipe] [onRequestReferProcess] pan : " + pan);
        mainHandler.post(() -> listener.onRequestReferProcess(pan));
    }

    void onReturnNfcDetectCardResult(ControllerConstants.NfcDetectCardResult nfcResult, Hashtable<String, Object> data) {
        Logger.log("[EmvSwipe] [onReturnNfcDetectCardResult] nfcDetectCardResult : " + nfcResult +
                ", data : " + data);
        mainHandler.post(() -> listener.onReturnNfcDetectCardResult(nfcResult, data));
    }

    void onReturnUpdateTerminalSettingResult(ControllerConstants.TlvErrorCode terminalSettingStatus) {
        Logger.log("[EmvSwipe] [onReturnUpdateTerminalSettingResult] terminalSettingStatus : " + terminalSettingStatus);
        mainHandler.post(() -> listener.onReturnUpdateTerminalSettingResult(terminalSettingStatus));
    }

    void onReturnReadTerminalSettingResult(ControllerConstants.TlvErrorCode terminalSettingStatus, String value) {
        Logger.log("[EmvSwipe] [onReturnReadTerminalSettingResult] terminalSettingStatus : " + terminalSettingStatus +
                ", value : " + value);
        mainHandler.post(() -> listener.onReturnReadTerminalSettingResult(terminalSettingStatus, value));
    }

    void onRequestManualPanEntry(BBDeviceController.ManualPanEntryType type) {
        Logger.log("[EmvSwipe] [onRequestManualPanEntry]");
        mainHandler.post(() -> listener.onRequestManualPanEntry(type));
    }

    void onRequestDisplayText(ControllerConstants.DisplayText displayText, String message) {
        Logger.log("[EmvSwipe] [onRequestDisplayText] displayText : " + displayText);
        // ENTER_AMOUNT and ENTER_PIN are logged but never passed to the listener.
        if (displayText != ControllerConstants.DisplayText.ENTER_AMOUNT &&
            displayText != ControllerConstants.DisplayText.ENTER_PIN) {
            mainHandler.post(() -> listener.onRequestDisplayText(displayText, message));
        }
    }

    void onAutoConfigProgressUpdate(double percentage) {
        Logger.log("[EmvSwipe] [onAutoConfigProgressUpdate] percentage : " + percentage);
        // autoConfigProgress keeps the latest percentage only when no delegate is active.
        if (!delegateActive) {
            autoConfigProgress = percentage;
        }
        mainHandler.post(new Runnable() {
            public void run() {
                listener.onAutoConfigProgressUpdate(percentage);
            }
        });
    }

    void onAutoConfigError(ControllerConstants.AutoConfigError autoConfigError) {
        Logger.log("[EmvSwipe] [onAutoConfigError] autoConfigError : " + autoConfigError);
        // During an auto configuration begun by startEmvSwipe, the first error goes to the
        // delegate's handler instead of the listener and clears the flag. Later errors, or errors
        // when there is no delegate, reach the listener.
        if (autoConfigInProgress) {
            autoConfigInProgress = false;
            if (bbDeviceController != null) {
                bbDeviceController.handleAutoConfigError();
                return;
            }
        }
        mainHandler.post(() -> listener.onAutoConfigError(autoConfigError));
    }

    void onBatteryLow(ControllerConstants.BatteryLevel batteryStatus) {
        Logger.log("[EmvSwipe] [onBatteryLow] batteryStatus : " + batteryStatus);
        mainHandler.post(() -> listener.onBatteryLow(batteryStatus));
    }

    void onReturnVasResult(ControllerConstants.VasResultStatus result, Hashtable<String, Object> data) {
        Logger.log("[EmvSwipe] [onReturnVasResult] result : " + result + ", data : " + data);
        mainHandler.post(() -> listener.onReturnVasResult(result, data));
    }

    void onDeviceReset(boolean isSuccess, BBDeviceController.DeviceResetReason deviceResetReason) {
        Logger.log("[EmvSwipe] [onDeviceReset] isSuccess : " + isSuccess + ", reason : " + deviceResetReason);
        // Same busy rule as the standby and power events: while DeviceState.busy is set, only the
        // flag is cleared.
        if (DeviceState.busy) {
            DeviceState.setBusy(false);
        }
        else {
            mainHandler.post(() -> listener.onDeviceReset(isSuccess, deviceResetReason));
        }
    }

    void onPowerConnected(BBDeviceController.PowerSource powerSource, BBDeviceController.BatteryStatus batteryStatus) {
        Logger.log("[EmvSwipe] [onPowerConnected]");
        if (DeviceState.busy) {
            DeviceState.setBusy(false);
        }
        else {
            mainHandler.post(() -> listener.onPowerConnected(powerSource, batteryStatus));
        }
    }

    void onPowerDisconnected(BBDeviceController.PowerSource powerSource) {
        Logger.log("[EmvSwipe] [onPowerDisconnected]");
        if (DeviceState.busy) {
            DeviceState.setBusy(false);
        }
        else {
            mainHandler.post(() -> listener.onPowerDisconnected(powerSource));
        }
    }

    void onSessionError(ControllerConstants.SessionErrorCode sessionError, String sessionMessage) {
        Logger.log("[EmvSwipe] [onSessionError] sessionError : " + sessionError +
                ", errorMessage : " + sessionMessage);
        mainHandler.post(() -> listener.onSessionError(sessionError, sessionMessage));
    }

    /**
     * Builds the CAPK TLV data and starts sending it to the device.
     * @param capk the CAPK to load
     */
    void loadCapk(final TlvEntry capk) {
        if (getState() == ControllerConstants.ConnectionState.NONE) {
            onError(ControllerConstants.ErrorCode.COMM_LINK_UNINITIALIZED, "");
            return;
        }
        if (!delegateActive) {
            ensureEmvSwipeController();
            if (!connectionReceiver.getMicPlugged()) {
                notifyNoDeviceDetected();
                return;
            }
            else if (DeviceState.busy) {
                onError(ControllerConstants.ErrorCode.DEVICE_BUSY, "");
                return;
            }
        }
        new Thread( new Runnable() {
            public void run() {
                if (!waitForResponse()) { return; }
                if (delegateActive) {
                    // The delegate gets a converted copy, and isValidCapk is not run on that path.
                    bbDeviceController.loadCapk(CapkConverter.convertCapk(capk));
                    return;
                }
                if (!CapkConverter.isValidCapk(capk)) {
                    onError(ControllerConstants.ErrorCode.INPUT_INVALID, "Invalid input. CAPK format error");
                    return;
                }

                // The TLV order is DF824A, DF824B, 9F22, DF824D, DF8250, DF824E, DF824F. Each
                // value is padded on the left to whole bytes, so "ABC" becomes "0ABC", two bytes.
                String tlv = "";
                String tag = "DF824A";
                String value = capk.valueDF824A;
                if (value.length() % 2 != 0) {
                    value = "0" + value;
                }
                tlv += tag + LengthEncoder.encode(value.length() / 2) + value;
                tag = "DF824B";
                value = capk.valueDF824B;
                if (value.length() % 2 != 0) {
                    value = "0" + value;
                }
                tlv += tag + LengthEncoder.encode(value.length() / 2) + value;
                tag = "9F22";
                value = capk.value9F22;
                if (value.length() % 2 != 0) {
                    value = "0" + value;
                }
                tlv += tag + LengthEncoder.encode(value.length() / 2) + value;
                tag = "DF824D";
                value = capk.valueDF824D;
                if (value.length() % 2 != 0) {
                    value = "0" + value;
                }
                tlv += tag + LengthEncoder.encode(value.length() / 2) + value;
                tag = "DF8250";
                value = capk.valueDF8250;
                if (value.length() % 2 != 0) {
                    value = "0" + value;
                }
                tlv += tag + LengthEncoder.encode(value.length() / 2) + value;
                tag = "DF824E";
                value = capk.valueDF824E;
                if (value.length() % 2 != 0) {
                    value = "0" + value;
                }
                tlv += tag + LengthEncoder.encode(value.length() / 2) + value;
                tag = "DF824F";
                value = capk.valueDF824F;
                if (value.length() % 2 != 0) {
                    value = "0" + value;
                }
                tlv += tag + LengthEncoder.encode(value.length() / 2) + value;

                // One hex check covers the whole built string, so a non-hex character in any field
                // is caught here.
                if (!HexUtils.isHexString(tlv)) {
                    onError(ControllerConstants.ErrorCode.INPUT_INVALID, "Invalid HEX string");
                    return;
                }

                // Shared with sendNextChunk, which sends the first chunk now and each later chunk
                // when the previous one is answered.
                capkData = HexUtils.hexToBytes(tlv);
                chunkIndex = 0;
                sendNextChunk();
            }
        }).start();
    }

    /**
     * Releases the delegate or the audio components and unregisters the headset receiver.
     */
    void release() {
        if (delegateActive) {
            try {
                bbDeviceController.release();
                bbDeviceController = null;
            }
            catch (Exception e) {
                // A failing delegate release is rethrown before anything else is released.
                throw new IllegalStateException("EmvSwipeController has been deleted already");
            }
            delegateActive = false;
        }
        else {
            ensureEmvSwipeController();
        }
        // The sender and engine are released in both modes.
        commandSender.release();
        audioEngine.shutdown();
        // From here on connectionReceiver is null, so any later call that checks for release
        // throws.
        unregisterHeadsetPlugReceiver();
        // A busy DeviceState is cancelled unless an auto configuration is running.
        if (DeviceState.busy && !autoConfigInProgress) {
            DeviceState.cancel();
        }
    }

    void requestShutdown() {
        if (getState() == ControllerConstants.ConnectionState.NONE) {
            onError(ControllerConstants.ErrorCode.COMM_LINK_UNINITIALIZED, "");
            return;
        }
        if (!delegateActive) {
            ensureEmvSwipeController();
            if (!connectionReceiver.getMicPlugged()) {
                notifyNoDeviceDetected();
                return;
            }
            else if (DeviceState.busy) {
                onError(ControllerConstants.ErrorCode.DEVICE_BUSY, "");
                return;
            }
        }
        new Thread( new Runnable() {
            public void run() {
                if (!waitForResponse()) { return; }
                if (delegateActive) {
                    bbDeviceController.requestShutdown();
                    return;
                }
                commandQueue.clear();
                // 0x7E is 126, the command whose reply handleResponse(ResponseData) reports as a
                // successful cancel check card.
                if (!sendCommand(
                        new DeviceCommand(
                                (byte)0x7E,
                                new byte[] {
                                          DeviceState.commandHeader,
                                }
                        )
                )) {
                    onError(ControllerConstants.ErrorCode.DEVICE_BUSY, "");
                }
            }
        }).start();
    }

    void readNfcData(Hashtable<String, Object> checkCardResult) {
        if (getState() == ControllerConstants.ConnectionState.NONE) {
            onError(ControllerConstants.ErrorCode.COMM_LINK_UNINITIALIZED, "");
            return;
        }
        if (!delegateActive) {
            ensureEmvSwipeController();
            if (!connectionReceiver.getMicPlugged()) {
                notifyNoDeviceDetected();
                return;
            }
            else if (DeviceState.busy) {
                onError(ControllerConstants.ErrorCode.DEVICE_BUSY, "");
                return;
            }
        }
        new Thread( new Runnable() {
            public void run() {
                if (!waitForResponse()) { return; }
                if (delegateActive) {
                    // Works on a clone, so the caller's table keeps its NdefRecordType value.
                    Hashtable<String, Object> params = (Hashtable<String, Object>)checkCardResult.clone();
                    if (checkCardResult.containsKey("readNdefRecord")) {
                        params.put("readNdefRecord", CapkConverter.convertNdefRecordType((ControllerConstants.NdefRecordType) checkCardResult.get("readNdefRecord")));
                    }
                    bbDeviceController.readNfcData(params);
                    return;
                }
                onError(ControllerConstants.ErrorCode.CMD_NOT_AVAILABLE, "");
            }
        }).start();

    }

    void selectSlot(final int applicationIndex) {
        if (getState() == ControllerConstants.ConnectionState.NONE) {
            onError(ControllerConstants.ErrorCode.COMM_LINK_UNINITIALIZED, "");
            return;
        }
        if (!delegateActive) {
            ensureEmvSwipeController();
            if (!connectionReceiver.getMicPlugged()) {
                notifyNoDeviceDetected();
                return;
            }
            else if (DeviceState.busy) {
                onError(ControllerConstants.ErrorCode.DEVICE_BUSY, "");
                return;
            }
        }
        // The index must be 0 to 3, checked on the caller's thread. Only the delegate supports
        // slot selection.
        if (applicationIndex < 0 || applicationIndex >= 4) {
            onError(ControllerConstants.ErrorCode.INPUT_OUT_OF_RANGE, "");
            return;
        }
        new Thread( new Runnable() {
            public void run() {
                if (!waitForResponse()) { return; }
                if (delegateActive) {
                    bbDeviceController.selectSlot(applicationIndex);
                    return;
                }
                onError(ControllerConstants.ErrorCode.CMD_NOT_AVAILABLE, "");
            }
        }).start();
    }

    void sendPinPanData(Hashtable<String, Object> data) {
        if (getState() == ControllerConstants.ConnectionState.NONE) {
            onError(ControllerConstants.ErrorCode.COMM_LINK_UNINITIALIZED, "");
            return;
        }

        // pin is required and pan is optional. A non-String value under either key makes the cast
        // throw on the caller's thread.
        String passcode = (String)data.get("pin");
        boolean bPasscode = passcode != null;
        String pan = (String)data.get("pan");
        boolean bPan = pan != null;
        if (!bPasscode) {
            onError(ControllerConstants.ErrorCode.INPUT_INVALID, "");
            return;
        }
        // A missing pan becomes 20 zeros below, sent with panLength 0.
        if (pan == null) { pan = ""; }
        if (!delegateActive) {
            ensureEmvSwipeController();
            if (!connectionReceiver.getMicPlugged()) {
                notifyNoDeviceDetected();
                return;
            }
            else if (DeviceState.busy) {
                onError(ControllerConstants.ErrorCode.DEVICE_BUSY, "");
                return;
            }
        }
        final int panLength = pan.length();
        final int pinLength = passcode.length();
        // A pan must have 13 to 19 characters and a pin 4 to 12, measured before padding.
        if (bPan && (panLength < 13 || panLength > 19)) {
            onError(ControllerConstants.ErrorCode.INPUT_INVALID, "");
            return;
        }
        if (bPasscode && (pinLength < 4 || pinLength > 12)) {
            onError(ControllerConstants.ErrorCode.INPUT_INVALID, "");
            return;
        }
        // Right-padded with '0': pin "1234" becomes "123400000000", six bytes 12 34 00 00 00 00.
        // The pan fills 20 characters, ten bytes.
        while (pan.length() < 20) {
            pan += "0";
        }
        while (passcode.length() < 12) {
            passcode += "0";
        }
        final String panHex = pan;
        final String passcodeHex = passcode;
        new Thread( new Runnable() {
            public void run() {
                if (!waitForResponse()) { return; }
                if (delegateActive) {
                    // The delegate gets the caller's original table, not the padded strings.
                    bbDeviceController.sendPinPanData(data);
                    return;
                }

                if (!HexUtils.isHexString(panHex)) {
                    onError(ControllerConstants.ErrorCode.INPUT_INVALID, "Invalid HEX string");
                    return;
                }
                if (!HexUtils.isHexString(passcodeHex)) {
                    onError(ControllerConstants.ErrorCode.INPUT_INVALID, "Invalid HEX string");
                    return;
                }

                byte[] panBytes = HexUtils.hexToBytes(panHex);
                byte[] passcodeBytes = HexUtils.hexToBytes(passcodeHex);
                commandQueue.clear();
                ByteArrayOutputStream dataBuffer = new ByteArrayOutputStream();
                dataBuffer.write(DeviceState.commandHeader);
                // The unpadded lengths go in front of each padded block, so the device can tell
                // digits from filler.
                dataBuffer.write(panLength);
                dataBuffer.write(panBytes, 0, panBytes.length);
                dataBuffer.write(pinLength);
                dataBuffer.write(passcodeBytes, 0, passcodeBytes.length);
                if (!sendCommand(
                        new DeviceCommand(
                                (byte)0x40,
                                dataBuffer.toByteArray()
                        )
                )) {
                    onError(ControllerConstants.ErrorCode.DEVICE_BUSY, "");
                }
            }
        }).start();

    }

    // Sends the data wrapped in a DF24 TLV.
    void sendTerminalData(String terminalData) {
        if (getState() == ControllerConstants.ConnectionState.NONE) {
            onError(ControllerConstants.ErrorCode.COMM_LINK_UNINITIALIZED, "");
            return;
        }
        if (!delegateActive) {
            ensureEmvSwipeController();
            if (!connectionReceiver.getMicPlugged()) {
                notifyNoDeviceDetected();
                return;
            }
            else if (DeviceState.busy) {
                onError(ControllerConstants.ErrorCode.DEVICE_BUSY, "");
                return;
            }
        }
        final String tempTerminalData = terminalData;
        new Thread( new Runnable() {
            public void run() {
                String terminalData = tempTerminalData;
                if (!waitForResponse()) { return; }
                if (delegateActive) {
                    bbDeviceController.sendTerminalData(terminalData);
                    return;
                }

                if (!HexUtils.isHexString(terminalData)) {
                    // Reports through listener.onError directly on the worker thread, without
                    // onError's log line or OTA handling.
                    listener.onError(ControllerConstants.ErrorCode.INPUT_INVALID, "");
                    return;
                }
                // An odd length gets a leading 0 so the value fills whole bytes.
                if (terminalData.length() % 2 != 0) {
                    terminalData = "0" + terminalData;
                }

                String uploadData = "DF24" + LengthEncoder.encode(terminalData.length() / 2) + terminalData;
                ByteArrayOutputStream dataBuffer = new ByteArrayOutputStream();
                dataBuffer.write(DeviceState.commandHeader);
                byte[] uploadDataBytes = HexUtils.hexToBytes(uploadData);
                dataBuffer.write(uploadDataBytes, 0, uploadData.length() / 2);
                commandQueue.clear();
                if (!sendCommand(
                        new DeviceCommand(
                                (byte)0x6C,
                                dataBuffer.toByteArray()
                        )
                )) {
                    onError(ControllerConstants.ErrorCode.DEVICE_BUSY, "");
                }
            }
        }).start();
    }

    void selectIndex(final int applicationIndex) {
        if (getState() == ControllerConstants.ConnectionState.NONE) {
            onError(ControllerConstants.ErrorCode.COMM_LINK_UNINITIALIZED, "");
            return;
        }
        if (!delegateActive) {
            ensureEmvSwipeController();
            if (!connectionReceiver.getMicPlugged()) {
                notifyNoDeviceDetected();
                return;
            }
            else if (DeviceState.busy) {
                onError(ControllerConstants.ErrorCode.DEVICE_BUSY, "");
                return;
            }
        }
        // While applicationCount is still -1, every index fails this check. An out-of-range index
        // reports the error and also resets the device.
        if (applicationIndex < 0 || applicationIndex >= applicationCount) {
            onError(ControllerConstants.ErrorCode.INPUT_OUT_OF_RANGE, "");
            resetDevice();
            return;
        }
        new Thread( new Runnable() {
            public void run() {
                if (!waitForResponse()) { return; }
                if (delegateActive) {
                    bbDeviceController.selectIndex(applicationIndex);
                    return;
                }

                // One byte holding the 1-based index, sent as command 6.
                byte[] parameterData = new byte[1];
                parameterData[0] = (byte)(applicationIndex+1);// device index is one based
                if (!sendCommand(
                        new DeviceCommand(
                                (byte)0x06,
                                parameterData
                        )
                )) {
                    onError(ControllerConstants.ErrorCode.DEVICE_BUSY, "");
                }
            }
        }).start();
    }

    ControllerConstants.ConnectionState getState() {
        return connectionState;
    }

    void stopAudio() {
        if (getState() == ControllerConstants.ConnectionState.NONE) {
            onError(ControllerConstants.ErrorCode.COMM_LINK_UNINITIALIZED, "");
            return;
        }
        if (getState() != ControllerConstants.ConnectionState.AUDIO) {
            onError(ControllerConstants.ErrorCode.INVALID_FUNCTION_IN_CURRENT_MODE, "");
            return;
        }
        // Direct mode does nothing unless DeviceState is busy; then it stops the sender and
        // cancels. The state stays AUDIO, unlike in stopAudioSession.
        if (delegateActive) {
            bbDeviceController.stopAudio();
            return;
        }
        ensureEmvSwipeController();
        if (DeviceState.busy) {
            commandSender.stop();
            DeviceState.cancel();
        }
    }

    /**
     * Starts a thread that loads the CAPK at the given location on the device.
     *
     */
    void loadCapk(final String location) {
        if (getState() == ControllerConstants.ConnectionState.NONE) {
            onError(ControllerConstants.ErrorCode.COMM_LINK_UNINITIALIZED, "");
            return;
        }
        if (!delegateActive) {
            ensureEmvSwipeController();
            if (!connectionReceiver.getMicPlugged()) {
                notifyNoDeviceDetected();
                return;
            }
            if (DeviceState.busy) {
                onError(ControllerConstants.ErrorCode.DEVICE_BUSY, "");
                return;
            }
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (!waitForResponse()) {
                    return;
                }

                if (delegateActive) {
                    bbDeviceController.loadCapk(location);
                } else {
                    String locationStr = location;

                    if (!HexUtils.isHexString(locationStr)) {
                        // Reports through listener.onError directly, as sendTerminalData does.
                        listener.onError(ControllerConstants.ErrorCode.INPUT_INVALID, "");
                        return;
                    }

                    Hashtable<String, String> tags = new Hashtable<String, String>();
                    tags.put("location", location);
                    if (!CapkConverter.isValidCapkLocation(tags)) {
                        onError(ControllerConstants.ErrorCode.INPUT_INVALID, "Invalid CAPK location");
                        return;
                    }

                    if (locationStr.length() % 2 != 0) {
                        locationStr = "0" + locationStr;
                    }

                    // Only DF824A is sent. It follows DeviceState.headerBytes, not the single
                    // commandHeader byte, as command 100.
                    String tlvStr = "DF824A" + LengthEncoder.encode( locationStr.length() / 2 ) + locationStr;
                    int length = tlvStr.length() / 2;

                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    byte[] bytes;

                    bytes = DeviceState.headerBytes;
                    stream.write(bytes, 0, bytes.length);

                    bytes = HexUtils.hexToBytes(tlvStr);
                    stream.write(bytes, 0, length);
                    commandQueue.clear();
                    if (!sendCommand(new DeviceCommand((byte) 100, stream.toByteArray()))) {
                        onError(ControllerConstants.ErrorCode.DEVICE_BUSY, "");
                    }
                }
            }
        }).start();
    }

    /**
     * Start the thread for sending raw reader commands to BBDevice.
     *
     * @param cmd
     *            The command data.
     *            
     * @return true if the command is handed to the sending thread, false if no
     *         device is detected.
     */
    boolean sendRawData(final byte[] cmd) {
        // Makes no connection-state or release check.
        if (!connectionReceiver.getMicPlugged()) {
            notifyNoDeviceDetected();
            return false;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (!waitForResponse()) {
                    return;
                }
                // During auto configuration nothing is sent. A busy DeviceState is released after
                // the sender is reset.
                if (autoConfigInProgress) {
                    if (DeviceState.busy) {
                        commandSender.reset();
                        DeviceState.release();
                    }
                    return;
                }

                commandQueue.clear();
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                byte[] bytes;

                // The frame is DeviceState.headerBytes followed by cmd, as command 74.
                bytes = DeviceState.headerBytes;
                stream.write(bytes, 0, bytes.length);

                bytes = cmd;
                stream.write(bytes, 0, bytes.length);

                if (!sendCommand(new DeviceCommand((byte) 74, stream.toByteArray()))) {
                    onError(ControllerConstants.ErrorCode.DEVICE_BUSY, "");
                }
            }
        }).start();

        return true;
    }

    /**
     * Start the thread for cancelling current operation.
     *
     */
    void cancelOperation() {
        if (getState() == ControllerConstants.ConnectionState.NONE) {
            onError(ControllerConstants.ErrorCode.COMM_LINK_UNINITIALIZED, "");
            return;
        }
        if (!delegateActive) {
            ensureEmvSwipeController();
            if (!connectionReceiver.getMicPlugged()) {
                notifyNoDeviceDetected();
                return;
            }
            if (DeviceState.busy) {
                onError(ControllerConstants.ErrorCode.DEVICE_BUSY, "");
                return;
            }
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (!waitForResponse()) {
                    return;
                }

                if (delegateActive) {
                    bbDeviceController.cancel();
                } else {
                    // Command 10 with 0xFF, the same command startDevice uses with 0xFE.
                    if (!sendCommand(new DeviceCommand((byte) 10, new byte[]{(byte) 0xFF}))) {
                        onError(ControllerConstants.ErrorCode.DEVICE_BUSY, "");
                    }
                }
            }
        }).start();
    }

    /**
     * Queues a command received from the device.
     */
    void handleResponse(DeviceCommand response) {
        if (cancelled)
            return;

        // a status command (78) is dropped while the sender is not in state -1
        if (!(response.getCommandId() == 78 && commandSender.getStatus() != -1)) {
            // The sender is reset when the reply's id differs from the pending one or carries no
            // data. In both cases the reply is still queued.
            if (commandQueue.getPendingCommandId() != response.getCommandId() || response.getDataLength() == 0) {
                commandSender.reset();
            }
            commandQueue.put(response);
        }
    }

    /**
     * Logs the check card result and passes it on without extra data.
     *
     * @param config
     *            The check card result.
     */
    void notifyCheckCardResult(ControllerConstants.ConfigResult config) {
        // The result is logged twice: once here and once by the two-argument overload.
        Logger.log("[EmvSwipe] [onReturnCheckCardResult] cardStatus : " + config);
        notifyCheckCardResult(config, null);
    }

    /**
     * Logs the result of the EMV transaction flow and passes it on.
     *
     * @param result
     *            The EMV result.
     */
    void notifyStartEmvResult(ControllerConstants.CardReadResult result) {
        Logger.log("[EmvSwipe] [onReturnStartEmvResult] result : " + result);
        // Passes an empty KSN to the two-argument overload, which logs again and posts.
        notifyStartEmvResult(result, "");
    }

    /**
     * Sends a command string through the delegate; without a delegate the
     * command is reported as not available.
     *
     * @param command
     *            The command string.
     */
    public void sendCommand(final String command) {
        // Makes no connection-state check. Only the delegate takes string commands.
        if (!delegateActive) {
            ensureEmvSwipeController();
            if (!connectionReceiver.getMicPlugged()) {
                notifyNoDeviceDetected();
                return;
            }
            if (DeviceState.busy) {
                onError(ControllerConstants.ErrorCode.DEVICE_BUSY, "");
                return;
            }
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (!waitForResponse()) {
                    return;
                }

                if (delegateActive) {
                    bbDeviceController.sendCommand(command);
                } else {
                    onError(ControllerConstants.ErrorCode.CMD_NOT_AVAILABLE, "");
                }
            }
        }).start();
    }

    /**
     * Logs the response to NFC data sent to the NFC controller.
     *
     * @param nfcDataExchangeStatus
     *            The status of the data exchange.
     * @param data
     *            The data returned.
     * @param dataLength
     *            Length of the data.
     */
    void notifyNfcData(ControllerConstants.NfcDataExchangeStatus nfcDataExchangeStatus, final String data, final int dataLength) {

        Logger.log("[EmvSwipe] [onReturnNfcDataResult] nfcDataExchangeStatus : " + nfcDataExchangeStatus + ", data : " + data + ", dataLength : " + dataLength);

    }

    /**
     * Logs the response to a Felica card data exchange.
     *
     * @param nfcDataExchangeStatus
     *            The status of the data exchange.
     * @param result
     *            The data returned.
     */
    void notifyFelicaCardData(ControllerConstants.NfcDataExchangeStatus nfcDataExchangeStatus, final String result) {

        Logger.log("[EmvSwipe] [onReturnFelicaCardDataResult] nfcDataExchangeStatus : " + nfcDataExchangeStatus + ", result : " + result);

    }


    /**
     * Requests the given display text in English.
     *
     * @param displayText
     *            The text to be displayed.
     */
    void showMessage(final ControllerConstants.DisplayText displayText) {
        // The second argument is the message string. ENTER_AMOUNT and ENTER_PIN are dropped by
        // onRequestDisplayText.
        onRequestDisplayText(displayText, "en");
    }

    /**
     * Passes a list of strings to the delegate; without a delegate the
     * command is reported as not available.
     *
     * @param supportedLanguagesList
     *            The list to send.
     */
    void sendList(final ArrayList<String> supportedLanguagesList) {

        if (getState() == ControllerConstants.ConnectionState.NONE) {
            onError(ControllerConstants.ErrorCode.COMM_LINK_UNINITIALIZED, "");
            return;
        }
        if (!delegateActive) {
            ensureEmvSwipeController();
            if (!connectionReceiver.getMicPlugged()) {
                notifyNoDeviceDetected();
                return;
            }
            if (DeviceState.busy) {
                onError(ControllerConstants.ErrorCode.DEVICE_BUSY, "");
                return;
            }
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (!waitForResponse()) {
                    return;
                }

                // Only the delegate supports this.
                if (delegateActive) {
                    bbDeviceController.sendList(supportedLanguagesList);
                } else {
                    onError(ControllerConstants.ErrorCode.CMD_NOT_AVAILABLE, "");
                }
            }
        }).start();
    }

    /**
     * Set the transaction amount, cashback amount, and the currency code.
     *
     * @param nTransactionAmount
     * 							Amount of money for the payment. A comma is taken as the decimal separator.
     * @param nTransactionCashBackAmount
     * 							Amount of money for cashback. A comma is taken as the decimal separator.
     * @param nCurrencyCode
     * 							The currency code, padded with zeros at the front to 4 digits.
     * @param nTransType
     * 							The transaction type.
     * @return false if the parameters are invalid, true otherwise
     */
    boolean setTransactionAmounts(String nTransactionAmount, String nTransactionCashBackAmount, String nCurrencyCode, ControllerConstants.TransactionType nTransType) {

        // check that the comm link is initialized
        if (getState() == ControllerConstants.ConnectionState.NONE) {
            onError(ControllerConstants.ErrorCode.COMM_LINK_UNINITIALIZED, "");
            return false;
        }

        // The delegate path passes the raw strings with no padding or validation and returns
        // setAmount's result.
        if (delegateActive) {
            Hashtable<String, Object> transactionAmounts = new Hashtable<String, Object>();
            transactionAmounts.put("amount", nTransactionAmount);
            transactionAmounts.put("cashbackAmount", nTransactionCashBackAmount);
            transactionAmounts.put("currencyCode", nCurrencyCode);
            BBDeviceController.TransactionTypeEnum transType;
            if ((transType = CapkConverter.convert(nTransType)) == null) {
                onError(ControllerConstants.ErrorCode.INPUT_INVALID, "");
                return false;
            } else {
                transactionAmounts.put("transactionType", transType);
            }
            return bbDeviceController.setAmount(transactionAmounts);
        }

        ensureEmvSwipeController();

        if (nTransactionAmount == null || nTransactionAmount.equals(""))
            nTransactionAmount = "0";
        if (nTransactionCashBackAmount == null || nTransactionCashBackAmount.equals(""))
            nTransactionCashBackAmount = "0";
        nTransactionAmount = nTransactionAmount.replaceAll(",", ".");
        nTransactionCashBackAmount = nTransactionCashBackAmount.replaceAll(",", ".");

        // A null currency skips padding. The conversion below then decides, and any exception is
        // reported as INPUT_INVALID.
        while (nCurrencyCode != null && nCurrencyCode.length() < 4) {
            nCurrencyCode = "0" + nCurrencyCode;
        }
        try {
            byte[] bytes = HexUtils.hexToBytes(nCurrencyCode);
            if (bytes.length != 2) {
                onError(ControllerConstants.ErrorCode.INPUT_INVALID, "");
                return false;
            }
        } catch(Exception e) {
            onError(ControllerConstants.ErrorCode.INPUT_INVALID, "");
            return false;
        }

        if (nTransType == null) {
            onError(ControllerConstants.ErrorCode.INPUT_INVALID, "");
            return false;
        }

        String regex;
        double transactionAmount;
        double transactionCashBackAmount;

        // Direct mode requires a listed currency. Exponent 0 allows up to 12 whole digits and no
        // decimal point.
        if (!CapkConverter.currencyExponents.containsKey(nCurrencyCode)) {
            onError(ControllerConstants.ErrorCode.INPUT_INVALID, "");
            return false;
        } else {
            int decimalExponent = CapkConverter.currencyExponents.get(nCurrencyCode).intValue();
            if (decimalExponent > 0) {
                regex = "\\d{1," + (12 - decimalExponent) + "}(\\.\\d{1," + decimalExponent +  "})?";
            } else {
                regex = "\\d{1,12}";
            }
        }

        if (Pattern.matches(regex, nTransactionAmount)) {
            transactionAmount = Double.parseDouble(nTransactionAmount);
        } else {
            onError(ControllerConstants.ErrorCode.INPUT_INVALID_FORMAT, "");
            return false;
        }

        if (Pattern.matches(regex, nTransactionCashBackAmount)) {
            transactionCashBackAmount = Double.parseDouble(nTransactionCashBackAmount);
        } else {
            onError(ControllerConstants.ErrorCode.INPUT_INVALID_FORMAT, "");
            return false;
        }

        if (nTransType == ControllerConstants.TransactionType.GOODS || nTransType == ControllerConstants.TransactionType.SERVICES
                || nTransType == ControllerConstants.TransactionType.TRANSFER || nTransType == ControllerConstants.TransactionType.PAYMENT
                || nTransType == ControllerConstants.TransactionType.REFUND || nTransType == ControllerConstants.TransactionType.CASH) {
            if (transactionAmount <= 0) {
                onError(ControllerConstants.ErrorCode.INPUT_INVALID, "");
                return false;
            } else {
                if (transactionCashBackAmount > 0) {
                    onError(ControllerConstants.ErrorCode.CASHBACK_NOT_SUPPORTED, "");
                    return false;
                }
            }
        } else if (nTransType == ControllerConstants.TransactionType.CASHBACK) {
            if (transactionAmount <= 0 || transactionCashBackAmount <= 0) {
                onError(ControllerConstants.ErrorCode.INPUT_INVALID, "");
                return false;
            }
        }
        // A parsed zero such as "0.00" is stored as "0".
        if (transactionAmount == 0) {
            nTransactionAmount = "0";
        }
        if (transactionCashBackAmount == 0) {
            nTransactionCashBackAmount = "0";
        }

        amount = nTransactionAmount;
        cashbackAmount = nTransactionCashBackAmount;
        currencyCode = nCurrencyCode;
        transactionType = nTransType;

        // If the device already asked for the amount, the new values go out at once.
        if (amountConfirmed) {
            sendCompletionData();
        }

        return true;
    }

    /**
     * Sends the HEX string stored under "data".
     *
     * @param obj
     * 					Holds the ASCII-encoded HEX data under "data".
     */
    void sendHexData(final Hashtable<String, Object> obj) {

        // Checks the data as hex on the caller's thread, stores it in cachedData, resets
        // chunkIndex and starts the first chunk. obj is passed on as the encryption config.
        if (getState() == ControllerConstants.ConnectionState.NONE) {
            onError(ControllerConstants.ErrorCode.COMM_LINK_UNINITIALIZED, "");
            return;
        }
        if (!delegateActive) {
            ensureEmvSwipeController();
            if (!connectionReceiver.getMicPlugged()) {
                notifyNoDeviceDetected();
                return;
            }
            if (DeviceState.busy) {
                onError(ControllerConstants.ErrorCode.DEVICE_BUSY, "");
                return;
            }
        }

        if (!obj.containsKey("data")) {
            onError(ControllerConstants.ErrorCode.INPUT_INVALID, "");
            return;
        }

        String data;
        try {
            data = (String) obj.get("data");
        } catch (Exception e) {
            onError(ControllerConstants.ErrorCode.INPUT_INVALID, "");
            return;
        }
        if (!HexUtils.isHexString(data)) {
            onError(ControllerConstants.ErrorCode.INPUT_INVALID, "Invalid HEX string");
            return;
        }
        cachedData = HexUtils.hexToBytes(data);

        chunkIndex = 0;
        sendOutgoingData(obj);
    }

    /**
     * Sends an APDU command to the card.
     *
     * @param apdu
     *            The APDU command, ASCII-encoded HEX.
     * @param apduLength
     * 			  Length of the APDU, from 1 to 65535.
     */
    void sendApduCommand(final String apdu, final int apduLength) {
        if (getState() == ControllerConstants.ConnectionState.NONE) {
            onError(ControllerConstants.ErrorCode.COMM_LINK_UNINITIALIZED, "");
            return;
        }
        if (!delegateActive) {
            ensureEmvSwipeController();
            if (!connectionReceiver.getMicPlugged()) {
                notifyNoDeviceDetected();
                return;
            }
            if (DeviceState.busy) {
                onError(ControllerConstants.ErrorCode.DEVICE_BUSY, "");
                return;
            }
        }
        // The length must be 1 to 65535 and is taken as given, not counted from apdu.
        if(apduLength <= 0 || apduLength >= 65536) {
            onError(ControllerConstants.ErrorCode.INPUT_OUT_OF_RANGE, "");
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (!waitForResponse()) {
                    return;
                }

                if (delegateActive) {
                    Hashtable<String, Object> data = new Hashtable<String, Object>();
                    data.put("apdu", apdu);
                    data.put("apduLength", apduLength);
                    bbDeviceController.sendApdu(data);
                } else {
                    aidSelected = false;
                    commandQueue.clear();
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    // Two big-endian length bytes come first: 5 gives 00 05, then the APDU bytes,
                    // as command 120.
                    stream.write((apduLength >> 8) & 0xff);
                    stream.write(apduLength & 0xff);
                    if (!HexUtils.isHexString(apdu)) {
                        onError(ControllerConstants.ErrorCode.INPUT_INVALID, "Invalid HEX string");
                        return;
                    }
                    byte[] bytes=HexUtils.hexToBytes(apdu);
                    stream.write(bytes, 0, bytes.length);

                    if (!sendCommand(new DeviceCommand((byte) 120, stream.toByteArray()))) {
                        onError(ControllerConstants.ErrorCode.DEVICE_BUSY, "");
                    }
                }
            }
        }).start();
    }

    /**
     * Start swipe/insert/tap card checking.
     *
     * @param configList
     * 					"checkCardMode": a ControllerConstants.CheckCardMode or one of the strings
     *					SWIPE, INSERT, TAP, SWIPE_INSERT, SWIPE_TAP, INSERT_TAP, SWIPE_INSERT_TAP,
     *					MANUAL_PAN_ENTRY, QR_CODE; defaults to swipe or insert.<br>
     *					"checkCardTimeout": from 0 to 65535.
     */
    void startCheckCard(final Hashtable<String, Object> configList) {
        if (getState() == ControllerConstants.ConnectionState.NONE) {
            onError(ControllerConstants.ErrorCode.COMM_LINK_UNINITIALIZED, "");
            return;
        }

        BBDeviceController.CheckCardOptionValue checkCardOptionValue = null;
        if (configList.containsKey("checkCardMode")) {
            Object mode = configList.get("checkCardMode");
            if (mode instanceof ControllerConstants.CheckCardMode) {
                // An enum must map to a delegate value. Strings use short names such as
                // SWIPE_INSERT, unlike the SWIPE_OR_INSERT names accepted by startEmvTransaction.
                if ((checkCardOptionValue = CapkConverter.convert((ControllerConstants.CheckCardMode) mode)) == null) {
                    onError(ControllerConstants.ErrorCode.INPUT_INVALID, "");
                    return;
                }
            } else if (mode instanceof String) {
                String modeName = (String) mode;
                if (modeName.equals("SWIPE"))
                    checkCardOptionValue = BBDeviceController.CheckCardOptionValue.SWIPE;
                else if (modeName.equals("INSERT"))
                    checkCardOptionValue = BBDeviceController.CheckCardOptionValue.INSERT;
                else if (modeName.equals("TAP"))
                    checkCardOptionValue = BBDeviceController.CheckCardOptionValue.TAP;
                else if (modeName.equals("SWIPE_INSERT"))
                    checkCardOptionValue = BBDeviceController.CheckCardOptionValue.SWIPE_OR_INSERT;
                else if (modeName.equals("SWIPE_TAP"))
                    checkCardOptionValue = BBDeviceController.CheckCardOptionValue.SWIPE_OR_TAP;
                else if (modeName.equals("INSERT_TAP"))
                    checkCardOptionValue = BBDeviceController.CheckCardOptionValue.INSERT_OR_TAP;
                else if (modeName.equals("SWIPE_INSERT_TAP"))
                    checkCardOptionValue = BBDeviceController.CheckCardOptionValue.SWIPE_OR_INSERT_OR_TAP;
                else if (modeName.equals("MANUAL_PAN_ENTRY"))
                    checkCardOptionValue = BBDeviceController.CheckCardOptionValue.MANUAL_PAN_ENTRY;
                else if (modeName.equals("QR_CODE"))
                    checkCardOptionValue = BBDeviceController.CheckCardOptionValue.QR_CODE;
                else {
                    onError(ControllerConstants.ErrorCode.INPUT_INVALID, "");
                    return;
                }
            } else {
                onError(ControllerConstants.ErrorCode.INPUT_INVALID, "");
                return;
            }
        }
        else {
            checkCardOptionValue = BBDeviceController.CheckCardOptionValue.SWIPE_OR_INSERT;
        }
        
        if (!delegateActive) {
            ensureEmvSwipeController();
            if (!connectionReceiver.getMicPlugged()) {
                notifyNoDeviceDetected();
                return;
            }
            if (DeviceState.busy) {
                onError(ControllerConstants.ErrorCode.DEVICE_BUSY, "");
                return;
            }
        }

        final BBDeviceController.CheckCardOptionValue finalCheckCardOptionValue = checkCardOptionValue;

        final String finalCheckCardTimeout;
        final String finalOrderID;
        final String finalRandomNumber;
        final String finalEncPinKey;
        final String finalEncDataKey;
        final String finalEncMacKey;
        final String finalAmount;
        try {
            finalCheckCardTimeout = CapkConverter.toStringValue(configList.get("checkCardTimeout"));
            finalOrderID = CapkConverter.toStringValue(configList.get("orderID"));
            finalRandomNumber = CapkConverter.toStringValue(configList.get("randomNumber"));

            // Key strings are cast directly. A non-String value throws and is reported below as
            // INPUT_INVALID.
            finalEncPinKey = (String)configList.get("encPinKey");
            finalEncDataKey = (String)configList.get("encDataKey");
            finalEncMacKey = (String)configList.get("encMacKey");
            finalAmount = CapkConverter.toAmountString(configList.get("amount"));

        } catch (Exception e) {
            onError(ControllerConstants.ErrorCode.INPUT_INVALID, "");
            return;
        }

        // A randomNumber needs a checkCardTimeout to go with it.
        if (finalRandomNumber != null && finalCheckCardTimeout == null) {
            onError(ControllerConstants.ErrorCode.INPUT_INVALID, "");
            return;
        }

        int timeout;
        try {
            // A timeout is required in practice: parseInt throws on null, which is reported as
            // invalid.
            timeout = Integer.parseInt(finalCheckCardTimeout);
        } catch(Exception e) {
            onError(ControllerConstants.ErrorCode.INPUT_INVALID, "\"checkCardTimeout\" invalid");
            return;
        }
        if (timeout < 0 || timeout > 0xFFFF) {
            onError(ControllerConstants.ErrorCode.INPUT_OUT_OF_RANGE, "\"checkCardTimeout\" out of range");
            return;
        }
        final int finalTimeout = timeout;

        new Thread(new Runnable() {
            @Override
            public void run() {
                    if (!waitForResponse()) {
                        return;
                    }

                    if (delegateActive) {
                        Hashtable<String, Object> contents = new Hashtable<String, Object>();
                        // Only values that are present go into the delegate's table, and the
                        // timeout is passed as its original string.
                        if (finalCheckCardOptionValue != null)
                            contents.put("checkCardMode", finalCheckCardOptionValue);
                        if (finalCheckCardTimeout != null)
                            contents.put("checkCardTimeout", finalCheckCardTimeout);
                        if (finalOrderID != null)
                            contents.put("orderID", finalOrderID);
                        if (finalRandomNumber != null)
                            contents.put("randomNumber", finalRandomNumber);

                        if (finalEncPinKey != null)
                            contents.put("encPinKey", finalEncPinKey);
                        if (finalEncDataKey != null)
                            contents.put("encDataKey", finalEncDataKey);
                        if (finalEncMacKey != null)
                            contents.put("encMacKey", finalEncMacKey);
                        if (finalAmount != null)
                            contents.put("amount", finalAmount);

                        if (configList.containsKey("qrCodeData")) {
                            contents.put("qrCodeData", configList.get("qrCodeData"));
                        }

                        bbDeviceController.startCheckCard(contents);
                    } else {
                        commandQueue.clear();
                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        byte[] bytes;

                        bytes = DeviceState.headerBytes;
                        stream.write(bytes, 0, bytes.length);

                        // Two bytes, high byte first: a timeout of 60 gives 00 3C. The range check
                        // above keeps it within 16 bits.
                        stream.write(finalTimeout >> 8);
                        stream.write(finalTimeout & 0x000000FF);

                        // orderID and randomNumber each go out as a length byte followed by their
                        // bytes. An absent value becomes a single 0.
                        if (finalOrderID != null) {
                            if (!HexUtils.isHexString(finalOrderID)) {
                                onError(ControllerConstants.ErrorCode.INPUT_INVALID, "Invalid HEX string");
                                return;
                            }
                            bytes = HexUtils.hexToBytes(finalOrderID);
                            stream.write(bytes.length);
                            stream.write(bytes, 0, bytes.length);
                        } else {
                            stream.write(0);
                        }

                        if (finalRandomNumber != null) {
                            if (!HexUtils.isHexString(finalRandomNumber)) {
                                onError(ControllerConstants.ErrorCode.INPUT_INVALID, "Invalid HEX string");
                                return;
                            }
                            bytes = HexUtils.hexToBytes(finalRandomNumber);
                            stream.write(bytes.length);
                            stream.write(bytes, 0, bytes.length);
                        } else {
                            stream.write(0);
                        }

                        if (!sendCommand(new DeviceCommand((byte) 122, stream.toByteArray()))) {
                            onError(ControllerConstants.ErrorCode.DEVICE_BUSY, "");
                        }
                    }
            }
        }).start();

    }

    static Hashtable<String, String> parseParams(String text){
        // notifyEmvCardData reads maskedPAN from the TLV string through this.
        return LengthEncoder.parse(text);
    }

    /**
     * The body is empty, so every logDebug call in this class is discarded. Only Logger calls
     * leave a trace.
     */
    private void logDebug(String message) {}

    /**
     * The body is empty, so messages passed here go nowhere.
     */
    void logMessage(String message) {}

    /**
     * Tracks the headset plug state and drives plug and unplug handling. It acts only while the
     * controller's state is AUDIO or NONE.
     */
    private class ConnectionReceiver extends BroadcastReceiver {
        private EmvSwipeController controller;
        private boolean eventReceived = false;
        private boolean micPlugged = false;

        private boolean getMicPlugged() {
            return this.micPlugged;
        }

        @Override
        public void onReceive(Context ctx, Intent intent) {
            logDebug("[HeadsetPlugReceiver][onReceive] context : " + ctx + ", intent : " + intent);
            if (controller.getState() == ControllerConstants.ConnectionState.AUDIO || controller.getState() == ControllerConstants.ConnectionState.NONE) {
                if (intent.getAction().equals(Intent.ACTION_HEADSET_PLUG)) {
                    // setConnected sets the volume only after this has been set by a real plug
                    // event.
                    this.eventReceived = true;
                    // Both extras must be nonzero. Headphones without a microphone report
                    // microphone 0, so they take the unplug path.
                    boolean audioPlugged = intent.getExtras().getInt("state") != 0;
                    boolean micPlugged = intent.getExtras().getInt("microphone") != 0;
                    this.micPlugged = audioPlugged && micPlugged;
                    AudioManager audioManager = (AudioManager)ctx.getSystemService(Context.AUDIO_SERVICE);
                    if (this.micPlugged) {
                        applyConfig(false);
                        // The listener hears of the plug only while the controller is connected.
                        if (connected) {
                            controller.notifyDevicePlugged();
                        }

                        String model = Build.MODEL;
                        // On a listed set of models, a playing engine is stopped and restarted
                        // after a 200 ms pause on the receiver's thread. Restart errors are
                        // ignored.
                        if (model.equalsIgnoreCase("DROID Pro") || model.equalsIgnoreCase("DROID2") || model.equalsIgnoreCase("DROIDX") || model.equalsIgnoreCase("MB612") || model.equalsIgnoreCase("ME525+")) {
                            if (audioEngine.isPlaying()) {
                                audioEngine.stop();

                                try {
                                    Thread.sleep(200L);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }

                                try {
                                    audioEngine.restart();
                                } catch (Exception e) {
                                }
                            }
                        }

                        if (connected || controller.getState() == ControllerConstants.ConnectionState.AUDIO) {
                            adjustVolume();
                        }
                    } else {
                        if (connected) {
                            controller.notifyDeviceUnplugged();
                        }

                        // An unplug tears down the delegate. If it was in audio mode, the state
                        // goes to NONE and startAudio brings back direct audio, which sets AUDIO
                        // again.
                        if (delegateActive) {
                            BBDeviceController.ConnectionMode mode = bbDeviceController.getConnectionMode();
                            delegateActive = false;
                            bbDeviceController.stopSession();
                            bbDeviceController.close();
                            bbDeviceController = null;
                            if (mode == BBDeviceController.ConnectionMode.AUDIO) {
                                clearConnectionState();
                                startAudio();
                            }
                        }

                        // Dropping the stored reply makes the next request query the device again.
                        // stopDevice then sets cancelled so late replies are ignored.
                        responseData = null;
                        stopDevice();
                        // While connected in AUDIO, the music stream is muted on unplug. One model
                        // gets the maximum level instead.
                        if (connected && controller.getState() == ControllerConstants.ConnectionState.AUDIO) {
                            if (DeviceState.VOLUME_DELAY) {
                                (new Thread(() -> {
                                    try {
                                        Thread.sleep(300L);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }

                                    // With VOLUME_DELAY the music stream is muted 300 ms later on
                                    // a separate thread, so onReceive returns first.
                                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
                                    logDebug("[onReceive] setStreamVolume : 0 (1)");
                                    Logger.info("[BBDeviceController] [Audio] setStreamVolume: 0 (1)");
                                })).start();
                            } else if (Build.MODEL.equalsIgnoreCase("vivo S11t")) {
                                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
                                logDebug("[onReceive] setStreamVolume (Max vol) : " + audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) + " (2)");
                            } else {
                                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
                                logDebug("[onReceive] setStreamVolume : 0 (3)");
                                Logger.info("[BBDeviceController] [Audio] setStreamVolume: 0 (3)");
                            }
                        }

                        // Configuration may also ask DeviceState to reset the audio on every
                        // unplug.
                        if (DeviceState.RESET_AUDIO_ON_UNPLUG) {
                            DeviceState.resetAudio();
                        }
                    }

                }
            }
        }
        private ConnectionReceiver(EmvSwipeController controller) {
            this.controller = controller;
        }
    }

    void setAudioRoute(ControllerConstants.ConnectionState state) {
        // startAudio calls this with AUDIO; clearConnectionState is the only other writer of
        // connectionState.
        this.connectionState = state;
    }

    /**
     * Worker body for startEmvTransaction, run after its checks. Delegate mode builds a parameter
     * table. Direct mode picks one of four frame layouts by comparing responseData with three
     * thresholds.
     */
    private void sendStartTransaction(ControllerConstants.EmvOption emvOption, ControllerConstants.CheckCardMode checkCardMode, String terminalTime, String checkCardTimeout, String setAmountTimeout, String selectApplicationTimeout, String finalConfirmTimeout, String onlineProcessTimeout, String pinEntryTimeout, String orderId, String randomNumber, Object enableDisplayText, Hashtable<String, Object> options, byte[] terminalTimeBytes, int setAmountTimeoutInt, int checkCardTimeoutInt, int selectApplicationTimeoutInt, int finalConfirmTimeoutInt, int onlineProcessTimeoutInt) {
        if (!waitForResponse())
            return;
        if (delegateActive) {
            Hashtable<String, Object> transactionParams;
            BBDeviceController.EmvOption delegateEmvOption = CapkConverter.convert(emvOption);
            transactionParams = new Hashtable<String, Object>();
            if (delegateEmvOption != null)
                transactionParams.put("emvOption", delegateEmvOption);
            BBDeviceController.CheckCardOptionValue checkCardOptionValue = CapkConverter.convert(checkCardMode);
            if (checkCardOptionValue != null)
                transactionParams.put("checkCardMode", checkCardOptionValue);
            if (terminalTime != null)
                transactionParams.put("terminalTime", terminalTime);
            if (checkCardTimeout != null)
                transactionParams.put("checkCardTimeout", checkCardTimeout);
            if (setAmountTimeout != null)
                transactionParams.put("setAmountTimeout", setAmountTimeout);
            if (selectApplicationTimeout != null)
                transactionParams.put("selectApplicationTimeout", selectApplicationTimeout);
            if (finalConfirmTimeout != null)
                transactionParams.put("finalConfirmTimeout", finalConfirmTimeout);
            if (onlineProcessTimeout != null)
                transactionParams.put("onlineProcessTimeout", onlineProcessTimeout);
            if (pinEntryTimeout != null)
                transactionParams.put("pinEntryTimeout", pinEntryTimeout);
            if (orderId != null)
                transactionParams.put("orderID", orderId);
            if (randomNumber != null)
                transactionParams.put("randomNumber", randomNumber);
            if (enableDisplayText != null)
                transactionParams.put("enableDisplayText", enableDisplayText);
            // Stored amounts move into the table and the fields are reset, so each set of amounts
            // goes out once.
            if (transactionType != null) {
                BBDeviceController.TransactionTypeEnum transactionTypeEnum = CapkConverter.convert(transactionType);
                if (transactionTypeEnum == null) {
                    onError(ControllerConstants.ErrorCode.INPUT_INVALID, "");
                    return;
                }
                transactionParams.put("transactionType", transactionTypeEnum);
                transactionParams.put("currencyCode", currencyCode);
                transactionParams.put("amount", amount);
                transactionParams.put("cashbackAmount", cashbackAmount);
                amount = "0";
                cashbackAmount = "0";
                transactionType = null;
                currencyCode = "";
            }
            // These caller options are copied unchanged, and only when present.
            if (options.containsKey("encOnlineMessageTags"))
                transactionParams.put("encOnlineMessageTags", options.get("encOnlineMessageTags"));
            if (options.containsKey("encBatchDataTags"))
                transactionParams.put("encBatchDataTags", options.get("encBatchDataTags"));
            if (options.containsKey("encReversalDataTags"))
                transactionParams.put("encReversalDataTags", options.get("encReversalDataTags"));
            if (options.containsKey("encPinKey"))
                transactionParams.put("encPinKey", options.get("encPinKey"));
            if (options.containsKey("encDataKey"))
                transactionParams.put("encDataKey", options.get("encDataKey"));
            if (options.containsKey("encMacKey"))
                transactionParams.put("encMacKey", options.get("encMacKey"));
            if (options.containsKey("data"))
                transactionParams.put("data", options.get("data"));
            if (options.containsKey("agnosInitTransactionParameter"))
                transactionParams.put("agnosInitTransactionParameter", options.get("agnosInitTransactionParameter"));
            if (options.containsKey("disableQuickChip"))
                transactionParams.put("disableQuickChip", options.get("disableQuickChip"));
            if (options.containsKey("currencyExponent"))
                transactionParams.put("currencyExponent", options.get("currencyExponent"));
            if (options.containsKey("qrCodeData"))
                transactionParams.put("qrCodeData", options.get("qrCodeData"));
            bbDeviceController.startTransaction(transactionParams);
            return;
        }
        commandQueue.clear();
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // Every direct frame starts with DeviceState.TRANSACTION_START and an option byte: 0 for
        // START, 1 otherwise.
        stream.write(DeviceState.TRANSACTION_START);
        if (emvOption == ControllerConstants.EmvOption.START) {
            stream.write(0);
        } else if (emvOption == ControllerConstants.EmvOption.START_WITH_FORCE_ONLINE) {
            stream.write(1);
        } else {
            stream.write(1);
        }
        boolean sent;
        // The command layout depends on the version held in responseData
        if (compareBytes(responseData, HexUtils.hexToBytes("070963")) < 0) {
            // Below the first threshold only those two bytes go out as command -122, and
            // terminalTimeBytes is kept in pendingData.
            pendingData = terminalTimeBytes;
            sent = sendCommand(new DeviceCommand((byte) -122, stream.toByteArray()));
        } else if (compareBytes(responseData, HexUtils.hexToBytes("070963")) >= 0 && compareBytes(responseData, HexUtils.hexToBytes("070B61")) < 0) {
            if (terminalTimeBytes == null) {
                // Without a terminal time the amounts stay pending here. notifyRequestSetAmount
                // later sends them through sendCompletionData.
                sent = sendCommand(new DeviceCommand((byte) -122, stream.toByteArray()));
            } else {
                stream.write(terminalTimeBytes, 0, terminalTimeBytes.length);
                // The byte after terminalTimeBytes flags whether amount data follows: 1 with the
                // built amount block, 0 without.
                if (transactionType != null) {
                    stream.write(1);
                    byte[] amountData = buildTransactionData();
                    stream.write(amountData, 0, amountData.length);
                    amount = "0";
                    cashbackAmount = "0";
                    transactionType = null;
                    currencyCode = "";
                    amountConfirmed = false;
                } else {
                    stream.write(0);
                }
                // With a terminal time, the frame carries the time bytes and the amount flag, and
                // becomes command -121.
                sent = sendCommand(new DeviceCommand((byte) -121, stream.toByteArray()));
            }

        } else if (compareBytes(responseData, HexUtils.hexToBytes("070B61")) >= 0 && compareBytes(responseData, HexUtils.hexToBytes("070B63")) < 0) {
            if (terminalTimeBytes == null) {
                pendingData = terminalTimeBytes;
                sent = sendCommand(new DeviceCommand((byte) -122, stream.toByteArray()));
            } else {
                stream.write(terminalTimeBytes, 0, terminalTimeBytes.length);
                if (transactionType != null) {
                    stream.write(1);
                    byte[] amountData = buildTransactionData();
                    stream.write(amountData, 0, amountData.length);
                    amount = "0";
                    cashbackAmount = "0";
                    transactionType = null;
                    currencyCode = "";
                    amountConfirmed = false;
                } else {
                    stream.write(0);
                }

                // This layout adds the five timeouts after the amount block when they were given.
                if (setAmountTimeoutInt >= 0) {
                    // Each of the five timeouts goes out as two bytes, high byte first. For
                    // example, 300 is written as 0x01 0x2C. Only the low 16 bits are kept. A
                    // negative setAmountTimeoutInt omits all five, and the other four are never
                    // checked on their own.
                    stream.write(setAmountTimeoutInt >> 8 & 0xFF);
                    stream.write(setAmountTimeoutInt & 0xFF);
                    stream.write(checkCardTimeoutInt >> 8 & 0xFF);
                    stream.write(checkCardTimeoutInt & 0xFF);
                    stream.write(selectApplicationTimeoutInt >> 8 & 0xFF);
                    stream.write(selectApplicationTimeoutInt & 0xFF);
                    stream.write(finalConfirmTimeoutInt >> 8 & 0xFF);
                    stream.write(finalConfirmTimeoutInt & 0xFF);
                    stream.write(onlineProcessTimeoutInt >> 8 & 0xFF);
                    stream.write(onlineProcessTimeoutInt & 0xFF);
                }
                sent = sendCommand(new DeviceCommand((byte) -121, stream.toByteArray()));
            }
        } else {
            if (compareBytes(responseData, HexUtils.hexToBytes("070B63")) < 0) {
                onError(ControllerConstants.ErrorCode.UNKNOWN, "");
                return;
            }
            // Newest layout without a terminal time: the timeouts when given, then orderId and
            // randomNumber, as command -122.
            if (terminalTimeBytes == null) {
                pendingData = terminalTimeBytes;
                if (setAmountTimeoutInt >= 0) {
                    stream.write(setAmountTimeoutInt >> 8 & 0xFF);
                    stream.write(setAmountTimeoutInt & 0xFF);
                    stream.write(checkCardTimeoutInt >> 8 & 0xFF);
                    stream.write(checkCardTimeoutInt & 0xFF);
                    stream.write(selectApplicationTimeoutInt >> 8 & 0xFF);
                    stream.write(selectApplicationTimeoutInt & 0xFF);
                    stream.write(finalConfirmTimeoutInt >> 8 & 0xFF);
                    stream.write(finalConfirmTimeoutInt & 0xFF);
                    stream.write(onlineProcessTimeoutInt >> 8 & 0xFF);
                    stream.write(onlineProcessTimeoutInt & 0xFF);
                }
                // With no terminalTimeBytes, the newest layout still carries orderId and
                // randomNumber. Each is a length byte followed by its bytes, and a null value
                // becomes a single zero length byte.
                if (orderId != null) {
                    if (!HexUtils.isHexString(orderId)) {
                        onError(ControllerConstants.ErrorCode.INPUT_INVALID, "Invalid HEX string");
                        return;
                    }
                    byte[] orderIdBytes = HexUtils.hexToBytes(orderId);
                    stream.write(orderIdBytes.length);
                    stream.write(orderIdBytes, 0, orderIdBytes.length);
                } else {
                    stream.write(0);
                }
                if (randomNumber != null) {
                    if (!HexUtils.isHexString(randomNumber)) {
                        onError(ControllerConstants.ErrorCode.INPUT_INVALID, "Invalid HEX string");
                        return;
                    }
                    byte[] randomBytes = HexUtils.hexToBytes(randomNumber);
                    stream.write(randomBytes.length);
                    stream.write(randomBytes, 0, randomBytes.length);
                } else {
                    stream.write(0);
                }
                sent = sendCommand(new DeviceCommand((byte) -122, stream.toByteArray()));
            } else {
                stream.write(terminalTimeBytes, 0, terminalTimeBytes.length);
                if (transactionType != null) {
                    stream.write(1);
                    byte[] amountData = buildTransactionData();
                    stream.write(amountData, 0, amountData.length);
                    amount = "0";
                    cashbackAmount = "0";
                    transactionType = null;
                    currencyCode = "";
                    amountConfirmed = false;
                } else {
                    stream.write(0);
                }
                // This layout alone writes an extra zero byte between the amount block and the
                // timeouts.
                stream.write(0);
                if (setAmountTimeoutInt >= 0) {
                    stream.write(setAmountTimeoutInt >> 8 & 0xFF);
                    stream.write(setAmountTimeoutInt & 0xFF);
                    stream.write(checkCardTimeoutInt >> 8 & 0xFF);
                    stream.write(checkCardTimeoutInt & 0xFF);
                    stream.write(selectApplicationTimeoutInt >> 8 & 0xFF);
                    stream.write(selectApplicationTimeoutInt & 0xFF);
                    stream.write(finalConfirmTimeoutInt >> 8 & 0xFF);
                    stream.write(finalConfirmTimeoutInt & 0xFF);
                    stream.write(onlineProcessTimeoutInt >> 8 & 0xFF);
                    stream.write(onlineProcessTimeoutInt & 0xFF);
                }
                if (orderId != null) {
                    if (!HexUtils.isHexString(orderId)) {
                        onError(ControllerConstants.ErrorCode.INPUT_INVALID, "Invalid HEX string");
                        return;
                    }
                    byte[] orderIdBytes = HexUtils.hexToBytes(orderId);
                    stream.write(orderIdBytes.length);
                    stream.write(orderIdBytes, 0, orderIdBytes.length);
                } else {
                    stream.write(0);
                }
                if (randomNumber != null) {
                    if (!HexUtils.isHexString(randomNumber)) {
                        onError(ControllerConstants.ErrorCode.INPUT_INVALID, "Invalid HEX string");
                        return;
                    }
                    byte[] randomBytes = HexUtils.hexToBytes(randomNumber);
                    stream.write(randomBytes.length);
                    stream.write(randomBytes, 0, randomBytes.length);
                } else {
                    stream.write(0);
                }
                sent = sendCommand(new DeviceCommand((byte) -121, stream.toByteArray()));
            }
        }
        // A refused send reports DEVICE_BUSY. Hex errors above return before any send is
        // attempted.
        if (!sent) {
            onError(ControllerConstants.ErrorCode.DEVICE_BUSY, "");
        }
    }
}
