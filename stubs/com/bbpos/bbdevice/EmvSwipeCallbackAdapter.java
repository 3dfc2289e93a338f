// Stand-in for the card-reader SDK's callback adapter: what the BBDevice engine reports to while
// EmvSwipeController delegates to it. Each engine callback that the controller has a relay for goes to
// that relay, engine enums turned into the controller's enums by constant name; onSessionInitialized
// also sets `initialized`, which startEmvSwipe waits for.
package com.bbpos.bbdevice;

import static com.bbpos.bbdevice.CapkConverter.byName;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;

final class EmvSwipeCallbackAdapter implements BBDeviceController.BBDeviceControllerListener {
    private final EmvSwipeController controller;
    volatile boolean initialized;

    EmvSwipeCallbackAdapter(EmvSwipeController controller) {
        this.controller = controller;
    }

    private static Hashtable<String, ControllerConstants.TlvErrorCode> toTlvErrorCodes(Hashtable<String, BBDeviceController.TerminalSettingStatus> table) {
        if (table == null) {
            return null;
        }
        Hashtable<String, ControllerConstants.TlvErrorCode> result = new Hashtable<>();
        for (Map.Entry<String, BBDeviceController.TerminalSettingStatus> entry : table.entrySet()) {
            result.put(entry.getKey(), byName(ControllerConstants.TlvErrorCode.class, entry.getValue()));
        }
        return result;
    }

    @Override public void onSessionInitialized() {
        initialized = true;
        controller.notifySessionInitialized();
    }

