/*
 * Holds the display size, read once at construction, and an offload bitmap made lazily. start
 * enables the layer only when that size is positive, and getBitmap makes the bitmap on its first
 * call after that. finish clears the bitmap between passes and stop drops it. The create*Part
 * helpers wrap a hand image with its pivot and position for the layout.
 */
package app.offload;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.DisplayMetrics;

import app.display.DisplayMode;
import app.res.ids.editor.selection.SelectionListener;
import layout.WatchFaceLayout;

/**
 * The base of an ambient offload renderer: once started it owns a bitmap of the display's size
 * that the face draws into, and its subclass builds the offload layout from it and hands that to
 * the listener.
 */
public abstract class SelectableLayer {
    public final Context context;
    public final DisplayMode mode;
    public final SelectionListener listener;
    public final int width;
    public final int height;
    public boolean enabled;
    private Bitmap bitmap;

    public SelectableLayer(Context context, DisplayMode mode, SelectionListener listener) {
        this.context = context;
        this.mode = mode;
        this.listener = listener;
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        this.width = metrics.widthPixels;
        this.height = metrics.heightPixels;
    }

    public boolean hasValidSize() {
        return width > 0 && height > 0;
    }

    public void start() {
        // A zero size leaves the layer disabled, so getBitmap returns null.
        enabled = hasValidSize();
    }

    /** Frees the bitmap while the face is hidden; a started layer makes a new one when next asked. */
    public void stop() {
        // enabled stays set, so the next getBitmap allocates a new bitmap.
        bitmap = null;
    }

    /** The bitmap to draw the face into, null until started. */
    public Bitmap getBitmap() {
        if (enabled && bitmap == null) {
            // ARGB_8888 takes 4 bytes a pixel, so a 396 by 396 display needs 627,264 bytes.
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        return enabled ? bitmap : null;
    }

    /** Ends one offload pass: the bitmap is cleared for the next one. */
    public void finish() {
        if (bitmap != null) {
            // Erasing to transparent keeps the same bitmap for reuse instead of allocating a new
            // one each pass.
            bitmap.eraseColor(Color.TRANSPARENT);
        }
    }

    public WatchFaceLayout.Part createHourPart(Bitmap image, float pivotX, float pivotY, float x, float y) {
        return new WatchFaceLayout.Part(WatchFaceLayout.PartType.HOUR, image, pivotX, pivotY, x, y);
    }

    public WatchFaceLayout.Part createMinutePart(Bitmap image, float pivotX, float pivotY, float x, float y) {
        return new WatchFaceLayout.Part(WatchFaceLayout.PartType.MINUTE, image, pivotX, pivotY, x, y);
    }
}
