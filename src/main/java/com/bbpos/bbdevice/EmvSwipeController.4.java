package com.bbpos.bbdevice;
import android.os.Handler;
import com.bbpos.bbdevice.EmvSwipeApi.CheckCardMode;
import com.bbpos.bbdevice.EmvSwipeApi.ConnectionState;
import com.bbpos.bbdevice.EmvSwipeApi.EmvOption;
import com.bbpos.bbdevice.EmvSwipeApi.EmvSwipeListener;
import com.bbpos.bbdevice.EmvSwipeApi.Errors;
import com.bbpos.bbdevice.EmvSwipeApi.TransactionType;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.regex.Pattern;

/**
 * EmvSwipeController talks to an EmvSwipe device. While the BBDevice delegate is active,
 * requests are handed to the delegate instead.
 */
final class EmvSwipeController {

    private static Handler mainHandler;
    private static CommandSender commandSender;
    private static CommandReceiver commandReceiver;
    private static CommandQueue commandQueue;
    private static ConnectionReceiver connectionReceiver;
    static EmvSwipeListener listener;

    private CommandProcessor commandProcessor;
    private ClassLoader classLoader;

    private static byte[] cachedData;
    private static byte[] pendingData;
    static byte[] responseData;
    static List<byte[]> dataChunks;

    private static int stateCode;
    /**
     * Holds -1 until an application list has been offered.
     */
    private static int lastStatus = -1;
    private static int timeoutCounter;
    private static boolean resumeResult;
    static boolean delegateActive;

    // region Amount
    static final Object lock = new Object();

    /**
     * Set by startTransaction2 and reset to "0" by cancelCheckCard.
     */
    private static String amount = "0";

    private static String cashbackAmount = "0";

    static double amountValue;

    private static String currencyCode = "";

    private static TransactionType transactionType;

    // endregion

