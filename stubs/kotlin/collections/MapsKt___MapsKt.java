// Stand-in for the Kotlin standard library's MapsKt___MapsKt: only the base class that MapsKt extends.
package kotlin.collections;

class MapsKt___MapsKt {
}
