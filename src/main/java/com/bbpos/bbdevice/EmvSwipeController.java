package com.bbpos.bbdevice;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;

import java.io.ByteArrayOutputStream;
import java.util.Hashtable;
import java.util.List;

/**
 * Controller for audio-jack EMV readers.
 * Results are sent back via callbacks in {@link ControllerConstants.EmvSwipeListener}.
 */
final class EmvSwipeController {
    static ControllerConstants.EmvSwipeListener listener;
    private static Handler mainHandler;
    private static Context appContext;
    private ClassLoader classLoader;
    private ControllerConstants.ConnectionState connectionState = ControllerConstants.ConnectionState.NONE;
    private CommandProcessor deviceCallback;

    static EmvDelegate bbDeviceController;
    private static AudioController commandSender;
    private static AudioEngine audioEngine;
    private static CommandQueue commandQueue;
    private static ConnectionReceiver connectionReceiver;
    static byte[] responseData;
    static boolean delegateActive;
    static boolean autoConfigInProgress;
    static boolean initializing;
    static double amountValue;
    private static boolean cancelled;
    private static boolean connected;
    private static int lastStatus = -1;
    private static boolean amountConfirmed;
    private static String amount = "0";
    private static String cashbackAmount = "0";
    private static String currencyCode = "";
    private static ControllerConstants.TransactionType transactionType;
    private static byte[] pendingData;
    private static byte[] cachedData;
    private static int chunkIndex;
    private static int argIndex;
    private static int pendingCommand;
    private static int originalVolume;
    private static byte[] capkData;
    private static String[] hexArgs;
    private static int[] lengths;
    static List<byte[]> dataChunks;
    static boolean aidSelected;
    static boolean busy;
    static Hashtable<Integer, String[]> commandTable;
    static String[] aidList;
    private static Hashtable<Integer, String> errorMessages;
    private static boolean maskedPanRequested;

    static final Object lock = new Object();
    static byte[] prefixBytes = {0x43, 0x42, 0x2f, 0x4e, 0x6f, 0x50, 0x61};
    static final byte[] prefixBytes2 = new byte[]{(byte) 0xe2, (byte) 0x98, (byte) 0xe2, 0x31};

    /**
     * Creates an EmvSwipeController object.
     *
     * @param context a context whose application context is kept
     */
    EmvSwipeController(Context context, ControllerConstants.EmvSwipeListener controllerListener, CommandProcessor scb) {
        deviceCallback = scb;
        this.classLoader = EmvSwipeController.class.getClassLoader();

        // Only the application context is kept, because the static fields outlive this instance.
        appContext = context.getApplicationContext();
        listener = controllerListener;

        // Runs before the audio objects below exist, so it only loads the configuration.
        applyConfig(false);
        Logger.init();

        DeviceHolder.controller = this;
        // Bound to the looper of the constructing thread; every listener callback is posted here.
        mainHandler = new Handler();
        commandSender = new AudioController(this, context);
        audioEngine = new AudioEngine(this);
        commandQueue = new CommandQueue(this);
        // The fields are static and shared by all instances, so each new controller resets the
        // state left by the previous one.
        responseData = null;
        delegateActive = false;
        autoConfigInProgress = false;
        amountValue = 0;
        cancelled = false;
        connected = false;
        lastStatus = -1;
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
        lengths = null;
        hexArgs = null;
        argIndex = 0;
        pendingCommand = 0;
        errorMessages = null;
        maskedPanRequested = false;

        DeviceState.emvSwipeController = this;
        DeviceState.audioController = commandSender;
        DeviceState.audioEngine = audioEngine;
        DeviceState.context = context;

        registerHeadsetPlugReceiver();
    }

