/*
 * Stand-in for the language runtime's pair of two values.
 */
package e;

public class g_2<A, B> {
    private final A first;
    private final B second;

    public g_2(A first, B second) {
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
