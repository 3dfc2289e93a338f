/*
 * Collects map helpers as static methods. Each one passes its arguments unchanged to a static
 * method of MapsKt__MapsKt or MapsKt__MapsJVMKt and returns that result. The class also inherits
 * further members from MapsKt___MapsKt and keeps no state of its own.
 */
package kotlin.collections;

import java.util.Map;

import kotlin.Pair;

public final class MapsKt extends MapsKt___MapsKt {
    public static <K, V> Map<K, V> emptyMap() {
        return MapsKt__MapsKt.emptyMap();
    }

    public static <K, V> V getValue(Map<K, ? extends V> receiver, K k) {
        return MapsKt__MapsKt.getValue(receiver, k);
    }

    /**
     * Unlike the other methods here, this one goes to the JVM-specific helper class rather than
     * MapsKt__MapsKt.
     */
    public static int mapCapacity(int expectedSize) {
        return MapsKt__MapsJVMKt.mapCapacity(expectedSize);
    }

    public static <K, V> Map<K, V> mapOf(Pair<? extends K, ? extends V>... pairs) {
        return MapsKt__MapsKt.mapOf(pairs);
    }

    public static <K, V> Map<K, V> plus(Map<? extends K, ? extends V> receiver, Pair<? extends K, ? extends V> pair) {
        return MapsKt__MapsKt.plus(receiver, pair);
    }

    public static <K, V> Map<K, V> toMap(Iterable<? extends Pair<? extends K, ? extends V>> receiver) {
        return MapsKt__MapsKt.toMap(receiver);
    }

    public static <K, V> Map<K, V> toMap(Map<? extends K, ? extends V> receiver) {
        return MapsKt__MapsKt.toMap(receiver);
    }

    public static <K, V> Map<K, V> toMutableMap(Map<? extends K, ? extends V> receiver) {
        return MapsKt__MapsKt.toMutableMap(receiver);
    }

    /**
     * The constructor is private, so the class is only used through its static methods.
     */
    private MapsKt() {
    }
}
