// Stand-in for the Mono runtime's TypeManager: it keeps, per activated Java instance, the managed
// type, the constructor signature and the arguments. No managed peer is created.
package mono.android;

import java.util.*;

public class TypeManager
{
	/** Per activated instance: { managed type, constructor signature, arguments }. */
	public static final Map<Object, Object[]> activated = new IdentityHashMap<> ();

	public static void Activate (String typeName, String signature, Object instance, Object[] args)
	{
		activated.put (instance, new Object[] { typeName, signature, args });
	}
}
