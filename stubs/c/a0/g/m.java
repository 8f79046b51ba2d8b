/*
 * Stand-in for the watch-face library's mutable observable value: g(value) sets it and tells the
 * observers when it changed.
 */
package c.a0.g;

public class m<T> extends o<T> {
    public m() {
    }

    public m(T value) {
        super(value);
    }

    public void g(T value) {
        set(value);
    }
}
