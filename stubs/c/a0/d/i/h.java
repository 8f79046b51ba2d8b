/*
 * Stand-in for the complication library's monochromatic image: b() is its icon.
 */
package c.a0.d.i;

import android.graphics.drawable.Icon;

public class h {
    private final Icon image;

    public h(Icon image) {
        this.image = image;
    }

    public Icon b() {
        return image;
    }
}
