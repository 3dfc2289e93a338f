/*
 * Exercises the MapsKt helpers: building maps from pairs, lookup with getValue, copying, plus, and
 * sizing with mapCapacity.
 */
package kotlin.collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Map;
import java.util.NoSuchElementException;

import kotlin.Pair;
import org.junit.Test;

public class MapsKtTest {
    @Test
    public void buildsLooksUpAndCopiesMaps() {
        Map<String, Integer> m = MapsKt.mapOf(new Pair<>("b", 1), new Pair<>("a", 2), new Pair<>("b", 3));
        // A duplicate key keeps its first position but takes the last value, so b=1 and then b=3
        // prints as {b=3, a=2}.
        assertEquals("{b=3, a=2}", m.toString());
        assertEquals(2, (int) MapsKt.getValue(m, "a"));
        assertEquals(m, MapsKt.toMap(Arrays.asList(new Pair<>("b", 3), new Pair<>("a", 2))));
        assertEquals(m, MapsKt.toMap(m));
        Map<String, Integer> mutable = MapsKt.toMutableMap(m);
        mutable.put("c", 4);
        assertEquals(3, mutable.size());
        assertTrue(MapsKt.emptyMap().isEmpty());
        // 75% of mapCapacity(12) must still hold 12 entries, with integer division rounding the
        // product down.
        assertTrue(MapsKt.mapCapacity(12) * 3 / 4 >= 12);
    }

    @Test
    public void getValueMissingKeyThrowsAndPlusLeavesReceiver() {
        Map<String, Integer> m = MapsKt.mapOf(new Pair<>("a", 1));
        assertThrows(NoSuchElementException.class, () -> MapsKt.getValue(m, "x"));
        assertEquals("{a=1, b=2}", MapsKt.plus(m, new Pair<>("b", 2)).toString());
        // plus returned a new map, so m is left as {a=1}.
        assertEquals("{a=1}", m.toString());
    }
}
