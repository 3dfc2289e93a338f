// Stand-in for the card-reader SDK's EmvSwipeController constants: the flags, enums and listener
// interface that EmvSwipeController uses (type-only enums are empty).
package com.bbpos.bbdevice;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * Holds only types and three static flags, which start false and are neither read nor written
 * here. An enum declared with no constants can hold no value but null, so any callback parameter
 * of such a type can only be null in code built against this stub.
 */
public final class ControllerConstants {
    static boolean debugEnabled;
    static boolean otaSupported;
    static boolean otaInProgress;

    public enum ConnectionState { NONE, AUDIO }
    public enum ErrorCode {
        CASHBACK_NOT_SUPPORTED, CMD_NOT_AVAILABLE, COMM_ERROR, COMM_LINK_UNINITIALIZED, DEVICE_BUSY,
        FAIL_TO_START_AUDIO, INPUT_INVALID, INPUT_INVALID_FORMAT, INPUT_OUT_OF_RANGE,
        INVALID_FUNCTION_IN_CURRENT_MODE, UNKNOWN
    }
    public enum TlvErrorCode { TLV_INCORRECT, TAG_NOT_ALLOWED_TO_ACCESS }
    public enum TransactionType { GOODS, SERVICES, CASHBACK, INQUIRY, TRANSFER, PAYMENT, REFUND, CASH }
    public enum CheckCardMode {
        INSERT, SWIPE, TAP, SWIPE_OR_INSERT, SWIPE_OR_TAP, INSERT_OR_TAP, SWIPE_OR_INSERT_OR_TAP,
        MANUAL_PAN_ENTRY, QR_CODE
    }
    public enum EmvOption { START, START_WITH_FORCE_ONLINE }
    public enum BatteryLevel { LOW, CRITICALLY_LOW }
    public enum DisplayText { ENTER_AMOUNT, ENTER_PIN }
    public enum VasTerminalMode { VAS_ONLY, PAYMENT_ONLY, VAS_AND_PAYMENT }
    public enum CardReadResult {}
    public enum ConfigResult {}
    public enum ConfigEvent {}
    public enum AutoConfigError {}
    public enum NfcDetectCardResult {}
    public enum NfcDataExchangeStatus {}
    public enum SessionErrorCode {}
    public enum VasResultStatus {}
    public enum NdefRecordType {}
    public enum EncryptionMethod {}
    public enum EncryptionKeySource {}
    public enum EncryptionPaddingMethod {}
    public enum KeyUsage {}

