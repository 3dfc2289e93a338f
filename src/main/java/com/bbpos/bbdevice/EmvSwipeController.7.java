package com.bbpos.bbdevice;
import android.os.Handler;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.regex.Pattern;

/**
 * Nearly all state is static, so every instance shares one queue, one sender and one set of
 * transaction values. Public calls run their checks on the caller's thread, then do the work on a
 * new thread only after waitForResponse succeeds; if it fails, the thread ends without reporting
 * an error.
 */
final class EmvSwipeController {
    private static AudioController commandSender;
    private ControllerConstants.ConnectionState connectionState = ControllerConstants.ConnectionState.NONE;
    private static ConnectionReceiver connectionReceiver;
    private static CommandQueue commandQueue;
    private static String amount = "0";
    private static String cashbackAmount = "0";
    private static String currencyCode = "";
    private static ControllerConstants.TransactionType transactionType;
    private static boolean cancelled;
    static ControllerConstants.EmvSwipeListener listener;
    private static boolean amountConfirmed;
    private static byte[] cachedData;
    private static int chunkIndex;
    static EmvDelegate bbDeviceController;
    static boolean delegateActive;
    static boolean autoConfigInProgress;
    private static Handler mainHandler;
    static final Object lock = new Object();
    static double amountValue;
    private ClassLoader classLoader;
    static boolean aidSelected;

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
                boolean okay;
                okay = waitForResponse();
                if (!okay) {
                    return;
                }

                // With an active delegate the request goes to bbDeviceController unchanged, and
                // the location checks below apply only to the direct device path.
                if (delegateActive) {
                    bbDeviceController.loadCapk(location);
                } else {
                    String locationStr = location;

                    if (!HexUtils.isValidHex(locationStr)) {
                        listener.onError(ControllerConstants.ErrorCode.INPUT_INVALID, "");
                        return;
                    }

                    Hashtable<String, String> tags = new Hashtable<String, String>();
                    tags.put("location", location);
                    if (CapkConverter.isValidCapkLocation(tags) == false) {
                        onError(ControllerConstants.ErrorCode.INPUT_INVALID, "Invalid CAPK location");
                        return;
                    }

                    // Odd-length hex gets one leading zero so it splits into whole bytes, e.g.
                    // "ABC" becomes "0ABC", which is 2 bytes. The length field below counts bytes,
                    // not characters.
                    if (locationStr.length() % 2 != 0) {
                        locationStr = "0" + locationStr;
                    }

                    // The tag is followed by the byte length of the padded location and then the
                    // location itself.
                    String tlvStr = "DF824A" + LengthEncoder.encodeLength( locationStr.length() / 2 ) + locationStr;
                    int length = tlvStr.length() / 2;

                    ByteArrayOutputStream bl = new ByteArrayOutputStream();
                    byte[] bytes;

                    bytes = DeviceState.headerBytes;
                    bl.write(bytes, 0, bytes.length);

                    bytes = HexUtils.hexToBytes(tlvStr);
                    bl.write(bytes, 0, length);
                    // Queued responses are cleared before sending so that only replies arriving
                    // after this command are queued.
                    commandQueue.clear();
                    boolean newState = sendCommandInternal(new DeviceCommand((byte) 100, bl.toByteArray()));
                    if (!newState) {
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
        // Unlike the other commands, this one skips the connection-state and busy checks and
        // checks only that a device is plugged in.
        if (!connectionReceiver.getMicPlugged()) {
            notifyNoDeviceDetected();
            return false;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean okay;
                okay = waitForResponse();
                if (!okay) {
                    return;
                }
                // While auto configuration runs, the raw command is dropped and a busy sender is
                // reset and released; the method has already returned true.
                if (autoConfigInProgress) {
                    if (DeviceState.busy) {
                        commandSender.reset();
                        DeviceState.release();
                    }
                    return;
                }

                commandQueue.clear();
                ByteArrayOutputStream bl = new ByteArrayOutputStream();
                byte[] bytes;

                bytes = DeviceState.headerBytes;
                bl.write(bytes, 0, bytes.length);

                bytes = cmd;
                bl.write(bytes, 0, bytes.length);

                boolean newState = sendCommandInternal(new DeviceCommand((byte) 74, bl.toByteArray()));
                if (!newState) {
                    onError(ControllerConstants.ErrorCode.DEVICE_BUSY, "");
                }
            }
        }).start();

        // True means only that the sending thread was started; a later failure is reported through
        // onError or not at all.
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
                boolean okay;
                okay = waitForResponse();
                if (!okay) {
                    return;
                }