    // region Connection state
    private ConnectionState connectionState = ConnectionState.NONE;
    // endregion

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
    void startTransaction2(final Hashtable<String, Object> data) {
        // check if aux device is ready to communicate with the host device
        if (getState() == ConnectionState.NONE) {
            // Every entry point first rejects an uninitialised link before reading its input.
            onError(Errors.COMM_LINK_UNINITIALIZED, "");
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
            // This block runs only when all four keys are present. Otherwise the static amount,
            // cashbackAmount, currencyCode and transactionType keep whatever the last call stored.
            // An early return inside the block leaves them holding the values just read.
            if (data.containsKey("amount") && data.containsKey("cashbackAmount") &&
                    data.containsKey("currencyCode") && data.containsKey("transactionType")) {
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

                // Short codes are left-padded to four characters, e.g. "840" becomes "0840" and
                // decodes to the two bytes 0x08 0x40. Longer codes are kept as they are and must
                // still decode to exactly two bytes.
                while (currencyCode.length() < 4) {
                    currencyCode = "0" + currencyCode;
                }

                try {
                    // invalid currency code
                    if (HexUtils.hexStringToByteArray(currencyCode).length != 2) {
                        onError(Errors.INPUT_INVALID, "");
                        return;
                    }
                }catch (Exception e) {
                    onError(Errors.INPUT_INVALID, "");
                    return;
                }

                if (transactionType == null) {
                    onError(Errors.INPUT_INVALID, "");
                    return;
                }

                // get the decimal place of currency
                int exponent;
                // Without the delegate, the code must be in the currencyExponents table. With the
                // delegate, an explicit currencyExponent (String or Integer, 0 to 3) wins, and the
                // table is used only when none is given.
                if (!delegateActive) {
                    // if currency is not in the official list
                    if (!CapkConverter.currencyExponents.containsKey(currencyCode)) {
                        onError(Errors.INPUT_INVALID, "Invalid currencyCode");
                        return;
                    }
                    exponent = CapkConverter.currencyExponents.get(currencyCode);
                }
                else if (currencyExponent == null) {
                    if (CapkConverter.currencyExponents.containsKey(currencyCode)) {
						exponent = CapkConverter.currencyExponents.get(currencyCode);
					} else {
                        onError(Errors.INPUT_INVALID, "Invalid currencyCode");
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
                            onError(Errors.INPUT_INVALID, "Invalid currencyExponent");
                            return;
                        }
                        if (exponent < 0 || exponent > 3) {
                            onError(Errors.INPUT_INVALID, "currencyExponent is out of range");
                            return;
                        }
                    }
                    catch (Exception e) {
                        onError(Errors.INPUT_INVALID, "Invalid currencyExponent");
                        return;
                    }
                }

                // The whole amount may hold at most 12 digits. With exponent 2 the pattern is
                // \d{1,10}(\.\d{1,2})?, so "12.5" and "6.00" pass but "6.", ".5", "-1" and "6.000"
                // fail. With exponent 0 only whole numbers pass.
                String compareString = "";
                if (exponent > 0) {
                    compareString = "\\d{1," + (12-exponent) + "}(\\.\\d{1," + exponent + "})?";
                }
                else {
                    compareString = "\\d{1,12}";
                }

                if (!Pattern.matches(compareString, amount)) {
                    onError(Errors.INPUT_INVALID_FORMAT, "");
                    return;
                }
                double amountDoubleTemp = Double.parseDouble(amount);

                if (!Pattern.matches(compareString, cashbackAmount)) {
                    onError(Errors.INPUT_INVALID_FORMAT, "");
                    return;
                }
                double cashbackAmountDoubleTemp = Double.parseDouble(cashbackAmount);

                // Purchase-like types need a positive amount and no cashback. CASHBACK needs both
                // to be positive. Any other type gets no amount check here.
                if (transactionType == TransactionType.GOODS || transactionType == TransactionType.SERVICES ||
                        transactionType == TransactionType.TRANSFER || transactionType == TransactionType.PAYMENT ||
                        transactionType == TransactionType.REFUND || transactionType == TransactionType.CASH) {
                    if (amountDoubleTemp <= 0) {
                        onError(Errors.INPUT_INVALID, "");
                        return;
                    }
                    else if (cashbackAmountDoubleTemp > 0) {
                        onError(Errors.CASHBACK_NOT_SUPPORTED, "");
                        return;
                    }
                }
                else if (transactionType == TransactionType.CASHBACK) {
                    if (amountDoubleTemp <= 0 || cashbackAmountDoubleTemp <= 0) {
                        onError(Errors.INPUT_INVALID, "");
                        return;
                    }
                }
            }
        }
        catch (Exception e) {
            // Any exception in the amount block, such as a null currencyCode reaching length() or
            // a failed number parse, clears all four statics before reporting INPUT_INVALID.
            amount = "";
            cashbackAmount = "";
            currencyCode = "";
            transactionType = null;
            onError(Errors.INPUT_INVALID, "");
            return;
        }

