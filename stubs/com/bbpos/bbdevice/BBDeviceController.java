// Stand-in for the card-reader SDK's BBDevice controller: its listener interfaces and the enums they
// name, and the engine that EmvSwipeController delegates to. As an engine it drives no reader: it keeps
// each request (method name, then its arguments) in `requests`, answers nothing by itself, and tells its
// listener the session is initialized when start(...) is called.
package com.bbpos.bbdevice;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Only records calls and drives no reader. Every request method appends its name and arguments to
 * requests and returns at once. Apart from start(...), no method calls back into the listener, so
 * whoever plays the reader must invoke each listener callback itself. The listener methods all
 * default to empty bodies, so an implementer overrides only the callbacks it needs; the SPoC
 * listener's methods have no defaults.
 */
public class BBDeviceController {
    public interface BBDeviceControllerListener {
        default void onAudioAutoConfigCompleted(boolean p0, String p1) {}
        default void onAudioAutoConfigError(AudioAutoConfigError p0) {}
        default void onAudioAutoConfigProgressUpdate(double p0) {}
        default void onAudioDevicePlugged() {}
        default void onAudioDeviceUnplugged() {}
        default void onBTConnected(BluetoothDevice p0) {}
        default void onBTDisconnected() {}
        default void onBTRequestPairing() {}
        default void onBTReturnScanResults(List<BluetoothDevice> p0) {}
        default void onBTScanStopped() {}
        default void onBTScanTimeout() {}
        default void onBarcodeReaderConnected() {}
        default void onBarcodeReaderDisconnected() {}
        default void onBatteryLow(BatteryStatus p0) {}
        default void onDeviceDisplayingPrompt() {}
        default void onDeviceHere(boolean p0) {}
        default void onDeviceReset(boolean p0, DeviceResetReason p1) {}
        default void onDeviceResetAlert(int p0) {}
        default void onEnterStandbyMode() {}
        default void onError(Error p0, String p1) {}
        default void onHardwareFunctionalTestResult(int p0, int p1, String p2) {}
        default void onNoAudioDeviceDetected() {}
        default void onPowerButtonPressed() {}
        default void onPowerConnected(PowerSource p0, BatteryStatus p1) {}
        default void onPowerDisconnected(PowerSource p0) {}
        default void onPowerDown() {}
        default void onPrintDataCancelled() {}
        default void onPrintDataEnd() {}
        default void onRequestAmountConfirm(Hashtable<String, String> p0) {}
        default void onRequestClearDisplay() {}
        default void onRequestDisplayAsterisk(String p0, int p1) {}
        default void onRequestDisplayLEDIndicator(ContactlessStatus p0) {}
        default void onRequestDisplayText(DisplayText p0, String p1) {}
        default void onRequestFinalConfirm() {}
        default void onRequestKeypadResponse() {}
        default void onRequestManualPanEntry(ManualPanEntryType p0) {}
        default void onRequestOnlineProcess(String p0) {}
        default void onRequestOtherAmount(AmountInputType p0) {}
        default void onRequestPinEntry(PinEntrySource p0) {}
        default void onRequestPrintData(int p0, boolean p1) {}
        default void onRequestProduceAudioTone(ContactlessStatusTone p0) {}
        default void onRequestSelectAccountType() {}
        default void onRequestSelectApplication(ArrayList<String> p0) {}
        default void onRequestSetAmount() {}
        default void onRequestStartEmv() {}
        default void onRequestTerminalTime() {}
        default void onRequestVirtuCryptPEDIResponse(boolean p0, Hashtable<String, String> p1) {}
        default void onRequestVirtuCryptPEDKResponse(boolean p0, Hashtable<String, String> p1) {}
        default void onReturnAccountSelectionResult(AccountSelectionResult p0, int p1) {}
        default void onReturnAmount(AmountInputResult p0, Hashtable<String, String> p1) {}
        default void onReturnAmountConfirmResult(boolean p0) {}
        default void onReturnApduResult(boolean p0, Hashtable<String, String> p1) {}
        default void onReturnBarcode(String p0) {}
        default void onReturnBatchData(String p0) {}
        default void onReturnCAPKDetail(CAPK p0) {}
        default void onReturnCAPKList(List<CAPK> p0) {}
        default void onReturnCAPKLocation(String p0) {}
        default void onReturnCancelCheckCardResult(boolean p0) {}
        default void onReturnCheckCardResult(CheckCardResult p0, Hashtable<String, String> p1) {}
        default void onReturnControlLEDResult(boolean p0, String p1) {}
        default void onReturnDebugLog(Hashtable<String, String> p0) {}
        default void onReturnDeviceInfo(Hashtable<String, String> p0) {}
        default void onReturnDisableAccountSelectionResult(boolean p0) {}
        default void onReturnDisableInputAmountResult(boolean p0) {}
        default void onReturnDisplayPromptResult(DisplayPromptResult p0) {}
        default void onReturnEmvCardDataResult(boolean p0, String p1) {}
        default void onReturnEmvCardNumber(boolean p0, String p1) {}
        default void onReturnEmvReport(String p0) {}
        default void onReturnEmvReportList(Hashtable<String, String> p0) {}
        default void onReturnEnableAccountSelectionResult(boolean p0) {}
        default void onReturnEnableInputAmountResult(boolean p0) {}
        default void onReturnEncryptDataResult(boolean p0, Hashtable<String, String> p1) {}
        default void onReturnEncryptPinResult(boolean p0, Hashtable<String, String> p1) {}
        default void onReturnFunctionKey(FunctionKey p0) {}
        default void onReturnInjectSessionKeyResult(boolean p0, Hashtable<String, String> p1) {}
        default void onReturnNfcDataExchangeResult(boolean p0, Hashtable<String, String> p1) {}
        default void onReturnNfcDetectCardResult(NfcDetectCardResult p0, Hashtable<String, Object> p1) {}
        default void onReturnPhoneNumber(PhoneEntryResult p0, String p1) {}
        default void onReturnPinEntryResult(PinEntryResult p0, Hashtable<String, String> p1) {}
        default void onReturnPowerOffIccResult(boolean p0) {}
        default void onReturnPowerOnIccResult(boolean p0, String p1, String p2, int p3) {}
        default void onReturnPrintResult(PrintResult p0) {}
        default void onReturnReadAIDResult(Hashtable<String, Object> p0) {}
        default void onReturnReadDisplaySettingsResult(boolean p0, Hashtable<String, String> p1) {}
        default void onReturnReadDisplayStringResult(boolean p0, Hashtable<String, String> p1) {}
        default void onReturnReadGprsSettingsResult(boolean p0, Hashtable<String, String> p1) {}
        default void onReturnReadTerminalSettingResult(Hashtable<String, Object> p0) {}
        default void onReturnReadWiFiSettingsResult(boolean p0, Hashtable<String, String> p1) {}
        default void onReturnRemoveCAPKResult(boolean p0) {}
        default void onReturnReversalData(String p0) {}
        default void onReturnSetPinPadButtonsResult(boolean p0) {}
        default void onReturnSetPinPadOrientationResult(boolean p0) {}
        default void onReturnTransactionResult(TransactionResult p0) {}
        default void onReturnUpdateAIDResult(Hashtable<String, TerminalSettingStatus> p0) {}
        default void onReturnUpdateCAPKResult(boolean p0) {}
        default void onReturnUpdateDisplaySettingsProgress(double p0) {}
        default void onReturnUpdateDisplaySettingsResult(boolean p0, String p1) {}
        default void onReturnUpdateDisplayStringResult(boolean p0, String p1) {}
        default void onReturnUpdateGprsSettingsResult(boolean p0, Hashtable<String, String> p1) {}
        default void onReturnUpdateTerminalSettingResult(TerminalSettingStatus p0) {}
        default void onReturnUpdateTerminalSettingsResult(Hashtable<String, TerminalSettingStatus> p0) {}
        default void onReturnUpdateWiFiSettingsResult(boolean p0, Hashtable<String, String> p1) {}
        default void onReturnVasResult(VASResult p0, Hashtable<String, Object> p1) {}
        default void onReturnVirtuCryptPEDICommandResult(boolean p0, Hashtable<String, String> p1) {}
        default void onReturnVirtuCryptPEDKCommandResult(boolean p0, Hashtable<String, String> p1) {}
        default void onSerialConnected() {}
        default void onSerialDisconnected() {}
        default void onSessionError(SessionError p0, String p1) {}
        default void onSessionInitialized() {}
        default void onUsbConnected() {}
        default void onUsbDisconnected() {}
        default void onWaitingForCard(CheckCardMode p0) {}
        default void onWaitingReprintOrPrintNext() {}
    }

