/*
 * Lets a caller draw freely without subclassing FaceWidget. The callback receives the already
 * translated canvas, and children are drawn on top of it afterwards.
 */
package com.samsung.android.watch.watchface.widget;

import android.graphics.Canvas;

/** A widget whose drawing is done by its callback, on a canvas whose (0, 0) is the box's corner. */
public class CanvasWidget extends FaceWidget {

    public interface Callback {
        void onDraw(Canvas canvas);
    }

    private final Callback callback;

    public CanvasWidget(Callback callback) {
        // Never null-checked: a null callback throws at the first draw.
        this.callback = callback;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        callback.onDraw(canvas);
    }
}
