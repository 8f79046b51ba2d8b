/*
 * Draws a progress arc in two layers from one reused Paint: the full track in baseColor, then the
 * filled share in activeColor. setOptions and setValue store their input and invalidate; the
 * geometry is worked out fresh on each draw.
 */
package com.samsung.android.watch.watchface.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;

/**
 * An arc gauge: the whole sweep in the base colour, and the part the value (0 to 1) covers in the
 * active colour, both with round ends. Angles are in degrees, 0 at three o'clock, clockwise.
 */
public class CurvedGraphWidget extends FaceWidget {

    /**
     * Only NORMAL_FILL exists. Any other type would draw the base arc alone, since the active arc
     * is drawn only for NORMAL_FILL.
     */
    public enum GraphType {
        /** The active arc fills the sweep from its start. */
        NORMAL_FILL
    }

    /** Where and how the arc is drawn, in the widget's coordinates. */
    public static class Options {
        public Point center;
        public float radius;
        public float startAngle;
        public float sweepAngle;
        public float width;
        public int activeColor;
        public int baseColor;

        public Options() {
        }
    }

    private final GraphType type;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Kept by reference, so later changes to the Options fields take effect at the next draw.
     */
    private Options options;
    private float value;

    public CurvedGraphWidget(GraphType type) {
        this.type = type;
        // Stroke with round caps: each end extends half the width past the arc's angle, and the
        // stroke lies half inside and half outside the radius.
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setOptions(Options options) {
        this.options = options;
        invalidate();
    }

    /** The filled share of the sweep; values outside 0 to 1 are held to that range. */
    public void setValue(float value) {
        // For example, 1.4 is held at 1 and -0.2 is held at 0.
        this.value = Math.max(0f, Math.min(1f, value));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn until setOptions gives options that have a center.
        if (options == null || options.center == null) {
            return;
        }
        // The oval's bounds are derived from the center and radius. Center (100, 100) with radius
        // 80 gives (20, 20, 180, 180).
        RectF oval = new RectF(options.center.x - options.radius, options.center.y - options.radius,
                options.center.x + options.radius, options.center.y + options.radius);
        paint.setStrokeWidth(options.width);
        paint.setColor(options.baseColor);
        canvas.drawArc(oval, options.startAngle, options.sweepAngle, false, paint);
        // An empty value draws only the base arc.
        if (type == GraphType.NORMAL_FILL && value > 0f) {
            paint.setColor(options.activeColor);
            // The fill is a share of the sweep. With a start of -90 (twelve o'clock), a sweep of
            // 270 and a value of 0.5, the active arc spans 135 degrees and ends at 45, between
            // three and six o'clock.
            canvas.drawArc(oval, options.startAngle, options.sweepAngle * value, false, paint);
        }
    }
}
