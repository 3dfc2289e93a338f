/*
 * Acts as the Java-side Android activity for a managed MainActivity type. The static block
 * registers the overridden lifecycle callbacks and the exported methods with the Mono runtime, and
 * both constructors activate the managed peer. Every Java method only calls its native n_
 * counterpart and returns that result. refList keeps objects referenced by the managed peer
 * reachable until it is cleared.
 */
package quarotec;

public class MainActivity
	extends crc643f46942d9dd1fff9.FormsAppCompatActivity
{
	public static final String __md_methods;
	static {
		// Entries marked __export__ have no handler getter. They list methods this class declares
		// itself rather than overrides of base-activity methods.
		__md_methods = 
			"n_onCreate:(Landroid/os/Bundle;)V:GetOnCreate_Landroid_os_Bundle_Handler\n" +
			"n_onResume:()V:GetOnResumeHandler\n" +
			"n_onRequestPermissionsResult:(I[Ljava/lang/String;[I)V:GetOnRequestPermissionsResult_IarrayLjava_lang_String_arrayIHandler\n" +
			"n_onOptionsItemSelected:(Landroid/view/MenuItem;)Z:GetOnOptionsItemSelected_Landroid_view_MenuItem_Handler\n" +
			"n_onBackPressed:()V:GetOnBackPressedHandler\n" +
			"n_GetDeviceInfo:()Ljava/lang/String;:__export__\n" +
			"n_GetDeviceModel:()Ljava/lang/String;:__export__\n" +
			"n_GetDeviceName:()Ljava/lang/String;:__export__\n" +
			"n_GetDeviceVersion:()Ljava/lang/String;:__export__\n" +
			"n_GetPhoneHeight:()Ljava/lang/String;:__export__\n" +
			"n_InputKeyboard:(Ljava/lang/String;)V:__export__\n" +
			"n_DeviceKeyboard:(Ljava/lang/String;)V:__export__\n" +
			"";
		mono.android.Runtime.register ("MSB.Anywhere.Droid.MainActivity, MSB.Anywhere.Android", MainActivity.class, __md_methods);
	}


	public MainActivity ()
	{
		super ();
		if (getClass () == MainActivity.class) {
			mono.android.TypeManager.Activate ("MSB.Anywhere.Droid.MainActivity, MSB.Anywhere.Android", "", this, new java.lang.Object[] {  });
		}
	}


	/**
	 * This overload passes p0 to the base constructor and declares its type as System.Int32 during
	 * activation, so the managed constructor that takes an int receives the same value.
	 */
	public MainActivity (int p0)
	{
		super (p0);
		if (getClass () == MainActivity.class) {
			mono.android.TypeManager.Activate ("MSB.Anywhere.Droid.MainActivity, MSB.Anywhere.Android", "System.Int32, mscorlib", this, new java.lang.Object[] { p0 });
		}
	}


	@Override
	public void onCreate (android.os.Bundle p0)
	{
		n_onCreate (p0);
	}

	private native void n_onCreate (android.os.Bundle p0);


	@Override
	public void onResume ()
	{
		n_onResume ();
	}

	private native void n_onResume ();


	/**
	 * Under Android's contract, p1 and p2 are parallel arrays of permission names and grant
	 * results for request code p0. All three go to the managed side unchanged.
	 */
	@Override
	public void onRequestPermissionsResult (int p0, java.lang.String[] p1, int[] p2)
	{
		n_onRequestPermissionsResult (p0, p1, p2);
	}

	private native void n_onRequestPermissionsResult (int p0, java.lang.String[] p1, int[] p2);


	@Override
	public boolean onOptionsItemSelected (android.view.MenuItem p0)
	{
		// The boolean that the managed handler returns goes back to Android unchanged.
		return n_onOptionsItemSelected (p0);
	}

	private native boolean n_onOptionsItemSelected (android.view.MenuItem p0);


	@Override
	public void onBackPressed ()
	{
		n_onBackPressed ();
	}

	private native void n_onBackPressed ();


	public java.lang.String GetDeviceInfo ()
	{
		return n_GetDeviceInfo ();
	}

	private native java.lang.String n_GetDeviceInfo ();


	public java.lang.String GetDeviceModel ()
	{
		return n_GetDeviceModel ();
	}

	private native java.lang.String n_GetDeviceModel ();


	public java.lang.String GetDeviceName ()
	{
		return n_GetDeviceName ();
	}

	private native java.lang.String n_GetDeviceName ();


	public java.lang.String GetDeviceVersion ()
	{
		return n_GetDeviceVersion ();
	}

	private native java.lang.String n_GetDeviceVersion ();


	public java.lang.String GetPhoneHeight ()
	{
		return n_GetPhoneHeight ();
	}

	private native java.lang.String n_GetPhoneHeight ();


	/**
	 * Like the other exported methods, this has no Java logic beyond the native call, so whatever
	 * it does to the keyboard is decided on the managed side.
	 */
	public void InputKeyboard (java.lang.String p0)
	{
		n_InputKeyboard (p0);
	}

	private native void n_InputKeyboard (java.lang.String p0);


	public void DeviceKeyboard (java.lang.String p0)
	{
		n_DeviceKeyboard (p0);
	}

	private native void n_DeviceKeyboard (java.lang.String p0);

	/**
	 * Created only on the first added reference.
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
		if (refList != null)
			refList.clear ();
	}
}
