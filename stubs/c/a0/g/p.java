/*
 * Stand-in for the watch-face library's observer of a watched value (the library cannot be had
 * here). Written from its callers: b(value) is told each new value.
 */
package c.a0.g;

public interface p<T> {
    void b(T value);
}