    @Override public void onSessionError(BBDeviceController.SessionError e, String message) { controller.onSessionError(byName(ControllerConstants.SessionErrorCode.class, e), message); }
    @Override public void onError(BBDeviceController.Error e, String message) { controller.onError(byName(ControllerConstants.ErrorCode.class, e), message); }
    @Override public void onBatteryLow(BBDeviceController.BatteryStatus status) { controller.onBatteryLow(byName(ControllerConstants.BatteryLevel.class, status)); }
    @Override public void onRequestDisplayText(BBDeviceController.DisplayText text, String message) { controller.onRequestDisplayText(byName(ControllerConstants.DisplayText.class, text), message); }
    @Override public void onWaitingForCard(BBDeviceController.CheckCardMode mode) { controller.notifyWaitingForCard(byName(ControllerConstants.CheckCardMode.class, mode)); }
    @Override public void onReturnCheckCardResult(BBDeviceController.CheckCardResult result, Hashtable<String, String> data) { controller.notifyCheckCardResult(byName(ControllerConstants.ConfigResult.class, result), data); }
    // The engine gives no authorisation response code.
    @Override public void onReturnTransactionResult(BBDeviceController.TransactionResult result) { controller.onReturnTransactionResult(byName(ControllerConstants.ConfigEvent.class, result), ""); }
    @Override public void onReturnNfcDetectCardResult(BBDeviceController.NfcDetectCardResult result, Hashtable<String, Object> data) { controller.onReturnNfcDetectCardResult(byName(ControllerConstants.NfcDetectCardResult.class, result), data); }
    @Override public void onReturnVasResult(BBDeviceController.VASResult result, Hashtable<String, Object> data) { controller.onReturnVasResult(byName(ControllerConstants.VasResultStatus.class, result), data); }
    @Override public void onReturnUpdateTerminalSettingResult(BBDeviceController.TerminalSettingStatus status) { controller.onReturnUpdateTerminalSettingResult(byName(ControllerConstants.TlvErrorCode.class, status)); }
    @Override public void onReturnUpdateTerminalSettingsResult(Hashtable<String, BBDeviceController.TerminalSettingStatus> table) { controller.notifyUpdateTerminalSettingsResult(toTlvErrorCodes(table)); }
    @Override public void onReturnUpdateAIDResult(Hashtable<String, BBDeviceController.TerminalSettingStatus> table) { controller.notifyUpdateAidResult(toTlvErrorCodes(table)); }
    @Override public void onAudioAutoConfigError(BBDeviceController.AudioAutoConfigError e) { controller.onAutoConfigError(byName(ControllerConstants.AutoConfigError.class, e)); }
    @Override public void onAudioAutoConfigCompleted(boolean isDefault, String settings) { controller.notifyAutoConfigCompleted(isDefault, settings); }
    @Override public void onAudioAutoConfigProgressUpdate(double percentage) { controller.onAutoConfigProgressUpdate(percentage); }
    @Override public void onAudioDevicePlugged() { controller.notifyDevicePlugged(); }
    @Override public void onAudioDeviceUnplugged() { controller.notifyDeviceUnplugged(); }
    @Override public void onNoAudioDeviceDetected() { controller.notifyNoDeviceDetected(); }
    @Override public void onUsbConnected() { controller.notifyUsbConnected(); }
    @Override public void onUsbDisconnected() { controller.notifyUsbDisconnected(); }
    @Override public void onDeviceHere(boolean here) { controller.notifyDeviceHere(here); }
    @Override public void onDeviceReset(boolean success, BBDeviceController.DeviceResetReason reason) { controller.onDeviceReset(success, reason); }
    @Override public void onDeviceResetAlert(int timeBeforeReset) { controller.notifyDeviceReset(timeBeforeReset); }
    @Override public void onEnterStandbyMode() { controller.notifyEnterStandbyMode(); }
    @Override public void onPowerButtonPressed() { controller.notifyPowerButtonPressed(); }
    @Override public void onPowerDown() { controller.notifyPowerDown(); }
    @Override public void onPowerConnected(BBDeviceController.PowerSource source, BBDeviceController.BatteryStatus status) { controller.onPowerConnected(source, status); }
    @Override public void onPowerDisconnected(BBDeviceController.PowerSource source) { controller.onPowerDisconnected(source); }
    @Override public void onRequestAmountConfirm(Hashtable<String, String> tags) { controller.notifyAmountConfirm(tags); }
    @Override public void onRequestClearDisplay() { controller.notifyRequestClearDisplay(); }
    @Override public void onRequestFinalConfirm() { controller.notifyRequestFinalConfirm(); }
    @Override public void onRequestManualPanEntry(BBDeviceController.ManualPanEntryType type) { controller.onRequestManualPanEntry(type); }
    @Override public void onRequestOnlineProcess(String tlv) { controller.notifyOnlineProcess(tlv); }
    @Override public void onRequestPinEntry(BBDeviceController.PinEntrySource source) { controller.notifyRequestPinEntry(); }
    @Override public void onRequestSelectAccountType() { controller.notifyRequestSelectAccountType(); }
    @Override public void onRequestSelectApplication(ArrayList<String> applications) { controller.notifySelectApplication(applications); }
    @Override public void onRequestSetAmount() { controller.notifyRequestSetAmount(); }
    @Override public void onRequestStartEmv() { controller.notifyRequestStartEmv(); }
    @Override public void onRequestTerminalTime() { controller.notifyRequestTerminalTime(); }
    @Override public void onReturnBatchData(String tlv) { controller.notifyReturnBatchData(tlv); }
    @Override public void onReturnCAPKLocation(String location) { controller.notifyReturnCapkLocation(location); }
    @Override public void onReturnCancelCheckCardResult(boolean success) { controller.notifyCancelCheckCardResult(success); }
    @Override public void onReturnDeviceInfo(Hashtable<String, String> info) { controller.notifyDeviceInfo(info); }
    @Override public void onReturnEmvCardDataResult(boolean success, String tlv) { controller.notifyEmvCardData(success, tlv); }
    @Override public void onReturnEmvCardNumber(boolean success, String cardNumber) { controller.notifyCardNumber(success, cardNumber); }
    @Override public void onReturnEmvReport(String tlv) { controller.notifyReturnEmvReport(tlv); }
    @Override public void onReturnEmvReportList(Hashtable<String, String> list) { controller.notifyEmvReportList(list); }
    @Override public void onReturnEncryptDataResult(boolean success, Hashtable<String, String> result) { controller.notifyEncryptDataResult(success, result); }
    @Override public void onReturnEncryptPinResult(boolean success, Hashtable<String, String> result) { controller.notifyEncryptPinResult(success, result); }
    @Override public void onReturnNfcDataExchangeResult(boolean success, Hashtable<String, String> data) { controller.notifyNfcDataExchangeResult(success, data); }
    @Override public void onReturnPowerOffIccResult(boolean success) { controller.notifyPowerOffIccResult(success); }
    @Override public void onReturnPowerOnIccResult(boolean success, String ksn, String atr, int atrLength) { controller.onReturnPowerOnIccResult(success, ksn, atr, atrLength); }
    @Override public void onReturnReadAIDResult(Hashtable<String, Object> data) { controller.notifyReadAidResult(data); }
    @Override public void onReturnReadTerminalSettingResult(Hashtable<String, Object> data) { controller.notifyReadTerminalSettingResult(data); }
    @Override public void onReturnReversalData(String tlv) { controller.notifyReturnReversalData(tlv); }
    @Override public void onReturnUpdateCAPKResult(boolean success) { controller.notifyCapkUpdateResult(success); }
}