    public interface BBDeviceControllerSPoCListener {
        void onSPoCAttestationCompleted();
        void onSPoCAttestationInProgress();
        void onSPoCAttestationRescheduled();
        void onSPoCAttestationStart();
        void onSPoCError(SPoCError error, String message);
        void onSPoCRequestSetupSecureSession();
        void onSPoCSetupSecureSessionCompleted();
    }

    public enum SPoCError {
        UNKNOWN, REQUIRED_SDK_UPDATE, SCRP_DEVICE_TAMPERED, REQUIRED_FIRMWARE_UPDATE, SCRP_DEVICE_AND_APP_PAIR_NOT_MATCH,
        APP_DECOMMISSIONED, PINPAD_LOST_FOCUS, NO_NETWORK_CONNECTION, SERVER_COMM_ERROR, ATTESTATION_FAILED,
        COTS_DEVICE_NOT_SUPPORTED, DEBUG_MODE_IS_ENABLED, SECURE_CHANNEL_ERROR, SETUP_ERROR
    }

    public enum Error {
        CASHBACK_NOT_SUPPORTED, CMD_NOT_AVAILABLE, COMM_ERROR, COMM_LINK_UNINITIALIZED, DEVICE_BUSY, FAIL_TO_START_AUDIO,
        INPUT_INVALID, INPUT_INVALID_FORMAT, INPUT_OUT_OF_RANGE, INVALID_FUNCTION_IN_CURRENT_MODE, UNKNOWN
    }