		EmvOption emvOption = EmvOption.START;
		if (data.get("emvOption") == null) {
			emvOption = EmvOption.START;
		} else if (data.get("emvOption") instanceof EmvOption) {
			emvOption = (EmvOption) data.get("emvOption");
		} else if (data.get("emvOption") instanceof String) {
			// An empty string counts as START. Any other string, or a value that is neither String
			// nor EmvOption, is rejected.
			if (data.get("emvOption").equals("") || data.get("emvOption").equals("START")) {
				emvOption = EmvOption.START;
			} else if (data.get("emvOption").equals("START_WITH_FORCE_ONLINE")) {
				emvOption = EmvOption.START_WITH_FORCE_ONLINE;
			} else {
				onError(Errors.INPUT_INVALID, "");
				return;
			}
		} else {
			onError(Errors.INPUT_INVALID, "");
			return;
        }
		CheckCardMode checkCardMode;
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
				onError(Errors.INPUT_INVALID, "");
				return;
			}
		} else {
			onError(Errors.INPUT_INVALID, "");
			return;
		}
        Object enableDisplayText = data.get("enableDisplayText");

        // Input is validated before the connection and busy checks, so bad input is reported even
        // when no device is attached. The delegate path skips these device checks.
        if (!delegateActive) {
            ensureEmvSwipeController();

            if (!connectionReceiver.isDeviceConnected()) {
                notifyNoDeviceDetected();
                return;
            }

            if (DeviceState.isBusy) {
                onError(Errors.DEVICE_BUSY, "");
                return;
            }
        }
        if (terminalTime != null) {
            if (terminalTime.length() != 12) {
                onError(Errors.INPUT_INVALID_FORMAT, "");
                return;
            }
        }

        // region Timeout
        int terminalTimeoutInt = -1;
        int timeoutInt = -1;
        int setAmountTimeoutInt = -1;
        int selectApplicationTimeoutInt = -1;
        int finalConfirmTimeoutInt = -1;
        int onlineProcessTimeoutInt = -1;

        // Timeouts are parsed only when at least one timeout key is given. In that case every
        // missing or empty one takes its default. When no timeout key is given, all of them stay
        // -1.
        if (checkCardTimeout != null || setAmountTimeout != null || selectApplicationTimeout != null || onlineProcessTimeout != null || finalConfirmTimeout != null || pinEntryTimeout != null) {

            if (checkCardTimeout != null && !checkCardTimeout.equalsIgnoreCase("")) {
                try {
                    terminalTimeoutInt = Integer.parseInt(checkCardTimeout);
                }
                catch (Exception e) {
                    onError(Errors.INPUT_INVALID_FORMAT, "");
                    return;
                }
            }
            else {
                terminalTimeoutInt = 60;
            }

            if (setAmountTimeout != null && !setAmountTimeout.equalsIgnoreCase("")) {
                try {
                    timeoutInt = Integer.parseInt(setAmountTimeout);
                }
                catch (Exception e) {
                    onError(Errors.INPUT_INVALID_FORMAT, "");
                    return;
                }
            }
            else {
                timeoutInt = 30;
            }

            if (selectApplicationTimeout != null && !selectApplicationTimeout.equalsIgnoreCase("")) {
                try {
                    setAmountTimeoutInt = Integer.parseInt(selectApplicationTimeout);
                }
                catch (Exception e) {
                    onError(Errors.INPUT_INVALID_FORMAT, "");
                    return;
                }
            }
            else {
                setAmountTimeoutInt = 10;
            }

            if (finalConfirmTimeout != null && !finalConfirmTimeout.equalsIgnoreCase("")) {
                try {
                    selectApplicationTimeoutInt = Integer.parseInt(finalConfirmTimeout);
                }
                catch (Exception e) {
                    onError(Errors.INPUT_INVALID_FORMAT, "");
                    return;
                }
            }
            else {
                selectApplicationTimeoutInt = 10;
            }

            if (onlineProcessTimeout != null && !onlineProcessTimeout.equalsIgnoreCase("")) {
                try {
                    finalConfirmTimeoutInt = Integer.parseInt(onlineProcessTimeout);
                }
                catch (Exception e) {
                    onError(Errors.INPUT_INVALID_FORMAT, "");
                    return;
                }
            }
            else {
                finalConfirmTimeoutInt = 15;
            }

            if (pinEntryTimeout != null && !pinEntryTimeout.equalsIgnoreCase("")) {
                try {
                    onlineProcessTimeoutInt = Integer.parseInt(pinEntryTimeout);
                }
                catch (Exception e) {
                    onError(Errors.INPUT_INVALID_FORMAT, "");
                    return;
                }
            }
            else {
                onlineProcessTimeoutInt = 60;
            }

            // Every timeout must fit in an unsigned 16-bit value (0 to 65535). A value that does
            // not parse reports INPUT_INVALID_FORMAT instead.
            if (terminalTimeoutInt < 0 || terminalTimeoutInt > 65535 || timeoutInt < 0 ||
                    timeoutInt > 65535 || setAmountTimeoutInt < 0 || setAmountTimeoutInt > 65535 || selectApplicationTimeoutInt < 0 ||
                    selectApplicationTimeoutInt > 65535 || finalConfirmTimeoutInt < 0 || finalConfirmTimeoutInt > 65535 ||
                    onlineProcessTimeoutInt < 0 || onlineProcessTimeoutInt > 65535) {
                onError(Errors.INPUT_OUT_OF_RANGE, "");
                return;
            }
        }
        byte[] randomBytes = null;
        if (terminalTime != null) {
            try {
                // each pair of digits of the terminal time becomes one byte
                randomBytes = new byte[terminalTime.length() / 2];
                for (int index = 0; index < terminalTime.length() - 1; index += 2) {
                    randomBytes[index / 2] = (byte) (Integer.parseInt(terminalTime.substring(index, index + 2)) & 0xFF);
                }
            }
            catch (Exception e) {
                onError(Errors.INPUT_INVALID_FORMAT, "");
                return;
            }
        }
