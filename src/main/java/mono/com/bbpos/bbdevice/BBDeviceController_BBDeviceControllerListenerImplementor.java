/*
 * Forwards each callback of the BBDeviceController.BBDeviceControllerListener interface from Java
 * into a managed peer object run by the mono.android runtime. The static block runs once, when the
 * class is initialized. It builds a table that describes each native method and registers it, so
 * each private native n_ method is bound to a managed handler before any instance exists. The
 * no-argument constructor then activates the managed peer for plain instances of this class. Each
 * public callback passes its arguments unchanged to its native twin and returns nothing, so every
 * piece of real behaviour lives on the managed side. The reference list at the end holds objects
 * that the runtime hands to this peer.
 */
package mono.com.bbpos.bbdevice;

public class BBDeviceController_BBDeviceControllerListenerImplementor
	implements
		mono.android.IGCUserPeer,
		com.bbpos.bbdevice.BBDeviceController.BBDeviceControllerListener
{
	/**
	 * Registration table read by the static block. It holds one newline-terminated entry per
	 * native method, and each entry has four colon-separated fields: the n_ method name, its JNI
	 * descriptor, the name of the managed handler getter, and the managed invoker type with its
	 * assembly. The field is assigned inside the static block before register is called, because
	 * register takes it as its third argument.
	 */
	public static final String __md_methods;
	static {
		__md_methods = 
			"n_onAudioAutoConfigCompleted:(ZLjava/lang/String;)V:GetOnAudioAutoConfigCompleted_ZLjava_lang_String_Handler:Com.Bbpos.Bbdevice.BBDeviceController/IBBDeviceControllerListenerInvoker, HSS.Card.Reader.BBPOS.Android\n" +
			"n_onAudioAutoConfigError:(Lcom/bbpos/bbdevice/BBDeviceController$AudioAutoConfigError;)V:GetOnAudioAutoConfigError_Lcom_bbpos_bbdevice_BBDeviceController_AudioAutoConfigError_Handler:Com.Bbpos.Bbdevice.BBDeviceController/IBBDeviceControllerListenerInvoker, HSS.Card.Reader.BBPOS.Android\n" +
			"n_onAudioAutoConfigProgressUpdate:(D)V:GetOnAudioAutoConfigProgressUpdate_DHandler:Com.Bbpos.Bbdevice.BBDeviceController/IBBDeviceControllerListenerInvoker, HSS.Card.Reader.BBPOS.Android\n" +
			"n_onAudioDevicePlugged:()V:GetOnAudioDevicePluggedHandler:Com.Bbpos.Bbdevice.BBDeviceController/IBBDeviceControllerListenerInvoker, HSS.Card.Reader.BBPOS.Android\n" +
			"n_onAudioDeviceUnplugged:()V:GetOnAudioDeviceUnpluggedHandler:Com.Bbpos.Bbdevice.BBDeviceController/IBBDeviceControllerListenerInvoker, HSS.Card.Reader.BBPOS.Android\n" +
			"n_onBTConnected:(Landroid/bluetooth/BluetoothDevice;)V:GetOnBTConnected_Landroid_bluetooth_BluetoothDevice_Handler:Com.Bbpos.Bbdevice.BBDeviceController/IBBDeviceControllerListenerInvoker, HSS.Card.Reader.BBPOS.Android\n" +
			"n_onBTDisconnected:()V:GetOnBTDisconnectedHandler:Com.Bbpos.Bbdevice.BBDeviceController/IBBDeviceControllerListenerInvoker, HSS.Card.Reader.BBPOS.Android\n" +
			"n_onBTRequestPairing:()V:GetOnBTRequestPairingHandler:Com.Bbpos.Bbdevice.BBDeviceController/IBBDeviceControllerListenerInvoker, HSS.Card.Reader.BBPOS.Android\n" +
			"n_onBTReturnScanResults:(Ljava/util/List;)V:GetOnBTReturnScanResults_Ljava_util_List_Handler:Com.Bbpos.Bbdevice.BBDeviceController/IBBDeviceControllerListenerInvoker, HSS.Card.Reader.BBPOS.Android\n" +
			"n_onBTScanStopped:()V:GetOnBTScanStoppedHandler:Com.Bbpos.Bbdevice.BBDeviceController/IBBDeviceControllerListenerInvoker, HSS.Card.Reader.BBPOS.Android\n" +
			"n_onBTScanTimeout:()V:GetOnBTScanTimeoutHandler:Com.Bbpos.Bbdevice.BBDeviceController/IBBDeviceControllerListenerInvoker, HSS.Card.Reader.BBPOS.Android\n" +
			"n_onBarcodeReaderConnected:()V:GetOnBarcodeReaderConnectedHandler:Com.Bbpos.Bbdevice.BBDeviceController/IBBDeviceControllerListenerInvoker, HSS.Card.Reader.BBPOS.Android\n" +
			"n_onBarcodeReaderDisconnected:()V:GetOnBarcodeReaderDisconnectedHandler:Com.Bbpos.Bbdevice.BBDeviceController/IBBDeviceControllerListenerInvoker, HSS.Card.Reader.BBPOS.Android\n" +
			"n_onBatteryLow:(Lcom/bbpos/bbdevice/BBDeviceController$BatteryStatus;)V:GetOnBatteryLow_Lcom_bbpos_bbdevice_BBDeviceController_BatteryStatus_Handler:Com.Bbpos.Bbdevice.BBDeviceController/IBBDeviceControllerListenerInvoker, HSS.Card.Reader.BBPOS.Android\n" +
			"n_onDeviceDisplayingPrompt:()V:GetOnDeviceDisplayingPromptHandler:Com.Bbpos.Bbdevice.BBDeviceController/IBBDeviceControllerListenerInvoker, HSS.Card.Reader.BBPOS.Android\n" +
			"n_onDeviceHere:(Z)V:GetOnDeviceHere_ZHandler:Com.Bbpos.Bbdevice.BBDeviceController/IBBDeviceControllerListenerInvoker, HSS.Card.Reader.BBPOS.Android\n" +
			"n_onDeviceReset:(ZLcom/bbpos/bbdevice/BBDeviceController$DeviceResetReason;)V:GetOnDeviceReset_ZLcom_bbpos_bbdevice_BBDeviceController_DeviceResetReason_Handler:Com.Bbpos.Bbdevice.BBDeviceController/IBBDeviceControllerListenerInvoker, HSS.Card.Reader.BBPOS.Android\n" +
			"n_onDeviceResetAlert:(I)V:GetOnDeviceResetAlert_IHandler:Com.Bbpos.Bbdevice.BBDeviceController/IBBDeviceControllerListenerInvoker, HSS.Card.Reader.BBPOS.Android\n" +
			"n_onEnterStandbyMode:()V:GetOnEnterStandbyModeHandler:Com.Bbpos.Bbdevice.BBDeviceController/IBBDeviceControllerListenerInvoker, HSS.Card.Reader.BBPOS.Android\n" +
			"n_onError:(Lcom/bbpos/bbdevice/BBDeviceController$Error;Ljava/lang/String;)V:GetOnError_Lcom_bbpos_bbdevice_BBDeviceController_Error_Ljava_lang_String_Handler:Com.Bbpos.Bbdevice.BBDeviceController/IBBDeviceControllerListenerInvoker, HSS.Card.Reader.BBPOS.Android\n" +
			"n_onHardwareFunctionalTestResult:(IILjava/lang/String;)V:GetOnHardwareFunctionalTestResult_IILjava_lang_String_Handler:Com.Bbpos.Bbdevice.BBDeviceController/IBBDeviceControllerListenerInvoker, HSS.Card.Reader.BBPOS.Android\n" +
			"n_onNoAudioDeviceDetected:()V:GetOnNoAudioDeviceDetectedHandler:Com.Bbpos.Bbdevice.BBDeviceController/IBBDeviceControllerListenerInvoker, HSS.Card.Reader.BBPOS.Android\n" +
			"n_onPowerButtonPressed:()V:GetOnPowerButtonPressedHandler:Com.Bbpos.Bbdevice.BBDeviceController/IBBDeviceControllerListenerInvoker, HSS.Card.Reader.BBPOS.Android\n" +
			"n_onPowerConnected:(Lcom/bbpos/bbdevice/BBDeviceController$PowerSource;Lcom/bbpos/bbdevice/BBDeviceController$BatteryStatus;)V:GetOnPowerConnected_Lcom_bbpos_bbdevice_BBDeviceController_PowerSource_Lcom_bbpos_bbdevice_BBDeviceController_BatteryStatus_Handler:Com.Bbpos.Bbdevice.BBDeviceController/IBBDeviceControllerListenerInvoker, HSS.Card.Reader.BBPOS.Android\n" +
			"n_onPowerDisconnected:(Lcom/bbpos/bbdevice/BBDeviceController$PowerSource;)V:GetOnPowerDisconnected_Lcom_bbpos_bbdevice_BBDeviceController_PowerSource_Handler:Com.Bbpos.Bbdevice.BBDeviceController/IBBDeviceControllerListenerInvoker, HSS.Card.Reader.BBPOS.Android\n" +
			"n_onPowerDown:()V:GetOnPowerDownHandler:Com.Bbpos.Bbdevice.BBDeviceController/IBBDeviceControllerListenerInvoker, HSS.Card.Reader.BBPOS.Android\n" +
			"n_onPrintDataCancelled:()V:GetOnPrintDataCancelledHandler:Com.Bbpos.Bbdevice.BBDeviceController/IBBDeviceControllerListenerInvoker, HSS.Card.Reader.BBPOS.Android\n" +
			"n_onPrintDataEnd:()V:GetOnPrintDataEndHandler:Com.Bbpos.Bbdevice.BBDeviceController/IBBDeviceControllerListenerInvoker, HSS.Card.Reader.BBPOS.Android\n" +
			"n_onRequestAmountConfirm:(Ljava/util/Hashtable;)V:GetOnRequestAmountConfirm_Ljava_util_Hashtable_Handler:Com.Bbpos.Bbdevice.BBDeviceController/IBBDeviceControllerListenerInvoker, HSS.Card.Reader.BBPOS.Android\n" +
			"n_onRequestClearDisplay:()V:GetOnRequestClearDisplayHandler:Com.Bbpos.Bbdevice.BBDeviceController/IBBDeviceControllerListenerInvoker, HSS.Card.Reader.BBPOS.Android\n" +
			"n_onRequestDisplayAsterisk:(Ljava/lang/String;I)V:GetOnRequestDisplayAsterisk_Ljava_lang_String_IHandler:Com.Bbpos.Bbdevice.BBDeviceController/IBBDeviceControllerListenerInvoker, HSS.Card.Reader.BBPOS.Android\n" +
			"n_onRequestDisplayLEDIndicator:(Lcom/bbpos/bbdevice/BBDeviceController$ContactlessStatus;)V:GetOnRequestDisplayLEDIndicator_Lcom_bbpos_bbdevice_BBDeviceController_ContactlessStatus_Handler:Com.Bbpos.Bbdevice.BBDeviceController/IBBDeviceControllerListenerInvoker, HSS.Card.Reader.BBPOS.Android\n" +
			"n_onRequestDisplayText:(Lcom/bbpos/bbdevice/BBDeviceController$DisplayText;Ljava/lang/String;)V:GetOnRequestDisplayText_Lcom_bbpos_bbdevice_BBDeviceController_DisplayText_Ljava_lang_String_Handler:Com.Bbpos.Bbdevice.BBDeviceController/IBBDeviceControllerListenerInvoker, HSS.Card.Reader.BBPOS.Android\n" +
			"n_onRequestFinalConfirm:()V:GetOnRequestFinalConfirmHandler:Com.Bbpos.Bbdevice.BBDeviceController/IBBDeviceControllerListenerInvoker, HSS.Card.Reader.BBPOS.Android\n" +
			"n_onRequestKeypadResponse:()V:GetOnRequestKeypadResponseHandler:Com.Bbpos.Bbdevice.BBDeviceController/IBBDeviceControllerListenerInvoker, HSS.Card.Reader.BBPOS.Android\n" +
			"n_onRequestManualPanEntry:(Lcom/bbpos/bbdevice/BBDeviceController$ManualPanEntryType;)V:GetOnRequestManualPanEntry_Lcom_bbpos_bbdevice_BBDeviceController_ManualPanEntryType_Handler:Com.Bbpos.Bbdevice.BBDeviceController/IBBDeviceControllerListenerInvoker, HSS.Card.Reader.BBPOS.Android\n" +
			"n_onRequestOnlineProcess:(Ljava/lang/String;)V:GetOnRequestOnlineProcess_Ljava_lang_String_Handler:Com.Bbpos.Bbdevice.BBDeviceController/IBBDeviceControllerListenerInvoker, HSS.Card.Reader.BBPOS.Android\n" +
			"n_onRequestOtherAmount:(Lcom/bbpos/bbdevice/BBDeviceController$AmountInputType;)V:GetOnRequestOtherAmount_Lcom_bbpos_bbdevice_BBDeviceController_AmountInputType_Handler:Com.Bbpos.Bbdevice.BBDeviceController/IBBDeviceControllerListenerInvoker, HSS.Card.Reader.BBPOS.Android\n" +
			"n_onRequestPinEntry:(Lcom/bbpos/bbdevice/BBDeviceController$PinEntrySource;)V:GetOnRequestPinEntry_Lcom_bbpos_bbdevice_BBDeviceController_PinEntrySource_Handler:Com.Bbpos.Bbdevice.BBDeviceController/IBBDeviceControllerListenerInvoker, HSS.Card.Reader.BBPOS.Android\n" +
			"n_onRequestPrintData:(IZ)V:GetOnRequestPrintData_IZHandler:Com.Bbpos.Bbdevice.BBDeviceController/IBBDeviceControllerListenerInvoker, HSS.Card.Reader.BBPOS.Android\n" +
			"n_onRequestProduceAudioTone:(Lcom/bbpos/bbdevice/BBDeviceController$ContactlessStatusTone;)V:GetOnRequestProduceAudioTone_Lcom_bbpos_bbdevice_BBDeviceController_ContactlessStatusTone_Handler:Com.Bbpos.Bbdevice.BBDeviceController/IBBDeviceControllerListenerInvoker, HSS.Card.Reader.BBPOS.Android\n" +
			"n_onRequestSelectAccountType:()V:GetOnRequestSelectAccountTypeHandler:Com.Bbpos.Bbdevice.BBDeviceController/IBBDeviceControllerListenerInvoker, HSS.Card.Reader.BBPOS.Android\n" +
			"n_onRequestSelectApplication:(Ljava/util/ArrayList;)V:GetOnRequestSelectApplication_Ljava_util_ArrayList_Handler:Com.Bbpos.Bbdevice.BBDeviceController/IBBDeviceControllerListenerInvoker, HSS.Card.Reader.BBPOS.Android\n" +
			"n_onRequestSetAmount:()V:GetOnRequestSetAmountHandler:Com.Bbpos.Bbdevice.BBDeviceController/IBBDeviceControllerListenerInvoker, HSS.Card.Reader.BBPOS.Android\n" +
			"n_onRequestStartEmv:()V:GetOnRequestStartEmvHandler:Com.Bbpos.Bbdevice.BBDeviceController/IBBDeviceControllerListenerInvoker, HSS.Card.Reader.BBPOS.Android\n" +
			"n_onRequestTerminalTime:()V:GetOnRequestTerminalTimeHandler:Com.Bbpos.Bbdevice.BBDeviceController/IBBDeviceControllerListenerInvoker, HSS.Card.Reader.BBPOS.Android\n" +
			"n_onRequestVirtuCryptPEDIResponse:(ZLjava/util/Hashtable;)V:GetOnRequestVirtuCryptPEDIResponse_ZLjava_util_Hashtable_Handler:Com.Bbpos.Bbdevice.BBDeviceController/IBBDeviceControllerListenerInvoker, HSS.Card.Reader.BBPOS.Android\n" +
			"n_onRequestVirtuCryptPEDKResponse:(ZLjava/util/Hashtable;)V:GetOnRequestVirtuCryptPEDKResponse_ZLjava_util_Hashtable_Handler:Com.Bbpos.Bbdevice.BBDeviceController/IBBDeviceControllerListenerInvoker, HSS.Card.Reader.BBPOS.Android\n" +
			"n_onReturnAccountSelectionResult:(Lcom/bbpos/bbdevice/BBDeviceController$AccountSelectionResult;I)V:GetOnReturnAccountSelectionResult_Lcom_bbpos_bbdevice_BBDeviceController_AccountSelectionResult_IHandler:Com.Bbpos.Bbdevice.BBDeviceController/IBBDeviceControllerListenerInvoker, HSS.Card.Reader.BBPOS.Android\n" +
			"n_onReturnAmount:(Lcom/bbpos/bbdevice/BBDeviceController$AmountInputResult;Ljava/util/Hashtable;)V:GetOnReturnAmount_Lcom_bbpos_bbdevice_BBDeviceController_AmountInputResult_Ljava_util_Hashtable_Handler:Com.Bbpos.Bbdevice.BBDeviceController/IBBDeviceControllerListenerInvoker, HSS.Card.Reader.BBPOS.Android\n" +
			"n_onReturnAmountConfirmResult:(Z)V:GetOnReturnAmountConfirmResult_ZHandler:Com.Bbpos.Bbdevice.BBDeviceController/IBBDeviceControllerListenerInvoker, HSS.Card.Reader.BBPOS.Android\n" +
			"n_onReturnApduResult:(ZLjava/util/Hashtable;)V:GetOnReturnApduResult_ZLjava_util_Hashtable_Handler:Com.Bbpos.Bbdevice.BBDeviceController/IBBDeviceControllerListenerInvoker, HSS.Card.Reader.BBPOS.Android\n" +
			"n_onReturnBarcode:(Ljava/lang/String;)V:GetOnReturnBarcode_Ljava_lang_String_Handler:Com.Bbpos.Bbdevice.BBDeviceController/IBBDeviceControllerListenerInvoker, HSS.Card.Reader.BBPOS.Android\n" +
			"n_onReturnBatchData:(Ljava/lang/String;)V:GetOnReturnBatchData_Ljava_lang_String_Handler:Com.Bbpos.Bbdevice.BBDeviceController/IBBDeviceControllerListenerInvoker, HSS.Card.Reader.BBPOS.Android\n" +
			"n_onReturnCAPKDetail:(Lcom/bbpos/bbdevice/CAPK;)V:GetOnReturnCAPKDetail_Lcom_bbpos_bbdevice_CAPK_Handler:Com.Bbpos.Bbdevice.BBDeviceController/IBBDeviceControllerListenerInvoker, HSS.Card.Reader.BBPOS.Android\n" +
			"n_onReturnCAPKList:(Ljava/util/List;)V:GetOnReturnCAPKList_Ljava_util_List_Handler:Com.Bbpos.Bbdevice.BBDeviceController/IBBDeviceControllerListenerInvoker, HSS.Card.Reader.BBPOS.Android\n" +
			"n_onReturnCAPKLocation:(Ljava/lang/String;)V:GetOnReturnCAPKLocation_Ljava_lang_String_Handler:Com.Bbpos.Bbdevice.BBDeviceController/IBBDeviceControllerListenerInvoker, HSS.Card.Reader.BBPOS.Android\n" +
			"n_onReturnCancelCheckCardResult:(Z)V:GetOnReturnCancelCheckCardResult_ZHandler:Com.Bbpos.Bbdevice.BBDeviceController/IBBDeviceControllerListenerInvoker, HSS.Card.Reader.BBPOS.Android\n" +
			"n_onReturnCheckCardResult:(Lcom/bbpos/bbdevice/BBDeviceController$CheckCardResult;Ljava/util/Hashtable;)V:GetOnReturnCheckCardResult_Lcom_bbpos_bbdevice_BBDeviceController_CheckCardResult_Ljava_util_Hashtable_Handler:Com.Bbpos.Bbdevice.BBDeviceController/IBBDeviceControllerListenerInvoker, HSS.Card.Reader.BBPOS.Android\n" +
			"n_onReturnControlLEDResult:(ZLjava/lang/String;)V:GetOnReturnControlLEDResult_ZLjava_lang_String_Handler:Com.Bbpos.Bbdevice.BBDeviceController/IBBDeviceControllerListenerInvoker, HSS.Card.Reader.BBPOS.Android\n" +
			"n_onReturnDebugLog:(Ljava/util/Hashtable;)V:GetOnReturnDebugLog_Ljava_util_Hashtable_Handler:Com.Bbpos.Bbdevice.BBDeviceController/IBBDeviceControllerListenerInvoker, HSS.Card.Reader.BBPOS.Android\n" +
			"n_onReturnDeviceInfo:(Ljava/util/Hashtable;)V:GetOnReturnDeviceInfo_Ljava_util_Hashtable_Handler:Com.Bbpos.Bbdevice.BBDeviceController/IBBDeviceControllerListenerInvoker, HSS.Card.Reader.BBPOS.Android\n" +
			"n_onReturnDisableAccountSelectionResult:(Z)V:GetOnReturnDisableAccountSelectionResult_ZHandler:Com.Bbpos.Bbdevice.BBDeviceController/IBBDeviceControllerListenerInvoker, HSS.Card.Reader.BBPOS.Android\n" +
			"n_onReturnDisableInputAmountResult:(Z)V:GetOnReturnDisableInputAmountResult_ZHandler:Com.Bbpos.Bbdevice.BBDeviceController/IBBDeviceControllerListenerInvoker, HSS.Card.Reader.BBPOS.Android\n" +
			"n_onReturnDisplayPromptResult:(Lcom/bbpos/bbdevice/BBDeviceController$DisplayPromptResult;)V:GetOnReturnDisplayPromptResult_Lcom_bbpos_bbdevice_BBDeviceController_DisplayPromptResult_Handler:Com.Bbpos.Bbdevice.BBDeviceController/IBBDeviceControllerListenerInvoker, HSS.Card.Reader.BBPOS.Android\n" +
			"n_onReturnEmvCardDataResult:(ZLjava/lang/String;)V:GetOnReturnEmvCardDataResult_ZLjava_lang_String_Handler:Com.Bbpos.Bbdevice.BBDeviceController/IBBDeviceControllerListenerInvoker, HSS.Card.Reader.BBPOS.Android\n" +
			"n_onReturnEmvCardNumber:(ZLjava/lang/String;)V:GetOnReturnEmvCardNumber_ZLjava_lang_String_Handler:Com.Bbpos.Bbdevice.BBDeviceController/IBBDeviceControllerListenerInvoker, HSS.Card.Reader.BBPOS.Android\n" +
			"n_onReturnEmvReport:(Ljava/lang/String;)V:GetOnReturnEmvReport_Ljava_lang_String_Handler:Com.Bbpos.Bbdevice.BBDeviceController/IBBDeviceControllerListenerInvoker, HSS.Card.Reader.BBPOS.Android\n" +
			"n_onReturnEmvReportList:(Ljava/util/Hashtable;)V:GetOnReturnEmvReportList_Ljava_util_Hashtable_Handler:Com.Bbpos.Bbdevice.BBDeviceController/IBBDeviceControllerListenerInvoker, HSS.Card.Reader.BBPOS.Android\n" +
			"n_onReturnEnableAccountSelectionResult:(Z)V:GetOnReturnEnableAccountSelectionResult_ZHandler:Com.Bbpos.Bbdevice.BBDeviceController/IBBDeviceControllerListenerInvoker, HSS.Card.Reader.BBPOS.Android\n" +
			"n_onReturnEnableInputAmountResult:(Z)V:GetOnReturnEnableInputAmountResult_ZHandler:Com.Bbpos.Bbdevice.BBDeviceController/IBBDeviceControllerListenerInvoker, HSS.Card.Reader.BBPOS.Android\n" +
			"n_onReturnEncryptDataResult:(ZLjava/util/Hashtable;)V:GetOnReturnEncryptDataResult_ZLjava_util_Hashtable_Handler:Com.Bbpos.Bbdevice.BBDeviceController/IBBDeviceControllerListenerInvoker, HSS.Card.Reader.BBPOS.Android\n" +
			"n_onReturnEncryptPinResult:(ZLjava/util/Hashtable;)V:GetOnReturnEncryptPinResult_ZLjava_util_Hashtable_Handler:Com.Bbpos.Bbdevice.BBDeviceController/IBBDeviceControllerListenerInvoker, HSS.Card.Reader.BBPOS.Android\n" +
			"n_onReturnFunctionKey:(Lcom/bbpos/bbdevice/BBDeviceController$FunctionKey;)V:GetOnReturnFunctionKey_Lcom_bbpos_bbdevice_BBDeviceController_FunctionKey_Handler:Com.Bbpos.Bbdevice.BBDeviceController/IBBDeviceControllerListenerInvoker, HSS.Card.Reader.BBPOS.Android\n" +
			"n_onReturnInjectSessionKeyResult:(ZLjava/util/Hashtable;)V:GetOnReturnInjectSessionKeyResult_ZLjava_util_Hashtable_Handler:Com.Bbpos.Bbdevice.BBDeviceController/IBBDeviceControllerListenerInvoker, HSS.Card.Reader.BBPOS.Android\n" +
			"n_onReturnNfcDataExchangeResult:(ZLjava/util/Hashtable;)V:GetOnReturnNfcDataExchangeResult_ZLjava_util_Hashtable_Handler:Com.Bbpos.Bbdevice.BBDeviceController/IBBDeviceControllerListenerInvoker, HSS.Card.Reader.BBPOS.Android\n" +
			"n_onReturnNfcDetectCardResult:(Lcom/bbpos/bbdevice/BBDeviceController$NfcDetectCardResult;Ljava/util/Hashtable;)V:GetOnReturnNfcDetectCardResult_Lcom_bbpos_bbdevice_BBDeviceController_NfcDetectCardResult_Ljava_util_Hashtable_Handler:Com.Bbpos.Bbdevice.BBDeviceController/IBBDeviceControllerListenerInvoker, HSS.Card.Reader.BBPOS.Android\n" +
			"n_onReturnPhoneNumber:(Lcom/bbpos/bbdevice/BBDeviceController$PhoneEntryResult;Ljava/lang/String;)V:GetOnReturnPhoneNumber_Lcom_bbpos_bbdevice_BBDeviceController_PhoneEntryResult_Ljava_lang_String_Handler:Com.Bbpos.Bbdevice.BBDeviceController/IBBDeviceControllerListenerInvoker, HSS.Card.Reader.BBPOS.Android\n" +
			"n_onReturnPinEntryResult:(Lcom/bbpos/bbdevice/BBDeviceController$PinEntryResult;Ljava/util/Hashtable;)V:GetOnReturnPinEntryResult_Lcom_bbpos_bbdevice_BBDeviceController_PinEntryResult_Ljava_util_Hashtable_Handler:Com.Bbpos.Bbdevice.BBDeviceController/IBBDeviceControllerListenerInvoker, HSS.Card.Reader.BBPOS.Android\n" +
			"n_onReturnPowerOffIccResult:(Z)V:GetOnReturnPowerOffIccResult_ZHandler:Com.Bbpos.Bbdevice.BBDeviceController/IBBDeviceControllerListenerInvoker, HSS.Card.Reader.BBPOS.Android\n" +
			"n_onReturnPowerOnIccResult:(ZLjava/lang/String;Ljava/lang/String;I)V:GetOnReturnPowerOnIccResult_ZLjava_lang_String_Ljava_lang_String_IHandler:Com.Bbpos.Bbdevice.BBDeviceController/IBBDeviceControllerListenerInvoker, HSS.Card.Reader.BBPOS.Android\n" +
			"n_onReturnPrintResult:(Lcom/bbpos/bbdevice/BBDeviceController$PrintResult;)V:GetOnReturnPrintResult_Lcom_bbpos_bbdevice_BBDeviceController_PrintResult_Handler:Com.Bbpos.Bbdevice.BBDeviceController/IBBDeviceControllerListenerInvoker, HSS.Card.Reader.BBPOS.Android\n" +
			"n_onReturnReadAIDResult:(Ljava/util/Hashtable;)V:GetOnReturnReadAIDResult_Ljava_util_Hashtable_Handler:Com.Bbpos.Bbdevice.BBDeviceController/IBBDeviceControllerListenerInvoker, HSS.Card.Reader.BBPOS.Android\n" +
			"n_onReturnReadDisplaySettingsResult:(ZLjava/util/Hashtable;)V:GetOnReturnReadDisplaySettingsResult_ZLjava_util_Hashtable_Handler:Com.Bbpos.Bbdevice.BBDeviceController/IBBDeviceControllerListenerInvoker, HSS.Card.Reader.BBPOS.Android\n" +
			"n_onReturnReadDisplayStringResult:(ZLjava/util/Hashtable;)V:GetOnReturnReadDisplayStringResult_ZLjava_util_Hashtable_Handler:Com.Bbpos.Bbdevice.BBDeviceController/IBBDeviceControllerListenerInvoker, HSS.Card.Reader.BBPOS.Android\n" +
			"n_onReturnReadGprsSettingsResult:(ZLjava/util/Hashtable;)V:GetOnReturnReadGprsSettingsResult_ZLjava_util_Hashtable_Handler:Com.Bbpos.Bbdevice.BBDeviceController/IBBDeviceControllerListenerInvoker, HSS.Card.Reader.BBPOS.Android\n" +
			"n_onReturnReadTerminalSettingResult:(Ljava/util/Hashtable;)V:GetOnReturnReadTerminalSettingResult_Ljava_util_Hashtable_Handler:Com.Bbpos.Bbdevice.BBDeviceController/IBBDeviceControllerListenerInvoker, HSS.Card.Reader.BBPOS.Android\n" +
			"n_onReturnReadWiFiSettingsResult:(ZLjava/util/Hashtable;)V:GetOnReturnReadWiFiSettingsResult_ZLjava_util_Hashtable_Handler:Com.Bbpos.Bbdevice.BBDeviceController/IBBDeviceControllerListenerInvoker, HSS.Card.Reader.BBPOS.Android\n" +
			"n_onReturnRemoveCAPKResult:(Z)V:GetOnReturnRemoveCAPKResult_ZHandler:Com.Bbpos.Bbdevice.BBDeviceController/IBBDeviceControllerListenerInvoker, HSS.Card.Reader.BBPOS.Android\n" +
			"n_onReturnReversalData:(Ljava/lang/String;)V:GetOnReturnReversalData_Ljava_lang_String_Handler:Com.Bbpos.Bbdevice.BBDeviceController/IBBDeviceControllerListenerInvoker, HSS.Card.Reader.BBPOS.Android\n" +
			"n_onReturnSetPinPadButtonsResult:(Z)V:GetOnReturnSetPinPadButtonsResult_ZHandler:Com.Bbpos.Bbdevice.BBDeviceController/IBBDeviceControllerListenerInvoker, HSS.Card.Reader.BBPOS.Android\n" +
			"n_onReturnSetPinPadOrientationResult:(Z)V:GetOnReturnSetPinPadOrientationResult_ZHandler:Com.Bbpos.Bbdevice.BBDeviceController/IBBDeviceControllerListenerInvoker, HSS.Card.Reader.BBPOS.Android\n" +
			"n_onReturnTransactionResult:(Lcom/bbpos/bbdevice/BBDeviceController$TransactionResult;)V:GetOnReturnTransactionResult_Lcom_bbpos_bbdevice_BBDeviceController_TransactionResult_Handler:Com.Bbpos.Bbdevice.BBDeviceController/IBBDeviceControllerListenerInvoker, HSS.Card.Reader.BBPOS.Android\n" +
			"n_onReturnUpdateAIDResult:(Ljava/util/Hashtable;)V:GetOnReturnUpdateAIDResult_Ljava_util_Hashtable_Handler:Com.Bbpos.Bbdevice.BBDeviceController/IBBDeviceControllerListenerInvoker, HSS.Card.Reader.BBPOS.Android\n" +
			"n_onReturnUpdateCAPKResult:(Z)V:GetOnReturnUpdateCAPKResult_ZHandler:Com.Bbpos.Bbdevice.BBDeviceController/IBBDeviceControllerListenerInvoker, HSS.Card.Reader.BBPOS.Android\n" +
			"n_onReturnUpdateDisplaySettingsProgress:(D)V:GetOnReturnUpdateDisplaySettingsProgress_DHandler:Com.Bbpos.Bbdevice.BBDeviceController/IBBDeviceControllerListenerInvoker, HSS.Card.Reader.BBPOS.Android\n" +
			"n_onReturnUpdateDisplaySettingsResult:(ZLjava/lang/String;)V:GetOnReturnUpdateDisplaySettingsResult_ZLjava_lang_String_Handler:Com.Bbpos.Bbdevice.BBDeviceController/IBBDeviceControllerListenerInvoker, HSS.Card.Reader.BBPOS.Android\n" +
			"n_onReturnUpdateDisplayStringResult:(ZLjava/lang/String;)V:GetOnReturnUpdateDisplayStringResult_ZLjava_lang_String_Handler:Com.Bbpos.Bbdevice.BBDeviceController/IBBDeviceControllerListenerInvoker, HSS.Card.Reader.BBPOS.Android\n" +
			"n_onReturnUpdateGprsSettingsResult:(ZLjava/util/Hashtable;)V:GetOnReturnUpdateGprsSettingsResult_ZLjava_util_Hashtable_Handler:Com.Bbpos.Bbdevice.BBDeviceController/IBBDeviceControllerListenerInvoker, HSS.Card.Reader.BBPOS.Android\n" +
			"n_onReturnUpdateTerminalSettingResult:(Lcom/bbpos/bbdevice/BBDeviceController$TerminalSettingStatus;)V:GetOnReturnUpdateTerminalSettingResult_Lcom_bbpos_bbdevice_BBDeviceController_TerminalSettingStatus_Handler:Com.Bbpos.Bbdevice.BBDeviceController/IBBDeviceControllerListenerInvoker, HSS.Card.Reader.BBPOS.Android\n" +
			"n_onReturnUpdateTerminalSettingsResult:(Ljava/util/Hashtable;)V:GetOnReturnUpdateTerminalSettingsResult_Ljava_util_Hashtable_Handler:Com.Bbpos.Bbdevice.BBDeviceController/IBBDeviceControllerListenerInvoker, HSS.Card.Reader.BBPOS.Android\n" +
			"n_onReturnUpdateWiFiSettingsResult:(ZLjava/util/Hashtable;)V:GetOnReturnUpdateWiFiSettingsResult_ZLjava_util_Hashtable_Handler:Com.Bbpos.Bbdevice.BBDeviceController/IBBDeviceControllerListenerInvoker, HSS.Card.Reader.BBPOS.Android\n" +
			"n_onReturnVasResult:(Lcom/bbpos/bbdevice/BBDeviceController$VASResult;Ljava/util/Hashtable;)V:GetOnReturnVasResult_Lcom_bbpos_bbdevice_BBDeviceController_VASResult_Ljava_util_Hashtable_Handler:Com.Bbpos.Bbdevice.BBDeviceController/IBBDeviceControllerListenerInvoker, HSS.Card.Reader.BBPOS.Android\n" +
			"n_onReturnVirtuCryptPEDICommandResult:(ZLjava/util/Hashtable;)V:GetOnReturnVirtuCryptPEDICommandResult_ZLjava_util_Hashtable_Handler:Com.Bbpos.Bbdevice.BBDeviceController/IBBDeviceControllerListenerInvoker, HSS.Card.Reader.BBPOS.Android\n" +
			"n_onReturnVirtuCryptPEDKCommandResult:(ZLjava/util/Hashtable;)V:GetOnReturnVirtuCryptPEDKCommandResult_ZLjava_util_Hashtable_Handler:Com.Bbpos.Bbdevice.BBDeviceController/IBBDeviceControllerListenerInvoker, HSS.Card.Reader.BBPOS.Android\n" +
			"n_onSerialConnected:()V:GetOnSerialConnectedHandler:Com.Bbpos.Bbdevice.BBDeviceController/IBBDeviceControllerListenerInvoker, HSS.Card.Reader.BBPOS.Android\n" +
			"n_onSerialDisconnected:()V:GetOnSerialDisconnectedHandler:Com.Bbpos.Bbdevice.BBDeviceController/IBBDeviceControllerListenerInvoker, HSS.Card.Reader.BBPOS.Android\n" +
			"n_onSessionError:(Lcom/bbpos/bbdevice/BBDeviceController$SessionError;Ljava/lang/String;)V:GetOnSessionError_Lcom_bbpos_bbdevice_BBDeviceController_SessionError_Ljava_lang_String_Handler:Com.Bbpos.Bbdevice.BBDeviceController/IBBDeviceControllerListenerInvoker, HSS.Card.Reader.BBPOS.Android\n" +
			"n_onSessionInitialized:()V:GetOnSessionInitializedHandler:Com.Bbpos.Bbdevice.BBDeviceController/IBBDeviceControllerListenerInvoker, HSS.Card.Reader.BBPOS.Android\n" +
			"n_onUsbConnected:()V:GetOnUsbConnectedHandler:Com.Bbpos.Bbdevice.BBDeviceController/IBBDeviceControllerListenerInvoker, HSS.Card.Reader.BBPOS.Android\n" +
			"n_onUsbDisconnected:()V:GetOnUsbDisconnectedHandler:Com.Bbpos.Bbdevice.BBDeviceController/IBBDeviceControllerListenerInvoker, HSS.Card.Reader.BBPOS.Android\n" +
			"n_onWaitingForCard:(Lcom/bbpos/bbdevice/BBDeviceController$CheckCardMode;)V:GetOnWaitingForCard_Lcom_bbpos_bbdevice_BBDeviceController_CheckCardMode_Handler:Com.Bbpos.Bbdevice.BBDeviceController/IBBDeviceControllerListenerInvoker, HSS.Card.Reader.BBPOS.Android\n" +
			"n_onWaitingReprintOrPrintNext:()V:GetOnWaitingReprintOrPrintNextHandler:Com.Bbpos.Bbdevice.BBDeviceController/IBBDeviceControllerListenerInvoker, HSS.Card.Reader.BBPOS.Android\n" +
			"";
		// Binds the n_ natives of this class to the managed listener implementor type named in the
		// first argument, using the table above. It runs in the static initializer, so the
		// bindings exist before any instance is built or any callback arrives. Each table entry
		// must match its native declaration exactly in name and descriptor, so a parameter change
		// has to be made in the Java declarations and in the table together.
		mono.android.Runtime.register ("Com.Bbpos.Bbdevice.BBDeviceController+IBBDeviceControllerListenerImplementor, HSS.Card.Reader.BBPOS.Android", BBDeviceController_BBDeviceControllerListenerImplementor.class, __md_methods);
	}


	/**
	 * Java-side constructor of the peer. It takes no arguments, which is what the activation call
	 * below relies on.
	 */
	public BBDeviceController_BBDeviceControllerListenerImplementor ()
	{
		// The Object part is fully constructed before the managed peer is activated on the next
		// line.
		super ();
		// The exact-class test activates the managed peer only when this class itself is
		// instantiated, so a subclass instance skips the activation here. The empty signature
		// string and the empty argument array match this constructor's lack of parameters.
		if (getClass () == BBDeviceController_BBDeviceControllerListenerImplementor.class)
			mono.android.TypeManager.Activate ("Com.Bbpos.Bbdevice.BBDeviceController+IBBDeviceControllerListenerImplementor, HSS.Card.Reader.BBPOS.Android", "", this, new java.lang.Object[] {  });
	}


	/**
	 * Passes a boolean and a String straight to the native twin under the descriptor
	 * (ZLjava/lang/String;)V. A null String is forwarded as null, because nothing here checks it.
	 */
	public void onAudioAutoConfigCompleted (boolean p0, java.lang.String p1)
	{
		n_onAudioAutoConfigCompleted (p0, p1);
	}

	/**
	 * Private native with no Java body. It is reached only through the binding made in the static
	 * block, and its name and parameter list must stay equal to its table entry.
	 */
	private native void n_onAudioAutoConfigCompleted (boolean p0, java.lang.String p1);


	/**
	 * Forwards one nested enum value. The descriptor writes its type as
	 * Lcom/bbpos/bbdevice/BBDeviceController$AudioAutoConfigError;, with $ marking it as nested
	 * inside the controller.
	 */
	public void onAudioAutoConfigError (com.bbpos.bbdevice.BBDeviceController.AudioAutoConfigError p0)
	{
		n_onAudioAutoConfigError (p0);
	}

	private native void n_onAudioAutoConfigError (com.bbpos.bbdevice.BBDeviceController.AudioAutoConfigError p0);


	/**
	 * Forwards a double under the descriptor (D)V, which is why its handler getter ends in
	 * _DHandler. No underscore conversion is needed for a primitive code.
	 */
	public void onAudioAutoConfigProgressUpdate (double p0)
	{
		n_onAudioAutoConfigProgressUpdate (p0);
	}

	private native void n_onAudioAutoConfigProgressUpdate (double p0);


	/**
	 * Parameterless callback with the descriptor ()V, so its handler name is just
	 * GetOnAudioDevicePluggedHandler with no signature suffix.
	 */
	public void onAudioDevicePlugged ()
	{
		n_onAudioDevicePlugged ();
	}

	private native void n_onAudioDevicePlugged ();


	/**
	 * Has the same no-argument shape as the plugged callback but is bound to its own native and
	 * its own handler.
	 */
	public void onAudioDeviceUnplugged ()
	{
		n_onAudioDeviceUnplugged ();
	}

	private native void n_onAudioDeviceUnplugged ();


	/**
	 * Forwards an android.bluetooth.BluetoothDevice. In the handler name,
	 * Landroid/bluetooth/BluetoothDevice; becomes _Landroid_bluetooth_BluetoothDevice_ once the
	 * slashes and the semicolon turn into underscores.
	 */
	public void onBTConnected (android.bluetooth.BluetoothDevice p0)
	{
		n_onBTConnected (p0);
	}

	private native void n_onBTConnected (android.bluetooth.BluetoothDevice p0);


	/**
	 * No-argument callback with the descriptor ()V. Unlike the connected callback, it passes no
	 * device object.
	 */
	public void onBTDisconnected ()
	{
		n_onBTDisconnected ();
	}

	private native void n_onBTDisconnected ();


	/**
	 * No-argument callback, forwarded unchanged to GetOnBTRequestPairingHandler's target.
	 */
	public void onBTRequestPairing ()
	{
		n_onBTRequestPairing ();
	}

	private native void n_onBTRequestPairing ();


	/**
	 * Forwards a raw java.util.List under the descriptor (Ljava/util/List;)V. Element types are
	 * not checked here, and an empty or null list reaches the managed handler as given.
	 */
	public void onBTReturnScanResults (java.util.List p0)
	{
		n_onBTReturnScanResults (p0);
	}

	private native void n_onBTReturnScanResults (java.util.List p0);


	/**
	 * No-argument callback with the descriptor ()V and the handler GetOnBTScanStoppedHandler.
	 */
	public void onBTScanStopped ()
	{
		n_onBTScanStopped ();
	}

	private native void n_onBTScanStopped ();


	/**
	 * No-argument callback. It is kept apart from the stopped callback so that each one reaches
	 * its own managed handler.
	 */
	public void onBTScanTimeout ()
	{
		n_onBTScanTimeout ();
	}

	private native void n_onBTScanTimeout ();


	/**
	 * No-argument callback, forwarded to its native twin with no work on the Java side.
	 */
	public void onBarcodeReaderConnected ()
	{
		n_onBarcodeReaderConnected ();
	}

	private native void n_onBarcodeReaderConnected ();


	/**
	 * No-argument counterpart of the barcode-reader connected callback, with the descriptor ()V.
	 */
	public void onBarcodeReaderDisconnected ()
	{
		n_onBarcodeReaderDisconnected ();
	}

	private native void n_onBarcodeReaderDisconnected ();


	/**
	 * Forwards a BatteryStatus enum value. The same nested type also appears as the second
	 * argument of onPowerConnected.
	 */
	public void onBatteryLow (com.bbpos.bbdevice.BBDeviceController.BatteryStatus p0)
	{
		n_onBatteryLow (p0);
	}

	private native void n_onBatteryLow (com.bbpos.bbdevice.BBDeviceController.BatteryStatus p0);


	/**
	 * No-argument callback whose handler is GetOnDeviceDisplayingPromptHandler.
	 */
	public void onDeviceDisplayingPrompt ()
	{
		n_onDeviceDisplayingPrompt ();
	}

	private native void n_onDeviceDisplayingPrompt ();


	/**
	 * Forwards a single boolean under the descriptor (Z)V, which gives the handler getter the
	 * suffix _ZHandler.
	 */
	public void onDeviceHere (boolean p0)
	{
		n_onDeviceHere (p0);
	}

	private native void n_onDeviceHere (boolean p0);


	/**
	 * Forwards a boolean and then a DeviceResetReason value. The call keeps the order that the
	 * registered descriptor (ZL...$DeviceResetReason;)V lists.
	 */
	public void onDeviceReset (boolean p0, com.bbpos.bbdevice.BBDeviceController.DeviceResetReason p1)
	{
		n_onDeviceReset (p0, p1);
	}

	private native void n_onDeviceReset (boolean p0, com.bbpos.bbdevice.BBDeviceController.DeviceResetReason p1);


	/**
	 * Forwards one int under the descriptor (I)V. The value is passed through with no range check
	 * here.
	 */
	public void onDeviceResetAlert (int p0)
	{
		n_onDeviceResetAlert (p0);
	}

	private native void n_onDeviceResetAlert (int p0);


	/**
	 * No-argument callback, forwarded as is.
	 */
	public void onEnterStandbyMode ()
	{
		n_onEnterStandbyMode ();
	}

	private native void n_onEnterStandbyMode ();


	/**
	 * Forwards a BBDeviceController.Error value and a String. The type is written fully qualified
	 * because a plain Error would resolve to java.lang.Error, and the descriptor names the nested
	 * type BBDeviceController$Error.
	 */
	public void onError (com.bbpos.bbdevice.BBDeviceController.Error p0, java.lang.String p1)
	{
		n_onError (p0, p1);
	}

	private native void n_onError (com.bbpos.bbdevice.BBDeviceController.Error p0, java.lang.String p1);


	public void onHardwareFunctionalTestResult (int p0, int p1, java.lang.String p2)
	{
		n_onHardwareFunctionalTestResult (p0, p1, p2);
	}

	private native void n_onHardwareFunctionalTestResult (int p0, int p1, java.lang.String p2);


	/**
	 * No-argument callback with the handler GetOnNoAudioDeviceDetectedHandler.
	 */
	public void onNoAudioDeviceDetected ()
	{
		n_onNoAudioDeviceDetected ();
	}

	private native void n_onNoAudioDeviceDetected ();


	/**
	 * No-argument callback, forwarded as is.
	 */
	public void onPowerButtonPressed ()
	{
		n_onPowerButtonPressed ();
	}

	private native void n_onPowerButtonPressed ();


	/**
	 * Forwards a PowerSource and then a BatteryStatus. The registered descriptor lists PowerSource
	 * first, so the two parameters keep that order.
	 */
	public void onPowerConnected (com.bbpos.bbdevice.BBDeviceController.PowerSource p0, com.bbpos.bbdevice.BBDeviceController.BatteryStatus p1)
	{
		n_onPowerConnected (p0, p1);
	}

	private native void n_onPowerConnected (com.bbpos.bbdevice.BBDeviceController.PowerSource p0, com.bbpos.bbdevice.BBDeviceController.BatteryStatus p1);


	/**
	 * Forwards only the PowerSource, one argument fewer than onPowerConnected, under its own
	 * descriptor.
	 */
	public void onPowerDisconnected (com.bbpos.bbdevice.BBDeviceController.PowerSource p0)
	{
		n_onPowerDisconnected (p0);
	}

	private native void n_onPowerDisconnected (com.bbpos.bbdevice.BBDeviceController.PowerSource p0);


	/**
	 * No-argument callback with the descriptor ()V.
	 */
	public void onPowerDown ()
	{
		n_onPowerDown ();
	}

	private native void n_onPowerDown ();


	/**
	 * No-argument callback with the handler GetOnPrintDataCancelledHandler.
	 */
	public void onPrintDataCancelled ()
	{
		n_onPrintDataCancelled ();
	}

	private native void n_onPrintDataCancelled ();


	/**
	 * No-argument callback with the handler GetOnPrintDataEndHandler.
	 */
	public void onPrintDataEnd ()
	{
		n_onPrintDataEnd ();
	}

	private native void n_onPrintDataEnd ();


	/**
	 * Forwards a raw java.util.Hashtable. Its keys and values are not read here, and a null or
	 * empty table is passed on as given.
	 */
	public void onRequestAmountConfirm (java.util.Hashtable p0)
	{
		n_onRequestAmountConfirm (p0);
	}

	private native void n_onRequestAmountConfirm (java.util.Hashtable p0);


	/**
	 * No-argument callback with the descriptor ()V.
	 */
	public void onRequestClearDisplay ()
	{
		n_onRequestClearDisplay ();
	}

	private native void n_onRequestClearDisplay ();


	/**
	 * Forwards a String and then an int under the descriptor (Ljava/lang/String;I)V. The handler
	 * suffix ends in _IHandler because the int code comes last.
	 */
	public void onRequestDisplayAsterisk (java.lang.String p0, int p1)
	{
		n_onRequestDisplayAsterisk (p0, p1);
	}

	private native void n_onRequestDisplayAsterisk (java.lang.String p0, int p1);


	/**
	 * Forwards a ContactlessStatus value, which is a different nested type from the
	 * ContactlessStatusTone used by onRequestProduceAudioTone.
	 */
	public void onRequestDisplayLEDIndicator (com.bbpos.bbdevice.BBDeviceController.ContactlessStatus p0)
	{
		n_onRequestDisplayLEDIndicator (p0);
	}

	private native void n_onRequestDisplayLEDIndicator (com.bbpos.bbdevice.BBDeviceController.ContactlessStatus p0);


	/**
	 * Forwards a DisplayText value and a String, in the order the descriptor lists them.
	 */
	public void onRequestDisplayText (com.bbpos.bbdevice.BBDeviceController.DisplayText p0, java.lang.String p1)
	{
		n_onRequestDisplayText (p0, p1);
	}

	private native void n_onRequestDisplayText (com.bbpos.bbdevice.BBDeviceController.DisplayText p0, java.lang.String p1);


	/**
	 * No-argument callback, forwarded as is.
	 */
	public void onRequestFinalConfirm ()
	{
		n_onRequestFinalConfirm ();
	}

	private native void n_onRequestFinalConfirm ();


	/**
	 * No-argument callback with the handler GetOnRequestKeypadResponseHandler.
	 */
	public void onRequestKeypadResponse ()
	{
		n_onRequestKeypadResponse ();
	}

	private native void n_onRequestKeypadResponse ();


	/**
	 * Forwards a ManualPanEntryType value.
	 */
	public void onRequestManualPanEntry (com.bbpos.bbdevice.BBDeviceController.ManualPanEntryType p0)
	{
		n_onRequestManualPanEntry (p0);
	}

	private native void n_onRequestManualPanEntry (com.bbpos.bbdevice.BBDeviceController.ManualPanEntryType p0);


	/**
	 * Forwards one String under the descriptor (Ljava/lang/String;)V. A null String is not
	 * filtered.
	 */
	public void onRequestOnlineProcess (java.lang.String p0)
	{
		n_onRequestOnlineProcess (p0);
	}

	private native void n_onRequestOnlineProcess (java.lang.String p0);


	/**
	 * Forwards an AmountInputType value.
	 */
	public void onRequestOtherAmount (com.bbpos.bbdevice.BBDeviceController.AmountInputType p0)
	{
		n_onRequestOtherAmount (p0);
	}

	private native void n_onRequestOtherAmount (com.bbpos.bbdevice.BBDeviceController.AmountInputType p0);


	/**
	 * Forwards a PinEntrySource value.
	 */
	public void onRequestPinEntry (com.bbpos.bbdevice.BBDeviceController.PinEntrySource p0)
	{
		n_onRequestPinEntry (p0);
	}

	private native void n_onRequestPinEntry (com.bbpos.bbdevice.BBDeviceController.PinEntrySource p0);


	/**
	 * Forwards an int and then a boolean under the descriptor (IZ)V, which yields the handler
	 * suffix _IZHandler.
	 */
	public void onRequestPrintData (int p0, boolean p1)
	{
		n_onRequestPrintData (p0, p1);
	}

	private native void n_onRequestPrintData (int p0, boolean p1);


	/**
	 * Forwards a ContactlessStatusTone value.
	 */
	public void onRequestProduceAudioTone (com.bbpos.bbdevice.BBDeviceController.ContactlessStatusTone p0)
	{
		n_onRequestProduceAudioTone (p0);
	}

	private native void n_onRequestProduceAudioTone (com.bbpos.bbdevice.BBDeviceController.ContactlessStatusTone p0);


	/**
	 * No-argument callback with the descriptor ()V.
	 */
	public void onRequestSelectAccountType ()
	{
		n_onRequestSelectAccountType ();
	}

	private native void n_onRequestSelectAccountType ();


	/**
	 * Forwards a raw java.util.ArrayList. The descriptor names ArrayList rather than List, so the
	 * parameter type cannot be widened without changing the table entry as well.
	 */
	public void onRequestSelectApplication (java.util.ArrayList p0)
	{
		n_onRequestSelectApplication (p0);
	}

	private native void n_onRequestSelectApplication (java.util.ArrayList p0);


	/**
	 * No-argument callback with the handler GetOnRequestSetAmountHandler.
	 */
	public void onRequestSetAmount ()
	{
		n_onRequestSetAmount ();
	}

	private native void n_onRequestSetAmount ();


	/**
	 * No-argument callback with the handler GetOnRequestStartEmvHandler.
	 */
	public void onRequestStartEmv ()
	{
		n_onRequestStartEmv ();
	}

	private native void n_onRequestStartEmv ();


	/**
	 * No-argument callback with the handler GetOnRequestTerminalTimeHandler.
	 */
	public void onRequestTerminalTime ()
	{
		n_onRequestTerminalTime ();
	}

	private native void n_onRequestTerminalTime ();


	/**
	 * Forwards a boolean and a Hashtable under the descriptor (ZLjava/util/Hashtable;)V.
	 */
	public void onRequestVirtuCryptPEDIResponse (boolean p0, java.util.Hashtable p1)
	{
		n_onRequestVirtuCryptPEDIResponse (p0, p1);
	}

	private native void n_onRequestVirtuCryptPEDIResponse (boolean p0, java.util.Hashtable p1);


	/**
	 * Has the same parameter shape as the PEDI response callback but is registered to a separate
	 * PEDK handler.
	 */
	public void onRequestVirtuCryptPEDKResponse (boolean p0, java.util.Hashtable p1)
	{
		n_onRequestVirtuCryptPEDKResponse (p0, p1);
	}

	private native void n_onRequestVirtuCryptPEDKResponse (boolean p0, java.util.Hashtable p1);


	/**
	 * Forwards an AccountSelectionResult and then an int. The descriptor ends with ;I)V, so the
	 * int must stay last.
	 */
	public void onReturnAccountSelectionResult (com.bbpos.bbdevice.BBDeviceController.AccountSelectionResult p0, int p1)
	{
		n_onReturnAccountSelectionResult (p0, p1);
	}

	private native void n_onReturnAccountSelectionResult (com.bbpos.bbdevice.BBDeviceController.AccountSelectionResult p0, int p1);


	/**
	 * Forwards an AmountInputResult and a Hashtable, in that order.
	 */
	public void onReturnAmount (com.bbpos.bbdevice.BBDeviceController.AmountInputResult p0, java.util.Hashtable p1)
	{
		n_onReturnAmount (p0, p1);
	}

	private native void n_onReturnAmount (com.bbpos.bbdevice.BBDeviceController.AmountInputResult p0, java.util.Hashtable p1);


	/**
	 * Forwards one boolean under the descriptor (Z)V.
	 */
	public void onReturnAmountConfirmResult (boolean p0)
	{
		n_onReturnAmountConfirmResult (p0);
	}

	private native void n_onReturnAmountConfirmResult (boolean p0);


	/**
	 * Forwards a boolean and a Hashtable under the descriptor (ZLjava/util/Hashtable;)V.
	 */
	public void onReturnApduResult (boolean p0, java.util.Hashtable p1)
	{
		n_onReturnApduResult (p0, p1);
	}

	private native void n_onReturnApduResult (boolean p0, java.util.Hashtable p1);


	/**
	 * Forwards one String.
	 */
	public void onReturnBarcode (java.lang.String p0)
	{
		n_onReturnBarcode (p0);
	}

	private native void n_onReturnBarcode (java.lang.String p0);


	/**
	 * Forwards one String under its own handler, GetOnReturnBatchData_Ljava_lang_String_Handler.
	 */
	public void onReturnBatchData (java.lang.String p0)
	{
		n_onReturnBatchData (p0);
	}

	private native void n_onReturnBatchData (java.lang.String p0);


	/**
	 * Forwards a com.bbpos.bbdevice.CAPK object. Its descriptor Lcom/bbpos/bbdevice/CAPK; has no $
	 * because CAPK is a top-level class and is not nested in the controller.
	 */
	public void onReturnCAPKDetail (com.bbpos.bbdevice.CAPK p0)
	{
		n_onReturnCAPKDetail (p0);
	}

	private native void n_onReturnCAPKDetail (com.bbpos.bbdevice.CAPK p0);


	/**
	 * Forwards a raw java.util.List under the same descriptor as onBTReturnScanResults, but it is
	 * bound to a different handler.
	 */
	public void onReturnCAPKList (java.util.List p0)
	{
		n_onReturnCAPKList (p0);
	}

	private native void n_onReturnCAPKList (java.util.List p0);


	/**
	 * Forwards one String.
	 */
	public void onReturnCAPKLocation (java.lang.String p0)
	{
		n_onReturnCAPKLocation (p0);
	}

	private native void n_onReturnCAPKLocation (java.lang.String p0);


	/**
	 * Forwards one boolean under the descriptor (Z)V.
	 */
	public void onReturnCancelCheckCardResult (boolean p0)
	{
		n_onReturnCancelCheckCardResult (p0);
	}

	private native void n_onReturnCancelCheckCardResult (boolean p0);


	/**
	 * Forwards a CheckCardResult and a Hashtable, in that order.
	 */
	public void onReturnCheckCardResult (com.bbpos.bbdevice.BBDeviceController.CheckCardResult p0, java.util.Hashtable p1)
	{
		n_onReturnCheckCardResult (p0, p1);
	}

	private native void n_onReturnCheckCardResult (com.bbpos.bbdevice.BBDeviceController.CheckCardResult p0, java.util.Hashtable p1);


	/**
	 * Forwards a boolean and a String under the descriptor (ZLjava/lang/String;)V.
	 */
	public void onReturnControlLEDResult (boolean p0, java.lang.String p1)
	{
		n_onReturnControlLEDResult (p0, p1);
	}

	private native void n_onReturnControlLEDResult (boolean p0, java.lang.String p1);


	/**
	 * Forwards one Hashtable.
	 */
	public void onReturnDebugLog (java.util.Hashtable p0)
	{
		n_onReturnDebugLog (p0);
	}

	private native void n_onReturnDebugLog (java.util.Hashtable p0);


	/**
	 * Forwards one Hashtable under the handler GetOnReturnDeviceInfo_Ljava_util_Hashtable_Handler.
	 */
	public void onReturnDeviceInfo (java.util.Hashtable p0)
	{
		n_onReturnDeviceInfo (p0);
	}

	private native void n_onReturnDeviceInfo (java.util.Hashtable p0);


	/**
	 * Forwards one boolean.
	 */
	public void onReturnDisableAccountSelectionResult (boolean p0)
	{
		n_onReturnDisableAccountSelectionResult (p0);
	}

	private native void n_onReturnDisableAccountSelectionResult (boolean p0);


	/**
	 * Forwards one boolean.
	 */
	public void onReturnDisableInputAmountResult (boolean p0)
	{
		n_onReturnDisableInputAmountResult (p0);
	}

	private native void n_onReturnDisableInputAmountResult (boolean p0);


	/**
	 * Forwards a DisplayPromptResult value.
	 */
	public void onReturnDisplayPromptResult (com.bbpos.bbdevice.BBDeviceController.DisplayPromptResult p0)
	{
		n_onReturnDisplayPromptResult (p0);
	}

	private native void n_onReturnDisplayPromptResult (com.bbpos.bbdevice.BBDeviceController.DisplayPromptResult p0);


	/**
	 * Forwards a boolean and a String.
	 */
	public void onReturnEmvCardDataResult (boolean p0, java.lang.String p1)
	{
		n_onReturnEmvCardDataResult (p0, p1);
	}

	private native void n_onReturnEmvCardDataResult (boolean p0, java.lang.String p1);


	/**
	 * Forwards a boolean and a String under the same descriptor as onReturnEmvCardDataResult, but
	 * it has its own handler.
	 */
	public void onReturnEmvCardNumber (boolean p0, java.lang.String p1)
	{
		n_onReturnEmvCardNumber (p0, p1);
	}

	private native void n_onReturnEmvCardNumber (boolean p0, java.lang.String p1);


	/**
	 * Forwards one String.
	 */
	public void onReturnEmvReport (java.lang.String p0)
	{
		n_onReturnEmvReport (p0);
	}

	private native void n_onReturnEmvReport (java.lang.String p0);


	/**
	 * Forwards one Hashtable. Despite the List in the name, the type here and in the descriptor is
	 * java.util.Hashtable.
	 */
	public void onReturnEmvReportList (java.util.Hashtable p0)
	{
		n_onReturnEmvReportList (p0);
	}

	private native void n_onReturnEmvReportList (java.util.Hashtable p0);


	/**
	 * Forwards one boolean.
	 */
	public void onReturnEnableAccountSelectionResult (boolean p0)
	{
		n_onReturnEnableAccountSelectionResult (p0);
	}

	private native void n_onReturnEnableAccountSelectionResult (boolean p0);


	/**
	 * Forwards one boolean.
	 */
	public void onReturnEnableInputAmountResult (boolean p0)
	{
		n_onReturnEnableInputAmountResult (p0);
	}

	private native void n_onReturnEnableInputAmountResult (boolean p0);


	/**
	 * Forwards a boolean and a Hashtable.
	 */
	public void onReturnEncryptDataResult (boolean p0, java.util.Hashtable p1)
	{
		n_onReturnEncryptDataResult (p0, p1);
	}

	private native void n_onReturnEncryptDataResult (boolean p0, java.util.Hashtable p1);


	/**
	 * Forwards a boolean and a Hashtable.
	 */
	public void onReturnEncryptPinResult (boolean p0, java.util.Hashtable p1)
	{
		n_onReturnEncryptPinResult (p0, p1);
	}

	private native void n_onReturnEncryptPinResult (boolean p0, java.util.Hashtable p1);


	/**
	 * Forwards a FunctionKey value.
	 */
	public void onReturnFunctionKey (com.bbpos.bbdevice.BBDeviceController.FunctionKey p0)
	{
		n_onReturnFunctionKey (p0);
	}

	private native void n_onReturnFunctionKey (com.bbpos.bbdevice.BBDeviceController.FunctionKey p0);


	/**
	 * Forwards a boolean and a Hashtable.
	 */
	public void onReturnInjectSessionKeyResult (boolean p0, java.util.Hashtable p1)
	{
		n_onReturnInjectSessionKeyResult (p0, p1);
	}

	private native void n_onReturnInjectSessionKeyResult (boolean p0, java.util.Hashtable p1);


	/**
	 * Forwards a boolean and a Hashtable.
	 */
	public void onReturnNfcDataExchangeResult (boolean p0, java.util.Hashtable p1)
	{
		n_onReturnNfcDataExchangeResult (p0, p1);
	}

	private native void n_onReturnNfcDataExchangeResult (boolean p0, java.util.Hashtable p1);


	/**
	 * Forwards an NfcDetectCardResult and a Hashtable, in that order.
	 */
	public void onReturnNfcDetectCardResult (com.bbpos.bbdevice.BBDeviceController.NfcDetectCardResult p0, java.util.Hashtable p1)
	{
		n_onReturnNfcDetectCardResult (p0, p1);
	}

	private native void n_onReturnNfcDetectCardResult (com.bbpos.bbdevice.BBDeviceController.NfcDetectCardResult p0, java.util.Hashtable p1);


	/**
	 * Forwards a PhoneEntryResult and a String.
	 */
	public void onReturnPhoneNumber (com.bbpos.bbdevice.BBDeviceController.PhoneEntryResult p0, java.lang.String p1)
	{
		n_onReturnPhoneNumber (p0, p1);
	}

	private native void n_onReturnPhoneNumber (com.bbpos.bbdevice.BBDeviceController.PhoneEntryResult p0, java.lang.String p1);


	/**
	 * Forwards a PinEntryResult and a Hashtable.
	 */
	public void onReturnPinEntryResult (com.bbpos.bbdevice.BBDeviceController.PinEntryResult p0, java.util.Hashtable p1)
	{
		n_onReturnPinEntryResult (p0, p1);
	}

	private native void n_onReturnPinEntryResult (com.bbpos.bbdevice.BBDeviceController.PinEntryResult p0, java.util.Hashtable p1);


	/**
	 * Forwards one boolean.
	 */
	public void onReturnPowerOffIccResult (boolean p0)
	{
		n_onReturnPowerOffIccResult (p0);
	}

	private native void n_onReturnPowerOffIccResult (boolean p0);


	/**
	 * Has the widest parameter list here: a boolean, two Strings and an int, under the descriptor
	 * (ZLjava/lang/String;Ljava/lang/String;I)V. The two Strings share a type, so swapping p1 and
	 * p2 would still compile and would silently exchange their values on the managed side.
	 */
	public void onReturnPowerOnIccResult (boolean p0, java.lang.String p1, java.lang.String p2, int p3)
	{
		n_onReturnPowerOnIccResult (p0, p1, p2, p3);
	}

	private native void n_onReturnPowerOnIccResult (boolean p0, java.lang.String p1, java.lang.String p2, int p3);


	/**
	 * Forwards a PrintResult value.
	 */
	public void onReturnPrintResult (com.bbpos.bbdevice.BBDeviceController.PrintResult p0)
	{
		n_onReturnPrintResult (p0);
	}

	private native void n_onReturnPrintResult (com.bbpos.bbdevice.BBDeviceController.PrintResult p0);


	/**
	 * Forwards one Hashtable.
	 */
	public void onReturnReadAIDResult (java.util.Hashtable p0)
	{
		n_onReturnReadAIDResult (p0);
	}

	private native void n_onReturnReadAIDResult (java.util.Hashtable p0);


	/**
	 * Forwards a boolean and a Hashtable.
	 */
	public void onReturnReadDisplaySettingsResult (boolean p0, java.util.Hashtable p1)
	{
		n_onReturnReadDisplaySettingsResult (p0, p1);
	}

	private native void n_onReturnReadDisplaySettingsResult (boolean p0, java.util.Hashtable p1);


	/**
	 * Forwards a boolean and a Hashtable.
	 */
	public void onReturnReadDisplayStringResult (boolean p0, java.util.Hashtable p1)
	{
		n_onReturnReadDisplayStringResult (p0, p1);
	}

	private native void n_onReturnReadDisplayStringResult (boolean p0, java.util.Hashtable p1);


	/**
	 * Forwards a boolean and a Hashtable.
	 */
	public void onReturnReadGprsSettingsResult (boolean p0, java.util.Hashtable p1)
	{
		n_onReturnReadGprsSettingsResult (p0, p1);
	}

	private native void n_onReturnReadGprsSettingsResult (boolean p0, java.util.Hashtable p1);


	/**
	 * Forwards one Hashtable with no boolean before it, unlike the other Read...SettingsResult
	 * callbacks.
	 */
	public void onReturnReadTerminalSettingResult (java.util.Hashtable p0)
	{
		n_onReturnReadTerminalSettingResult (p0);
	}

	private native void n_onReturnReadTerminalSettingResult (java.util.Hashtable p0);


	/**
	 * Forwards a boolean and a Hashtable.
	 */
	public void onReturnReadWiFiSettingsResult (boolean p0, java.util.Hashtable p1)
	{
		n_onReturnReadWiFiSettingsResult (p0, p1);
	}

	private native void n_onReturnReadWiFiSettingsResult (boolean p0, java.util.Hashtable p1);


	/**
	 * Forwards one boolean.
	 */
	public void onReturnRemoveCAPKResult (boolean p0)
	{
		n_onReturnRemoveCAPKResult (p0);
	}

	private native void n_onReturnRemoveCAPKResult (boolean p0);


	/**
	 * Forwards one String.
	 */
	public void onReturnReversalData (java.lang.String p0)
	{
		n_onReturnReversalData (p0);
	}

	private native void n_onReturnReversalData (java.lang.String p0);


	/**
	 * Forwards one boolean.
	 */
	public void onReturnSetPinPadButtonsResult (boolean p0)
	{
		n_onReturnSetPinPadButtonsResult (p0);
	}

	private native void n_onReturnSetPinPadButtonsResult (boolean p0);


	/**
	 * Forwards one boolean.
	 */
	public void onReturnSetPinPadOrientationResult (boolean p0)
	{
		n_onReturnSetPinPadOrientationResult (p0);
	}

	private native void n_onReturnSetPinPadOrientationResult (boolean p0);


	/**
	 * Forwards a TransactionResult value.
	 */
	public void onReturnTransactionResult (com.bbpos.bbdevice.BBDeviceController.TransactionResult p0)
	{
		n_onReturnTransactionResult (p0);
	}

	private native void n_onReturnTransactionResult (com.bbpos.bbdevice.BBDeviceController.TransactionResult p0);


	/**
	 * Forwards one Hashtable.
	 */
	public void onReturnUpdateAIDResult (java.util.Hashtable p0)
	{
		n_onReturnUpdateAIDResult (p0);
	}

	private native void n_onReturnUpdateAIDResult (java.util.Hashtable p0);


	/**
	 * Forwards one boolean.
	 */
	public void onReturnUpdateCAPKResult (boolean p0)
	{
		n_onReturnUpdateCAPKResult (p0);
	}

	private native void n_onReturnUpdateCAPKResult (boolean p0);


	/**
	 * Forwards a double under the descriptor (D)V, which has the same shape as
	 * onAudioAutoConfigProgressUpdate.
	 */
	public void onReturnUpdateDisplaySettingsProgress (double p0)
	{
		n_onReturnUpdateDisplaySettingsProgress (p0);
	}

	private native void n_onReturnUpdateDisplaySettingsProgress (double p0);


	/**
	 * Forwards a boolean and a String.
	 */
	public void onReturnUpdateDisplaySettingsResult (boolean p0, java.lang.String p1)
	{
		n_onReturnUpdateDisplaySettingsResult (p0, p1);
	}

	private native void n_onReturnUpdateDisplaySettingsResult (boolean p0, java.lang.String p1);


	/**
	 * Forwards a boolean and a String.
	 */
	public void onReturnUpdateDisplayStringResult (boolean p0, java.lang.String p1)
	{
		n_onReturnUpdateDisplayStringResult (p0, p1);
	}

	private native void n_onReturnUpdateDisplayStringResult (boolean p0, java.lang.String p1);


	/**
	 * Forwards a boolean and a Hashtable.
	 */
	public void onReturnUpdateGprsSettingsResult (boolean p0, java.util.Hashtable p1)
	{
		n_onReturnUpdateGprsSettingsResult (p0, p1);
	}

	private native void n_onReturnUpdateGprsSettingsResult (boolean p0, java.util.Hashtable p1);


	/**
	 * Singular Setting: this forwards a TerminalSettingStatus value. It is a different binding
	 * from the plural onReturnUpdateTerminalSettingsResult that follows, so the two names must not
	 * be confused.
	 */
	public void onReturnUpdateTerminalSettingResult (com.bbpos.bbdevice.BBDeviceController.TerminalSettingStatus p0)
	{
		n_onReturnUpdateTerminalSettingResult (p0);
	}

	private native void n_onReturnUpdateTerminalSettingResult (com.bbpos.bbdevice.BBDeviceController.TerminalSettingStatus p0);


	/**
	 * Plural Settings: this forwards a Hashtable and is registered under its own entry, separate
	 * from the singular callback above.
	 */
	public void onReturnUpdateTerminalSettingsResult (java.util.Hashtable p0)
	{
		n_onReturnUpdateTerminalSettingsResult (p0);
	}

	private native void n_onReturnUpdateTerminalSettingsResult (java.util.Hashtable p0);


	/**
	 * Forwards a boolean and a Hashtable.
	 */
	public void onReturnUpdateWiFiSettingsResult (boolean p0, java.util.Hashtable p1)
	{
		n_onReturnUpdateWiFiSettingsResult (p0, p1);
	}

	private native void n_onReturnUpdateWiFiSettingsResult (boolean p0, java.util.Hashtable p1);


	/**
	 * Forwards a VASResult and a Hashtable. The nested type is written VASResult in the
	 * descriptor, as it is in the Java signature.
	 */
	public void onReturnVasResult (com.bbpos.bbdevice.BBDeviceController.VASResult p0, java.util.Hashtable p1)
	{
		n_onReturnVasResult (p0, p1);
	}

	private native void n_onReturnVasResult (com.bbpos.bbdevice.BBDeviceController.VASResult p0, java.util.Hashtable p1);


	/**
	 * Forwards a boolean and a Hashtable.
	 */
	public void onReturnVirtuCryptPEDICommandResult (boolean p0, java.util.Hashtable p1)
	{
		n_onReturnVirtuCryptPEDICommandResult (p0, p1);
	}

	private native void n_onReturnVirtuCryptPEDICommandResult (boolean p0, java.util.Hashtable p1);


	/**
	 * Has the same shape as the PEDI command callback but is bound to its own PEDK handler.
	 */
	public void onReturnVirtuCryptPEDKCommandResult (boolean p0, java.util.Hashtable p1)
	{
		n_onReturnVirtuCryptPEDKCommandResult (p0, p1);
	}

	private native void n_onReturnVirtuCryptPEDKCommandResult (boolean p0, java.util.Hashtable p1);


	/**
	 * No-argument callback with the descriptor ()V.
	 */
	public void onSerialConnected ()
	{
		n_onSerialConnected ();
	}

	private native void n_onSerialConnected ();


	/**
	 * No-argument callback with the handler GetOnSerialDisconnectedHandler.
	 */
	public void onSerialDisconnected ()
	{
		n_onSerialDisconnected ();
	}

	private native void n_onSerialDisconnected ();


	/**
	 * Forwards a SessionError value and a String, in that order.
	 */
	public void onSessionError (com.bbpos.bbdevice.BBDeviceController.SessionError p0, java.lang.String p1)
	{
		n_onSessionError (p0, p1);
	}

	private native void n_onSessionError (com.bbpos.bbdevice.BBDeviceController.SessionError p0, java.lang.String p1);


	/**
	 * No-argument callback with the handler GetOnSessionInitializedHandler.
	 */
	public void onSessionInitialized ()
	{
		n_onSessionInitialized ();
	}

	private native void n_onSessionInitialized ();


	/**
	 * No-argument callback with the descriptor ()V.
	 */
	public void onUsbConnected ()
	{
		n_onUsbConnected ();
	}

	private native void n_onUsbConnected ();


	/**
	 * No-argument callback with the handler GetOnUsbDisconnectedHandler.
	 */
	public void onUsbDisconnected ()
	{
		n_onUsbDisconnected ();
	}

	private native void n_onUsbDisconnected ();


	/**
	 * Forwards a CheckCardMode value.
	 */
	public void onWaitingForCard (com.bbpos.bbdevice.BBDeviceController.CheckCardMode p0)
	{
		n_onWaitingForCard (p0);
	}

	private native void n_onWaitingForCard (com.bbpos.bbdevice.BBDeviceController.CheckCardMode p0);


	/**
	 * No-argument callback. Its table entry is the last one before the closing empty string.
	 */
	public void onWaitingReprintOrPrintNext ()
	{
		n_onWaitingReprintOrPrintNext ();
	}

	private native void n_onWaitingReprintOrPrintNext ();

	/**
	 * Created only when the first reference is added. Objects stored here stay reachable from this
	 * Java object until they are cleared.
	 */
	private java.util.ArrayList refList;
	/**
	 * Implements mono.android.IGCUserPeer by appending obj to the list and creating the list on
	 * first use. Adding the same object twice stores it twice, because ArrayList.add does not
	 * check for duplicates.
	 */
	public void monodroidAddReference (java.lang.Object obj)
	{
		// The field stays null until the first add, so a peer that never receives a reference
		// never allocates a list.
		if (refList == null)
			refList = new java.util.ArrayList ();
		// A null obj is stored as well, because ArrayList accepts null elements.
		refList.add (obj);
	}

	/**
	 * Drops every held reference but keeps the list object for later adds.
	 */
	public void monodroidClearReferences ()
	{
		// Skips peers that never had a reference added. Without this check, calling clear on the
		// null field would throw a NullPointerException.
		if (refList != null)
			refList.clear ();
	}
}