                if (delegateActive) {
                    bbDeviceController.cancel();
                } else {
                    boolean newState = sendCommandInternal(new DeviceCommand((byte) 10, new byte[]{(byte) 0xFF}));
                    if (!newState) {
                        onError(ControllerConstants.ErrorCode.DEVICE_BUSY, "");
                    }
                }
            }
        }).start();
    }

    /**
     * Queues a command received from the device.
     */
    void handleResponse(DeviceCommand command) {
        // After cancellation every incoming reply is dropped, including status replies.
        if (cancelled)
            return;

        DeviceCommand response = command;
        // a status command (78) is dropped while the sender is not in state -1
        if (!(response.getCommandId() == 78 && commandSender.getStatus() != -1)) {
            // The sender is reset when a reply does not match the pending command id or carries no
            // data; the reply is queued either way.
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
        Logger.log("[EmvSwipe] [onReturnCheckCardResult] cardStatus : " + config);
        // This overload always passes null as the extra data.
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
        // This overload always passes an empty string as the extra message.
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
        // There is no connection-state check here, unlike the other commands, so this runs even
        // when the link is uninitialized.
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
                boolean okay;
                okay = waitForResponse();
                if (!okay) {
                    return;
                }

                if (delegateActive) {
                    bbDeviceController.sendCommand(command);
                } else {
                    // Without a delegate this command cannot be sent, and the caller learns it
                    // only after waitForResponse succeeds.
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
                boolean okay;
                okay = waitForResponse();
                if (!okay) {
                    return;
                }

                if (delegateActive) {
                    bbDeviceController.sendList(supportedLanguagesList);
                } else {
                    // Without a delegate the list is never sent, and the caller gets
                    // CMD_NOT_AVAILABLE.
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
     * @param nCountryCode
     * 							The currency code, padded with zeros at the front to 4 digits.
     * @param nTransType
     * 							The transaction type.
     * @return false if the parameters are invalid, true otherwise
     */
    boolean setTransactionAmounts(String nTransactionAmount, String nTransactionCashBackAmount, String nCountryCode, ControllerConstants.TransactionType nTransType) {

        // check that the comm link is initialized
        if (getState() == ControllerConstants.ConnectionState.NONE) {
            onError(ControllerConstants.ErrorCode.COMM_LINK_UNINITIALIZED, "");
            return false;
        }

        // The delegate path skips all amount, currency and format checks below and passes the
        // caller's strings unchanged; only the transaction type is checked.
        if (delegateActive) {
            Hashtable<String, Object> transactionAmounts = new Hashtable<String, Object>();
            transactionAmounts.put("amount", nTransactionAmount);
            transactionAmounts.put("cashbackAmount", nTransactionCashBackAmount);
            transactionAmounts.put("currencyCode", nCountryCode);
            EmvDelegate.TransactionTypeEnum transType;
            if ((transType = CapkConverter.toTransactionType(nTransType)) == null) {
                onError(ControllerConstants.ErrorCode.INPUT_INVALID, "");
                return false;
            } else {
                transactionAmounts.put("transactionType", transType);
            }
            return bbDeviceController.setAmount(transactionAmounts);
        }

        ensureEmvSwipeController();

        // Null or empty amounts count as zero, and a comma is accepted as the decimal separator.
        if (nTransactionAmount == null || nTransactionAmount.equals(""))
            nTransactionAmount = "0";
        if (nTransactionCashBackAmount == null || nTransactionCashBackAmount.equals(""))
            nTransactionCashBackAmount = "0";
        nTransactionAmount = nTransactionAmount.replaceAll(",", ".");
        nTransactionCashBackAmount = nTransactionCashBackAmount.replaceAll(",", ".");

        // The currency code is left-padded to 4 characters, e.g. "12" becomes "0012". It must then
        // decode as hex to exactly 2 bytes, so longer or non-hex codes are rejected.
        while (nCountryCode.length() < 4) {
            nCountryCode = "0" + nCountryCode;
        }
        try {
            String countryCodeStr = nCountryCode;
            byte[] bytes = HexUtils.hexToBytes(countryCodeStr);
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

        if (!CapkConverter.currencyCodesWithDecimalExponent.containsKey(nCountryCode)) {
            onError(ControllerConstants.ErrorCode.INPUT_INVALID, "");
            return false;
        } else {
            int decimalExponent = CapkConverter.currencyCodesWithDecimalExponent.get(nCountryCode).intValue();
            if (decimalExponent > 0) {
                // With exponent 2 this builds \d{1,10}(\.\d{1,2})?, so "12.5" passes and "12.345"
                // fails; the whole-number and fraction parts together never exceed 12 digits.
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

        // These types need a positive amount and no cashback, and CASHBACK needs both amounts
        // positive. Any other type also accepts zero amounts.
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
        // A zero amount is stored as "0" whatever its written form, so "0.00" and "0" are stored
        // the same.
        if (transactionAmount == 0) {
            nTransactionAmount = "0";
        }
        if (transactionCashBackAmount == 0) {
            nTransactionCashBackAmount = "0";
        }

        // The static values are replaced only after every check has passed, so a rejected call
        // leaves the previous amounts in place.
        amount = nTransactionAmount;
        cashbackAmount = nTransactionCashBackAmount;
        currencyCode = nCountryCode;
        transactionType = nTransType;

        // If the amount was already confirmed, completion data is sent at once with the new
        // values.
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

        // Hashtable never holds null values, so once the key is present the value is non-null. A
        // non-String value fails the cast below and is reported as invalid input.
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
        if (!HexUtils.isValidHex(data)) {
            onError(ControllerConstants.ErrorCode.INPUT_INVALID, "Invalid HEX string");
            return;
        }
        // The static buffer and index are replaced before sendOutgoingData runs, so any data from
        // an earlier call is discarded.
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
        // The range is checked before the thread starts so the error reaches the caller without
        // waiting for the device.
        if(apduLength <= 0 || apduLength >= 65536) {
        	onError(ControllerConstants.ErrorCode.INPUT_OUT_OF_RANGE, "");
        	return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean okay;
                okay = waitForResponse();
                if (!okay) {
                    return;
                }

                if (delegateActive) {
                    Hashtable<String, Object> data = new Hashtable<String, Object>();
                    data.put("apdu", apdu);
                    data.put("apduLength", apduLength);
                    bbDeviceController.sendApdu(data);
                } else {
                    // aidSelected is cleared before every APDU sent directly to the device.
                    aidSelected = false;
                    commandQueue.clear();
                    ByteArrayOutputStream bl = new ByteArrayOutputStream();
                    // The length goes out as two big-endian bytes; the 1 to 65535 check above
                    // keeps it in range, e.g. 300 becomes 0x01 0x2C.
                    bl.write((byte) ((apduLength >> 8) & 0xff));
                    bl.write((byte) (apduLength & 0xff));
                    // The hex check comes after the length prefix is written, but a bad string
                    // returns before anything is sent.
                    if (!HexUtils.isValidHex(apdu)) {
                        onError(ControllerConstants.ErrorCode.INPUT_INVALID, "Invalid HEX string");
                        return;
                    }
                    byte[] bytes=HexUtils.hexToBytes(apdu);
                    bl.write(bytes, 0, bytes.length);

                    boolean newState = sendCommandInternal(new DeviceCommand((byte) 120, bl.toByteArray()));
                    if (!newState) {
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

        // The mode is parsed before the connection checks, so a bad mode is reported even when no
        // device is present. A missing mode defaults to SWIPE_OR_INSERT.
        EmvDelegate.CheckCardOptionValue checkCardOptionValue = null;
        if (configList.containsKey("checkCardMode")) {
            Object tempObj = configList.get("checkCardMode");
            if (tempObj instanceof ControllerConstants.CheckCardMode) {
                if ((checkCardOptionValue = CapkConverter.toCheckCardOptionValue((ControllerConstants.CheckCardMode) tempObj)) == null) {
                    onError(ControllerConstants.ErrorCode.INPUT_INVALID, "");
                    return;
                }
            } else if (tempObj instanceof String) {
                String tempStr = (String) tempObj;
                if (tempStr.equals("SWIPE"))
                    checkCardOptionValue = EmvDelegate.CheckCardOptionValue.SWIPE;
                else if (tempStr.equals("INSERT"))
                    checkCardOptionValue = EmvDelegate.CheckCardOptionValue.INSERT;
                else if (tempStr.equals("TAP"))
                    checkCardOptionValue = EmvDelegate.CheckCardOptionValue.TAP;
                else if (tempStr.equals("SWIPE_INSERT"))
                    checkCardOptionValue = EmvDelegate.CheckCardOptionValue.SWIPE_OR_INSERT;
                else if (tempStr.equals("SWIPE_TAP"))
                    checkCardOptionValue = EmvDelegate.CheckCardOptionValue.SWIPE_OR_TAP;
                else if (tempStr.equals("INSERT_TAP"))
                    checkCardOptionValue = EmvDelegate.CheckCardOptionValue.INSERT_OR_TAP;
                else if (tempStr.equals("SWIPE_INSERT_TAP"))
                    checkCardOptionValue = EmvDelegate.CheckCardOptionValue.SWIPE_OR_INSERT_OR_TAP;
                else if (tempStr.equals("MANUAL_PAN_ENTRY"))
                    checkCardOptionValue = EmvDelegate.CheckCardOptionValue.MANUAL_PAN_ENTRY;
                else if (tempStr.equals("QR_CODE"))
                    checkCardOptionValue = EmvDelegate.CheckCardOptionValue.QR_CODE;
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
            checkCardOptionValue = EmvDelegate.CheckCardOptionValue.SWIPE_OR_INSERT;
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

        final EmvDelegate.CheckCardOptionValue finalCheckCardOptionValue = checkCardOptionValue;

        final String finalCheckCardTimeout;
        final String finalOrderID;
        final String finalRandomNumber;
        final String finalEncPinKey;
        final String finalEncDataKey;
        final String finalEncMacKey;
        final String finalAmount;
        // Values of the wrong type under these keys make the casts or conversions throw, and the
        // call is rejected as invalid input.
        try {
            finalCheckCardTimeout = CapkConverter.toStringValue(configList.get("checkCardTimeout"));
            finalOrderID = CapkConverter.toStringValue(configList.get("orderID"));
            finalRandomNumber = CapkConverter.toStringValue(configList.get("randomNumber"));

            finalEncPinKey = (String)configList.get("encPinKey");
            finalEncDataKey = (String)configList.get("encDataKey");
            finalEncMacKey = (String)configList.get("encMacKey");
            finalAmount = CapkConverter.toAmountString(configList.get("amount"));

        } catch (Exception e) {
            onError(ControllerConstants.ErrorCode.INPUT_INVALID, "");
            return;
        }

        // A random number is accepted only together with a timeout.
        if (finalRandomNumber != null && finalCheckCardTimeout == null) {
            onError(ControllerConstants.ErrorCode.INPUT_INVALID, "");
            return;
        }

        int timeout;
        try {
            // A missing "checkCardTimeout" yields null here, and Integer.parseInt(null) throws, so
            // the timeout is required on both paths.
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
                    boolean okay;
                    okay = waitForResponse();
                    if (!okay) {
                        return;
                    }

                    if (delegateActive) {
                        Hashtable<String, Object> contents = new Hashtable<String, Object>();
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

                        // QR code data is forwarded as given, without conversion or checks.
                        if (configList.containsKey("qrCodeData")) {
                            contents.put("qrCodeData", configList.get("qrCodeData"));
                        }

                        bbDeviceController.startCheckCard(contents);
                    } else {
                        // The direct frame carries only the header, the timeout, the order ID and
                        // the random number. Mode, keys, amount and QR data reach the device only
                        // through the delegate.
                        commandQueue.clear();
                        ByteArrayOutputStream bl = new ByteArrayOutputStream();
                        byte[] bytes;

                        bytes = DeviceState.headerBytes;
                        bl.write(bytes, 0, bytes.length);

                        // The timeout goes out as two big-endian bytes, e.g. 60 becomes 0x00 0x3C;
                        // the 0 to 0xFFFF check above keeps it within them.
                        bl.write( (byte)(finalTimeout >> 8) );
                        bl.write( (byte)(finalTimeout & 0x000000FF) );

                        // Each optional field is written as a length byte followed by its bytes,
                        // and an absent field is a single zero length byte.
                        if (finalOrderID != null) {
                            if (!HexUtils.isValidHex(finalOrderID)) {
                                onError(ControllerConstants.ErrorCode.INPUT_INVALID, "Invalid HEX string");
                                return;
                            }
                            bytes = HexUtils.hexToBytes(finalOrderID);
                            bl.write(bytes.length);
                            bl.write(bytes, 0, bytes.length);
                        } else {
                            bl.write(0);
                        }

                        if (finalRandomNumber != null) {
                            bytes = HexUtils.hexToBytes(finalRandomNumber);
                            bl.write(bytes.length);
                            bl.write(bytes, 0, bytes.length);
                        } else {
                            bl.write(0);
                        }

                        boolean newState = sendCommandInternal(new DeviceCommand((byte) 122, bl.toByteArray()));
                        if (!newState) {
                            onError(ControllerConstants.ErrorCode.DEVICE_BUSY, "");
                        }
                    }
            }
        }).start();

    }
}
