package com.bbpos.bbdevice;

import android.os.Handler;

import com.bbpos.bbdevice.ControllerConstants.ErrorCode;
import com.bbpos.bbdevice.ControllerConstants.TlvErrorCode;

import java.io.ByteArrayOutputStream;
import java.util.Hashtable;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Bridges the device link and the app listener. Listener callbacks are always posted through
 * mainHandler, so they run on that handler's thread rather than the caller's. Command senders do
 * their argument checks on the calling thread and send from a new worker thread. While
 * delegateActive is set, most requests are forwarded to bbDeviceController instead of being
 * encoded here.
 */
final class EmvSwipeController {
    static final byte[] prefixBytes2 = new byte[]{-30, -104, -30, 49};
    static EmvDelegate bbDeviceController;
    static ControllerConstants.EmvSwipeListener listener;
    private static Handler mainHandler;
    private static CommandQueue commandQueue;
    private static AudioController commandSender;
    private static EmvSwipeController.ConnectionReceiver connectionReceiver;
    private ControllerConstants.ConnectionState connectionState = ControllerConstants.ConnectionState.NONE;
    private ClassLoader classLoader;
    static boolean delegateActive = false;
    static byte[] responseData;
    static boolean autoConfigInProgress = false;
    static double amountValue;
    private static int connectionState2 = 0;
    private static String amount;
    private static String cashbackAmount;
    private static String currencyCode;
    private static ControllerConstants.TransactionType transactionType;
    private static byte[] cachedData;
    private static int chunkIndex;
    private static byte[] capkData;
    static String[] aidList;
    static Hashtable<Integer, String[]> commandTable;
    private static int pendingCommand;
    private static Hashtable<Integer, String> errorMessages;
    static List<byte[]> dataChunks;
    static boolean aidSelected;
    static boolean busy;
    private static int[] lengths;
    private static String[] hexArgs;
    private static int argIndex;
    private static boolean cancelled;
    private static boolean amountConfirmed;
    static byte[] prefixBytes;

