// Stand-in for the Kotlin standard library's MapsKt__MapsJVMKt: mapCapacity.
package kotlin.collections;

final class MapsKt__MapsJVMKt {
    // A HashMap capacity whose 0.75 load-factor threshold holds expectedSize entries without growing.
    static int mapCapacity(int expectedSize) {
        return (int) Math.min(Integer.MAX_VALUE, expectedSize * 4L / 3 + 1);
    }
}
