/*
 * Stand-in for the complication library's slot bounds: the slot's rectangle as fractions (0..1)
 * of the face.
 */
package c.a0.d;

import android.graphics.RectF;

public class a {
    public final RectF bounds;

    public a(RectF bounds) {
        this.bounds = bounds;
    }
}