    void notifyRequestVerifyId(final String tlv) {
        Logger.debug("[EmvSwipe] [onRequestVerifyID] tlv : " + tlv);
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
     * splits into exactly one tag and is in the allowed set. The frame sent is commandPrefix
     * followed by the tag bytes.
     */
    void readTag(final String tag) {
        if (this.getState() == ControllerConstants.ConnectionState.NONE) {
            this.onError(ErrorCode.COMM_LINK_UNINITIALIZED, "");
        } else {
            if (!delegateActive) {
                this.ensureEmvSwipeController();
                if (!connectionReceiver.checkConnection()) {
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
                            EmvSwipeController.bbDeviceController.readTag(tag);
                        } else if (!HexUtils.isHexString(tag)) {
                            EmvSwipeController.this.onError(ErrorCode.INPUT_INVALID, "Invalid HEX string");
                        } else if (tag.length() != 0 && tag.length() % 2 == 0) {
                            if (!HexUtils.isHexString(tag)) {
                                EmvSwipeController.this.onError(ErrorCode.INPUT_INVALID, "Invalid HEX string");
                            } else {
                                List<String> tags = CapkConverter.split(tag);
                                if (tags.size() > 1) {
                                    EmvSwipeController.this.onError(ErrorCode.INPUT_INVALID, "Read multiple tags not supported.");
                                } else if (tags.size() == 0) {
                                    EmvSwipeController.this.onError(TlvErrorCode.TLV_INCORRECT, "");
                                } else {
                                    int tagValue = 0;

                                    try {
                                        // A six-digit tag fits easily in an int. For example
                                        // "DF8401" gives 14648321, which lies inside the allowed
                                        // range.
                                        tagValue = Integer.parseInt(tag, 16);
                                    } catch (Exception e) {
                                        EmvSwipeController.this.onError(ErrorCode.INPUT_INVALID, "");
                                    }

                                    // Only the listed tags and the range DF8400-DF847F may be read
                                    if (!tag.equalsIgnoreCase("9F01") && !tag.equalsIgnoreCase("9F1A") && !tag.equalsIgnoreCase("5F2A") && !tag.equalsIgnoreCase("5F36") && !tag.equalsIgnoreCase("9F4E") && !tag.equalsIgnoreCase("9F16") && !tag.equalsIgnoreCase("9F1C") && !tag.equalsIgnoreCase("DF8238") && !tag.equalsIgnoreCase("DF8272") && !tag.equalsIgnoreCase("DF8273") && !tag.equalsIgnoreCase("DF8274") && !tag.equalsIgnoreCase("DF8275") && !tag.equalsIgnoreCase("DF8276") && !tag.equalsIgnoreCase("DF8277") && !tag.equalsIgnoreCase("9F33") && !tag.equalsIgnoreCase("9F35") && !tag.equalsIgnoreCase("DF8367") && !tag.equalsIgnoreCase("DF8370") && !tag.equalsIgnoreCase("DF837B") && !tag.equalsIgnoreCase("DFDF02") && !tag.equalsIgnoreCase("DFDF05") && !tag.equalsIgnoreCase("DFDF45") && !tag.equalsIgnoreCase("DFDF46") && !tag.equalsIgnoreCase("DF866B") && !tag.equalsIgnoreCase("9F40") && (tagValue < 14648320 || tagValue > 14648447)) {
                                        EmvSwipeController.this.onError(ErrorCode.INPUT_INVALID, "Tag " + tag + " not allowed to read");
                                    } else {
                                        byte[] tagBytes = HexUtils.toBytes(tag);
                                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                                        stream.write(DeviceState.commandPrefix);
                                        stream.write(tagBytes, 0, tagBytes.length);
                                        EmvSwipeController.commandQueue.reset();
                                        // A false return from sendCommand is always reported as
                                        // DEVICE_BUSY, never as a link error.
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
     * Sends caller-supplied hex without tag checks and is refused while delegated. The frame is
     * two zero bytes followed by the decoded hex. For example "00A4" is sent as 00 00 00 A4.
     */
    void sendHexCommand(final String hex) {
        if (this.getState() == ControllerConstants.ConnectionState.NONE) {
            this.onError(ErrorCode.COMM_LINK_UNINITIALIZED, "");
        } else {
            if (!delegateActive) {
                this.ensureEmvSwipeController();
                if (!connectionReceiver.checkConnection()) {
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
                            // Set before the hex is validated, so it stays true even when this
                            // command is then rejected as invalid.
                            EmvSwipeController.aidSelected = true;
                            EmvSwipeController.commandQueue.reset();
                            ByteArrayOutputStream stream = new ByteArrayOutputStream();
                            stream.write(0);
                            stream.write(0);
                            if (!HexUtils.isHexString(hex)) {
                                EmvSwipeController.this.onError(ErrorCode.INPUT_INVALID, "Invalid HEX string");
                            } else {
                                byte[] bytes = HexUtils.toBytes(hex);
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
                if (!connectionReceiver.checkConnection()) {
                    this.notifyNoDeviceDetected();
                    return;
                }

                if (DeviceState.busy) {
                    this.onError(ErrorCode.DEVICE_BUSY, "");
                    return;
                }
            }

            // Java's \d matches only ASCII 0-9 here, so each single-character parse below cannot
            // fail. On a bad format the error is reported and then startDevice runs; no worker
            // thread is created.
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

    /**
     * Takes exactly 12 characters and turns them into 6 bytes. Each pair is read as a decimal
     * number, so "201231" gives 20, 12, 31 (0x14, 0x0C, 0x1F). Any pair that is not a number
     * aborts on the calling thread with INPUT_INVALID_FORMAT before any thread starts.
     */
    void sendPackedBcd(final String value) {
        if (this.getState() == ControllerConstants.ConnectionState.NONE) {
            this.onError(ErrorCode.COMM_LINK_UNINITIALIZED, "");
        } else {
            if (!delegateActive) {
                this.ensureEmvSwipeController();
                if (!connectionReceiver.checkConnection()) {
                    this.notifyNoDeviceDetected();
                    return;
                }

                if (DeviceState.busy) {
                    this.onError(ErrorCode.DEVICE_BUSY, "");
                    return;
                }
            }

            if (value.length() != 12) {
                this.onError(ErrorCode.INPUT_INVALID_FORMAT, "");
            } else {
                byte[] bytes;
                try {
                    bytes = new byte[value.length() / 2];
                    int index = 0;

                    // Each pair of decimal digits becomes one byte
                    while (true) {
                        // Stops before a trailing single character. With the fixed length of 12
                        // this loop runs exactly six times.
                        if (index >= value.length() - 1) {
                            break;
                        }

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
     * Batch step driven by hexArgs. Each response is stored under lengths[argIndex], so lengths
     * needs at least hexArgs.length entries. While arguments remain, the next one is sent. Once
     * the last response is in, the batch either continues with the next tag value or stops and
     * reports everything collected.
     */
    void handleIndexedResponse(String response) {
        errorMessages.put(lengths[argIndex], response);
        ++argIndex;
        if (argIndex < hexArgs.length) {
            this.sendPendingHex();
        }

        if (argIndex >= hexArgs.length) {
            errorMessages.put(lengths[argIndex - 1], response);
            // A response ending in the ISO 7816 success status word 9000 lets the batch go on. Any
            // other ending stops it and hands over the partial map.
            if (!response.endsWith("9000")) {
                this.notifyViposBatchExchangeApduResult(errorMessages);
            } else {
                this.sendNextTagValue();
            }
        }

    }

    /**
     * A non-null aidList means a batch is in progress, and the response is filed under the last
     * argument's key. That needs argIndex to be at least 1. Without a batch, the raw response goes
     * straight to the listener.
     */
    void handleResponse(String response) {
        if (aidList != null) {
            errorMessages.put(lengths[argIndex - 1], response);
            if (!response.endsWith("9000")) {
                this.notifyViposBatchExchangeApduResult(errorMessages);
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
        // A failure in the debug hook is swallowed so that the unplug still stops the sender and
        // reaches the listener.
        if (ControllerConstants.debugEnabled) {
            try {
                this.invokeOtaController(true, "");
            } catch (Throwable ignored) {
            }
        }

        // The sender is stopped before the listener hears of the unplug.
        commandSender.stop();
        mainHandler.post(new Runnable() {
            public void run() {
                EmvSwipeController.listener.onDeviceUnplugged();
            }
        });
    }

    void notifyEnterStandbyMode() {
        Logger.debug("[EmvSwipe] [onEnterStandbyMode]");
        // While a command is in flight, this event only clears the busy flag and is not passed to
        // the listener. The same rule applies to power-button and power-down events.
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
        // A transaction type set in advance means the amount is already known. In that case the
        // completion data is sent to the device and the listener is not asked.
        if (transactionType != null) {
            this.sendCompletionData();
        } else {
            if (!delegateActive) {
                // Only tracked for local handling. A delegated controller keeps its own state.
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
                if (!connectionReceiver.checkConnection()) {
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
                            EmvSwipeController.commandQueue.reset();
                            if (!EmvSwipeController.this.sendCommand(new DeviceCommand((byte) 40, new byte[]{DeviceState.commandPrefix}))) {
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
                if (!connectionReceiver.checkConnection()) {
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
                            EmvSwipeController.commandQueue.reset();
                            if (!EmvSwipeController.this.sendCommand(new DeviceCommand((byte) 38, new byte[]{DeviceState.commandPrefix}))) {
                                EmvSwipeController.this.onError(ErrorCode.DEVICE_BUSY, "");
                            }
                        }
                    }
                }
            })).start();
        }
    }

    /**
     * The status message is cleared and the config re-applied on both the delegated and local
     * paths, after the delegate's own reset.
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
        this.connectionState = ControllerConstants.ConnectionState.NONE;
    }

    void stopDevice() {
        if (!delegateActive) {
            this.ensureEmvSwipeController();
        }

        // The flag is raised before the sender stops, so work finishing during the stop can
        // already see the cancellation.
        cancelled = true;
        commandSender.stop();
    }

    public void stopEmvHandler() {
        if (delegateActive) {
            bbDeviceController.stopEmvHandler();
        }

    }

    /**
     * Unlike the other senders, this does not check for connection state NONE.
     */
    void sendCompletionData() {
        if (!connectionReceiver.checkConnection()) {
            this.notifyNoDeviceDetected();
        } else if (DeviceState.busy) {
            this.onError(ErrorCode.DEVICE_BUSY, "");
        } else {
            (new Thread(new Runnable() {
                public void run() {
                    if (EmvSwipeController.this.waitForResponse()) {
                        EmvSwipeController.this.sendCommand(new DeviceCommand((byte) 4, EmvSwipeController.this.buildTransactionData()));
                        // The amount fields go back to the same defaults as the static
                        // initializer, whether or not the send succeeded. The next amount request
                        // then goes to the listener again.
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
     * Sends the chunk at zero-based chunkIndex. The worker writes the total count and the
     * one-based chunk number before the data. For example, 500 bytes of capkData give 3 chunks of
     * 240, 240 and 20; index 2 starts at offset 480 with size 20. Once offset reaches the end,
     * size is 0 or less and nothing is sent.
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
            // The chunk is copied on the calling thread, so the worker does not depend on the
            // offset computed here.
            System.arraycopy(capkData, offset, chunk, 0, size);
            (new Thread(new Runnable() {
                public void run() {
                    if (EmvSwipeController.this.waitForResponse()) {
                        if (EmvSwipeController.delegateActive) {
                            EmvSwipeController.this.onError(ErrorCode.CMD_NOT_AVAILABLE, "");
                        } else {
                            ByteArrayOutputStream stream = new ByteArrayOutputStream();
                            stream.write(DeviceState.commandPrefix);
                            int chunkCount = (int) Math.ceil((double) EmvSwipeController.capkData.length / 240.0D);
                            // Written as a single byte. Counts above 255, meaning more than 61200
                            // bytes, keep only their low 8 bits.
                            stream.write(chunkCount);
                            // Incremented on the worker thread. The next call must come after this
                            // send for the index to be right.
                            stream.write(++EmvSwipeController.chunkIndex);
                            stream.write(chunk, 0, chunk.length);
                            EmvSwipeController.commandQueue.reset();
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
     * Sends aidList entries one per call until pendingCommand reaches the end, then reports the
     * collected results. The frame is commandPrefix, 27, 255, 0, 0, a two-byte length, then the
     * data. For example, a 5-byte value carries length bytes 00 05. pendingCommand advances only
     * after the entry has passed the hex check.
     */
    void sendNextTagValue() {
        if (commandTable != null && aidList != null && pendingCommand < aidList.length) {
            if (!delegateActive) {
                this.ensureEmvSwipeController();
                if (!connectionReceiver.checkConnection()) {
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
                        EmvSwipeController.commandQueue.reset();
                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        if (!HexUtils.isHexString(EmvSwipeController.aidList[EmvSwipeController.pendingCommand])) {
                            EmvSwipeController.this.onError(ErrorCode.INPUT_INVALID, "Invalid HEX string");
                        } else {
                            byte[] bytes = HexUtils.toBytes(EmvSwipeController.aidList[EmvSwipeController.pendingCommand]);
                            ++EmvSwipeController.pendingCommand;
                            stream.write(DeviceState.commandPrefix);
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
            this.notifyViposBatchExchangeApduResult(errorMessages);
        }
    }

    static {
        // Defaults for the amount fields. They must match the values restored in
        // sendCompletionData.
        prefixBytes = new byte[]{67, 66, 47, 78, 111, 80, 97};
        amount = "0";
        cashbackAmount = "0";
        currencyCode = "";
    }
}
