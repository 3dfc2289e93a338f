package com.bbpos.bbdevice;

import android.content.Context;
import android.os.Handler;

import java.io.ByteArrayOutputStream;
import java.util.Hashtable;

final class EmvSwipeController {
  private static Context appContext;
  private static Handler mainHandler;
  static final Object lock = new Object();
  private static AudioController commandSender;
  private static AudioEngine audioEngine;
  private NisecController nisecController;
  private static ConnectionReceiver connectionReceiver;
  private static boolean connected;
  private static CommandQueue commandQueue;
  private static int storedState;
  private static int chunkIndex;

  private static byte[] capkData;
  static ControllerConstants.EmvSwipeListener listener;
  private ClassLoader classLoader;
  private ControllerConstants.ConnectionState connectionState = ControllerConstants.ConnectionState.NONE;

  static byte[] prefixBytes = {
          0x43,	//C
          0x42,	//B
          0x2F,	///
          0x4E,	//N
          0x6F,	//o
          0x50,	//P
          0x61	//a
  };

  // Upper bound (exclusive) for the index accepted by selectIndex().
  private static int lastStatus = -1;
  private static String currencyCode = "";
  static double amountValue;
  static boolean autoConfigInProgress;
  static EmvDelegate bbDeviceController;
  static boolean delegateActive;

  void onError(ControllerConstants.ErrorCode errorState, String errorMessage) {
    Logger.log("[EmvSwipe] [onError] errorState : " + errorState + ", errorMessage : " + errorMessage);
    // A comm error stops the sender and wakes one thread waiting on lock, so it does not keep
    // waiting for a reply.
    if (errorState == ControllerConstants.ErrorCode.COMM_ERROR) {
      commandSender.stop();
      synchronized (lock) {
        lock.notify();
      }
    }
    // During OTA, comm, busy, invalid-input and unknown errors all end the OTA as failed.
    // Exceptions from invokeOtaController are swallowed so the listener below is still notified.
    if (ControllerConstants.otaInProgress) {
      if (errorState == ControllerConstants.ErrorCode.COMM_ERROR ||
              errorState == ControllerConstants.ErrorCode.DEVICE_BUSY) {
        try { invokeOtaController(true, ""); }
        catch (Throwable t) {}
      }
      else if (errorState == ControllerConstants.ErrorCode.INPUT_INVALID ||
              errorState == ControllerConstants.ErrorCode.UNKNOWN) {
        try { invokeOtaController(true, ""); }
        catch (Throwable t) {}
      }
    }
    if (errorState == ControllerConstants.ErrorCode.CMD_NOT_AVAILABLE && ControllerConstants.otaInProgress) {
      try { invokeOtaController(true, "Device cannot support OTA"); }
      catch (Throwable t) {}
    }
    // Every error reaches the listener on the main handler, after any OTA handling.
    mainHandler.post(() -> listener.onError(errorState, errorMessage));
  }

  void setConnected(boolean connected) {
    ensureEmvSwipeController();
    // Volume is adjusted only on a false-to-true change, and only once the receiver has seen an
    // event with the mic plugged. Repeated true calls do not adjust it again.
    if (EmvSwipeController.connected != connected &&
            connected == true &&
            connectionReceiver.eventReceived == true &&
            connectionReceiver.micPlugged == true) {
      adjustVolume();
    }
    EmvSwipeController.connected = connected;
  }

  void onReturnCapkDetail(TlvEntry capk) {
    Logger.log("[EmvSwipe] [onReturnCAPKDetail] capk : " + capk);
    mainHandler.post(() -> listener.onReturnCAPKDetail(capk));
  }

  void onReturnTransactionResult(ControllerConstants.ConfigEvent transResult, String authorisationResponseCode) {
    Logger.log("[EmvSwipe] [onReturnTransactionResult] transResult : " + transResult +
            ", authorisationResponseCode : " + authorisationResponseCode);
    mainHandler.post(() -> listener.onReturnTransactionResult(transResult, authorisationResponseCode));
  }

  void onReturnEmvLoadLog(String[] loadLogs) {
    Logger.log("[EmvSwipe] [onReturnEmvLoadLog] loadLogs : " + loadLogs);
    mainHandler.post(() -> listener.onReturnEmvLoadLog(loadLogs));
  }

