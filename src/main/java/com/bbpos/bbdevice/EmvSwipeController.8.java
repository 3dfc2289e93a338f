package com.bbpos.bbdevice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;

import java.io.ByteArrayOutputStream;
import java.util.Hashtable;
import java.util.List;

/**
 * Drives a card reader either through the active EmvDelegate or through byte commands on the
 * command queue. It reacts to headset plug events to start or tear down the audio link.
 */
final class EmvSwipeController {
    private ClassLoader classLoader;

    static ControllerConstants.EmvSwipeListener listener;
    private static Context appContext;
    private static AudioEngine audioEngine;
    private static CommandQueue commandQueue;
    private static Handler mainHandler;
    private static boolean connected;
    private ControllerConstants.ConnectionState connectionState = ControllerConstants.ConnectionState.NONE;
    static EmvDelegate bbDeviceController;
    private CommandProcessor deviceCallback;
    static byte[] responseData;

    private static byte[] cachedData;

    static boolean delegateActive;
    static final Object lock = new Object();
    static byte[] prefixBytes = new byte[]{0x43, 0x42, 0x2F, 0x4E, 0x6F, 0x50, 0x61};
    private static String amount = "0";
    private static String cashbackAmount = "0";
    static double amountValue;
    private static String currencyCode = "";
    private static ControllerConstants.TransactionType transactionType;
    private static boolean amountConfirmed;
    static boolean autoConfigInProgress;
    private static byte[] pendingData;
    private static int connectionState2;
    static List<byte[]> dataChunks;

    static Hashtable<String, String> parseParams(String text){
        return LengthEncoder.parse(text);
    }

    private void logDebug(String message) {}

