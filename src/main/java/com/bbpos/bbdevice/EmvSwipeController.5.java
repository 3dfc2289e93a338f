package com.bbpos.bbdevice;
import android.os.Handler;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Hashtable;
import java.util.List;

/**
 * EMV/swipe controller: sends commands to the device, or forwards them to the BBDevice delegate,
 * and posts the results to the listener.
 */
final class EmvSwipeController {
    static byte[] prefixBytes = new byte[]{0x43, 0x42, (byte)0x2f, (byte)0x4e, (byte)0x6f, (byte)0x50, 0x61};
    static ControllerConstants.EmvSwipeListener listener;
    private ControllerConstants.ConnectionState connectionState = ControllerConstants.ConnectionState.NONE;

    private static String[] hexArgs;

    static EmvDelegate bbDeviceController;
    private CommandProcessor deviceCallback;
    private static ConnectionReceiver connectionReceiver;
    private static AudioController commandSender;

    private static boolean connected;
    static boolean delegateActive;
    static boolean aidSelected;
    static boolean autoConfigInProgress;
    private static boolean cancelled;

    static boolean busy;
    static final Object lock = new Object();
    static byte[] responseData;
    private static AudioEngine audioEngine;
    private static CommandQueue commandQueue;
    private static Handler mainHandler;
    static Hashtable<Integer, String[]> commandTable;
    private static Hashtable<Integer, String> errorMessages;
    private ClassLoader classLoader;

    static double amountValue;
    private static int lastStatus = -1;
    private static boolean maskedPanRequested;
    private static boolean amountConfirmed;
    private static String currencyCode = "";

    /**
     * Checks run on the caller's thread, so an uninitialised link, a missing device or a busy
     * device is reported before any thread starts. With the delegate active, the mic and busy
     * checks are skipped and the call is forwarded instead.
     */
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