// endregion

        final EmvOption tempEmvOption = emvOption;
        final CheckCardMode tempCheckCardMode = checkCardMode;
        final String tempTerminalTime = terminalTime;
        final String tempCheckCardTimeout = checkCardTimeout;
        final String tempSetAmountTimeout = setAmountTimeout;
        final String tempSelectApplicationTimeout = selectApplicationTimeout;
        final String tempFinalConfirmTimeout = finalConfirmTimeout;
        final String tempOnlineProcessTimeout = onlineProcessTimeout;
        final String tempPinEntryTimeout = pinEntryTimeout;
        final String tempOrderID = orderID;
        final String tempRandomNumber = randomNumber;
        final int tempTerminalTimeoutInt = terminalTimeoutInt;
        final int tempTimeoutInt = timeoutInt;
        final int tempSetAmountTimeoutInt = setAmountTimeoutInt;
        final int tempSelectApplicationTimeoutInt = selectApplicationTimeoutInt;
        final int tempFinalConfirmTimeoutInt = finalConfirmTimeoutInt;

        final Object tempEnableDisplayText = enableDisplayText;
        final Hashtable<String, Object> tempData = data;
        final byte[] tempRandomBytes = randomBytes;
        // Locals are copied into finals so the lambda can capture them. The transaction runs on
        // its own thread, so this method returns at once and results arrive through the listener.
        Thread emvSwipeTransactionThread = new Thread(() -> runTransaction(tempEmvOption, tempCheckCardMode,
                tempTerminalTime, tempCheckCardTimeout, tempSetAmountTimeout, tempSelectApplicationTimeout,
                tempFinalConfirmTimeout, tempOnlineProcessTimeout, tempPinEntryTimeout, tempOrderID,
                tempRandomNumber, tempEnableDisplayText, tempData, tempRandomBytes, tempTimeoutInt,
                tempTerminalTimeoutInt, tempSetAmountTimeoutInt, tempSelectApplicationTimeoutInt,
                tempFinalConfirmTimeoutInt));

		emvSwipeTransactionThread.start();
    }

    void notifyTransactionLogs(final String[] transactionLogs) {
        Logger.log("[EmvSwipe] [onReturnEmvTransactionLog] transactionLogs : " + transactionLogs);
        mainHandler.post(() -> listener.onReturnEmvTransactionLog(transactionLogs));
    }

    void notifyOnlineProcessRequest(byte[] data) {
        Logger.log("[EmvSwipe] [onRequestOnlineProcessByteArray] tlv : " + HexUtils.toHexString(data));
        // The bytes are copied before posting, so changes the caller makes afterward do not reach
        // the listener. A null array throws here.
        final byte[] tempData = new byte[data.length];
        for (int index = 0; index < data.length; index++) {
            tempData[index] = data[index];
        }
        mainHandler.post(() -> listener.onRequestOnlineProcessByteArray(tempData));
    }

    void notifyNfcDataExchangeResult(final boolean result, final Hashtable<String, String> data) {
        Logger.log("[EmvSwipe] [onReturnNfcDataExchangeResult] isSuccess : " + result + ", data : " + data);
        mainHandler.post(() -> listener.onReturnNfcDataExchangeResult(result, data));
    }

    // Compares two byte arrays as unsigned values over the length of the first one
    private static int compareBytes(byte[] original, byte[] copy) {
        // A null first array always compares as less. The second array must be at least as long as
        // the first, and its extra bytes are ignored. Bytes compare unsigned, so {0x80} against
        // {0x7F} returns 1 (128 > 127).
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

    void notifyCardNumber(final boolean tempIsSuccess, final String tempCardNumber) {
        // only the last four digits go to the log
        String maskedCardNumber = tempCardNumber == null || tempCardNumber.length() <= 4 ? tempCardNumber
                : "****" + tempCardNumber.substring(tempCardNumber.length() - 4);
        Logger.log("[EmvSwipe] [onReturnEmvCardNumber] cardNumber : " + maskedCardNumber);
        mainHandler.post(() -> listener.onReturnEmvCardNumber(tempIsSuccess, tempCardNumber));
    }

    // region BBDevice Controller
    static EmvDelegate bbDeviceController;
    void deleteBBDeviceController() {
        logDebug("[deleteBBDeviceController]");
        if (bbDeviceController != null) {
            logDebug("[deleteBBDeviceController] Checkpoint 1");

            // The audio or USB link is released before destroy. Other modes are only destroyed.
            // Setting the field to null makes a repeated call do nothing.
            if (bbDeviceController.getConnectionMode() == EmvDelegate.ConnectionMode.AUDIO) {
                logDebug("[deleteBBDeviceController] Checkpoint 2");
                bbDeviceController.releaseAudio();
                logDebug("[deleteBBDeviceController] Checkpoint 3");
            } else if (bbDeviceController.getConnectionMode() == EmvDelegate.ConnectionMode.USB) {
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
            onError(Errors.COMM_LINK_UNINITIALIZED, "");
            return;
        }

        // With the delegate active, the request goes straight to it without the connection or busy
        // checks below.
        if (delegateActive) {
            bbDeviceController.startIntegrityCheck();
            return;
        }

        ensureEmvSwipeController();

        if (!connectionReceiver.isDeviceConnected()) {
            notifyNoDeviceDetected();
            return;
        }

        if (DeviceState.isBusy) {
            onError(Errors.DEVICE_BUSY, "");
            return;
        }

        // The queue is cleared before the check command is sent. The thread then blocks on lock
        // with no timeout until the receiving side notifies it.
        Thread checkIntegrityThread = new Thread(() -> {
            commandQueue.reset();

            DeviceCommand checkIntegrityCommand = new DeviceCommand((byte) 80, new byte[]{DeviceState.commandPrefix, (byte) 0x00, (byte) 0xFA});
            if (!sendCommand(checkIntegrityCommand)) {
                onError(Errors.DEVICE_BUSY, "");
                return;
            }

            commandSender.startReceiving();

            // wait until the reply has been received
            synchronized (lock) {
                try {
                    lock.wait();
                } catch (InterruptedException e) {
                }
            }

            // A null reply after wake-up, including after an interrupt, is reported as no device
            // present.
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
        // Without the delegate this always reports false.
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
            // The result reaches the listener only when it is an EmvListenerAdapter; otherwise it
            // is dropped.
            if (listener instanceof ListenerAdapter.EmvListenerAdapter) {
                ((ListenerAdapter.EmvListenerAdapter)listener).onReturnIntegrityCheckResult(result);
            }
        });
    }

    void notifyPowerOffNfcResult(final boolean result) {
        // This result is only logged and never passed to the listener.
        Logger.log("[EmvSwipe] [onReturnPowerOffNfcResult] isSuccess : " + result);
    }

    void notifySelectApplication(final ArrayList<String> applicationList) {
        Logger.log("[EmvSwipe] [onRequestSelectApplication] appList : " + applicationList);
        // Records how many applications were offered.
        lastStatus = applicationList.size();
        mainHandler.post(() -> listener.onRequestSelectApplication(applicationList));
    }

    void notifyInjectMasterKeyResult(final boolean result, final Hashtable<String, String> data) {
        Logger.log("[EmvSwipe] [onReturnInjectMasterKeyResult] isSuccess : " + result + ", data : " + data);
        mainHandler.post(() -> {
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
            onError(Errors.COMM_LINK_UNINITIALIZED, "");
            return;
        }

        if (delegateActive) {
            bbDeviceController.cancelCheckCard();
        }
        else {
            ensureEmvSwipeController();

            if (!connectionReceiver.isDeviceConnected()) {
                notifyNoDeviceDetected();
                return;
            }

            if (DeviceState.isBusy) {
                onError(Errors.DEVICE_BUSY, "");
                return;
            }
            resumeResult = false;

            // The stored amount fields are cleared before the cancel command is queued. They stay
            // cleared even if queuing fails and DEVICE_BUSY is reported.
            amount = "0";
            cashbackAmount = "0";
            currencyCode = "";
            transactionType = null;

            if (!sendCommand(new DeviceCommand((byte) 4, new byte[]{(byte) 0xF4}))) {
                onError(Errors.DEVICE_BUSY, "");
                return;
            }
        }
    }

    // endregion

}