    public enum BatteryStatus { LOW, CRITICALLY_LOW }
    public enum DisplayText { ENTER_AMOUNT, ENTER_PIN }
    public enum TerminalSettingStatus { TLV_INCORRECT, TAG_NOT_ALLOWED_TO_ACCESS }
    public enum CheckCardMode {
        INSERT, SWIPE, TAP, SWIPE_OR_INSERT, SWIPE_OR_TAP, INSERT_OR_TAP, SWIPE_OR_INSERT_OR_TAP, MANUAL_PAN_ENTRY, QR_CODE
    }
    public enum AccountSelectionResult {}
    public enum AmountInputResult {}
    public enum AmountInputType {}
    public enum AudioAutoConfigError {}
    public enum CheckCardResult {}
    public enum ContactlessStatus {}
    public enum ContactlessStatusTone {}
    public enum DeviceResetReason {}
    public enum DisplayPromptResult {}
    public enum FunctionKey {}
    public enum ManualPanEntryType {}
    public enum NfcDetectCardResult {}
    public enum PhoneEntryResult {}
    public enum PinEntryResult {}
    public enum PinEntrySource {}
    public enum PowerSource {}
    public enum PrintResult {}
    public enum SessionError {}
    public enum TransactionResult {}
    public enum VASResult {}

    final Context context;
    final BBDeviceControllerListener listener;
    final CommandProcessor commandProcessor;
    /** Each request in the order given: the method name, then its arguments. */
    final List<Object[]> requests = new CopyOnWriteArrayList<>();
    ConnectionMode connectionMode = ConnectionMode.AUDIO;
    boolean started;

    public BBDeviceController(Context context, BBDeviceControllerListener listener, CommandProcessor commandProcessor) {
        this.context = context;
        this.listener = listener;
        this.commandProcessor = commandProcessor;
    }

    /**
     * Returns a fixed text instead of a version number, unlike the real SDK, which reports the
     * version of the library in use.
     */
    public static String getSdkVersion() {
        return "stand-in";
    }

    private void keep(Object... request) {
        requests.add(request);
    }

    public void start() {
        start(null);
    }

    public void start(Hashtable<String, String> settings) {
        keep("start", settings);
        started = true;
        // The callback runs on the caller's thread before start(...) returns, so the listener sees
        // the session initialized while start is still on the stack.
        listener.onSessionInitialized();
    }

    // A session counts as ready from start(...) until it is released, stopped or destroyed.
    public boolean isReady() {
        return started;
    }

    public void release() { keep("release"); started = false; }
    public void stopSession() { keep("stopSession"); started = false; }
    public void destroy() { keep("destroy"); started = false; }

    public ConnectionMode getConnectionMode() {
        return connectionMode;
    }

