/*
 * Stand-in for the watch-face library's watch state: g() tells whether the face runs headless.
 */
package c.a0.g;

public class c0 {
    private final boolean headless;

    public c0(boolean headless) {
        this.headless = headless;
    }

    public boolean g() {
        return headless;
    }
}