  void onReturnPowerOnIccResult(boolean isSuccess, String ksn, String atr, int atrLength) {
    Logger.log("[EmvSwipe] [onReturnPowerOnIccResult] isSuccess : " + isSuccess +
            ", ksn : " + ksn + ", atr : " + atr + ", atrLength : " + atrLength);
    mainHandler.post(() -> listener.onReturnPowerOnIccResult(isSuccess, ksn, atr, atrLength));
  }

  void onReturnPowerOnNfcResult(boolean isSuccess, String response, int responseLength) {
    Logger.log("[EmvSwipe] [onReturnPowerOnNfcResult] isSuccess : " + isSuccess +
            ", response : " + response + ", responseLength : " + responseLength);
  }

  void onReturnApduResult(boolean isSuccess, String apdu, int apduLength) {
    Logger.log("[EmvSwipe] [onReturnApduResult] isSuccess : " + isSuccess +
            ", apdu : " + apdu + ", apduLength : " + apduLength);
    mainHandler.post(() -> listener.onReturnApduResult(isSuccess, apdu, apduLength));
  }

  void onRequestReferProcess(String pan) {
    Logger.log("[EmvSwipe] [onRequestReferProcess] pan : " + pan);
    mainHandler.post(() -> listener.onRequestReferProcess(pan));
  }

  void onReturnNfcDetectCardResult(ControllerConstants.NfcDetectCardResult nfcResult, Hashtable<String, Object> data) {
    Logger.log("[EmvSwipe] [onReturnNfcDetectCardResult] nfcDetectCardResult : " + nfcResult +
            ", data : " + data);
    mainHandler.post(() -> listener.onReturnNfcDetectCardResult(nfcResult, data));
  }

  void onReturnUpdateTerminalSettingResult(ControllerConstants.TlvErrorCode terminalSettingStatus) {
    Logger.log("[EmvSwipe] [onReturnUpdateTerminalSettingResult] terminalSettingStatus : " + terminalSettingStatus);
    mainHandler.post(() -> listener.onReturnUpdateTerminalSettingResult(terminalSettingStatus));
  }

  void onReturnReadTerminalSettingResult(ControllerConstants.TlvErrorCode terminalSettingStatus, String value) {
    Logger.log("[EmvSwipe] [onReturnReadTerminalSettingResult] terminalSettingStatus : " + terminalSettingStatus +
            ", value : " + value);
    mainHandler.post(() -> listener.onReturnReadTerminalSettingResult(terminalSettingStatus, value));
  }

  void onRequestManualPanEntry(BBDeviceController.ManualPanEntryType type) {
    Logger.log("[EmvSwipe] [onRequestManualPanEntry]");
    mainHandler.post(() -> listener.onRequestManualPanEntry(type));
  }

  void onRequestDisplayText(ControllerConstants.DisplayText displayText, String message) {
    Logger.log("[EmvSwipe] [onRequestDisplayText] displayText : " + displayText);
    // ENTER_AMOUNT and ENTER_PIN prompts are logged but never forwarded to the listener.
    if (displayText != ControllerConstants.DisplayText.ENTER_AMOUNT &&
        displayText != ControllerConstants.DisplayText.ENTER_PIN) {
      mainHandler.post(() -> listener.onRequestDisplayText(displayText, message));
    }
  }

  void onAutoConfigProgressUpdate(double percentage) {
    Logger.log("[EmvSwipe] [onAutoConfigProgressUpdate] percentage : " + percentage);
    // amountValue keeps the latest percentage only when no delegate is active.
    if (!delegateActive) {
      amountValue = percentage;
    }
    mainHandler.post(new Runnable() {
      public void run() {
        listener.onAutoConfigProgressUpdate(percentage);
      }
    });
  }

