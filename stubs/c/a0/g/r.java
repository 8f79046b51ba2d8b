/*
 * Stand-in for the watch-face library's render parameters: whether the frame is ambient.
 */
package c.a0.g;

public class r {
    public final boolean ambient;

    public r(boolean ambient) {
        this.ambient = ambient;
    }

    @Override
    public String toString() {
        return "RenderParameters(ambient=" + ambient + ")";
    }
}