    void logMessage(String message) {}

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
            // Plug events are handled only while the state is AUDIO or NONE. Other connection
            // states ignore them.
            if (controller.getState() == ControllerConstants.ConnectionState.AUDIO || controller.getState() == ControllerConstants.ConnectionState.NONE) {
                if (intent.getAction().equals("android.intent.action.HEADSET_PLUG")) {
                    this.eventReceived = true;
                    // A reader counts as plugged only when both the state and microphone extras
                    // are nonzero. A headset without a microphone is treated as an unplug.
                    boolean audio_plugged = intent.getExtras().getInt("state") != 0;
                    boolean micPlugged = intent.getExtras().getInt("microphone") != 0;
                    this.micPlugged = audio_plugged && micPlugged;
                    AudioManager audioManager = (AudioManager)ctx.getSystemService("audio");
                    if (this.micPlugged) {
                        applyConfig(false);
                        if (connected) {
                            controller.notifyDevicePlugged();
                        }

                        String model = Build.MODEL;
                        // On these models, playing audio is stopped, paused for 200 ms, then
                        // restarted. A failure to restart is ignored.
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

                        // The delegate flag is cleared before the session is stopped and closed.
                        // If the delegate was in audio mode, the audio path is started again after
                        // clearing the connection state.
                        if (delegateActive) {
                            EmvDelegate.ConnectionMode mode = bbDeviceController.getConnectionMode();
                            delegateActive = false;
                            bbDeviceController.stopSession();
                            bbDeviceController.close();
                            bbDeviceController = null;
                            if (mode == EmvDelegate.ConnectionMode.AUDIO) {
                                clearConnectionState();
                                startAudio();
                            }
                        }

                        // The stored response is dropped. The start-transaction path compares this
                        // value against its thresholds.
                        responseData = null;
                        stopDevice();
                        if (connected && controller.getState() == ControllerConstants.ConnectionState.AUDIO) {
                            if (DeviceState.VOLUME_DELAY) {
                                (new Thread(() -> {
                                    try {
                                        Thread.sleep(300L);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }

                                    // Stream 3 is AudioManager.STREAM_MUSIC. With VOLUME_DELAY it
                                    // is muted 300 ms later on a separate thread, so onReceive
                                    // returns first.
                                    audioManager.setStreamVolume(3, 0, 0);
                                    logDebug("[onReceive] setStreamVolume : 0 (1)");
                                    Logger.info("[BBDeviceController] [Audio] setStreamVolume: 0 (1)");
                                })).start();
                            } else if (Build.MODEL.equalsIgnoreCase("vivo S11t")) {
                                // This model gets maximum music volume instead of mute.
                                audioManager.setStreamVolume(3, audioManager.getStreamMaxVolume(3), 0);
                                logDebug("[onReceive] setStreamVolume (Max vol) : " + audioManager.getStreamMaxVolume(3) + " (2)");
                            } else {
                                audioManager.setStreamVolume(3, 0, 0);
                                logDebug("[onReceive] setStreamVolume : 0 (3)");
                                Logger.info("[BBDeviceController] [Audio] setStreamVolume: 0 (3)");
                            }
                        }

                        // The audio reset runs on every unplug when the flag is set, whether or
                        // not a device was connected.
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
        this.connectionState = state;
    }

    private void sendStartTransaction(ControllerConstants.EmvOption emvOption, ControllerConstants.CheckCardMode checkCardMode, String terminalTime, String checkCardTimeout, String setAmountTimeout, String selectApplicationTimeout, String finalConfirmTimeout, String onlineProcessTimeout, String pinEntryTimeout, String orderId, String randomNumber, Object enableDisplayText, Hashtable<String, Object> options, byte[] initialData, int value1, int value2, int value3, int value4, int value5) {
        // When waitForResponse returns false, the method returns without any error callback.
        if (!waitForResponse())
            return;
        // While a delegate is active, the start request goes through it and none of the byte
        // commands below are built.
        if (delegateActive) {
            Hashtable<String, Object> transactionParams;
            EmvDelegate.EmvOption delegateEmvOption = CapkConverter.convert(emvOption);
            transactionParams = new Hashtable<String, Object>();
            // Null arguments and failed conversions are left out of the map instead of being
            // stored.
            if (delegateEmvOption != null)
                transactionParams.put("emvOption", delegateEmvOption);
            EmvDelegate.CheckCardOptionValue checkCardOptionValue = CapkConverter.convert(checkCardMode);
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
            // The staged amount, type and currency go to the delegate only when a transaction type
            // was set. If the type cannot be converted, the method reports INPUT_INVALID and
            // returns before the reset, so the staged values remain.
            if (transactionType != null) {
                EmvDelegate.TransactionTypeEnum transactionTypeEnum = CapkConverter.convert(transactionType);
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
            // On this path options must not be null. Only the listed keys are passed on and any
            // other entries are dropped.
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
        // Any queued commands are discarded before the start command is built.
        commandQueue.clear();
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        stream.write(DeviceState.TRANSACTION_START);
        // The option byte is 0 only for START. Every other option, including
        // START_WITH_FORCE_ONLINE, writes 1.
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
            pendingData = initialData;
            sent = sendCommand(new DeviceCommand((byte) -122, stream.toByteArray()));
        } else if (compareBytes(responseData, HexUtils.hexToBytes("070963")) >= 0 && compareBytes(responseData, HexUtils.hexToBytes("070B61")) < 0) {
            if (initialData == null) {
                sent = sendCommand(new DeviceCommand((byte) -122, stream.toByteArray()));
            } else {
                stream.write(initialData, 0, initialData.length);
                // The byte after initialData flags whether amount data follows: 1 with the built
                // amount block, 0 without.
                if (transactionType != null) {
                    stream.write(1);
                    byte[] amountData = buildTransactionData();
                    stream.write(amountData, 0, amountData.length);
                    // The staged amount, type and currency are used by one transaction only and
                    // are reset here once written.
                    amount = "0";
                    cashbackAmount = "0";
                    transactionType = null;
                    currencyCode = "";
                    amountConfirmed = false;
                } else {
                    stream.write(0);
                }
                sent = sendCommand(new DeviceCommand((byte) -121, stream.toByteArray()));
            }

        } else if (compareBytes(responseData, HexUtils.hexToBytes("070B61")) >= 0 && compareBytes(responseData, HexUtils.hexToBytes("070B63")) < 0) {
            if (initialData == null) {
                pendingData = initialData;
                sent = sendCommand(new DeviceCommand((byte) -122, stream.toByteArray()));
            } else {
                stream.write(initialData, 0, initialData.length);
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

                if (value1 >= 0) {
                    // Each of the five values goes out as two bytes, high byte first. For example,
                    // value1 = 300 is written as 0x01 0x2C. Only the low 16 bits are kept. A
                    // negative value1 omits all five values, and value2 to value5 are never
                    // checked on their own.
                    stream.write(value1 >> 8 & 0xFF);
                    stream.write(value1 & 0xFF);
                    stream.write(value2 >> 8 & 0xFF);
                    stream.write(value2 & 0xFF);
                    stream.write(value3 >> 8 & 0xFF);
                    stream.write(value3 & 0xFF);
                    stream.write(value4 >> 8 & 0xFF);
                    stream.write(value4 & 0xFF);
                    stream.write(value5 >> 8 & 0xFF);
                    stream.write(value5 & 0xFF);
                }
                sent = sendCommand(new DeviceCommand((byte) -121, stream.toByteArray()));
            }
        } else {
            if (compareBytes(responseData, HexUtils.hexToBytes("070B63")) < 0) {
                onError(ControllerConstants.ErrorCode.UNKNOWN, "");
                return;
            }
            if (initialData == null) {
                pendingData = initialData;
                if (value1 >= 0) {
                    stream.write(value1 >> 8 & 0xFF);
                    stream.write(value1 & 0xFF);
                    stream.write(value2 >> 8 & 0xFF);
                    stream.write(value2 & 0xFF);
                    stream.write(value3 >> 8 & 0xFF);
                    stream.write(value3 & 0xFF);
                    stream.write(value4 >> 8 & 0xFF);
                    stream.write(value4 & 0xFF);
                    stream.write(value5 >> 8 & 0xFF);
                    stream.write(value5 & 0xFF);
                }
                // With no initialData, the newest layout still carries orderId and randomNumber.
                // Each is a length byte followed by its bytes, and a null value becomes a single
                // zero length byte.
                if (orderId != null) {
                    // An invalid hex string aborts before sending, after bytes have already been
                    // written to the local stream. Nothing reaches the device.
                    if (!HexUtils.isHex(orderId)) {
                        onError(ControllerConstants.ErrorCode.INPUT_INVALID, "Invalid HEX string");
                        return;
                    }
                    byte[] orderIdBytes = HexUtils.hexToBytes(orderId);
                    // The length prefix is a single byte, and write(int) keeps only its low 8
                    // bits, so a field longer than 255 bytes gets a wrapped length.
                    stream.write(orderIdBytes.length);
                    stream.write(orderIdBytes, 0, orderIdBytes.length);
                } else {
                    stream.write(0);
                }
                if (randomNumber != null) {
                    if (!HexUtils.isHex(randomNumber)) {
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
                stream.write(initialData, 0, initialData.length);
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
                // In this range an extra zero byte always sits between the amount block and the
                // five values.
                stream.write(0);
                if (value1 >= 0) {
                    stream.write(value1 >> 8 & 0xFF);
                    stream.write(value1 & 0xFF);
                    stream.write(value2 >> 8 & 0xFF);
                    stream.write(value2 & 0xFF);
                    stream.write(value3 >> 8 & 0xFF);
                    stream.write(value3 & 0xFF);
                    stream.write(value4 >> 8 & 0xFF);
                    stream.write(value4 & 0xFF);
                    stream.write(value5 >> 8 & 0xFF);
                    stream.write(value5 & 0xFF);
                }
                if (orderId != null) {
                    if (!HexUtils.isHex(orderId)) {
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
                    if (!HexUtils.isHex(randomNumber)) {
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
        // A send that is refused is reported as DEVICE_BUSY.
        if (!sent) {
            onError(ControllerConstants.ErrorCode.DEVICE_BUSY, "");
        }
    }
}
