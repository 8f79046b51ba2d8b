/*
 * Caches its children's drawing. Any invalidate from below reaches this widget's override and sets
 * dirty. The next draw redraws the children into an offscreen bitmap only if dirty or resized,
 * then blits that bitmap, so unchanged frames cost one bitmap draw.
 */
package com.samsung.android.watch.watchface.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;

/**
 * A container that draws its children once into a bitmap of its size and then draws that bitmap,
 * until a child (or the box) changes. Children outside the box are cut off.
 */
public class RenderCacheWidget extends FaceWidget {
    private final String name;
    private Bitmap cache;
    /**
     * Starts true, so the first draw always fills the cache.
     */
    private boolean dirty = true;

    public RenderCacheWidget(String name) {
        this.name = name;
    }

    @Override
    public void invalidate() {
        // Passing the call on after marking keeps any caching ancestor informed as well, so nested
        // caches all redraw.
        dirty = true;
        super.invalidate();
    }

    @Override
    protected void drawChildren(Canvas canvas) {
        int width = geometry.width();
        int height = geometry.height();
        // An empty or inverted box draws no children, and Bitmap.createBitmap would reject a zero
        // size.
        if (width <= 0 || height <= 0) {
            return;
        }
        // The bitmap is replaced when the box size changes, and a new bitmap always needs a
        // redraw.
        if (cache == null || cache.getWidth() != width || cache.getHeight() != height) {
            cache = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            dirty = true;
        }
        if (dirty) {
            Canvas cacheCanvas = new Canvas(cache);
            // The bitmap is reused, so old pixels are cleared first. Otherwise they would show
            // through wherever the children are now transparent.
            cacheCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            super.drawChildren(cacheCanvas);
            dirty = false;
        }
        // Drawn at (0, 0) because draw has already translated the canvas to this box. The bitmap's
        // edges are what clip children that reach outside it.
        canvas.drawBitmap(cache, 0, 0, null);
    }

    @Override
    public String toString() {
        return "RenderCacheWidget[" + name + "]";
    }
}
