// Stand-in for the Mono runtime's registration entry point: it keeps, per managed type name, the
// Java class and its method entries. It binds no n_ native; the managed assemblies are not here.
package mono.android;

import java.util.*;

public class Runtime
{
	public static final Map<String, Class<?>> classes = new HashMap<> ();
	/** Per managed type: one entry per method line, its colon-separated fields (name, signature, handler[, ...]). */
	public static final Map<String, List<String[]>> methods = new HashMap<> ();

	public static void register (String managedType, Class<?> type, String methodList)
	{
		List<String[]> entries = new ArrayList<> ();
		for (String line : methodList.split ("\n"))
			if (!line.isEmpty ())
				entries.add (line.split (":"));
		classes.put (managedType, type);
		methods.put (managedType, entries);
	}
}