    // The two requests that ask for a result answer true: the request was taken.
    public boolean startTransaction(Hashtable<String, Object> data) { keep("startTransaction", data); return true; }
    public boolean setAmount(Hashtable<String, Object> data) { keep("setAmount", data); return true; }
    public void setOnlineMode(boolean online, String data) { keep("setOnlineMode", online, data); }
    public void setEnabled(boolean enabled) { keep("setEnabled", enabled); }
    public void applySetting(String setting) { keep("applySetting", setting); }
    public void startOperation() { keep("startOperation"); }
    public void stopOperation() { keep("stopOperation"); }
    public void encryptData(Hashtable<String, Object> data) { keep("encryptData", data); }
    public void readTag(String tag) { keep("readTag", tag); }
    public void sendDigits(String digits) { keep("sendDigits", digits); }
    public void sendPackedBcd(String data) { keep("sendPackedBcd", data); }
    public void requestDeviceStatus() { keep("requestDeviceStatus"); }
    public void requestSessionStatus() { keep("requestSessionStatus"); }
    public void resetSession() { keep("resetSession"); }
    public void stopEmvHandler() { keep("stopEmvHandler"); }
    public void sendHexCommands(Hashtable<Integer, String[]> commands) { keep("sendHexCommands", commands); }
    public void startAudio() { keep("startAudio"); }
    public void resetAudio() { keep("resetAudio"); }
    public void stopAudio() { keep("stopAudio"); }
    public void sendRawData(String data) { keep("sendRawData", data); }
    public void setEmvTlv(String tlv) { keep("setEmvTlv", tlv); }
    public void setEmvFlag(boolean flag) { keep("setEmvFlag", flag); }
    public void readMaskedPan() { keep("readMaskedPan"); }
    public void cancelEmvTransaction() { keep("cancelEmvTransaction"); }
    public void startCardRead() { keep("startCardRead"); }
    public void releaseAudio() { keep("releaseAudio"); }
    public void releaseUsb() { keep("releaseUsb"); }
    public void startIntegrityCheck() { keep("startIntegrityCheck"); }
    public void cancelCheckCard() { keep("cancelCheckCard"); }
    public void setVasMode(Hashtable<String, Object> data) { keep("setVasMode", data); }
    public void sendRawHex(String hex) { keep("sendRawHex", hex); }
    public void reset() { keep("reset"); }
    public void updateConfig(Hashtable<String, Object> data) { keep("updateConfig", data); }
    public void abort() { keep("abort"); }
    public void getCapkDetail(Hashtable<String, String> data) { keep("getCapkDetail", data); }
    public void sendStringCommand(String command) { keep("sendStringCommand", command); }
    public void setReturnCapkLocation(String location) { keep("setReturnCapkLocation", location); }
    public void setTerminalParams(Hashtable<String, String> data) { keep("setTerminalParams", data); }
    public void beginEmv() { keep("beginEmv"); }
    public void readPin() { keep("readPin"); }
    public void handleAutoConfigError() { keep("handleAutoConfigError"); }
    public void loadCapk(CAPK capk) { keep("loadCapk", capk); }
    public void loadCapk(String location) { keep("loadCapk", location); }
    public void requestShutdown() { keep("requestShutdown"); }
    public void readNfcData(Hashtable<String, Object> data) { keep("readNfcData", data); }
    public void selectSlot(int slot) { keep("selectSlot", slot); }
    public void sendPinPanData(Hashtable<String, Object> data) { keep("sendPinPanData", data); }
    public void sendTerminalData(String data) { keep("sendTerminalData", data); }
    public void selectIndex(int index) { keep("selectIndex", index); }
    public void cancel() { keep("cancel"); }
    public void sendCommand(String command) { keep("sendCommand", command); }
    public void sendList(ArrayList<String> list) { keep("sendList", list); }
    public void sendApdu(Hashtable<String, Object> data) { keep("sendApdu", data); }
    public void startCheckCard(Hashtable<String, Object> data) { keep("startCheckCard", data); }
    public void close() { keep("close"); }

    public enum ConnectionMode { AUDIO, USB }
    public enum EmvOption { START, START_WITH_FORCE_ONLINE }
    public enum CheckCardOptionValue {
        INSERT, SWIPE, TAP, SWIPE_OR_INSERT, SWIPE_OR_TAP, INSERT_OR_TAP, SWIPE_OR_INSERT_OR_TAP, MANUAL_PAN_ENTRY, QR_CODE
    }
    public enum TransactionTypeEnum { GOODS, SERVICES, CASHBACK, INQUIRY, TRANSFER, PAYMENT, REFUND, CASH }
    public enum VasModeValue { VAS_ONLY, PAYMENT_ONLY, VAS_AND_PAYMENT }
}
