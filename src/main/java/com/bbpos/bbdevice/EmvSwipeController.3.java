package com.bbpos.bbdevice;
import android.os.Handler;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.Hashtable;

/**
 * All device and listener state is static, so every instance shares one connection. delegateMode
 * selects between forwarding calls to bbDeviceController and driving the audio link directly. Most
 * commands follow one pattern: check the connection state, check the mic and busy flag in direct
 * mode, then send on a background thread after acquireDevice succeeds.
 */
final class EmvSwipeController {
    private static Handler mainHandler;
    private static AudioController commandSender;
    private static AudioEngine audioEngine;
    private static CommandQueue commandQueue;
    private static ConnectionReceiver connectionReceiver;
    static ControllerConstants.EmvSwipeListener listener;
    static EmvDelegate bbDeviceController;
    private static boolean connected;
    static byte[] pendingData;
    static boolean delegateMode;
    static boolean keepCommandOnStop;
    static boolean keepAudioSession;
    static double amountValue;
    private static String amount = "0";
    private static String cashbackAmount = "0";
    private static String currencyCode = "";
    private static ControllerConstants.TransactionType transactionType;
    private static byte[] cachedData;
    private static byte[] responseData;
    private static byte[] capkData;
    static Hashtable<Integer, String[]> commandTable;
    private static String[] hexArgs;
    private static int argIndex;
    private static boolean maskedPanRequested;
    static byte[] prefixBytes = {67, 66, 47, 78, 111, 80, 97};
    private ControllerConstants.ConnectionState connectionState = ControllerConstants.ConnectionState.NONE;
    private CommandProcessor deviceCallback;
    private ClassLoader classLoader;

