/*
 * Stand-in for the watch-face library's observable value: observers added with a(observer) are
 * told the current value at once (when there is one) and every later change; f removes one.
 */
package c.a0.g;

import java.util.ArrayList;
import java.util.List;

public class o<T> {
    protected T value;
    private final List<p<T>> observers = new ArrayList<>();

    public o() {
    }

    public o(T value) {
        this.value = value;
    }

    public void a(p<T> observer) {
        if (!observers.contains(observer)) {
            observers.add(observer);
            if (value != null) {
                observer.b(value);
            }
        }
    }

    public void f(p<T> observer) {
        observers.remove(observer);
    }

    public T b() {
        return value;
    }

    protected void set(T value) {
        if (value == null ? this.value == null : value.equals(this.value)) {
            return;
        }
        this.value = value;
        for (p<T> observer : new ArrayList<>(observers)) {
            observer.b(value);
        }
    }
}
