/*
 * Stand-in for the animation library's value callback (the library cannot be had here): a(info)
 * gives the value a property takes at a frame. Callers override a; this one gives null (the
 * property keeps its own value).
 */
package d.a.a.z;

public class e_2<T> {
    public e_2() {
    }

    public T a(b_2<T> frameInfo) {
        return null;
    }
}
