/*
 * Holds one target size and resizes bitmaps to it with Bitmap.createScaledBitmap. The source
 * bitmap is left as it was.
 */
package app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Size;

/** Scales bitmaps to one target size (e.g. a hand's 42×360 box). */
public class BitmapLoader {
    private final Context context;
    private final Size target;

    public BitmapLoader(Context context, Size target) {
        this.context = context;
        this.target = target;
    }

    /** A copy at the target size, filtered; null stays null. */
    public Bitmap scale(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        // The final true turns on filtering, so a downscale blends neighbouring pixels instead of
        // dropping them.
        return Bitmap.createScaledBitmap(bitmap, target.getWidth(), target.getHeight(), true);
    }
}
