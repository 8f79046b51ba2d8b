/*
 * Paints a solid rectangle over the whole box using the colour stored by setColor. Without a
 * colour it draws nothing, and resetColor brings back that empty state.
 */
package com.samsung.android.watch.watchface.widget;

import android.graphics.Canvas;
import android.graphics.Paint;

/** Fills its box with its colour (nothing until a colour is set). */
public class FillColorWidget extends FaceWidget {
    private final Paint paint = new Paint();

    public FillColorWidget() {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (hasColor) {
            paint.setColor(color);
            // The rectangle starts at (0, 0) because draw has already translated the canvas to the
            // box.
            canvas.drawRect(0, 0, geometry.width(), geometry.height(), paint);
        }
    }
}
