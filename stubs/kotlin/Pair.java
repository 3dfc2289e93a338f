// Stand-in for the Kotlin standard library's Pair: two values.
package kotlin;

/**
 * Has no equals or hashCode, unlike Kotlin's data class Pair.
 */
public final class Pair<A, B> {
    private final A first;
    private final B second;

    public Pair(A first, B second) {
        this.first = first;
        this.second = second;
    }

    public A getFirst() {
        return first;
    }

    public B getSecond() {
        return second;
    }
}
