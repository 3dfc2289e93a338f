/*
 * Holds the checks shared by the peer tests and tests reference keeping itself. assertActivated
 * reads what TypeManager.activated recorded when a peer was constructed. assertForwards matches
 * Runtime.classes and Runtime.methods against the class's native methods, then calls each public
 * wrapper to see that it reaches its native.
 */
package mono.android;

import static org.junit.Assert.*;

import android.content.Context;
import garrovio.RoundCornersEffect_RoundedOutlineProvider;
import ixvatro.*;
import java.lang.invoke.MethodType;
import java.lang.reflect.*;
import java.util.List;
import mono.com.bbpos.bbdevice.*;
import mono.com.bbpos.bbdevice.ota.BBDeviceOTAController_BBDeviceOTAControllerListenerImplementor;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import quarotec.*;
import renmelix.*;

/** The checks shared by the peer tests, read from what the runtime stand-in kept. */
@RunWith (RobolectricTestRunner.class)
public class PeersTest
{
	/** Every peer keeps the references given to it until they are cleared. */
	@Test
	public void references () throws Exception
	{
		Context context = RuntimeEnvironment.getApplication ();
		IGCUserPeer[] peers = { Robolectric.buildActivity (MainActivity.class).get (),
			Robolectric.buildActivity (MainActivity_WebAuthenticationCallbackActivity.class).get (),
			new BindablePickerRenderer (context), new ClearableDatePickerRenderer (context), new ClearableTimePickerRenderer (context),
			new CustomLabelRenderer (context), new ReorderListViewRenderer (context), new ReorderBehavior (),
			new RoundCornersEffect_RoundedOutlineProvider (), new BaseController (), new Listener (), new OTAListener (),
			new BBDeviceController_BBDeviceControllerListenerImplementor (), new BBDeviceController_BBDeviceControllerSPoCListenerImplementor (),
			new BBDeviceOTAController_BBDeviceOTAControllerListenerImplementor () };
		for (IGCUserPeer peer : peers) {
			// Clearing first keeps references taken during construction out of the comparison. The
			// peer then holds held and itself, in that order, and clearing leaves refList empty.
			peer.monodroidClearReferences ();
			Object held = new Object ();
			peer.monodroidAddReference (held);
			peer.monodroidAddReference (peer);
			Field refs = peer.getClass ().getDeclaredField ("refList");
			refs.setAccessible (true);
			assertEquals (List.of (held, peer), refs.get (peer));
			peer.monodroidClearReferences ();
			assertEquals (List.of (), refs.get (peer));
		}
	}

	/** The peer was activated as type with signature and args. */
	public static void assertActivated (Object peer, String type, String signature, Object... args)
	{
		// The expected row is type, signature and the args array. assertArrayEquals compares the
		// nested args element by element, so a call with no args expects an empty array.
		assertArrayEquals (new Object[] { type, signature, args }, TypeManager.activated.get (peer));
	}

	/**
	 * The peer's class is registered under type with count entries; each entry names a native of the
	 * class with the entry's JNI signature, and the public method of the same name forwards to it.
	 */
	public static void assertForwards (Object peer, String type, int count) throws Exception
	{
		Class<?> c = peer.getClass ();
		assertSame (c, Runtime.classes.get (type));
		List<String[]> entries = Runtime.methods.get (type);
		assertEquals (count, entries.size ());
		for (String[] e : entries) {
			Method n = null;
			for (Method m : c.getDeclaredMethods ())
				if (m.getName ().equals (e[0]) && Modifier.isNative (m.getModifiers ()))
					n = m;
			assertNotNull (e[0], n);
			// The descriptor is in JNI form, such as (Z)V for a method that takes a boolean and
			// returns nothing.
			assertEquals (e[0], e[1], MethodType.methodType (n.getReturnType (), n.getParameterTypes ()).toMethodDescriptorString ());
			Class<?>[] types = n.getParameterTypes ();
			Object[] args = new Object[types.length];
			for (int i = 0; i < types.length; i++)
				args[i] = Array.get (Array.newInstance (types[i], 1), 0);
			try {
				// The wrapper is named after the native minus its first two characters, n_onCreate
				// to onCreate, and takes the same parameter types. It must throw
				// UnsatisfiedLinkError naming the native. fail's AssertionError is not an
				// InvocationTargetException, so it escapes the catch.
				c.getMethod (e[0].substring (2), types).invoke (peer, args);
				fail (e[0]);
			} catch (InvocationTargetException x) {
				assertTrue (e[0], x.getCause () instanceof UnsatisfiedLinkError && x.getCause ().getMessage ().contains (e[0]));
			}
		}
	}
}