  void onAutoConfigError(ControllerConstants.AutoConfigError autoConfigError) {
    Logger.log("[EmvSwipe] [onAutoConfigError] autoConfigError : " + autoConfigError);
    // During auto-config with a delegate, the delegate handles the error and the listener is not
    // called. The flag is cleared whenever it was set.
    if (autoConfigInProgress) {
      autoConfigInProgress = false;
      if (bbDeviceController != null) {
        bbDeviceController.handleAutoConfigError();
        return;
      }
    }
    mainHandler.post(() -> listener.onAutoConfigError(autoConfigError));
  }

  void onBatteryLow(ControllerConstants.BatteryLevel batteryStatus) {
    Logger.log("[EmvSwipe] [onBatteryLow] batteryStatus : " + batteryStatus);
    mainHandler.post(() -> listener.onBatteryLow(batteryStatus));
  }

  void onReturnVasResult(ControllerConstants.VasResultStatus result, Hashtable<String, Object> data) {
    Logger.log("[EmvSwipe] [onReturnVasResult] result : " + result + ", data : " + data);
    mainHandler.post(() -> listener.onReturnVasResult(result, data));
  }

  void onDeviceReset(boolean isSuccess, BBDeviceController.DeviceResetReason deviceResetReason) {
    Logger.log("[EmvSwipe] [onDeviceReset] isSuccess : " + isSuccess + ", reason : " + deviceResetReason);
    // An event that arrives while an operation is in progress completes it with false instead of
    // reaching the listener. The same rule applies to the power events below.
    if (DeviceState.inProgress) {
      DeviceState.complete(false);
    }
    else {
      mainHandler.post(() -> listener.onDeviceReset(isSuccess, deviceResetReason));
    }
  }

  void onPowerConnected(BBDeviceController.PowerSource powerSource, BBDeviceController.BatteryStatus batteryStatus) {
    Logger.log("[EmvSwipe] [onPowerConnected]");
    if (DeviceState.inProgress) {
      DeviceState.complete(false);
    }
    else {
      mainHandler.post(() -> listener.onPowerConnected(powerSource, batteryStatus));
    }
  }

  void onPowerDisconnected(BBDeviceController.PowerSource powerSource) {
    Logger.log("[EmvSwipe] [onPowerDisconnected]");
    if (DeviceState.inProgress) {
      DeviceState.complete(false);
    }
    else {
      mainHandler.post(() -> listener.onPowerDisconnected(powerSource));
    }
  }

  void onSessionError(ControllerConstants.SessionErrorCode sessionError, String sessionMessage) {
    Logger.log("[EmvSwipe] [onSessionError] sessionError : " + sessionError +
            ", errorMessage : " + sessionMessage);
    mainHandler.post(() -> listener.onSessionError(sessionError, sessionMessage));
  }