        // Each call starts its own thread, so two calls made back to back have no guaranteed
        // order. When waitForResponse returns false, the thread ends without reporting anything.
        new Thread(() -> {
            if (!waitForResponse())
                return;
            // delegateActive is read again after the wait, so the path taken follows its value at
            // that moment rather than at entry.
            if (delegateActive) {
                bbDeviceController.start();
                return;
            }
            // A command the sender refuses is reported as DEVICE_BUSY; every direct path follows
            // this rule.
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
                Hashtable<String, Object> optionsHashtable = new Hashtable<>();
                optionsHashtable.put("checkCardMode", EmvDelegate.CheckCardOptionValue.SWIPE_OR_INSERT);
                bbDeviceController.startTransaction(optionsHashtable);
                return;
            }
            // Queued commands are discarded before command 122 is sent. Its reply in
            // handleResponse is what raises onWaitingForCard.
            commandQueue.clear();
            if (!sendCommand(new DeviceCommand((byte) 122,
                    new byte[]{DeviceState.prefix}))) {
                onError(ControllerConstants.ErrorCode.DEVICE_BUSY, "");
            }
        }).start();
    }

    void notifyDeviceReset(int timeBeforeReset) {
        LogUtils.log("[EmvSwipe] [onDeviceResetAlert] timeBeforeReset : " + timeBeforeReset);
        // While DeviceState.busy is set, the alert is swallowed and only the flag is cleared. The
        // listener hears of a reset only when the device was idle.
        if (DeviceState.busy) {
            DeviceState.setBusy(false);
        } else {
            mainHandler.post(() -> listener.onDeviceResetAlert(timeBeforeReset));
        }
    }

    void notifyKeyExchangeResult(boolean isSuccess, Hashtable<String, String> result) {
        LogUtils.log("[EmvSwipe] [onReturnKeyExchangeResult] isSuccess : " + isSuccess + ", data : " + result);
        // The listener type is tested on the main thread when the runnable runs. A listener that
        // does not implement KeyExchangeListener gets nothing and no error.
        mainHandler.post(() -> {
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
                // The caller's map is changed in place: the VasTerminalMode value is replaced by
                // the delegate's VasModeValue. A failed cast or an unmapped mode reports
                // INPUT_INVALID, and nothing is forwarded.
                if (data.containsKey("vasTerminalMode")) {
                    ControllerConstants.VasTerminalMode vasTerminalMode = null;
                    EmvDelegate.VasModeValue vasModeValue;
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
            // Without a delegate this command is unsupported and always ends in CMD_NOT_AVAILABLE.
            // updateConfig, abortTransaction, sendStringCommand, applyConfigString,
            // setTerminalParams and readPin behave the same way.
            onError(ControllerConstants.ErrorCode.CMD_NOT_AVAILABLE, "");
        }).start();
    }

    void notifyAutoConfigCompleted(boolean isDefaultSettings, String autoConfigSettings) {
        LogUtils.log("[EmvSwipe] [onAutoConfigCompleted] isDefaultSettings : " + isDefaultSettings + ", autoConfigSettings : " + autoConfigSettings);
        // listener is a static field read when the posted runnable runs, not when it is posted. A
        // listener replaced in between receives the callback.
        mainHandler.post(() -> listener.onAutoConfigCompleted(isDefaultSettings, autoConfigSettings));
    }

    void notifyDeviceHere(boolean isDeviceHere) {
        LogUtils.log("[EmvSwipe] [onDeviceHere] isHere : " + isDeviceHere);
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
            // The delegate receives the string as given; only the direct path checks that it is
            // hex.
            if (delegateActive) {
                bbDeviceController.sendRawHex(hexString);
                return;
            }

            // A null string is not rejected; it sends command 18 with no payload.
            if (hexString == null) {
                isSuccess = sendCommand(new DeviceCommand((byte) 18, null));
            } else {
                if (!HexUtils.isValidHex(hexString)) {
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
            if (delegateActive) {
                bbDeviceController.updateConfig(capabilities);
                return;
            }

            onError(ControllerConstants.ErrorCode.CMD_NOT_AVAILABLE, "");
        }).start();
    }


    /**
     * The retry count and the busy and cancelled flags are reset before each send. A leftover
     * cancelled flag would make handleResponse drop every reply to this command.
     */
    boolean sendCommand(DeviceCommand deviceCommand) {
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
            onError(ControllerConstants.ErrorCode.CMD_NOT_AVAILABLE, "");
        }).start();
    }

    void notifyReadTerminalSettingResult(Hashtable<String, Object> data) {
        LogUtils.log("[EmvSwipe] [onReturnReadTerminalSettingResult] data : " + data);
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

            // The delegate gets the map unchecked. The direct path needs both rid and index, and
            // reports INPUT_INVALID when either is missing.
            String rid = data.get("rid");
            String index = data.get("index");
            if (rid != null && index != null) {
                if (!CapkConverter.validateCapkInput(data)) {
                    onError(ControllerConstants.ErrorCode.INPUT_INVALID, "Invalid input");
                    return;
                }
                // TLV: CAPK index (9F22) followed by RID (DF824B), both padded to whole bytes
                if (index.length() % 2 != 0) {
                    index = "0" + index;
                }
                String indexTlv = "9F22" + TlvUtils.encodeLength(index.length() / 2) + index;
                if (rid.length() % 2 != 0) {
                    rid = "0" + rid;
                }
                String tlv = indexTlv + "DF824B" + TlvUtils.encodeLength(rid.length() / 2) + rid;
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                stream.write(DeviceState.prefix);
                // The payload is the prefix byte followed by the TLV bytes. After padding, tlv has
                // even length, so tlv.length()/2 is its exact byte count: 16 hex digits give 8
                // bytes.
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
            if (delegateActive) {
                bbDeviceController.sendStringCommand(command);
                return;
            }

            onError(ControllerConstants.ErrorCode.CMD_NOT_AVAILABLE, "");
        }).start();
    }

    /**
     * Unlike most entry points, the connection state is not checked here. Only the mic and busy
     * checks guard the direct path.
     */
    void applyConfigString(String config) {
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
                // The config string is handed to the delegate's setReturnCapkLocation.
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
                bbDeviceController.setTerminalParams(params);
                return;
            }

            onError(ControllerConstants.ErrorCode.CMD_NOT_AVAILABLE, "");
        }).start();
    }

    void sendByteCommand(byte command) {
        // This has the same shape as sendStatusCommand, but uses 0xf2 as the second byte instead
        // of 0.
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
            // The flag is cleared before the branch, so both the delegate and direct paths start
            // with no amount confirmation recorded.
            amountConfirmed = false;

            if (delegateActive) {
                bbDeviceController.beginEmv();
                return;
            }

            commandQueue.clear();
            if (!sendCommand(new DeviceCommand((byte) 44, new byte[]{DeviceState.prefix}))) {
                onError(ControllerConstants.ErrorCode.DEVICE_BUSY, "");
            }
        }).start();
    }

    /**
     * The OTA class is loaded by name through classLoader. Failures in lookup or invocation
     * propagate to the caller as the declared exceptions.
     */
    void invokeOtaController(boolean b, String s) throws ClassNotFoundException, IllegalAccessException,
            NoSuchMethodException, InvocationTargetException {
        Class<?> otaControllerClass  = classLoader.loadClass("com.bbpos.bbdevice.ota.BBDeviceOTAController");
        for (Method method : otaControllerClass.getDeclaredMethods()) {
            // Only the first declared method named getInstance, case ignored, is used. If there is
            // none, the method returns without doing anything.
            if (method.getName().equalsIgnoreCase("getInstance")) {
                method.setAccessible(true);
                // invoke(null, null, null) calls getInstance as a static method with two null
                // arguments.
                Object instance = method.invoke(null, null, null);
                Method method1 = otaControllerClass.getDeclaredMethod("internalFunction1", new Class[]{boolean.class, String.class});
                method1.invoke(instance, b, s);
                break;
            }
        }
    }

    void notifyAmountConfirm(Hashtable<String, String> tags) {
        LogUtils.log("[EmvSwipe] [onRequestAmountConfirm]");
        mainHandler.post(() -> listener.onRequestAmountConfirm(tags));
    }

    void readPin() {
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
        commandSender.sendStatus(new ResponseData(status, (byte) 0));
    }

    void notifyWaitingForCard(ControllerConstants.CheckCardMode checkCardMode) {
        LogUtils.log("[EmvSwipe] [onWaitingForCard] checkCardMode : " + checkCardMode);
        mainHandler.post(() -> listener.onWaitingForCard(checkCardMode));
    }

    /**
     * busy is cleared on every reply, even one then dropped because cancelled is set.
     */
    void handleResponse(ResponseData responseData) {
        busy = false;
        if (cancelled) {
            return;
        }

        // While DeviceState.busy is set, replies are otherwise ignored; only status -12 resets the
        // sender.
        if (DeviceState.busy) {
            if (responseData.getStatus() == -12) {
                commandSender.reset();
            }
            return;
        }
        // Status -16 marks busy and records nothing as the last response.
        if (responseData.getStatus() == -16) {
            busy = true;
        } else if (responseData.getStatus() == -14) {
            commandSender.reset();
        } else if (responseData.getStatus() == -15) {
            // On the first -15 while responseData is null, the reply is recorded, responseData
            // gets three zero bytes, and one thread waiting on lock is woken. While responseData
            // stays non-null, a later -15 reports CMD_NOT_AVAILABLE, and only when it answers the
            // last command sent.
            if (this.responseData == null) {
                commandSender.setLastResponse(responseData);
                this.responseData = HexUtils.hexToBytes("000000");
                synchronized (EmvSwipeController.lock) {
                    EmvSwipeController.lock.notify();
                }
            } else {
                if (commandSender.getLastCommand() == responseData.getCommand()) {
                    onError(ControllerConstants.ErrorCode.CMD_NOT_AVAILABLE, "");
                    commandSender.setLastResponse(responseData);
                }
            }
        } else if (responseData.getStatus() == -13) {
            onError(ControllerConstants.ErrorCode.COMM_ERROR, "Device no response (error code - 7012)");
            commandSender.setLastResponse(responseData);
        } else if (responseData.getStatus() == -12) {
            // status -12 needs no handling here
        } else if (responseData.getStatus() == -11) {
            // Status -11 reports LOW battery, then dispatches by command exactly as a normal reply
            // does.
            onBatteryLow(ControllerConstants.BatteryLevel.LOW);
            commandSender.setLastResponse(responseData);
            if (responseData.getCommand() == 122) {
                this.notifyWaitingForCard(ControllerConstants.CheckCardMode.SWIPE_OR_INSERT);
            } else if (responseData.getCommand() == 126) {
                this.notifyCancelCheckCardResult(true);
            } else if (responseData.getCommand() == 104) {
                sendNextChunk();
            }
        } else if (responseData.getStatus() == -10) {
            // Status -10 reports CRITICALLY_LOW and records the reply, but dispatches nothing.
            onBatteryLow(ControllerConstants.BatteryLevel.CRITICALLY_LOW);
            commandSender.setLastResponse(responseData);
        } else {
            // A normal reply is recorded as the last response. Then command 122 raises
            // onWaitingForCard, 126 a successful cancel result, and 104 sends the next chunk. Any
            // other command is only recorded.
            commandSender.setLastResponse(responseData);
            if (responseData.getCommand() == 122) {
                this.notifyWaitingForCard(ControllerConstants.CheckCardMode.SWIPE_OR_INSERT);
            } else if (responseData.getCommand() == 126) {
                this.notifyCancelCheckCardResult(true);
            } else if (responseData.getCommand() == 104) {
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

            // Online mode sends command 36 with payload 0; offline sends it with payload 1.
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
        LogUtils.log("[EmvSwipe] [onReturnCheckCardResult] cardStatus : " + result + ", decodeData : " + decodeData);
        mainHandler.post(() -> listener.onReturnCheckCardResult(result, decodeData));
    }

    boolean isReady() {
        // ensureEmvSwipeController runs before connected is read.
        ensureEmvSwipeController();
        return connected;
    }

    void notifyStartEmvResult(ControllerConstants.CardReadResult result, String ksn) {
        LogUtils.log("[EmvSwipe] [onReturnStartEmvResult] result : " + result + ", ksn : " + ksn);
        mainHandler.post(() -> listener.onReturnStartEmvResult(result, ksn));
    }

    static String getVersion() {
        return "2.13.1-beta3" + " Build : 1140 (BBDevice " + EmvDelegate.getSdkVersion() + ")";
    }

    void notifyCapkList(List<TlvEntry> data) {
        LogUtils.log("[EmvSwipe] [onReturnCAPKList] capkList : " + data);
        mainHandler.post(() -> listener.onReturnCAPKList(data));
    }

    void notifyTransactionResult(ControllerConstants.ConfigEvent result, Hashtable<String, String> decodeData) {
        LogUtils.log("[EmvSwipe] [onReturnTransactionResult] transResult : " + result + ", data : " + decodeData);
        mainHandler.post(() -> listener.onReturnTransactionResult(result, decodeData));
    }
}
