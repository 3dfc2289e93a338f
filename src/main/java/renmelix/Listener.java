/*
 * Routes every callback of the card-reader library's BBDeviceController.BBDeviceControllerListener
 * interface to a managed .NET peer through the Xamarin.Android (Mono) runtime. The static
 * initializer registers a table that pairs each private native n_ method with a managed handler.
 * The constructor then activates the managed peer, and each public callback only forwards its
 * arguments to its n_ counterpart, so all handling happens on the managed side. The refList field
 * keeps Java objects alive for the managed peer between monodroidAddReference and
 * monodroidClearReferences calls. Registration must come before any callback, and the static block
 * guarantees this because it runs before the first instance can exist.
 */
package renmelix;

/**
 * Extends BaseController and implements the listener interface, so one instance can be handed to
 * the device library as its listener while the managed peer receives every event.
 */
public class Listener
	extends renmelix.BaseController
	implements
		com.bbpos.bbdevice.BBDeviceController.BBDeviceControllerListener
{
/** @hide */
	public static final String __md_methods;
	static {
		// Each newline-terminated entry has four colon-separated fields: the native Java method
		// name, its JNI descriptor, the name of the managed method that returns the handler, and
		// the managed invoker type with its assembly. For example, "n_onDeviceResetAlert:(I)V"
		// names a native that takes one int and returns void. A descriptor must match its native
		// declaration below exactly, or that method is not bound. The trailing empty string only
		// closes the concatenation.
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
		// Binds the n_ natives listed in __md_methods to the managed type named in the first
		// argument. Because this runs in the static initializer, it completes before any instance
		// can receive a callback. A native that is called without having been bound throws
		// UnsatisfiedLinkError.
		mono.android.Runtime.register ("HSS.Card.Reader.Devices.C2X.Listener, HSS.Card.Reader.Devices.BBPOS", Listener.class, __md_methods);
	}


	/**
	 * Creates the Java half of the pair; the managed half is attached by TypeManager.Activate once
	 * the superclass constructor has returned.
	 */
	public Listener ()
	{
		// Java requires the superclass constructor to run first, so the managed peer is activated
		// on an object whose BaseController part is already constructed.
		super ();
		// The exact-class test lets a Java subclass skip this activation and perform its own under
		// its own managed type name, so one object is never activated twice as two managed types.
		// The empty signature string and the empty argument array select the managed constructor
		// that takes no parameters.
		if (getClass () == Listener.class)
			mono.android.TypeManager.Activate ("HSS.Card.Reader.Devices.C2X.Listener, HSS.Card.Reader.Devices.BBPOS", "", this, new java.lang.Object[] {  });
	}


	/**
	 * Forwards the boolean and the String unchanged and returns only after the managed handler
	 * does, so the library's calling thread waits for it. The descriptor (ZLjava/lang/String;)V
	 * encodes this boolean, String parameter list.
	 */
	@Override
	public void onAudioAutoConfigCompleted (boolean p0, java.lang.String p1)
	{
		n_onAudioAutoConfigCompleted (p0, p1);
	}

	/**
	 * Has no Java body: the runtime binds it from the matching __md_methods entry, so renaming it
	 * or changing its parameters needs the same edit in that string.
	 */
	private native void n_onAudioAutoConfigCompleted (boolean p0, java.lang.String p1);


	/**
	 * The nested type is written with a $ in the descriptor,
	 * Lcom/bbpos/bbdevice/BBDeviceController$AudioAutoConfigError;, because JNI names nested
	 * classes by their binary name.
	 */
	@Override
	public void onAudioAutoConfigError (com.bbpos.bbdevice.BBDeviceController.AudioAutoConfigError p0)
	{
		n_onAudioAutoConfigError (p0);
	}

	private native void n_onAudioAutoConfigError (com.bbpos.bbdevice.BBDeviceController.AudioAutoConfigError p0);


	/**
	 * A double is JNI type D, which gives (D)V. The value is neither scaled nor range-checked here
	 * and reaches the managed handler exactly as the library supplied it.
	 */
	@Override
	public void onAudioAutoConfigProgressUpdate (double p0)
	{
		n_onAudioAutoConfigProgressUpdate (p0);
	}

	private native void n_onAudioAutoConfigProgressUpdate (double p0);


	/**
	 * Parameterless callbacks use the descriptor ()V and carry no data, so the managed handler
	 * learns only that the event occurred.
	 */
	@Override
	public void onAudioDevicePlugged ()
	{
		n_onAudioDevicePlugged ();
	}

	private native void n_onAudioDevicePlugged ();


	/**
	 * Nothing here records plugged or unplugged state; any pairing of this event with the plugged
	 * event must be tracked on the managed side.
	 */
	@Override
	public void onAudioDeviceUnplugged ()
	{
		n_onAudioDeviceUnplugged ();
	}

	private native void n_onAudioDeviceUnplugged ();


	/**
	 * Passes the platform BluetoothDevice reference through without copying it. A null from the
	 * library would reach the managed handler as null, because no check is made.
	 */
	@Override
	public void onBTConnected (android.bluetooth.BluetoothDevice p0)
	{
		n_onBTConnected (p0);
	}

	private native void n_onBTConnected (android.bluetooth.BluetoothDevice p0);


	/**
	 * Like every forwarder here, it holds no lock and keeps no state, so calls from different
	 * library threads go straight through to managed code concurrently.
	 */
	@Override
	public void onBTDisconnected ()
	{
		n_onBTDisconnected ();
	}

	private native void n_onBTDisconnected ();


	/**
	 * The managed handler runs synchronously inside this call, so any work it does blocks the
	 * library's callback thread until it returns.
	 */
	@Override
	public void onBTRequestPairing ()
	{
		n_onBTRequestPairing ();
	}

	private native void n_onBTRequestPairing ();


	/**
	 * The List is raw, so element types are not checked here; the managed handler must cast each
	 * element itself.
	 */
	@Override
	public void onBTReturnScanResults (java.util.List p0)
	{
		n_onBTReturnScanResults (p0);
	}

	private native void n_onBTReturnScanResults (java.util.List p0);


	/**
	 * Its ()V descriptor must stay paired with GetOnBTScanStoppedHandler in __md_methods, the name
	 * the runtime uses to fetch the managed delegate.
	 */
	@Override
	public void onBTScanStopped ()
	{
		n_onBTScanStopped ();
	}

	private native void n_onBTScanStopped ();


	/**
	 * Forwarded the same way as the scan-stopped event, but the two are separate natives, so each
	 * needs its own registration entry.
	 */
	@Override
	public void onBTScanTimeout ()
	{
		n_onBTScanTimeout ();
	}

	private native void n_onBTScanTimeout ();


	/**
	 * Reaches managed code through the same static registration as every other callback, so it
	 * cannot fire before the class initializer has finished.
	 */
	@Override
	public void onBarcodeReaderConnected ()
	{
		n_onBarcodeReaderConnected ();
	}

	private native void n_onBarcodeReaderConnected ();


	/**
	 * Forwards with no argument; this class does not check that a connect event came before it.
	 */
	@Override
	public void onBarcodeReaderDisconnected ()
	{
		n_onBarcodeReaderDisconnected ();
	}

	private native void n_onBarcodeReaderDisconnected ();


	/**
	 * The BatteryStatus reference travels unchanged; its descriptor uses the binary name
	 * BBDeviceController$BatteryStatus.
	 */
	@Override
	public void onBatteryLow (com.bbpos.bbdevice.BBDeviceController.BatteryStatus p0)
	{
		n_onBatteryLow (p0);
	}

	private native void n_onBatteryLow (com.bbpos.bbdevice.BBDeviceController.BatteryStatus p0);


	/**
	 * No value flows back: the interface method is void, so the managed handler cannot signal
	 * anything to the library through this call.
	 */
	@Override
	public void onDeviceDisplayingPrompt ()
	{
		n_onDeviceDisplayingPrompt ();
	}

	private native void n_onDeviceDisplayingPrompt ();


	/**
	 * A single boolean maps to JNI type Z, which gives the descriptor (Z)V.
	 */
	@Override
	public void onDeviceHere (boolean p0)
	{
		n_onDeviceHere (p0);
	}

	private native void n_onDeviceHere (boolean p0);


	/**
	 * The two parameters keep their order across the boundary, boolean first and DeviceResetReason
	 * second, matching (ZLcom/bbpos/bbdevice/BBDeviceController$DeviceResetReason;)V.
	 */
	@Override
	public void onDeviceReset (boolean p0, com.bbpos.bbdevice.BBDeviceController.DeviceResetReason p1)
	{
		n_onDeviceReset (p0, p1);
	}

	private native void n_onDeviceReset (boolean p0, com.bbpos.bbdevice.BBDeviceController.DeviceResetReason p1);


	/**
	 * An int is JNI type I; any int value, negatives included, is passed through without
	 * validation.
	 */
	@Override
	public void onDeviceResetAlert (int p0)
	{
		n_onDeviceResetAlert (p0);
	}

	private native void n_onDeviceResetAlert (int p0);


	/**
	 * Like the other parameterless events, it is told apart on the managed side only by which
	 * handler the runtime bound to its native.
	 */
	@Override
	public void onEnterStandbyMode ()
	{
		n_onEnterStandbyMode ();
	}

	private native void n_onEnterStandbyMode ();


	/**
	 * Forwards the Error reference and the String in that order; either may arrive as null,
	 * because no check happens here.
	 */
	@Override
	public void onError (com.bbpos.bbdevice.BBDeviceController.Error p0, java.lang.String p1)
	{
		n_onError (p0, p1);
	}

	private native void n_onError (com.bbpos.bbdevice.BBDeviceController.Error p0, java.lang.String p1);


	/**
	 * Three parameters map to (IILjava/lang/String;)V: I, I, then the String object type.
	 * Reordering them here without editing that descriptor would break the binding.
	 */
	@Override
	public void onHardwareFunctionalTestResult (int p0, int p1, java.lang.String p2)
	{
		n_onHardwareFunctionalTestResult (p0, p1, p2);
	}

	private native void n_onHardwareFunctionalTestResult (int p0, int p1, java.lang.String p2);


	/**
	 * Forwards the event unchanged; this class keeps no record of whether an audio device was
	 * detected earlier.
	 */
	@Override
	public void onNoAudioDeviceDetected ()
	{
		n_onNoAudioDeviceDetected ();
	}

	private native void n_onNoAudioDeviceDetected ();


	@Override
	public void onPowerButtonPressed ()
	{
		n_onPowerButtonPressed ();
	}

	private native void n_onPowerButtonPressed ();


	/**
	 * Two object parameters of different nested types, PowerSource then BatteryStatus, each
	 * written in the descriptor as its own L…; block.
	 */
	@Override
	public void onPowerConnected (com.bbpos.bbdevice.BBDeviceController.PowerSource p0, com.bbpos.bbdevice.BBDeviceController.BatteryStatus p1)
	{
		n_onPowerConnected (p0, p1);
	}

	private native void n_onPowerConnected (com.bbpos.bbdevice.BBDeviceController.PowerSource p0, com.bbpos.bbdevice.BBDeviceController.BatteryStatus p1);


	/**
	 * Mirrors the connected event with only the PowerSource argument, so its descriptor lists a
	 * single object type.
	 */
	@Override
	public void onPowerDisconnected (com.bbpos.bbdevice.BBDeviceController.PowerSource p0)
	{
		n_onPowerDisconnected (p0);
	}

	private native void n_onPowerDisconnected (com.bbpos.bbdevice.BBDeviceController.PowerSource p0);


	/**
	 * Takes no argument and changes no state here; whatever the managed handler does for this
	 * event happens during this call.
	 */
	@Override
	public void onPowerDown ()
	{
		n_onPowerDown ();
	}

	private native void n_onPowerDown ();


	/**
	 * Forwarded synchronously, so by the time this returns to the library the managed handler has
	 * finished.
	 */
	@Override
	public void onPrintDataCancelled ()
	{
		n_onPrintDataCancelled ();
	}

	private native void n_onPrintDataCancelled ();


	/**
	 * Bound through the handler name GetOnPrintDataEndHandler in __md_methods; both that name and
	 * this native's name must match for the runtime to bind it.
	 */
	@Override
	public void onPrintDataEnd ()
	{
		n_onPrintDataEnd ();
	}

	private native void n_onPrintDataEnd ();


	/**
	 * The Hashtable is raw, so its keys and values arrive untyped; this method passes on the same
	 * table it received.
	 */
	@Override
	public void onRequestAmountConfirm (java.util.Hashtable p0)
	{
		n_onRequestAmountConfirm (p0);
	}

	private native void n_onRequestAmountConfirm (java.util.Hashtable p0);


	/**
	 * Forwards the event only; this class holds no display state.
	 */
	@Override
	public void onRequestClearDisplay ()
	{
		n_onRequestClearDisplay ();
	}

	private native void n_onRequestClearDisplay ();


	/**
	 * String then int, with descriptor (Ljava/lang/String;I)V. The int is not checked against the
	 * String or against any range here.
	 */
	@Override
	public void onRequestDisplayAsterisk (java.lang.String p0, int p1)
	{
		n_onRequestDisplayAsterisk (p0, p1);
	}

	private native void n_onRequestDisplayAsterisk (java.lang.String p0, int p1);


	/**
	 * The ContactlessStatus reference crosses unchanged and is named in the descriptor as
	 * BBDeviceController$ContactlessStatus.
	 */
	@Override
	public void onRequestDisplayLEDIndicator (com.bbpos.bbdevice.BBDeviceController.ContactlessStatus p0)
	{
		n_onRequestDisplayLEDIndicator (p0);
	}

	private native void n_onRequestDisplayLEDIndicator (com.bbpos.bbdevice.BBDeviceController.ContactlessStatus p0);


	/**
	 * DisplayText and String are forwarded in that order, as references to the same Java objects
	 * the library passed in.
	 */
	@Override
	public void onRequestDisplayText (com.bbpos.bbdevice.BBDeviceController.DisplayText p0, java.lang.String p1)
	{
		n_onRequestDisplayText (p0, p1);
	}

	private native void n_onRequestDisplayText (com.bbpos.bbdevice.BBDeviceController.DisplayText p0, java.lang.String p1);


	/**
	 * Parameterless, so its descriptor is ()V. Any answer to the library must be sent through some
	 * other call, since this one returns void.
	 */
	@Override
	public void onRequestFinalConfirm ()
	{
		n_onRequestFinalConfirm ();
	}

	private native void n_onRequestFinalConfirm ();


	/**
	 * The same no-argument forwarding; the managed handler runs on whatever thread the library
	 * calls from.
	 */
	@Override
	public void onRequestKeypadResponse ()
	{
		n_onRequestKeypadResponse ();
	}

	private native void n_onRequestKeypadResponse ();


	/**
	 * The ManualPanEntryType argument travels as an object reference, with no conversion on the
	 * Java side.
	 */
	@Override
	public void onRequestManualPanEntry (com.bbpos.bbdevice.BBDeviceController.ManualPanEntryType p0)
	{
		n_onRequestManualPanEntry (p0);
	}

	private native void n_onRequestManualPanEntry (com.bbpos.bbdevice.BBDeviceController.ManualPanEntryType p0);


	/**
	 * The single String is forwarded untouched: no trimming, parsing or null check happens before
	 * the managed handler sees it.
	 */
	@Override
	public void onRequestOnlineProcess (java.lang.String p0)
	{
		n_onRequestOnlineProcess (p0);
	}

	private native void n_onRequestOnlineProcess (java.lang.String p0);


	/**
	 * Forwards the AmountInputType reference; its descriptor is
	 * (Lcom/bbpos/bbdevice/BBDeviceController$AmountInputType;)V.
	 */
	@Override
	public void onRequestOtherAmount (com.bbpos.bbdevice.BBDeviceController.AmountInputType p0)
	{
		n_onRequestOtherAmount (p0);
	}

	private native void n_onRequestOtherAmount (com.bbpos.bbdevice.BBDeviceController.AmountInputType p0);


	/**
	 * The PinEntrySource reference passes straight through; nothing in this class reads or stores
	 * it.
	 */
	@Override
	public void onRequestPinEntry (com.bbpos.bbdevice.BBDeviceController.PinEntrySource p0)
	{
		n_onRequestPinEntry (p0);
	}

	private native void n_onRequestPinEntry (com.bbpos.bbdevice.BBDeviceController.PinEntrySource p0);


	/**
	 * The parameter order int then boolean gives the descriptor (IZ)V; swapping the order in only
	 * one of the two places would break the link.
	 */
	@Override
	public void onRequestPrintData (int p0, boolean p1)
	{
		n_onRequestPrintData (p0, p1);
	}

	private native void n_onRequestPrintData (int p0, boolean p1);


	/**
	 * Forwards the ContactlessStatusTone reference as received; the descriptor names
	 * BBDeviceController$ContactlessStatusTone.
	 */
	@Override
	public void onRequestProduceAudioTone (com.bbpos.bbdevice.BBDeviceController.ContactlessStatusTone p0)
	{
		n_onRequestProduceAudioTone (p0);
	}

	private native void n_onRequestProduceAudioTone (com.bbpos.bbdevice.BBDeviceController.ContactlessStatusTone p0);


	/**
	 * Forwarded with no data; whatever the library expects next must be supplied through other
	 * calls, since this one returns nothing.
	 */
	@Override
	public void onRequestSelectAccountType ()
	{
		n_onRequestSelectAccountType ();
	}

	private native void n_onRequestSelectAccountType ();


	/**
	 * Takes a raw ArrayList rather than a List. The descriptor Ljava/util/ArrayList; must name
	 * that exact class, or the registered entry will not match this native.
	 */
	@Override
	public void onRequestSelectApplication (java.util.ArrayList p0)
	{
		n_onRequestSelectApplication (p0);
	}

	private native void n_onRequestSelectApplication (java.util.ArrayList p0);


	/**
	 * Another no-argument event, registered under the handler entry GetOnRequestSetAmountHandler.
	 */
	@Override
	public void onRequestSetAmount ()
	{
		n_onRequestSetAmount ();
	}

	private native void n_onRequestSetAmount ();


	/**
	 * Carries no data; any work it triggers happens inside the managed handler before this call
	 * returns.
	 */
	@Override
	public void onRequestStartEmv ()
	{
		n_onRequestStartEmv ();
	}

	private native void n_onRequestStartEmv ();


	/**
	 * Void like every callback here, so the library gets no value back from this method itself.
	 */
	@Override
	public void onRequestTerminalTime ()
	{
		n_onRequestTerminalTime ();
	}

	private native void n_onRequestTerminalTime ();


	/**
	 * A boolean then a raw Hashtable, with descriptor (ZLjava/util/Hashtable;)V. Many result
	 * callbacks below share this pair shape.
	 */
	@Override
	public void onRequestVirtuCryptPEDIResponse (boolean p0, java.util.Hashtable p1)
	{
		n_onRequestVirtuCryptPEDIResponse (p0, p1);
	}

	private native void n_onRequestVirtuCryptPEDIResponse (boolean p0, java.util.Hashtable p1);


	/**
	 * Same shape and forwarding as the preceding PEDI callback, but bound to its own native and
	 * its own handler entry.
	 */
	@Override
	public void onRequestVirtuCryptPEDKResponse (boolean p0, java.util.Hashtable p1)
	{
		n_onRequestVirtuCryptPEDKResponse (p0, p1);
	}

	private native void n_onRequestVirtuCryptPEDKResponse (boolean p0, java.util.Hashtable p1);


	@Override
	public void onReturnAccountSelectionResult (com.bbpos.bbdevice.BBDeviceController.AccountSelectionResult p0, int p1)
	{
		n_onReturnAccountSelectionResult (p0, p1);
	}

	private native void n_onReturnAccountSelectionResult (com.bbpos.bbdevice.BBDeviceController.AccountSelectionResult p0, int p1);


	/**
	 * Forwards an AmountInputResult and a raw Hashtable; both reach managed code as references to
	 * the library's objects.
	 */
	@Override
	public void onReturnAmount (com.bbpos.bbdevice.BBDeviceController.AmountInputResult p0, java.util.Hashtable p1)
	{
		n_onReturnAmount (p0, p1);
	}

	private native void n_onReturnAmount (com.bbpos.bbdevice.BBDeviceController.AmountInputResult p0, java.util.Hashtable p1);


	/**
	 * A single boolean, (Z)V; no other information comes with it.
	 */
	@Override
	public void onReturnAmountConfirmResult (boolean p0)
	{
		n_onReturnAmountConfirmResult (p0);
	}

	private native void n_onReturnAmountConfirmResult (boolean p0);


	/**
	 * Follows the boolean-plus-Hashtable pattern. The table may be null or empty as far as this
	 * method is concerned, since it never inspects it.
	 */
	@Override
	public void onReturnApduResult (boolean p0, java.util.Hashtable p1)
	{
		n_onReturnApduResult (p0, p1);
	}

	private native void n_onReturnApduResult (boolean p0, java.util.Hashtable p1);


	/**
	 * The String is forwarded as is; no encoding or length check happens in Java.
	 */
	@Override
	public void onReturnBarcode (java.lang.String p0)
	{
		n_onReturnBarcode (p0);
	}

	private native void n_onReturnBarcode (java.lang.String p0);


	/**
	 * Forwards one String. Its entry in __md_methods is
	 * GetOnReturnBatchData_Ljava_lang_String_Handler, whose suffix spells out the descriptor with
	 * underscores.
	 */
	@Override
	public void onReturnBatchData (java.lang.String p0)
	{
		n_onReturnBatchData (p0);
	}

	private native void n_onReturnBatchData (java.lang.String p0);


	/**
	 * CAPK is a top-level class of the library, so its descriptor is Lcom/bbpos/bbdevice/CAPK;
	 * with no $ segment.
	 */
	@Override
	public void onReturnCAPKDetail (com.bbpos.bbdevice.CAPK p0)
	{
		n_onReturnCAPKDetail (p0);
	}

	private native void n_onReturnCAPKDetail (com.bbpos.bbdevice.CAPK p0);


	/**
	 * A raw List whose elements the Java side never inspects; casting each element is left to the
	 * managed handler.
	 */
	@Override
	public void onReturnCAPKList (java.util.List p0)
	{
		n_onReturnCAPKList (p0);
	}

	private native void n_onReturnCAPKList (java.util.List p0);


	/**
	 * Forwards one String unchanged to its native, through the handler entry ending in
	 * Ljava_lang_String_Handler.
	 */
	@Override
	public void onReturnCAPKLocation (java.lang.String p0)
	{
		n_onReturnCAPKLocation (p0);
	}

	private native void n_onReturnCAPKLocation (java.lang.String p0);


	/**
	 * A boolean result, passed as JNI Z without interpretation.
	 */
	@Override
	public void onReturnCancelCheckCardResult (boolean p0)
	{
		n_onReturnCancelCheckCardResult (p0);
	}

	private native void n_onReturnCancelCheckCardResult (boolean p0);


	/**
	 * CheckCardResult and raw Hashtable travel in that order; Java reads neither of them.
	 */
	@Override
	public void onReturnCheckCardResult (com.bbpos.bbdevice.BBDeviceController.CheckCardResult p0, java.util.Hashtable p1)
	{
		n_onReturnCheckCardResult (p0, p1);
	}

	private native void n_onReturnCheckCardResult (com.bbpos.bbdevice.BBDeviceController.CheckCardResult p0, java.util.Hashtable p1);


	/**
	 * Boolean then String, the same (ZLjava/lang/String;)V shape as the audio auto-config
	 * completion callback.
	 */
	@Override
	public void onReturnControlLEDResult (boolean p0, java.lang.String p1)
	{
		n_onReturnControlLEDResult (p0, p1);
	}

	private native void n_onReturnControlLEDResult (boolean p0, java.lang.String p1);


	/**
	 * Forwards a raw Hashtable unchanged, with no null check.
	 */
	@Override
	public void onReturnDebugLog (java.util.Hashtable p0)
	{
		n_onReturnDebugLog (p0);
	}

	private native void n_onReturnDebugLog (java.util.Hashtable p0);


	/**
	 * The same one-Hashtable forwarding; the managed handler gets the library's table itself, not
	 * a snapshot made here.
	 */
	@Override
	public void onReturnDeviceInfo (java.util.Hashtable p0)
	{
		n_onReturnDeviceInfo (p0);
	}

	private native void n_onReturnDeviceInfo (java.util.Hashtable p0);


	/**
	 * One boolean, descriptor (Z)V, forwarded without interpretation.
	 */
	@Override
	public void onReturnDisableAccountSelectionResult (boolean p0)
	{
		n_onReturnDisableAccountSelectionResult (p0);
	}

	private native void n_onReturnDisableAccountSelectionResult (boolean p0);


	/**
	 * The same shape as the preceding disable callback, bound to its own native.
	 */
	@Override
	public void onReturnDisableInputAmountResult (boolean p0)
	{
		n_onReturnDisableInputAmountResult (p0);
	}

	private native void n_onReturnDisableInputAmountResult (boolean p0);


	/**
	 * Forwards the DisplayPromptResult reference; its descriptor uses
	 * BBDeviceController$DisplayPromptResult.
	 */
	@Override
	public void onReturnDisplayPromptResult (com.bbpos.bbdevice.BBDeviceController.DisplayPromptResult p0)
	{
		n_onReturnDisplayPromptResult (p0);
	}

	private native void n_onReturnDisplayPromptResult (com.bbpos.bbdevice.BBDeviceController.DisplayPromptResult p0);


	/**
	 * Boolean then String; the String is passed on without being inspected.
	 */
	@Override
	public void onReturnEmvCardDataResult (boolean p0, java.lang.String p1)
	{
		n_onReturnEmvCardDataResult (p0, p1);
	}

	private native void n_onReturnEmvCardDataResult (boolean p0, java.lang.String p1);


	/**
	 * The same boolean-and-String shape, bound through its own native and handler name.
	 */
	@Override
	public void onReturnEmvCardNumber (boolean p0, java.lang.String p1)
	{
		n_onReturnEmvCardNumber (p0, p1);
	}

	private native void n_onReturnEmvCardNumber (boolean p0, java.lang.String p1);


	/**
	 * A single String forwarded unchanged.
	 */
	@Override
	public void onReturnEmvReport (java.lang.String p0)
	{
		n_onReturnEmvReport (p0);
	}

	private native void n_onReturnEmvReport (java.lang.String p0);


	/**
	 * A single raw Hashtable forwarded unchanged.
	 */
	@Override
	public void onReturnEmvReportList (java.util.Hashtable p0)
	{
		n_onReturnEmvReportList (p0);
	}

	private native void n_onReturnEmvReportList (java.util.Hashtable p0);


	/**
	 * Boolean only, (Z)V.
	 */
	@Override
	public void onReturnEnableAccountSelectionResult (boolean p0)
	{
		n_onReturnEnableAccountSelectionResult (p0);
	}

	private native void n_onReturnEnableAccountSelectionResult (boolean p0);


	/**
	 * Boolean only. The enable and disable results are separate natives, and each needs its own
	 * registration entry.
	 */
	@Override
	public void onReturnEnableInputAmountResult (boolean p0)
	{
		n_onReturnEnableInputAmountResult (p0);
	}

	private native void n_onReturnEnableInputAmountResult (boolean p0);


	/**
	 * Boolean then raw Hashtable; the pair keeps its order across the boundary.
	 */
	@Override
	public void onReturnEncryptDataResult (boolean p0, java.util.Hashtable p1)
	{
		n_onReturnEncryptDataResult (p0, p1);
	}

	private native void n_onReturnEncryptDataResult (boolean p0, java.util.Hashtable p1);


	/**
	 * Same shape as the encrypt-data result; the Hashtable is passed by reference and never read
	 * here.
	 */
	@Override
	public void onReturnEncryptPinResult (boolean p0, java.util.Hashtable p1)
	{
		n_onReturnEncryptPinResult (p0, p1);
	}

	private native void n_onReturnEncryptPinResult (boolean p0, java.util.Hashtable p1);


	/**
	 * Forwards the FunctionKey reference, declared in the descriptor as
	 * BBDeviceController$FunctionKey.
	 */
	@Override
	public void onReturnFunctionKey (com.bbpos.bbdevice.BBDeviceController.FunctionKey p0)
	{
		n_onReturnFunctionKey (p0);
	}

	private native void n_onReturnFunctionKey (com.bbpos.bbdevice.BBDeviceController.FunctionKey p0);


	/**
	 * Boolean then raw Hashtable, forwarded as received.
	 */
	@Override
	public void onReturnInjectSessionKeyResult (boolean p0, java.util.Hashtable p1)
	{
		n_onReturnInjectSessionKeyResult (p0, p1);
	}

	private native void n_onReturnInjectSessionKeyResult (boolean p0, java.util.Hashtable p1);


	/**
	 * Boolean then raw Hashtable, descriptor (ZLjava/util/Hashtable;)V.
	 */
	@Override
	public void onReturnNfcDataExchangeResult (boolean p0, java.util.Hashtable p1)
	{
		n_onReturnNfcDataExchangeResult (p0, p1);
	}

	private native void n_onReturnNfcDataExchangeResult (boolean p0, java.util.Hashtable p1);


	/**
	 * NfcDetectCardResult then raw Hashtable, each forwarded by reference.
	 */
	@Override
	public void onReturnNfcDetectCardResult (com.bbpos.bbdevice.BBDeviceController.NfcDetectCardResult p0, java.util.Hashtable p1)
	{
		n_onReturnNfcDetectCardResult (p0, p1);
	}

	private native void n_onReturnNfcDetectCardResult (com.bbpos.bbdevice.BBDeviceController.NfcDetectCardResult p0, java.util.Hashtable p1);


	/**
	 * PhoneEntryResult then String; the String gets no validation in Java.
	 */
	@Override
	public void onReturnPhoneNumber (com.bbpos.bbdevice.BBDeviceController.PhoneEntryResult p0, java.lang.String p1)
	{
		n_onReturnPhoneNumber (p0, p1);
	}

	private native void n_onReturnPhoneNumber (com.bbpos.bbdevice.BBDeviceController.PhoneEntryResult p0, java.lang.String p1);


	/**
	 * PinEntryResult then raw Hashtable, forwarded in order; this class keeps a copy of neither.
	 */
	@Override
	public void onReturnPinEntryResult (com.bbpos.bbdevice.BBDeviceController.PinEntryResult p0, java.util.Hashtable p1)
	{
		n_onReturnPinEntryResult (p0, p1);
	}

	private native void n_onReturnPinEntryResult (com.bbpos.bbdevice.BBDeviceController.PinEntryResult p0, java.util.Hashtable p1);


	/**
	 * A single boolean, forwarded.
	 */
	@Override
	public void onReturnPowerOffIccResult (boolean p0)
	{
		n_onReturnPowerOffIccResult (p0);
	}

	private native void n_onReturnPowerOffIccResult (boolean p0);


	/**
	 * The widest callback here: boolean, String, String, int, with descriptor
	 * (ZLjava/lang/String;Ljava/lang/String;I)V. The two Strings cannot be told apart by type, so
	 * their order in this call must match the native exactly.
	 */
	@Override
	public void onReturnPowerOnIccResult (boolean p0, java.lang.String p1, java.lang.String p2, int p3)
	{
		n_onReturnPowerOnIccResult (p0, p1, p2, p3);
	}

	private native void n_onReturnPowerOnIccResult (boolean p0, java.lang.String p1, java.lang.String p2, int p3);


	/**
	 * Forwards the PrintResult reference unchanged.
	 */
	@Override
	public void onReturnPrintResult (com.bbpos.bbdevice.BBDeviceController.PrintResult p0)
	{
		n_onReturnPrintResult (p0);
	}

	private native void n_onReturnPrintResult (com.bbpos.bbdevice.BBDeviceController.PrintResult p0);


	/**
	 * One raw Hashtable, forwarded.
	 */
	@Override
	public void onReturnReadAIDResult (java.util.Hashtable p0)
	{
		n_onReturnReadAIDResult (p0);
	}

	private native void n_onReturnReadAIDResult (java.util.Hashtable p0);


	/**
	 * Boolean then raw Hashtable, like the other read-settings callbacks that follow.
	 */
	@Override
	public void onReturnReadDisplaySettingsResult (boolean p0, java.util.Hashtable p1)
	{
		n_onReturnReadDisplaySettingsResult (p0, p1);
	}

	private native void n_onReturnReadDisplaySettingsResult (boolean p0, java.util.Hashtable p1);


	/**
	 * Same boolean-plus-Hashtable shape, bound to its own native.
	 */
	@Override
	public void onReturnReadDisplayStringResult (boolean p0, java.util.Hashtable p1)
	{
		n_onReturnReadDisplayStringResult (p0, p1);
	}

	private native void n_onReturnReadDisplayStringResult (boolean p0, java.util.Hashtable p1);


	/**
	 * Same boolean-plus-Hashtable shape, bound to its own native.
	 */
	@Override
	public void onReturnReadGprsSettingsResult (boolean p0, java.util.Hashtable p1)
	{
		n_onReturnReadGprsSettingsResult (p0, p1);
	}

	private native void n_onReturnReadGprsSettingsResult (boolean p0, java.util.Hashtable p1);


	/**
	 * Takes only a Hashtable, with no boolean, unlike the neighbouring read callbacks; its
	 * descriptor is (Ljava/util/Hashtable;)V.
	 */
	@Override
	public void onReturnReadTerminalSettingResult (java.util.Hashtable p0)
	{
		n_onReturnReadTerminalSettingResult (p0);
	}

	private native void n_onReturnReadTerminalSettingResult (java.util.Hashtable p0);


	/**
	 * Boolean then Hashtable again, matching the other read-settings callbacks.
	 */
	@Override
	public void onReturnReadWiFiSettingsResult (boolean p0, java.util.Hashtable p1)
	{
		n_onReturnReadWiFiSettingsResult (p0, p1);
	}

	private native void n_onReturnReadWiFiSettingsResult (boolean p0, java.util.Hashtable p1);


	/**
	 * A single boolean result.
	 */
	@Override
	public void onReturnRemoveCAPKResult (boolean p0)
	{
		n_onReturnRemoveCAPKResult (p0);
	}

	private native void n_onReturnRemoveCAPKResult (boolean p0);


	/**
	 * A single String, forwarded without inspection.
	 */
	@Override
	public void onReturnReversalData (java.lang.String p0)
	{
		n_onReturnReversalData (p0);
	}

	private native void n_onReturnReversalData (java.lang.String p0);


	/**
	 * A single boolean result, passed as Z.
	 */
	@Override
	public void onReturnSetPinPadButtonsResult (boolean p0)
	{
		n_onReturnSetPinPadButtonsResult (p0);
	}

	private native void n_onReturnSetPinPadButtonsResult (boolean p0);


	/**
	 * A single boolean result, passed as Z.
	 */
	@Override
	public void onReturnSetPinPadOrientationResult (boolean p0)
	{
		n_onReturnSetPinPadOrientationResult (p0);
	}

	private native void n_onReturnSetPinPadOrientationResult (boolean p0);


	/**
	 * Forwards the TransactionResult reference as received.
	 */
	@Override
	public void onReturnTransactionResult (com.bbpos.bbdevice.BBDeviceController.TransactionResult p0)
	{
		n_onReturnTransactionResult (p0);
	}

	private native void n_onReturnTransactionResult (com.bbpos.bbdevice.BBDeviceController.TransactionResult p0);


	/**
	 * One raw Hashtable.
	 */
	@Override
	public void onReturnUpdateAIDResult (java.util.Hashtable p0)
	{
		n_onReturnUpdateAIDResult (p0);
	}

	private native void n_onReturnUpdateAIDResult (java.util.Hashtable p0);


	/**
	 * One boolean.
	 */
	@Override
	public void onReturnUpdateCAPKResult (boolean p0)
	{
		n_onReturnUpdateCAPKResult (p0);
	}

	private native void n_onReturnUpdateCAPKResult (boolean p0);


	/**
	 * The second double-valued callback: (D)V, with the value passed on unscaled.
	 */
	@Override
	public void onReturnUpdateDisplaySettingsProgress (double p0)
	{
		n_onReturnUpdateDisplaySettingsProgress (p0);
	}

	private native void n_onReturnUpdateDisplaySettingsProgress (double p0);


	/**
	 * Boolean then String, forwarded in order.
	 */
	@Override
	public void onReturnUpdateDisplaySettingsResult (boolean p0, java.lang.String p1)
	{
		n_onReturnUpdateDisplaySettingsResult (p0, p1);
	}

	private native void n_onReturnUpdateDisplaySettingsResult (boolean p0, java.lang.String p1);


	/**
	 * Boolean then String, forwarded in order.
	 */
	@Override
	public void onReturnUpdateDisplayStringResult (boolean p0, java.lang.String p1)
	{
		n_onReturnUpdateDisplayStringResult (p0, p1);
	}

	private native void n_onReturnUpdateDisplayStringResult (boolean p0, java.lang.String p1);


	/**
	 * Boolean then raw Hashtable.
	 */
	@Override
	public void onReturnUpdateGprsSettingsResult (boolean p0, java.util.Hashtable p1)
	{
		n_onReturnUpdateGprsSettingsResult (p0, p1);
	}

	private native void n_onReturnUpdateGprsSettingsResult (boolean p0, java.util.Hashtable p1);


	/**
	 * The singular Setting callback takes a TerminalSettingStatus, while the plural Settings
	 * callback below takes a Hashtable. Each has its own native and handler entry, so each name
	 * must stay paired with the right descriptor.
	 */
	@Override
	public void onReturnUpdateTerminalSettingResult (com.bbpos.bbdevice.BBDeviceController.TerminalSettingStatus p0)
	{
		n_onReturnUpdateTerminalSettingResult (p0);
	}

	private native void n_onReturnUpdateTerminalSettingResult (com.bbpos.bbdevice.BBDeviceController.TerminalSettingStatus p0);


	/**
	 * Hashtable only, descriptor (Ljava/util/Hashtable;)V.
	 */
	@Override
	public void onReturnUpdateTerminalSettingsResult (java.util.Hashtable p0)
	{
		n_onReturnUpdateTerminalSettingsResult (p0);
	}

	private native void n_onReturnUpdateTerminalSettingsResult (java.util.Hashtable p0);


	/**
	 * Boolean then raw Hashtable.
	 */
	@Override
	public void onReturnUpdateWiFiSettingsResult (boolean p0, java.util.Hashtable p1)
	{
		n_onReturnUpdateWiFiSettingsResult (p0, p1);
	}

	private native void n_onReturnUpdateWiFiSettingsResult (boolean p0, java.util.Hashtable p1);


	/**
	 * VASResult then raw Hashtable, both forwarded by reference.
	 */
	@Override
	public void onReturnVasResult (com.bbpos.bbdevice.BBDeviceController.VASResult p0, java.util.Hashtable p1)
	{
		n_onReturnVasResult (p0, p1);
	}

	private native void n_onReturnVasResult (com.bbpos.bbdevice.BBDeviceController.VASResult p0, java.util.Hashtable p1);


	/**
	 * Boolean then raw Hashtable.
	 */
	@Override
	public void onReturnVirtuCryptPEDICommandResult (boolean p0, java.util.Hashtable p1)
	{
		n_onReturnVirtuCryptPEDICommandResult (p0, p1);
	}

	private native void n_onReturnVirtuCryptPEDICommandResult (boolean p0, java.util.Hashtable p1);


	/**
	 * The same shape as the PEDI command result, bound to its own native.
	 */
	@Override
	public void onReturnVirtuCryptPEDKCommandResult (boolean p0, java.util.Hashtable p1)
	{
		n_onReturnVirtuCryptPEDKCommandResult (p0, p1);
	}

	private native void n_onReturnVirtuCryptPEDKCommandResult (boolean p0, java.util.Hashtable p1);


	/**
	 * No argument; this class does not track connection state.
	 */
	@Override
	public void onSerialConnected ()
	{
		n_onSerialConnected ();
	}

	private native void n_onSerialConnected ();


	/**
	 * No argument; it is forwarded even if no connect event came first.
	 */
	@Override
	public void onSerialDisconnected ()
	{
		n_onSerialDisconnected ();
	}

	private native void n_onSerialDisconnected ();


	/**
	 * SessionError then String; either may arrive as null, because nothing is checked.
	 */
	@Override
	public void onSessionError (com.bbpos.bbdevice.BBDeviceController.SessionError p0, java.lang.String p1)
	{
		n_onSessionError (p0, p1);
	}

	private native void n_onSessionError (com.bbpos.bbdevice.BBDeviceController.SessionError p0, java.lang.String p1);


	/**
	 * No argument, descriptor ()V.
	 */
	@Override
	public void onSessionInitialized ()
	{
		n_onSessionInitialized ();
	}

	private native void n_onSessionInitialized ();


	/**
	 * No argument, descriptor ()V.
	 */
	@Override
	public void onUsbConnected ()
	{
		n_onUsbConnected ();
	}

	private native void n_onUsbConnected ();


	/**
	 * No argument; this class does not pair it with the connected event.
	 */
	@Override
	public void onUsbDisconnected ()
	{
		n_onUsbDisconnected ();
	}

	private native void n_onUsbDisconnected ();


	/**
	 * Forwards the CheckCardMode reference, named in the descriptor as
	 * BBDeviceController$CheckCardMode.
	 */
	@Override
	public void onWaitingForCard (com.bbpos.bbdevice.BBDeviceController.CheckCardMode p0)
	{
		n_onWaitingForCard (p0);
	}

	private native void n_onWaitingForCard (com.bbpos.bbdevice.BBDeviceController.CheckCardMode p0);


	/**
	 * The last entry in the registration table; the empty string after its entry there ends the
	 * list.
	 */
	@Override
	public void onWaitingReprintOrPrintNext ()
	{
		n_onWaitingReprintOrPrintNext ();
	}

	private native void n_onWaitingReprintOrPrintNext ();

	/**
	 * Holds strong Java references for the managed peer so the Java garbage collector cannot
	 * reclaim objects the managed side still uses. It is created on first use, so it stays null
	 * for instances that never receive a reference.
	 */
	private java.util.ArrayList refList;
	/**
	 * Called by the runtime to keep obj reachable from Java. Duplicates become separate entries,
	 * because ArrayList does not deduplicate, and the list is not synchronized.
	 */
	@Override
	public void monodroidAddReference (java.lang.Object obj)
	{
		// The first call allocates the list; later calls reuse it.
		if (refList == null)
			refList = new java.util.ArrayList ();
		refList.add (obj);
	}

	/**
	 * Releases every kept reference at once. clear keeps the list object for reuse, and a call
	 * before any add does nothing because refList is still null.
	 */
	@Override
	public void monodroidClearReferences ()
	{
		if (refList != null)
			refList.clear ();
	}
}
