/*
 * Stand-in for the watch-face library's canvas complication: the renderer of one slot.
 * a loads data, c renders, d attaches the slot, e/f the highlight, g the data it shows.
 */
package c.a0.g;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.icu.util.Calendar;

public interface c_2 {
    void a(c.a0.d.i.a data, boolean loadDrawablesAsynchronous);

    void c(Canvas canvas, Rect bounds, Calendar calendar, r renderParameters);

    void d(d_2 slot);

    boolean e();

    void f(boolean highlighted);

    c.a0.d.i.a g();
}
