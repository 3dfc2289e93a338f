/*
 * Java peer that receives over-the-air update callbacks from the device OTA controller and
 * forwards each one to managed code. The static block registers ten native methods, one for each
 * public callback, with the mono.android runtime. Each public callback passes its arguments
 * unchanged to a private native method of the same name with an n_ prefix, and that call runs on
 * whichever thread invoked the callback. A constructor must run first so that the managed object
 * exists; refList holds references the runtime adds.
 */
package renmelix;

public class OTAListener
	implements
		mono.android.IGCUserPeer,
		com.bbpos.bbdevice.ota.BBDeviceOTAController.BBDeviceOTAControllerListener
{
/** @hide */
	public static final String __md_methods;
	static {
		// Besides the name, signature and handler, each entry names the invoker type for the
		// listener interface; entry order does not need to match the order of the Java methods.
		__md_methods = 
			"n_onReturnLocalConfigUpdateResult:(Lcom/bbpos/bbdevice/ota/BBDeviceOTAController$OTAResult;Ljava/lang/String;)V:GetOnReturnLocalConfigUpdateResult_Lcom_bbpos_bbdevice_ota_BBDeviceOTAController_OTAResult_Ljava_lang_String_Handler:Com.Bbpos.Bbdevice.Ota.BBDeviceOTAController/IBBDeviceOTAControllerListenerInvoker, HSS.Card.Reader.BBPOS.Android\n" +
			"n_onReturnLocalFirmwareUpdateResult:(Lcom/bbpos/bbdevice/ota/BBDeviceOTAController$OTAResult;Ljava/lang/String;)V:GetOnReturnLocalFirmwareUpdateResult_Lcom_bbpos_bbdevice_ota_BBDeviceOTAController_OTAResult_Ljava_lang_String_Handler:Com.Bbpos.Bbdevice.Ota.BBDeviceOTAController/IBBDeviceOTAControllerListenerInvoker, HSS.Card.Reader.BBPOS.Android\n" +
			"n_onReturnOTADebugLog:(Ljava/util/Hashtable;)V:GetOnReturnOTADebugLog_Ljava_util_Hashtable_Handler:Com.Bbpos.Bbdevice.Ota.BBDeviceOTAController/IBBDeviceOTAControllerListenerInvoker, HSS.Card.Reader.BBPOS.Android\n" +
			"n_onReturnOTAProgress:(D)V:GetOnReturnOTAProgress_DHandler:Com.Bbpos.Bbdevice.Ota.BBDeviceOTAController/IBBDeviceOTAControllerListenerInvoker, HSS.Card.Reader.BBPOS.Android\n" +
			"n_onReturnRemoteConfigUpdateResult:(Lcom/bbpos/bbdevice/ota/BBDeviceOTAController$OTAResult;Ljava/lang/String;)V:GetOnReturnRemoteConfigUpdateResult_Lcom_bbpos_bbdevice_ota_BBDeviceOTAController_OTAResult_Ljava_lang_String_Handler:Com.Bbpos.Bbdevice.Ota.BBDeviceOTAController/IBBDeviceOTAControllerListenerInvoker, HSS.Card.Reader.BBPOS.Android\n" +
			"n_onReturnRemoteFirmwareUpdateResult:(Lcom/bbpos/bbdevice/ota/BBDeviceOTAController$OTAResult;Ljava/lang/String;)V:GetOnReturnRemoteFirmwareUpdateResult_Lcom_bbpos_bbdevice_ota_BBDeviceOTAController_OTAResult_Ljava_lang_String_Handler:Com.Bbpos.Bbdevice.Ota.BBDeviceOTAController/IBBDeviceOTAControllerListenerInvoker, HSS.Card.Reader.BBPOS.Android\n" +
			"n_onReturnRemoteKeyInjectionResult:(Lcom/bbpos/bbdevice/ota/BBDeviceOTAController$OTAResult;Ljava/lang/String;)V:GetOnReturnRemoteKeyInjectionResult_Lcom_bbpos_bbdevice_ota_BBDeviceOTAController_OTAResult_Ljava_lang_String_Handler:Com.Bbpos.Bbdevice.Ota.BBDeviceOTAController/IBBDeviceOTAControllerListenerInvoker, HSS.Card.Reader.BBPOS.Android\n" +
			"n_onReturnSetTargetVersionResult:(Lcom/bbpos/bbdevice/ota/BBDeviceOTAController$OTAResult;Ljava/lang/String;)V:GetOnReturnSetTargetVersionResult_Lcom_bbpos_bbdevice_ota_BBDeviceOTAController_OTAResult_Ljava_lang_String_Handler:Com.Bbpos.Bbdevice.Ota.BBDeviceOTAController/IBBDeviceOTAControllerListenerInvoker, HSS.Card.Reader.BBPOS.Android\n" +
			"n_onReturnTargetVersionListResult:(Lcom/bbpos/bbdevice/ota/BBDeviceOTAController$OTAResult;Ljava/util/List;Ljava/lang/String;)V:GetOnReturnTargetVersionListResult_Lcom_bbpos_bbdevice_ota_BBDeviceOTAController_OTAResult_Ljava_util_List_Ljava_lang_String_Handler:Com.Bbpos.Bbdevice.Ota.BBDeviceOTAController/IBBDeviceOTAControllerListenerInvoker, HSS.Card.Reader.BBPOS.Android\n" +
			"n_onReturnTargetVersionResult:(Lcom/bbpos/bbdevice/ota/BBDeviceOTAController$OTAResult;Ljava/util/Hashtable;)V:GetOnReturnTargetVersionResult_Lcom_bbpos_bbdevice_ota_BBDeviceOTAController_OTAResult_Ljava_util_Hashtable_Handler:Com.Bbpos.Bbdevice.Ota.BBDeviceOTAController/IBBDeviceOTAControllerListenerInvoker, HSS.Card.Reader.BBPOS.Android\n" +
			"";
		// Runs once, when the class is initialised, before any instance is created or any callback
		// can reach the native methods.
		mono.android.Runtime.register ("HSS.Card.Reader.Devices.C2X.OTAListener, HSS.Card.Reader.Devices.BBPOS", OTAListener.class, __md_methods);
	}


	public OTAListener ()
	{
		super ();
		// The exact-class check keeps subclasses from activating this managed type with this
		// constructor's arguments.
		if (getClass () == OTAListener.class)
			mono.android.TypeManager.Activate ("HSS.Card.Reader.Devices.C2X.OTAListener, HSS.Card.Reader.Devices.BBPOS", "", this, new java.lang.Object[] {  });
	}


	/**
	 * The Context is handed to the managed constructor, which the parameter list identifies as
	 * Android.Content.Context.
	 */
	public OTAListener (android.content.Context p0)
	{
		super ();
		if (getClass () == OTAListener.class)
			mono.android.TypeManager.Activate ("HSS.Card.Reader.Devices.C2X.OTAListener, HSS.Card.Reader.Devices.BBPOS", "Android.Content.Context, Mono.Android", this, new java.lang.Object[] { p0 });
	}


	/**
	 * The result and message are passed as given; any null value goes to managed code as is.
	 */
	public void onReturnLocalConfigUpdateResult (com.bbpos.bbdevice.ota.BBDeviceOTAController.OTAResult p0, java.lang.String p1)
	{
		n_onReturnLocalConfigUpdateResult (p0, p1);
	}

	private native void n_onReturnLocalConfigUpdateResult (com.bbpos.bbdevice.ota.BBDeviceOTAController.OTAResult p0, java.lang.String p1);


	public void onReturnLocalFirmwareUpdateResult (com.bbpos.bbdevice.ota.BBDeviceOTAController.OTAResult p0, java.lang.String p1)
	{
		n_onReturnLocalFirmwareUpdateResult (p0, p1);
	}

	private native void n_onReturnLocalFirmwareUpdateResult (com.bbpos.bbdevice.ota.BBDeviceOTAController.OTAResult p0, java.lang.String p1);


	/**
	 * The debug log arrives as a raw Hashtable, so its keys and values are untyped on the Java
	 * side.
	 */
	public void onReturnOTADebugLog (java.util.Hashtable p0)
	{
		n_onReturnOTADebugLog (p0);
	}

	private native void n_onReturnOTADebugLog (java.util.Hashtable p0);


	/**
	 * The progress value goes through unchanged; the matching table entry has signature (D)V.
	 */
	public void onReturnOTAProgress (double p0)
	{
		n_onReturnOTAProgress (p0);
	}

	private native void n_onReturnOTAProgress (double p0);


	public void onReturnRemoteConfigUpdateResult (com.bbpos.bbdevice.ota.BBDeviceOTAController.OTAResult p0, java.lang.String p1)
	{
		n_onReturnRemoteConfigUpdateResult (p0, p1);
	}

	private native void n_onReturnRemoteConfigUpdateResult (com.bbpos.bbdevice.ota.BBDeviceOTAController.OTAResult p0, java.lang.String p1);


	public void onReturnRemoteFirmwareUpdateResult (com.bbpos.bbdevice.ota.BBDeviceOTAController.OTAResult p0, java.lang.String p1)
	{
		n_onReturnRemoteFirmwareUpdateResult (p0, p1);
	}

	private native void n_onReturnRemoteFirmwareUpdateResult (com.bbpos.bbdevice.ota.BBDeviceOTAController.OTAResult p0, java.lang.String p1);


	/**
	 * Forwards a key injection result in the same way as the update results.
	 */
	public void onReturnRemoteKeyInjectionResult (com.bbpos.bbdevice.ota.BBDeviceOTAController.OTAResult p0, java.lang.String p1)
	{
		n_onReturnRemoteKeyInjectionResult (p0, p1);
	}

	private native void n_onReturnRemoteKeyInjectionResult (com.bbpos.bbdevice.ota.BBDeviceOTAController.OTAResult p0, java.lang.String p1);


	public void onReturnSetTargetVersionResult (com.bbpos.bbdevice.ota.BBDeviceOTAController.OTAResult p0, java.lang.String p1)
	{
		n_onReturnSetTargetVersionResult (p0, p1);
	}

	private native void n_onReturnSetTargetVersionResult (com.bbpos.bbdevice.ota.BBDeviceOTAController.OTAResult p0, java.lang.String p1);


	/**
	 * The list is a raw type, so managed code receives it without any element type.
	 */
	public void onReturnTargetVersionListResult (com.bbpos.bbdevice.ota.BBDeviceOTAController.OTAResult p0, java.util.List p1, java.lang.String p2)
	{
		n_onReturnTargetVersionListResult (p0, p1, p2);
	}

	private native void n_onReturnTargetVersionListResult (com.bbpos.bbdevice.ota.BBDeviceOTAController.OTAResult p0, java.util.List p1, java.lang.String p2);


	/**
	 * Unlike the other result callbacks, this one carries a Hashtable instead of a message string.
	 */
	public void onReturnTargetVersionResult (com.bbpos.bbdevice.ota.BBDeviceOTAController.OTAResult p0, java.util.Hashtable p1)
	{
		n_onReturnTargetVersionResult (p0, p1);
	}

	private native void n_onReturnTargetVersionResult (com.bbpos.bbdevice.ota.BBDeviceOTAController.OTAResult p0, java.util.Hashtable p1);

	/**
	 * Stays null until the first monodroidAddReference call, so an object that never gets a
	 * reference allocates no list.
	 */
	private java.util.ArrayList refList;
	public void monodroidAddReference (java.lang.Object obj)
	{
		if (refList == null)
			refList = new java.util.ArrayList ();
		refList.add (obj);
	}

	/**
	 * Clearing keeps the list object, so later additions reuse it.
	 */
	public void monodroidClearReferences ()
	{
		if (refList != null)
			refList.clear ();
	}
}
