/*
 * Turns any bitmap into a white silhouette of the same size by drawing it through a white SRC_IN
 * colour filter onto a blank ARGB_8888 bitmap.
 */
package app.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;

/**
 * Makes a tint-ready copy of a bitmap: every pixel white, with the original's alpha, so that an
 * ImageWidget colour shows exactly and an untinted widget shows the shape in white.
 */
public class BitmapTinter {

    public BitmapTinter() {
    }

    public Bitmap tint(Bitmap source) {
        // source must not be null, because its size is read first. The new bitmap starts fully
        // transparent, so pixels the source leaves transparent stay transparent.
        Bitmap out = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        // SRC_IN keeps the source's alpha and takes its colour from white, so a half-transparent
        // red pixel becomes half-transparent white.
        paint.setColorFilter(new PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN));
        new Canvas(out).drawBitmap(source, 0, 0, paint);
        return out;
    }
}
