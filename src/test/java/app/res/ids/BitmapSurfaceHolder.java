/*
 * A SurfaceHolder that gives every frame the same ARGB_8888 bitmap, cleared to transparent on each
 * lock, and counts each frame posted back. That lets a test read a face's last frame pixel by
 * pixel and check how many frames were drawn. Callbacks, size, format and type requests are
 * accepted but ignored, and no real Surface is ever given out.
 */
package app.res.ids;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.Surface;
import android.view.SurfaceHolder;

/** The host's surface for a face: every frame is drawn into one bitmap. */
public class BitmapSurfaceHolder implements SurfaceHolder {
    public final Bitmap bitmap;
    /**
     * Counts unlockCanvasAndPost calls, one per finished frame.
     */
    public int frames;

    public BitmapSurfaceHolder(int width, int height) {
        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    }

    @Override
    public Canvas lockCanvas() {
        // Each frame starts fully transparent, so the bitmap only ever shows what the latest frame
        // drew.
        bitmap.eraseColor(Color.TRANSPARENT);
        return new Canvas(bitmap);
    }

    @Override
    public Canvas lockCanvas(Rect dirty) {
        // The dirty rectangle is ignored; the whole bitmap is cleared and handed out every time.
        return lockCanvas();
    }

    @Override
    public void unlockCanvasAndPost(Canvas canvas) {
        // The bitmap already holds the drawing, so posting only counts the frame.
        frames++;
    }

    @Override
    public Rect getSurfaceFrame() {
        // Reports the bitmap's own size, so the caller lays the face out to fit it.
        return new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
    }

    @Override
    public void addCallback(Callback callback) {
    }

    @Override
    public void removeCallback(Callback callback) {
    }

    @Override
    public boolean isCreating() {
        return false;
    }

    @Override
    public void setType(int type) {
    }

    @Override
    public void setFixedSize(int width, int height) {
    }

    @Override
    public void setSizeFromLayout() {
    }

    @Override
    public void setFormat(int format) {
    }

    @Override
    public void setKeepScreenOn(boolean screenOn) {
    }

    @Override
    public Surface getSurface() {
        // There is no Surface behind this holder; callers get null.
        return null;
    }
}
