/*
 * Draws one bitmap scaled to the box and rotated about a pivot, optionally tinted. setColor and
 * resetColor install and remove a colour filter on the shared Paint before the base class records
 * the colour. onDraw rotates around the pivot, draws, and restores the canvas before the children
 * are drawn.
 */
package com.samsung.android.watch.watchface.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.RectF;

/**
 * Draws a bitmap stretched to its box, turned by an orientation in degrees (clockwise) about a
 * pivot in the box's coordinates (the box centre until setPivot). A colour set with setColor
 * tints the bitmap: every pixel takes the colour and keeps its own alpha.
 */
public class ImageWidget extends FaceWidget {
    /**
     * Bitmap filtering smooths the bitmap when it is stretched to the box or rotated.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private Bitmap image;
    private float orientation;
    /**
     * A null pivot means the box centre, worked out at each draw so that it follows size changes.
     */
    private Integer pivotX;
    private Integer pivotY;

    public ImageWidget() {
    }

    public void setImage(Bitmap image) {
        this.image = image;
        invalidate();
    }

    public void setOrientation(float degrees) {
        this.orientation = degrees;
        invalidate();
    }

    public void setPivot(int x, int y) {
        this.pivotX = x;
        this.pivotY = y;
        invalidate();
    }

    @Override
    public void setColor(int color) {
        // The filter goes on the Paint before super.setColor, so the paint is already tinted when
        // the base class invalidates.
        paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        super.setColor(color);
    }

    @Override
    public void resetColor() {
        paint.setColorFilter(null);
        super.resetColor();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn without an image, and drawing a recycled bitmap would throw.
        if (image == null || image.isRecycled()) {
            return;
        }
        float width = geometry.width();
        float height = geometry.height();
        // Default pivot example: a 40×60 box turns about (20, 30).
        float px = pivotX != null ? pivotX : width / 2f;
        float py = pivotY != null ? pivotY : height / 2f;
        // The rotation is undone before draw goes on to the children, so they are not rotated with
        // the image.
        int saved = canvas.save();
        canvas.rotate(orientation, px, py);
        // A null source rectangle means the whole bitmap, scaled into the box.
        canvas.drawBitmap(image, null, new RectF(0, 0, width, height), paint);
        canvas.restoreToCount(saved);
    }
}