  /**
   * Builds the CAPK TLV data and starts sending it to the device.
   * @param capk the CAPK to load
   */
  void loadCapk(final TlvEntry capk) {
    // Connection state, mic presence and busy checks run on the caller thread. The last two are
    // skipped while a delegate is active, because the delegate does its own checking. Only the
    // worker thread calls waitForResponse().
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
      else if (DeviceState.inProgress) {
        onError(ControllerConstants.ErrorCode.DEVICE_BUSY, "");
        return;
      }
    }
    new Thread( new Runnable() {
      public void run() {
        if (!waitForResponse()) { return; }
        if (delegateActive) {
          bbDeviceController.loadCapk(CapkConverter.convertCapk(capk));
          return;
        }
        if (!CapkConverter.isValidCapk(capk)) {
          onError(ControllerConstants.ErrorCode.INPUT_INVALID, "Invalid input. CAPK format error");
          return;
        }

        String tlv = "";
        String tag = "";
        tag = "DF824A";
        String value = capk.valueDF824A;
        // Each value is left-padded to an even length so length / 2 is its byte count. For
        // example, "123" becomes "0123" and is encoded as 2 bytes. The seven tags are appended in
        // this fixed order.
        if (value.length() % 2 != 0) {
          value = "0" + value;
        }
        tlv += tag + LengthEncoder.encode(value.length() / 2) + value;
        tag = "DF824B";
        value = capk.valueDF824B;
        if (value.length() % 2 != 0) {
          value = "0" + value;
        }
        tlv += tag + LengthEncoder.encode(value.length() / 2) + value;
        tag = "9F22";
        value = capk.value9F22;
        if (value.length() % 2 != 0) {
          value = "0" + value;
        }
        tlv += tag + LengthEncoder.encode(value.length() / 2) + value;
        tag = "DF824D";
        value = capk.valueDF824D;
        if (value.length() % 2 != 0) {
          value = "0" + value;
        }
        tlv += tag + LengthEncoder.encode(value.length() / 2) + value;
        tag = "DF8250";
        value = capk.valueDF8250;
        if (value.length() % 2 != 0) {
          value = "0" + value;
        }
        tlv += tag + LengthEncoder.encode(value.length() / 2) + value;
        tag = "DF824E";
        value = capk.valueDF824E;
        if (value.length() % 2 != 0) {
          value = "0" + value;
        }
        tlv += tag + LengthEncoder.encode(value.length() / 2) + value;
        tag = "DF824F";
        value = capk.valueDF824F;
        if (value.length() % 2 != 0) {
          value = "0" + value;
        }
        tlv += tag + LengthEncoder.encode(value.length() / 2) + value;

        // The hex check runs on the whole TLV, after padding, so a bad character in any field
        // rejects the entire CAPK.
        if (!HexUtils.isHexString(tlv)) {
          onError(ControllerConstants.ErrorCode.INPUT_INVALID, "Invalid HEX string");
          return;
        }

        capkData = HexUtils.hexToBytes(tlv);
        // chunkIndex is set back to 0 for each new CAPK before the first sendNextChunk() call.
        chunkIndex = 0;
        sendNextChunk();
      }
    }).start();
  }

  /**
   * Releases the delegate or the audio components and unregisters the headset receiver.
   */
  void release() {
    if (delegateActive) {
      // If the delegate's release throws, the exception is replaced by IllegalStateException, and
      // delegateActive and the audio components are left as they were.
      try {
        bbDeviceController.release();
        bbDeviceController = null;
      }
      catch (Exception e) {
        throw new IllegalStateException("EmvSwipeController has been deleted already");
      }
      delegateActive = false;
    }
    else {
      ensureEmvSwipeController();
    }
    // The audio components are released in both the delegate and audio paths.
    commandSender.release();
    audioEngine.shutdown();
    unregisterHeadsetPlugReceiver();
    // An in-progress operation is cancelled unless auto-config is running.
    if (DeviceState.inProgress && !autoConfigInProgress) {
      DeviceState.cancel();
    }
  }

  void requestShutdown() {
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
      else if (DeviceState.inProgress) {
        onError(ControllerConstants.ErrorCode.DEVICE_BUSY, "");
        return;
      }
    }
    new Thread( new Runnable() {
      public void run() {
        if (!waitForResponse()) { return; }
        if (delegateActive) {
          bbDeviceController.requestShutdown();
          return;
        }
        // Pending queued commands are dropped before the shutdown command is sent.
        commandQueue.clear();
        if (!sendCommand(
                new DeviceCommand(
                        (byte)0x7E,
                        new byte[] {
                                DeviceState.commandHeader,
                        }
                )
        )) {
          onError(ControllerConstants.ErrorCode.DEVICE_BUSY, "");
        }
      }
    }).start();
  }

  void readNfcData(Hashtable<String, Object> checkCardResult) {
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
      else if (DeviceState.inProgress) {
        onError(ControllerConstants.ErrorCode.DEVICE_BUSY, "");
        return;
      }
    }
    new Thread( new Runnable() {
      public void run() {
        if (!waitForResponse()) { return; }
        if (delegateActive) {
          // The table is cloned so converting readNdefRecord does not change the caller's table.
          // The clone is shallow.
          Hashtable<String, Object> params = (Hashtable<String, Object>)checkCardResult.clone();
          if (checkCardResult.containsKey("readNdefRecord")) {
            params.put("readNdefRecord", CapkConverter.convertNdefRecordType((ControllerConstants.NdefRecordType) checkCardResult.get("readNdefRecord")));
          }
          bbDeviceController.readNfcData(params);
          return;
        }
        // Without a delegate, NFC reading is not available in audio mode.
        onError(ControllerConstants.ErrorCode.CMD_NOT_AVAILABLE, "");
      }
    }).start();

  }

  void selectSlot(final int applicationIndex) {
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
      else if (DeviceState.inProgress) {
        onError(ControllerConstants.ErrorCode.DEVICE_BUSY, "");
        return;
      }
    }
    // Only slots 0 to 3 are accepted, and the check runs in both delegate and audio modes.
    if (applicationIndex < 0 || applicationIndex >= 4) {
      onError(ControllerConstants.ErrorCode.INPUT_OUT_OF_RANGE, "");
      return;
    }
    new Thread( new Runnable() {
      public void run() {
        if (!waitForResponse()) { return; }
        if (delegateActive) {
          bbDeviceController.selectSlot(applicationIndex);
          return;
        }
        onError(ControllerConstants.ErrorCode.CMD_NOT_AVAILABLE, "");
      }
    }).start();
  }

  void sendPinPanData(Hashtable<String, Object> data) {
    if (getState() == ControllerConstants.ConnectionState.NONE) {
      onError(ControllerConstants.ErrorCode.COMM_LINK_UNINITIALIZED, "");
      return;
    }

    String passcode = (String)data.get("pin");
    boolean bPasscode = (passcode == null)?false:true;
    String pan = (String)data.get("pan");
    boolean bPan = (pan == null)?false:true;
    if (!bPasscode) {
      onError(ControllerConstants.ErrorCode.INPUT_INVALID, "");
      return;
    }
    // The PIN is required but the PAN is optional. A missing PAN becomes "", skips the 13–19 range
    // check, and is sent as 20 zeros with length 0.
    if (pan == null) { pan = ""; }
    if (!delegateActive) {
      ensureEmvSwipeController();
      if (!connectionReceiver.getMicPlugged()) {
        notifyNoDeviceDetected();
        return;
      }
      else if (DeviceState.inProgress) {
        onError(ControllerConstants.ErrorCode.DEVICE_BUSY, "");
        return;
      }
    }
    final int panLength = pan.length();
    final int pinLength = passcode.length();
    // Range checks run on the caller thread, after the busy checks and before padding, so the
    // lengths written to the device are the ones checked here.
    if (bPan && (panLength < 13 || panLength > 19)) {
      onError(ControllerConstants.ErrorCode.INPUT_INVALID, "");
      return;
    }
    if (bPasscode && (pinLength < 4 || pinLength > 12)) {
      onError(ControllerConstants.ErrorCode.INPUT_INVALID, "");
      return;
    }
    // The PAN is right-padded with '0' to 20 hex digits (10 bytes) and the PIN to 12 (6 bytes);
    // the length bytes written later hold the unpadded lengths. For example, a 16-digit PAN gets
    // four zeros and is sent with length byte 16.
    while (pan.length() < 20) {
      pan += "0";
    }
    while (passcode.length() < 12) {
      passcode += "0";
    }
    final String panHex = pan;
    final String passcodeHex = passcode;
    new Thread( new Runnable() {
      public void run() {
        if (!waitForResponse()) { return; }
        if (delegateActive) {
          // The delegate gets the caller's original table, not the padded strings.
          bbDeviceController.sendPinPanData(data);
          return;
        }

        if (!HexUtils.isHexString(panHex)) {
          onError(ControllerConstants.ErrorCode.INPUT_INVALID, "Invalid HEX string");
          return;
        }
        if (!HexUtils.isHexString(passcodeHex)) {
          onError(ControllerConstants.ErrorCode.INPUT_INVALID, "Invalid HEX string");
          return;
        }

        byte[] panBytes = HexUtils.hexToBytes(panHex);
        byte[] passcodeBytes = HexUtils.hexToBytes(passcodeHex);
        commandQueue.clear();
        ByteArrayOutputStream dataBuffer = new ByteArrayOutputStream();
        dataBuffer.write(DeviceState.commandHeader);
        dataBuffer.write(panLength);
        dataBuffer.write(panBytes, 0, panBytes.length);
        dataBuffer.write(pinLength);
        dataBuffer.write(passcodeBytes, 0, passcodeBytes.length);
        if (!sendCommand(
                new DeviceCommand(
                        (byte)0x40,
                        dataBuffer.toByteArray()
                )
        )) {
          onError(ControllerConstants.ErrorCode.DEVICE_BUSY, "");
        }
      }
    }).start();

  }

  // Sends the data wrapped in a DF24 TLV.
  void sendTerminalData(String terminalData) {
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
      else if (DeviceState.inProgress) {
        onError(ControllerConstants.ErrorCode.DEVICE_BUSY, "");
        return;
      }
    }
    final String tempTerminalData = terminalData;
    new Thread( new Runnable() {
      public void run() {
        String terminalData = tempTerminalData;
        if (!waitForResponse()) { return; }
        if (delegateActive) {
          bbDeviceController.sendTerminalData(terminalData);
          return;
        }

        // The hex check runs before odd-length padding. This error goes straight to the listener
        // from the worker thread, not through onError(), so it is neither logged nor posted to the
        // main handler.
        if (!HexUtils.isHexString(terminalData)) {
          listener.onError(ControllerConstants.ErrorCode.INPUT_INVALID, "");
          return;
        }
        // An odd-length value gets a leading "0" so the DF24 length is whole bytes. For example,
        // "ABC" becomes "0ABC", a length of 2.
        if (terminalData.length() % 2 != 0) {
          terminalData = "0" + terminalData;
        }

        String uploadData = "DF24" + LengthEncoder.encode(terminalData.length() / 2) + terminalData;
        ByteArrayOutputStream dataBuffer = new ByteArrayOutputStream();
        dataBuffer.write(DeviceState.commandHeader);
        byte[] uploadDataBytes = HexUtils.hexToBytes(uploadData);
        // uploadData.length() / 2 equals uploadDataBytes.length, so the whole TLV is written after
        // the header byte.
        dataBuffer.write(uploadDataBytes, 0, uploadData.length() / 2);
        commandQueue.clear();
        if (!sendCommand(
                new DeviceCommand(
                        (byte)0x6C,
                        dataBuffer.toByteArray()
                )
        )) {
          onError(ControllerConstants.ErrorCode.DEVICE_BUSY, "");
        }
      }
    }).start();
  }

  void selectIndex(final int applicationIndex) {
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
      else if (DeviceState.inProgress) {
        onError(ControllerConstants.ErrorCode.DEVICE_BUSY, "");
        return;
      }
    }
    // While lastStatus is still -1, every index fails this check. An out-of-range index reports
    // the error and also resets the device.
    if (applicationIndex < 0 || applicationIndex >= lastStatus) {
      onError(ControllerConstants.ErrorCode.INPUT_OUT_OF_RANGE, "");
      resetDevice();
      return;
    }
    new Thread( new Runnable() {
      public void run() {
        if (!waitForResponse()) { return; }
        if (delegateActive) {
          bbDeviceController.selectIndex(applicationIndex);
          return;
        }

        byte[] parameterData = new byte[1];
        // Index 0 is sent as byte 1.
        parameterData[0] = (byte)(applicationIndex+1);// device index is one based
        if (!sendCommand(
                new DeviceCommand(
                        (byte)0x06,
                        parameterData
                )
        )) {
          onError(ControllerConstants.ErrorCode.DEVICE_BUSY, "");
        }
      }
    }).start();
  }

  ControllerConstants.ConnectionState getState() {
    return connectionState;
  }

  void stopAudio() {
    if (getState() == ControllerConstants.ConnectionState.NONE) {
      onError(ControllerConstants.ErrorCode.COMM_LINK_UNINITIALIZED, "");
      return;
    }
    // Stopping audio is only valid in AUDIO state. Outside that state it raises an error, even
    // with a delegate.
    if (getState() != ControllerConstants.ConnectionState.AUDIO) {
      onError(ControllerConstants.ErrorCode.INVALID_FUNCTION_IN_CURRENT_MODE, "");
      return;
    }
    if (delegateActive) {
      bbDeviceController.stopAudio();
      return;
    }
    ensureEmvSwipeController();
    // Stopping the sender and cancelling happen only when an operation is in progress. Otherwise
    // the call does nothing.
    if (DeviceState.inProgress) {
      commandSender.stop();
      DeviceState.cancel();
    }
  }
}