    /**
     * Sets the music stream volume for the reader, with special handling for some models.
     * When the volume does not stick, it is set again up to ten times.
     */
    private void adjustVolume() {
        AudioManager audioManager = (AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE);
        String model = Build.MODEL;
        // This model is first set to 0 and then still goes through the branches below.
        if (model.equalsIgnoreCase("MI 1SC")) {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
            logDebug("[adjustVolume] setStreamVolume : 0 (1)");
        }
        if (DeviceState.delayVolumeAdjust) {
            // Applied 300 ms later when DeviceState asks for a delayed adjustment.
            mainHandler.postDelayed(() -> {
                int volume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) - DeviceState.volumeOffset;
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
                logDebug("[adjustVolume] setStreamVolume : " + volume + " (2)");
                Logger.debug("[BBDeviceController] [Audio] setStreamVolume: " + volume + " (2)");
                if (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) != volume) {
                    mainHandler.post(() -> {
                        int attempts = 0;
                        do {
                            // Retries pass FLAG_SHOW_UI, which the first attempt does not.
                            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, AudioManager.FLAG_SHOW_UI);
                            logDebug("[adjustVolume] setStreamVolume : " + volume + " (3)");
                            Logger.debug("[BBDeviceController] [Audio] setStreamVolume: " + volume + " (3)");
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
            // This model is driven to 0 instead of to the computed level.
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
            logDebug("[adjustVolume] setStreamVolume : 0 (4)");
            if (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) != 0) {
                mainHandler.post(() -> {
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, AudioManager.FLAG_SHOW_UI);
                    logDebug("[adjustVolume] setStreamVolume : 0 (5)");
                });
            }
        } else {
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
        // The receiver is static and is nulled only by unregisterHeadsetPlugReceiver, so this
        // check catches use after release, including through another instance.
        if (connectionReceiver == null) {
            clearConnectionState();
            throw new IllegalStateException("EmvSwipeController has been deleted already");
        }
    }

    private void applyConfig(boolean shouldUnset) {
        int prevDebugOption = DeviceState.debugOption;
        boolean prevAudioFlag = DeviceState.audioFlag;
        DeviceState.loadConfig(shouldUnset);

        // Only settings that changed are pushed. The null checks matter because the constructor
        // calls this before the audio objects exist.
        if (audioEngine != null && prevDebugOption != DeviceState.debugOption) {
            audioEngine.updateSettings();
        }
        if (commandSender != null && prevAudioFlag != DeviceState.audioFlag) {
            commandSender.updateAudioSettings();
        }
    }

    private void registerHeadsetPlugReceiver() {
        // The receiver is static, so one left by an earlier instance is removed before a new one
        // is registered.
        if (connectionReceiver != null) {
            try {
                appContext.unregisterReceiver(connectionReceiver);
            } catch (Exception ignored) {
            }
        }

        // Recorded before any volume change so unregisterHeadsetPlugReceiver can put the user's
        // level back.
        originalVolume = ((AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE)).getStreamVolume(AudioManager.STREAM_MUSIC);
        Logger.debug("[BBDeviceController] [Audio] originalVolume : " + originalVolume);

        IntentFilter filter = new IntentFilter(Intent.ACTION_HEADSET_PLUG);
        connectionReceiver = new ConnectionReceiver(this);
        appContext.registerReceiver(connectionReceiver, filter);
    }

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
     * Must not be called on the thread that built this controller: the setup is posted to
     * mainHandler, which is bound to that thread, so the wait loop below would spin forever.
     * Blocks for at least 500 ms.
     */
    void startEmvSwipe(Hashtable<String, String> configData) {
        // Cleared first so the wait loop below waits for the new delegate instead of passing on
        // one left over from an earlier call.
        bbDeviceController = null;
        EmvSwipeCallbackAdapter callbackAdapter = new EmvSwipeCallbackAdapter(this);
        mainHandler.post(() -> {
            if (DeviceState.autoConfigRunning)
                autoConfigInProgress = true;

            // Marks the span of stopAudio2 only; the flag is false again before the delegate is
            // created.
            initializing = true;
            stopAudio2();
            initializing = false;

            // Set before the delegate exists, so public calls already take the delegate path while
            // it is being built.
            delegateActive = true;
            bbDeviceController = new EmvDelegate(appContext, callbackAdapter, deviceCallback);
            bbDeviceController.setEnabled(true);
            bbDeviceController.start(configData);
            if (!DeviceState.extraSetting.equals("")) {
                bbDeviceController.applySetting(DeviceState.extraSetting);
            }
        });

        // Polls every 10 ms until the posted setup has created the delegate and the callback
        // adapter reports it is initialized; an interrupt is logged and polling continues.
        while (bbDeviceController == null || !callbackAdapter.initialized) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException exception) {
                exception.printStackTrace();
            }
        }
        try {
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
        // The listener gets a copy, so later changes to the caller's array do not reach it.
        final byte[] dataCopy = new byte[tlvData.length];
        System.arraycopy(tlvData, 0, dataCopy, 0, tlvData.length);
        mainHandler.post(() -> listener.onReturnReversalDataByteArray(dataCopy));
    }

    void handleResponse(byte[] data) {
        // Stored before notify so the thread woken in waitForResponse sees a non-null response.
        // notify wakes a single waiter.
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
     * Layout is amount, cashback, currency, then one type byte. An unlisted or null type gives an
     * empty array.
     */
    byte[] buildTransactionData() {
        String amountStr = amount;
        String cashbackStr = cashbackAmount;
        String currency = currencyCode;
        ControllerConstants.TransactionType txType = transactionType;

        // Digits after the point default to 2 unless the currency has its own entry in
        // currencyExponents.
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
        // Left-pads the whole part so whole plus fraction make 12 digits. With 2 decimals, "12.5"
        // becomes "0000000012" + "50" = "000000001250", which hexToBytes turns into the 6 bytes 00
        // 00 00 00 12 50.
        while (intPart.length() < 12 - decimals) {
            intPart = "0" + intPart;
        }
        // Right-pads the fraction, so "12" and "12.00" give the same 12 digits.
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
        byte[] currencyBytes = HexUtils.hexToBytes(currency);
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
            // An inquiry always sends six zero bytes for amount and cashback, whatever amounts
            // were set.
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
        // With the delegate active, the headset and auto-configuration checks are skipped and the
        // delegate decides.
        if (getState() == ControllerConstants.ConnectionState.NONE) {
            onError(ControllerConstants.ErrorCode.COMM_LINK_UNINITIALIZED, "");
            return;
        }
        if (!delegateActive) {
            ensureEmvSwipeController();
            if (!connectionReceiver.isHeadsetPlugged()) {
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
                bbDeviceController.startOperation();
            } else {
                // The queue is reset before a new command so leftovers from an earlier exchange
                // are not sent.
                commandQueue.reset();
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
            if (!connectionReceiver.isHeadsetPlugged()) {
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
                commandQueue.reset();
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
        if (!connectionReceiver.isHeadsetPlugged()) {
            notifyNoDeviceDetected();
            return false;
        }
        new Thread(() -> {
            if (!waitForResponse())
                return;

            // During auto-configuration no command is sent; playback stops and DeviceState moves
            // to the next step.
            if (autoConfigInProgress) {
                if (DeviceState.autoConfigRunning) {
                    commandSender.stopPlayback();
                    DeviceState.advanceAutoConfig();
                }
            } else {
                commandQueue.reset();

                if (!sendCommand(new DeviceCommand((byte) 0x08, new byte[]{DeviceState.commandHeader}))) {
                    onError(ControllerConstants.ErrorCode.DEVICE_BUSY, "");
                }
            }
        }).start();
        return true;
    }

    void notifyDeviceInfo(Hashtable<String, String> deviceInfo) {
        Logger.log("[EmvSwipe] [onReturnDeviceInfo] deviceInfoTable : " + deviceInfo);
        // During auto-configuration the info is not passed to the listener; it ends the
        // configuration as successful.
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
        if (responseData == null) {
            if (!sendCommand(new DeviceCommand((byte) 0x50, new byte[]{DeviceState.commandHeader, 0x00, (byte) 0xFA}))) {
                onError(ControllerConstants.ErrorCode.DEVICE_BUSY, "");
                return false;
            }
            synchronized (lock) {
                try {
                    lock.wait();
                } catch (InterruptedException ignored) {
                }
            }
        }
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
        int offset = bytesPerChunk * chunkIndex;
        int chunkLen = bytesPerChunk;
        // The last chunk holds only what is left; chunkLen drops to zero or below once every chunk
        // has been sent.
        if (offset + bytesPerChunk > cachedData.length) {
            chunkLen = cachedData.length - offset;
        }
        if (chunkLen <= 0) {
            return;
        }
        final byte[] chunkData = new byte[chunkLen];
        int finalChunkLen = chunkLen;
        System.arraycopy(cachedData, offset, chunkData, 0, chunkLen);
        new Thread(() -> {
            if (!waitForResponse())
                return;

            if (delegateActive) {
                // The conversion is done in place, so the caller's table ends up holding codes
                // instead of the enum values. A value that cannot be converted is reported as
                // INPUT_INVALID.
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
                    } catch (Exception exception2) {
                        exception2.printStackTrace();
                        onError(ControllerConstants.ErrorCode.INPUT_INVALID, "");
                    }
                } else {
                    // Without a config the whole cached buffer is handed over, not the single
                    // chunk.
                    Hashtable<String, Object> defaultConfig = new Hashtable<>();
                    defaultConfig.put("data", cachedData);
                    bbDeviceController.encryptData(defaultConfig);
                }
            } else {
                ByteArrayOutputStream packetStream = new ByteArrayOutputStream();
                packetStream.write(DeviceState.commandHeader);
                // Total chunk count, rounded up: 500 bytes give ceil(500 / 240) = 3. write(int)
                // keeps only the low 8 bits.
                packetStream.write((int) Math.ceil((double) cachedData.length / bytesPerChunk));
                // Incremented before writing, so chunk numbers start at 1. chunkIndex moves on
                // only when this worker runs, so the next call's offset depends on it having run.
                packetStream.write(++chunkIndex);
                packetStream.write(chunkData, 0, finalChunkLen);
                commandQueue.reset();
                if (!sendCommand(new DeviceCommand((byte) 0x42, packetStream.toByteArray()))) {
                    onError(ControllerConstants.ErrorCode.DEVICE_BUSY, "");
                }
            }
        }).start();
    }
}
