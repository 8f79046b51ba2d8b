/*
 * Stand-in for the animation library's property keys (the library cannot be had here). E is the
 * colour filter property: a value callback added for it gives the colour filter the animation is
 * drawn with.
 */
package d.a.a;

import android.graphics.ColorFilter;

public class k {
    public static final ColorFilter E = new ColorFilter();

    private k() {
    }
}