    public interface EmvSwipeListener {
        void onAutoConfigCompleted(boolean isDefaultSettings, String autoConfigSettings);
        void onAutoConfigError(AutoConfigError autoConfigError);
        void onAutoConfigProgressUpdate(double percentage);
        void onBatchDataDetected();
        void onBatteryLow(BatteryLevel batteryStatus);
        void onDeviceHere(boolean isDeviceHere);
        void onDevicePlugged();
        void onDeviceReset(boolean isSuccess, BBDeviceController.DeviceResetReason deviceResetReason);
        void onDeviceResetAlert(int timeBeforeReset);
        void onDeviceUnplugged();
        void onEnterStandbyMode();
        void onError(ErrorCode errorState, String errorMessage);
        void onNoDeviceDetected();
        void onOnlineProcessDataDetected();
        void onPowerButtonPressed();
        void onPowerConnected(BBDeviceController.PowerSource powerSource, BBDeviceController.BatteryStatus batteryStatus);
        void onPowerDisconnected(BBDeviceController.PowerSource powerSource);
        void onPowerDown();
        void onRequestAdviceProcess(String tlv);
        void onRequestAmountConfirm(Hashtable<String, String> tags);
        void onRequestCheckServerConnectivity();
        void onRequestClearDisplay();
        void onRequestDisplayText(DisplayText displayText, String message);
        void onRequestFinalConfirm();
        void onRequestManualPanEntry(BBDeviceController.ManualPanEntryType type);
        void onRequestOnlineProcess(String tlv);
        void onRequestOnlineProcessByteArray(byte[] tlv);
        void onRequestPinEntry();
        void onRequestReferProcess(String pan);
        void onRequestSelectAccountType();
        void onRequestSelectApplication(ArrayList<String> applicationList);
        void onRequestSetAmount();
        void onRequestStartEmv();
        void onRequestTerminalTime();
        void onRequestVerifyId(String tlv);
        void onReturnApduResult(boolean isSuccess, String apdu, int apduLength);
        void onReturnApduResultWithPkcs7Padding(boolean isSuccess, String apdu);
        void onReturnBatchData(String tlv);
        void onReturnBatchDataByteArray(byte[] tlv);
        void onReturnCAPKDetail(TlvEntry capk);
        void onReturnCAPKList(List<TlvEntry> capkList);
        void onReturnCAPKLocation(String location);
        void onReturnCancelCheckCardResult(boolean isSuccess);
        void onReturnCheckCardResult(ConfigResult checkCardResult, Hashtable<String, String> decodeData);
        void onReturnDeviceInfo(Hashtable<String, String> deviceInfo);
        void onReturnEmvCardBalance(boolean isSuccess, String emvCardBalanceTag);
        void onReturnEmvCardDataResult(boolean isSuccess, String tlv);
        void onReturnEmvCardNumber(boolean isSuccess, String cardNumber);
        void onReturnEmvLoadLog(String[] loadLogs);
        void onReturnEmvReport(String tlv);
        void onReturnEmvReportList(Hashtable<String, String> reportList);
        void onReturnEmvTransactionLog(String[] transactionLogs);
        void onReturnEncryptDataResult(boolean isSuccess, Hashtable<String, String> result);
        void onReturnEncryptPinResult(boolean isSuccess, Hashtable<String, String> result);
        void onReturnKsn(Hashtable<String, String> ksn);
        void onReturnNfcDataExchangeResult(boolean isSuccess, Hashtable<String, String> data);
        void onReturnNfcDetectCardResult(NfcDetectCardResult nfcDetectCardResult, Hashtable<String, Object> data);
        void onReturnPowerOffIccResult(boolean isSuccess);
        void onReturnPowerOnIccResult(boolean isSuccess, String ksn, String atr, int atrLength);
        void onReturnPowerOnNfcResult(boolean isSuccess, String response, int responseLength);
        void onReturnReadAIDResult(Hashtable<String, Object> data);
        void onReturnReadTerminalSettingResult(Hashtable<String, Object> data);
        void onReturnReadTerminalSettingResult(TlvErrorCode terminalSettingStatus, String value);
        void onReturnReversalData(String tlv);
        void onReturnReversalDataByteArray(byte[] tlv);
        void onReturnStartEmvResult(CardReadResult result, String ksn);
        void onReturnTransactionLog(String tlv);
        void onReturnTransactionResult(ConfigEvent transactionResult, Hashtable<String, String> data);
        void onReturnTransactionResult(ConfigEvent transactionResult, String authorisationResponseCode);
        void onReturnUpdateAIDResult(Hashtable<String, TlvErrorCode> data);
        void onReturnUpdateCAPKResult(boolean isSuccess);
        void onReturnUpdateTerminalSettingResult(TlvErrorCode terminalSettingStatus);
        void onReturnUpdateTerminalSettingsResult(Hashtable<String, TlvErrorCode> data);
        void onReturnVasResult(VasResultStatus result, Hashtable<String, Object> data);
        void onReturnViposBatchExchangeApduResult(Hashtable<Integer, String> data);
        void onReturnViposExchangeApduResult(String apdu);
        void onReversalDataDetected();
        void onSessionError(SessionErrorCode sessionError, String errorMessage);
        void onSessionInitialized();
        void onUsbConnected();
        void onUsbDisconnected();
        void onWaitingForCard(CheckCardMode checkCardMode);
    }
}
