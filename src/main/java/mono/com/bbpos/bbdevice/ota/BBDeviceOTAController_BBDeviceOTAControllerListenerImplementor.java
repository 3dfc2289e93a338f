/*
 * Bridges the OTA controller's listener callbacks from Java into a managed .NET peer running under
 * the Mono Android runtime. Class initialization registers the class with the runtime, passing a
 * table that maps each Java callback to a native method and a managed handler. The constructor
 * then activates the matching managed object. Each public callback forwards its arguments
 * unchanged to its native counterpart, so all result handling happens on the managed side. A list
 * of held references lets the runtime's garbage-collection bridge keep Java objects reachable
 * while the peer needs them.
 */
package mono.com.bbpos.bbdevice.ota;

public class BBDeviceOTAController_BBDeviceOTAControllerListenerImplementor
	implements
		mono.android.IGCUserPeer,
		com.bbpos.bbdevice.ota.BBDeviceOTAController.BBDeviceOTAControllerListener
{
	/**
	 * Each newline-separated entry holds four colon-separated fields: the native method name, its
	 * JNI signature, the managed handler getter, and the assembly-qualified managed type. The
	 * trailing empty string only closes the concatenation. Adding a callback needs both an entry
	 * here and a native method whose name and signature match it exactly, or the call cannot bind.
	 */
	public static final String __md_methods;
	static {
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
		// Runs once at class initialization, before any constructor or callback can execute, so
		// every native method is bound by the time the controller delivers a result. The first
		// argument must name a managed type that exists in that assembly.
		mono.android.Runtime.register ("Com.Bbpos.Bbdevice.Ota.BBDeviceOTAController+IBBDeviceOTAControllerListenerImplementor, HSS.Card.Reader.BBPOS.Android", BBDeviceOTAController_BBDeviceOTAControllerListenerImplementor.class, __md_methods);
	}


	public BBDeviceOTAController_BBDeviceOTAControllerListenerImplementor ()
	{
		super ();
		// The check is true only for an exact instance of this class, not a subclass. The empty
		// signature and empty argument array select the managed type's parameterless constructor.
		if (getClass () == BBDeviceOTAController_BBDeviceOTAControllerListenerImplementor.class)
			mono.android.TypeManager.Activate ("Com.Bbpos.Bbdevice.Ota.BBDeviceOTAController+IBBDeviceOTAControllerListenerImplementor, HSS.Card.Reader.BBPOS.Android", "", this, new java.lang.Object[] {  });
	}


	/**
	 * Like each callback below, passes the result and message to the native method with no null or
	 * value checks, so whatever the controller supplies reaches managed code as is.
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
	 * The debug-log table is handed over as the same object, with no copy made on this side.
	 */
	public void onReturnOTADebugLog (java.util.Hashtable p0)
	{
		n_onReturnOTADebugLog (p0);
	}

	private native void n_onReturnOTADebugLog (java.util.Hashtable p0);


	/**
	 * The progress value is forwarded without any range check or rounding.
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
	 * Carries three arguments, unlike the other result callbacks: the result, a version list, and
	 * a message, all in that order.
	 */
	public void onReturnTargetVersionListResult (com.bbpos.bbdevice.ota.BBDeviceOTAController.OTAResult p0, java.util.List p1, java.lang.String p2)
	{
		n_onReturnTargetVersionListResult (p0, p1, p2);
	}

	private native void n_onReturnTargetVersionListResult (com.bbpos.bbdevice.ota.BBDeviceOTAController.OTAResult p0, java.util.List p1, java.lang.String p2);


	/**
	 * Delivers a table instead of a message string alongside the result.
	 */
	public void onReturnTargetVersionResult (com.bbpos.bbdevice.ota.BBDeviceOTAController.OTAResult p0, java.util.Hashtable p1)
	{
		n_onReturnTargetVersionResult (p0, p1);
	}

	private native void n_onReturnTargetVersionResult (com.bbpos.bbdevice.ota.BBDeviceOTAController.OTAResult p0, java.util.Hashtable p1);

	/**
	 * Stays null until the runtime first adds a reference, so an instance that never receives one
	 * allocates no list.
	 */
	private java.util.ArrayList refList;
	public void monodroidAddReference (java.lang.Object obj)
	{
		// Lazy creation keeps the list null until it is needed; every later call reuses the same
		// list.
		if (refList == null)
			refList = new java.util.ArrayList ();
		// Duplicates are kept, since the list is a plain ArrayList with no membership check.
		refList.add (obj);
	}

	public void monodroidClearReferences ()
	{
		// Does nothing when no reference has been added. Otherwise it empties the list but keeps
		// the list object for later additions.
		if (refList != null)
			refList.clear ();
	}
}
