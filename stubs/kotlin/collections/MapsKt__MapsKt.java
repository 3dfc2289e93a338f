// Stand-in for the Kotlin standard library's MapsKt__MapsKt: the map helpers that MapsKt forwards to.
package kotlin.collections;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.NoSuchElementException;

import kotlin.Pair;

final class MapsKt__MapsKt {
    static <K, V> Map<K, V> emptyMap() {
        return Collections.emptyMap();
    }

    static <K, V> V getValue(Map<K, ? extends V> receiver, K k) {
        if (!receiver.containsKey(k)) {
            throw new NoSuchElementException("Key " + k + " is missing in the map.");
        }
        return receiver.get(k);
    }

    @SafeVarargs
    static <K, V> Map<K, V> mapOf(Pair<? extends K, ? extends V>... pairs) {
        return toMap(Arrays.asList(pairs));
    }

    static <K, V> Map<K, V> plus(Map<? extends K, ? extends V> receiver, Pair<? extends K, ? extends V> pair) {
        Map<K, V> map = new LinkedHashMap<>(receiver);
        map.put(pair.getFirst(), pair.getSecond());
        return map;
    }

    /**
     * Always a new LinkedHashMap, as is the Map overload below; Kotlin's toMap gives emptyMap()
     * for no entries and a singleton map for one.
     */
    static <K, V> Map<K, V> toMap(Iterable<? extends Pair<? extends K, ? extends V>> receiver) {
        Map<K, V> map = new LinkedHashMap<>();
        for (Pair<? extends K, ? extends V> p : receiver) {
            map.put(p.getFirst(), p.getSecond());
        }
        return map;
    }

    static <K, V> Map<K, V> toMap(Map<? extends K, ? extends V> receiver) {
        return new LinkedHashMap<>(receiver);
    }

    static <K, V> Map<K, V> toMutableMap(Map<? extends K, ? extends V> receiver) {
        return new LinkedHashMap<>(receiver);
    }
}
