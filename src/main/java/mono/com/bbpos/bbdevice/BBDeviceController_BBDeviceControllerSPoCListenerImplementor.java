/*
 * Lets a managed object act as a Java BBDeviceControllerSPoCListener. A static initializer
 * registers this class and its native method table with the Mono runtime. The constructor then
 * activates the paired managed type. Each listener callback passes its arguments straight to a
 * native n_ method that the managed side implements. The refList field holds objects referenced
 * from the managed peer until monodroidClearReferences empties it.
 */
package mono.com.bbpos.bbdevice;

public class BBDeviceController_BBDeviceControllerSPoCListenerImplementor
	extends java.lang.Object
	implements
		mono.android.IGCUserPeer,
		com.bbpos.bbdevice.BBDeviceController.BBDeviceControllerSPoCListener
{
/** @hide */
	public static final String __md_methods;
	static {
		// Each newline-separated entry gives a native method name, its JNI signature, the name of
		// the handler getter, and the managed type and assembly that hold that getter. The
		// trailing empty string only ends the concatenation.
		__md_methods = 
			"n_onSPoCAttestationCompleted:()V:GetOnSPoCAttestationCompletedHandler:Com.Bbpos.Bbdevice.BBDeviceController/IBBDeviceControllerSPoCListenerInvoker, HSS.Card.Reader.BBPOS.Android\n" +
			"n_onSPoCAttestationInProgress:()V:GetOnSPoCAttestationInProgressHandler:Com.Bbpos.Bbdevice.BBDeviceController/IBBDeviceControllerSPoCListenerInvoker, HSS.Card.Reader.BBPOS.Android\n" +
			"n_onSPoCAttestationRescheduled:()V:GetOnSPoCAttestationRescheduledHandler:Com.Bbpos.Bbdevice.BBDeviceController/IBBDeviceControllerSPoCListenerInvoker, HSS.Card.Reader.BBPOS.Android\n" +
			"n_onSPoCAttestationStart:()V:GetOnSPoCAttestationStartHandler:Com.Bbpos.Bbdevice.BBDeviceController/IBBDeviceControllerSPoCListenerInvoker, HSS.Card.Reader.BBPOS.Android\n" +
			"n_onSPoCError:(Lcom/bbpos/bbdevice/BBDeviceController$SPoCError;Ljava/lang/String;)V:GetOnSPoCError_Lcom_bbpos_bbdevice_BBDeviceController_SPoCError_Ljava_lang_String_Handler:Com.Bbpos.Bbdevice.BBDeviceController/IBBDeviceControllerSPoCListenerInvoker, HSS.Card.Reader.BBPOS.Android\n" +
			"n_onSPoCRequestSetupSecureSession:()V:GetOnSPoCRequestSetupSecureSessionHandler:Com.Bbpos.Bbdevice.BBDeviceController/IBBDeviceControllerSPoCListenerInvoker, HSS.Card.Reader.BBPOS.Android\n" +
			"n_onSPoCSetupSecureSessionCompleted:()V:GetOnSPoCSetupSecureSessionCompletedHandler:Com.Bbpos.Bbdevice.BBDeviceController/IBBDeviceControllerSPoCListenerInvoker, HSS.Card.Reader.BBPOS.Android\n" +
			"";
		// This runs once, when the class is initialized and before any instance exists, so every
		// n_ entry above is registered before a callback can reach an instance.
		mono.android.Runtime.register ("Com.Bbpos.Bbdevice.BBDeviceController+IBBDeviceControllerSPoCListenerImplementor, HSS.Card.Reader.BBPOS.Android", BBDeviceController_BBDeviceControllerSPoCListenerImplementor.class, __md_methods);
	}


	public BBDeviceController_BBDeviceControllerSPoCListenerImplementor ()
	{
		super ();
		// The check is false for any Java subclass, so only direct instances activate the managed
		// listener type here, with no constructor arguments (an empty signature string and an
		// empty array).
		if (getClass () == BBDeviceController_BBDeviceControllerSPoCListenerImplementor.class)
			mono.android.TypeManager.Activate ("Com.Bbpos.Bbdevice.BBDeviceController+IBBDeviceControllerSPoCListenerImplementor, HSS.Card.Reader.BBPOS.Android", "", this, new java.lang.Object[] {  });
	}


	@Override
	public void onSPoCAttestationCompleted ()
	{
		n_onSPoCAttestationCompleted ();
	}

	private native void n_onSPoCAttestationCompleted ();


	@Override
	public void onSPoCAttestationInProgress ()
	{
		n_onSPoCAttestationInProgress ();
	}

	private native void n_onSPoCAttestationInProgress ();


	@Override
	public void onSPoCAttestationRescheduled ()
	{
		n_onSPoCAttestationRescheduled ();
	}

	private native void n_onSPoCAttestationRescheduled ();


	@Override
	public void onSPoCAttestationStart ()
	{
		n_onSPoCAttestationStart ();
	}

	private native void n_onSPoCAttestationStart ();


	@Override
	public void onSPoCError (com.bbpos.bbdevice.BBDeviceController.SPoCError p0, java.lang.String p1)
	{
		// This is the only callback that carries data: the error value and the string are handed
		// to the managed handler unchanged.
		n_onSPoCError (p0, p1);
	}

	private native void n_onSPoCError (com.bbpos.bbdevice.BBDeviceController.SPoCError p0, java.lang.String p1);


	@Override
	public void onSPoCRequestSetupSecureSession ()
	{
		n_onSPoCRequestSetupSecureSession ();
	}

	private native void n_onSPoCRequestSetupSecureSession ();


	@Override
	public void onSPoCSetupSecureSessionCompleted ()
	{
		n_onSPoCSetupSecureSessionCompleted ();
	}

	private native void n_onSPoCSetupSecureSessionCompleted ();

	/**
	 * The list is created lazily, so a peer that never receives a reference allocates nothing.
	 * Objects added here stay strongly reachable through this Java object.
	 */
	private java.util.ArrayList refList;
	@Override
	public void monodroidAddReference (java.lang.Object obj)
	{
		if (refList == null)
			refList = new java.util.ArrayList ();
		refList.add (obj);
	}

	@Override
	public void monodroidClearReferences ()
	{
		// Clearing keeps the list for later reuse, and nothing happens if no reference was ever
		// added.
		if (refList != null)
			refList.clear ();
	}
}