    /**
     * In delegate mode the mic and busy checks are skipped, and the whole commandTable goes to the
     * delegate. In direct mode only hexArgs[argIndex] is framed and sent.
     */
    void sendPendingHex() {
        if(!delegateMode) {
            this.prepareDevice();
            if(!connectionReceiver.getMicPlugged()) {
                this.onDeviceNotConnected();
                return;
            }

            if(DeviceState.isBusy) {
                this.onError(ControllerConstants.ErrorCode.DEVICE_BUSY, "");
                return;
            }
        }

        (new Thread(() -> {
            // If the device cannot be acquired, the thread returns without any callback.
            if(!this.acquireDevice()) {
                return;
            }

            if(delegateMode) {
                bbDeviceController.sendHexCommands(commandTable);
            } else {
                // Queued commands are dropped before sending, so this command is the only one
                // waiting for a reply.
                commandQueue.clear();
                byte[] hexBytes;
                if(!HexUtils.isHex(hexArgs[argIndex])) {
                    this.onError(ControllerConstants.ErrorCode.INPUT_INVALID, "Invalid HEX string");
                } else {
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    hexBytes = HexUtils.toBytes(hexArgs[argIndex]);
                    // The frame is the channel id, '!', 0xFF, 0, 0, the two-byte length, then the
                    // payload. The device side reads these by position, so their order must not
                    // change.
                    stream.write(DeviceState.channelId);
                    stream.write('!');
                    stream.write(255);
                    stream.write(0);
                    stream.write(0);
                    // The payload length goes in as two bytes, high byte first; a 300-byte payload
                    // writes 0x01 then 0x2C. Lengths above 65535 do not fit, because only the low
                    // 16 bits are kept.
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
        if(this.getState() == ControllerConstants.ConnectionState.NONE) {
            // The route is set to AUDIO before starting, so a second call sees a non-NONE state
            // and is rejected. On a start failure, the catch resets the route back.
            this.setAudioRoute(ControllerConstants.ConnectionState.AUDIO);
            if(delegateMode) {
                bbDeviceController.startAudio();
            } else {
                this.prepareDevice();
                commandSender.start();
                try {
                    audioEngine.start();
                } catch (Exception e) {
                    commandSender.stop();
                    this.resetConnectionState();
                    this.onError(ControllerConstants.ErrorCode.FAIL_TO_START_AUDIO, "");
                }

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
            // The amount is zeroed before the mode branch, so both the delegate and direct paths
            // clear it.
            amountValue = 0.0D;
            if(delegateMode) {
                bbDeviceController.resetAudio();
                return;
            }

            this.prepareDevice();
            if(!connectionReceiver.getMicPlugged()) {
                this.onDeviceNotConnected();
                return;
            }

            if(DeviceState.isBusy) {
                this.onError(ControllerConstants.ErrorCode.DEVICE_BUSY, "");
                return;
            }

            commandQueue.clear();
            // The sender is stopped and started again. DeviceState.restart runs on its own thread
            // so the caller is not blocked.
            commandSender.stop();
            commandSender.start();
            (new Thread(() -> {
                DeviceState.restart();
            })).start();
        }

    }

    void stopAudio() {
        if(this.getState() == ControllerConstants.ConnectionState.AUDIO) {
            // OTA cleanup runs only when the session is being fully closed. Any Throwable is
            // swallowed so the stop still goes ahead.
            if(!keepAudioSession && ControllerConstants.otaSupported) {
                try {
                    this.invokeOtaController(true, "");
                } catch (Throwable e) {
                    ;
                }
            }

            if(delegateMode) {
                bbDeviceController.stopAudio();
                this.resetConnectionState();
            } else {
                this.prepareDevice();
                commandSender.stop();
                audioEngine.stop();
                // A busy command is cancelled only when keepCommandOnStop is false. Otherwise it
                // is left to finish after audio stops.
                if(DeviceState.isBusy && !keepCommandOnStop) {
                    DeviceState.cancel();
                }

                // With keepAudioSession set, the state stays AUDIO after stopping in direct mode.
                // The delegate path above always resets it.
                if(!keepAudioSession) {
                    this.resetConnectionState();
                }

            }
        } else {
            this.onError(ControllerConstants.ErrorCode.INVALID_FUNCTION_IN_CURRENT_MODE, "");
        }
    }

    void notifyEmvCardBalance(boolean isSuccess, String emvCardBalanceTag) {
        Logger.trace("[EmvSwipe] [onReturnEmvCardBalance] isSuccess : " + isSuccess + ", tlv : " + emvCardBalanceTag);
        // Listener callbacks are posted to mainHandler, so they run on that handler's thread and
        // never on the calling thread.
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
        if(delegateMode) {
            bbDeviceController.sendRawData(rawData);
        } else {
            this.prepareDevice();
        }

        // The busy check is made in both modes, after any delegate call. The raw send runs on a
        // background thread.
        if(!DeviceState.isBusy) {
            (new Thread(() -> {
                DeviceState.sendRaw(rawData);
            })).start();
        } else {
            this.onError(ControllerConstants.ErrorCode.DEVICE_BUSY, "");
        }
    }

    void setEmvTlvData(String emvTlvData) {
        if(this.getState() == ControllerConstants.ConnectionState.NONE) {
            this.onError(ControllerConstants.ErrorCode.COMM_LINK_UNINITIALIZED, "");
        } else {
            if(!delegateMode) {
                this.prepareDevice();
                if(!connectionReceiver.getMicPlugged()) {
                    this.onDeviceNotConnected();
                    return;
                }

                if(DeviceState.isBusy) {
                    this.onError(ControllerConstants.ErrorCode.DEVICE_BUSY, "");
                    return;
                }
            }

            // The limit counts hex characters, so 480 means at most 240 bytes of TLV. The checks
            // run in a fixed order: size, then even length, then hex, then TLV count. Each failure
            // reports its own error code.
            if(emvTlvData.length() > 480) {
                this.onError(ControllerConstants.ErrorCode.INPUT_OUT_OF_RANGE, "");
            } else if(emvTlvData.length() % 2 != 0) {
                this.onError(ControllerConstants.ErrorCode.INPUT_INVALID_FORMAT, "");
            } else if(!HexUtils.isHex(emvTlvData)) {
                this.onError(ControllerConstants.ErrorCode.INPUT_INVALID, "Invalid HEX string");
            } else {
                Hashtable<String, String> tlvTable = LengthEncoder.decode(emvTlvData);
                // Exactly one TLV is accepted per call. An empty decode is reported as
                // TLV_INCORRECT through the terminal-setting result, not through onError.
                if(tlvTable.size() > 1) {
                    this.onError(ControllerConstants.ErrorCode.INPUT_INVALID, "Multiple TLV");
                } else if(tlvTable.size() == 0) {
                    this.onReturnUpdateTerminalSettingResult(ControllerConstants.TlvErrorCode.TLV_INCORRECT);
                } else {
                    Object[] keys = tlvTable.keySet().toArray();
                    Arrays.sort(keys);
                    int keyCount = keys.length;

                    for(int i = 0; i < keyCount; ++i) {
                        String tag = (String)keys[i];

                        int tagValue;
                        try {
                            // Tags are compared as integers for the range test. A tag that does
                            // not parse as hex is reported as invalid and then continues with the
                            // value 0.
                            tagValue = Integer.parseInt(tag, 16);
                        } catch (Exception e) {
                            this.onError(ControllerConstants.ErrorCode.INPUT_INVALID, "");
                            tagValue = 0;
                        }

                        // Tags in this list skip the DF8400 to DF847F range check. Of them, 9F4E,
                        // DF8238, DF8272 to DF8277 and the DFDF tags pass with no length check at
                        // all.
                        if(!tag.equalsIgnoreCase("9F01") && !tag.equalsIgnoreCase("9F1A") && !tag.equalsIgnoreCase("5F2A") && !tag.equalsIgnoreCase("5F36") && !tag.equalsIgnoreCase("9F4E") && !tag.equalsIgnoreCase("9F16") && !tag.equalsIgnoreCase("9F1C") && !tag.equalsIgnoreCase("DF8238") && !tag.equalsIgnoreCase("DF8272") && !tag.equalsIgnoreCase("DF8273") && !tag.equalsIgnoreCase("DF8274") && !tag.equalsIgnoreCase("DF8275") && !tag.equalsIgnoreCase("DF8276") && !tag.equalsIgnoreCase("DF8277") && !tag.equalsIgnoreCase("DF8367") && !tag.equalsIgnoreCase("DF8370") && !tag.equalsIgnoreCase("DF837B") && !tag.equalsIgnoreCase("DFDF02") && !tag.equalsIgnoreCase("DFDF05") && !tag.equalsIgnoreCase("DFDF45") && !tag.equalsIgnoreCase("DFDF46")) {
                            // other tags are only accepted in the range DF8400 to DF847F
                            if(tagValue < 14648320 || tagValue > 14648447) {
                                this.onReturnUpdateTerminalSettingResult(ControllerConstants.TlvErrorCode.TAG_NOT_ALLOWED_TO_ACCESS);
                                return;
                            }
                        } else {
                            String value = tlvTable.get(tag);
                            if(tag.equalsIgnoreCase("9F01")) {
                                // TLV values are hex text, so each length check is twice the byte
                                // count. For 9F01, 12 characters means 6 bytes.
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
                        if(!this.acquireDevice()) {
                            return;
                        }

                        if(delegateMode) {
                            bbDeviceController.setEmvTlv(emvTlvData);
                        } else if(!HexUtils.isHex(emvTlvData)) {
                            this.onError(ControllerConstants.ErrorCode.INPUT_INVALID, "Invalid HEX string");
                        } else {
                            byte[] tlvBytes = HexUtils.toBytes(emvTlvData);
                            ByteArrayOutputStream stream = new ByteArrayOutputStream();
                            // The payload is the channel id followed by the raw TLV bytes exactly
                            // as given.
                            stream.write(DeviceState.channelId);
                            stream.write(tlvBytes, 0, tlvBytes.length);
                            // The queue is cleared only after the frame is built, just before
                            // sending.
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
        Logger.trace("[EmvSwipe] [onReturnBatchDataByteArray] tlv : " + HexUtils.toHex(batchData));
        // The caller's array is copied before posting, so later writes to that buffer cannot reach
        // the listener, which runs later on the main handler.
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
        // While a masked-PAN read is flagged, card data results produce only a card number. A
        // failed result or a missing maskedPAN entry yields (false, "").
        if(!maskedPanRequested) {
            mainHandler.post(() -> {
                listener.onReturnEmvCardDataResult(isSuccess, tlv);
            });
        } else {
            mainHandler.post(() -> {
                if(!isSuccess) {
                    listener.onReturnEmvCardNumber(false, "");
                } else {
                    String maskedPan = (String)this.parseTlv(tlv).get("maskedPAN");
                    if(maskedPan == null) {
                        listener.onReturnEmvCardNumber(false, "");
                        return;
                    }

                    // mask padding digits and drop the trailing ones
                    String cardNumber;
                    // Every 'f' or 'F' becomes 'X', and then trailing X's are stripped one at a
                    // time. For example "476173FFFFFF0010FF" gives "476173XXXXXX0010". An X in the
                    // middle stays, and an input of only F's ends as an empty string that is still
                    // reported as success.
                    for(cardNumber = maskedPan.replaceAll("f", "X").replaceAll("F", "X"); cardNumber.endsWith("X"); cardNumber = cardNumber.substring(0, cardNumber.length() - 1)) {
                        ;
                    }

                    listener.onReturnEmvCardNumber(true, cardNumber);
                }

            });
        }
    }

    void setEmvFlag(boolean isTurnOn) {
        if(this.getState() == ControllerConstants.ConnectionState.NONE) {
            this.onError(ControllerConstants.ErrorCode.COMM_LINK_UNINITIALIZED, "");
        } else {
            if(!delegateMode) {
                this.prepareDevice();
                if(!connectionReceiver.getMicPlugged()) {
                    this.onDeviceNotConnected();
                    return;
                }

                if(DeviceState.isBusy) {
                    this.onError(ControllerConstants.ErrorCode.DEVICE_BUSY, "");
                    return;
                }
            }

            (new Thread(() -> {
                if(!this.acquireDevice()) {
                    return;
                }

                if(delegateMode) {
                    bbDeviceController.setEmvFlag(isTurnOn);
                } else {
                    boolean sent;
                    // Turning the flag on sends 0 and turning it off sends 1. The device expects
                    // this inverted mapping, so keep it.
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

    void setBuzzer(boolean isTurnOn) {
        if(this.getState() == ControllerConstants.ConnectionState.NONE) {
            this.onError(ControllerConstants.ErrorCode.COMM_LINK_UNINITIALIZED, "");
        } else {
            if(!delegateMode) {
                this.prepareDevice();
                if(!connectionReceiver.getMicPlugged()) {
                    this.onDeviceNotConnected();
                    return;
                }

                if(DeviceState.isBusy) {
                    this.onError(ControllerConstants.ErrorCode.DEVICE_BUSY, "");
                    return;
                }
            }

            (new Thread(() -> {
                if(!this.acquireDevice()) {
                    return;
                }

                // The buzzer has no delegate command. The error is raised only after the device
                // has been acquired.
                if(delegateMode) {
                    this.onError(ControllerConstants.ErrorCode.CMD_NOT_AVAILABLE, "");
                } else {
                    // As with the EMV flag, on is sent as 0 and off as 1.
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
            if(!delegateMode) {
                this.prepareDevice();
                if(!connectionReceiver.getMicPlugged()) {
                    this.onDeviceNotConnected();
                    return;
                }

                if(DeviceState.isBusy) {
                    this.onError(ControllerConstants.ErrorCode.DEVICE_BUSY, "");
                    return;
                }
            }

            (new Thread(() -> {
                if(!this.acquireDevice()) {
                    return;
                }

                // This is set before the command goes out so that the reply arriving in
                // notifyEmvCardData is routed to onReturnEmvCardNumber rather than
                // onReturnEmvCardDataResult.
                maskedPanRequested = true;
                if(delegateMode) {
                    bbDeviceController.readMaskedPan();
                } else {
                    commandQueue.clear();
                    boolean sent = this.sendCommand(new DeviceCommand((byte)44, new byte[]{DeviceState.channelId}));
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
            if(!delegateMode) {
                this.prepareDevice();
                if(!connectionReceiver.getMicPlugged()) {
                    this.onDeviceNotConnected();
                    return;
                }

                if(DeviceState.isBusy) {
                    this.onError(ControllerConstants.ErrorCode.DEVICE_BUSY, "");
                    return;
                }
            }

            (new Thread(() -> {
                if(!this.acquireDevice()) {
                    return;
                }

                if(delegateMode) {
                    bbDeviceController.cancelEmvTransaction();
                } else {
                    commandQueue.clear();
                    boolean sent = this.sendCommand(new DeviceCommand((byte)106, new byte[]{DeviceState.channelId}));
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
            if(!delegateMode) {
                this.prepareDevice();
                if(!connectionReceiver.getMicPlugged()) {
                    this.onDeviceNotConnected();
                    return;
                }

                if(DeviceState.isBusy) {
                    this.onError(ControllerConstants.ErrorCode.DEVICE_BUSY, "");
                    return;
                }
            }

            (new Thread(() -> {
                if(!this.acquireDevice()) {
                    return;
                }

                if(delegateMode) {
                    bbDeviceController.startCardRead();
                } else {
                    commandQueue.clear();
                    boolean sent = this.sendCommand(new DeviceCommand((byte)42, new byte[]{DeviceState.channelId}));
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
            // The TLV is logged a second time on the handler thread, just before the listener is
            // called.
            Logger.log("onRequestOnlineProcess: " + tlv);
            listener.onRequestOnlineProcess(tlv);
        });
    }

    boolean startTransaction(Hashtable<String, Object> transactionData) {
        String currency = "";
        if(this.getState() == ControllerConstants.ConnectionState.NONE) {
            this.onError(ControllerConstants.ErrorCode.COMM_LINK_UNINITIALIZED, "");
            return false;
        } else {
            if(delegateMode) {
                if(transactionData.containsKey("transactionType")) {
                    ControllerConstants.TransactionType type;
                    try {
                        // Only a value of the wrong type fails the cast. A missing key gives null,
                        // which is passed to toKernelTransactionType.
                        type = (ControllerConstants.TransactionType)transactionData.get("transactionType");
                    } catch (Exception e) {
                        this.onError(ControllerConstants.ErrorCode.INPUT_INVALID, "Invalid transactionType");
                        return false;
                    }

                    EmvDelegate.TransactionTypeEnum kernelType = DeviceChecker.toKernelTransactionType(type);
                    if(kernelType == null) {
                        this.onError(ControllerConstants.ErrorCode.INPUT_INVALID, "Invalid transactionType");
                        return false;
                    }

                    // This replaces the caller's entry in place. After the call, the caller's
                    // table holds the kernel enum instead of ControllerConstants.TransactionType.
                    transactionData.put("transactionType", kernelType);
                }

                return bbDeviceController.startTransaction(transactionData);
            } else {
                this.prepareDevice();

                // Each field is read separately, and a value of the wrong type is ignored, keeping
                // the default. A missing key makes the local null, not "". These locals hide the
                // static amount fields of the same names.
                String amount = "";
                try {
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

                // In direct mode, the return value and any error reporting come from
                // setTransactionAmounts.
                return this.setTransactionAmounts(amount, cashbackAmount, currency, transactionType);
            }
        }
    }
}
