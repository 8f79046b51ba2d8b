/*
 * Holds an inline image's bitmap, drawn size and baseline offset; TextNodes takes offsetY as the
 * ascent and height minus offsetY as the descent, e.g. 20 and 15 give 15 and 5.
 */
package app.text;

import android.graphics.Bitmap;

/**
 * An image placed inline in a run of text (a colon between hour and minute, a degree mark, or a
 * blank spacer): drawn width by height, its top offsetY pixels above the text's baseline.
 */
public class ColonOverlay {
    final Bitmap bitmap;
    final int width;
    final int height;
    final int offsetY;

    public ColonOverlay(Bitmap bitmap, int width, int height, int offsetY) {
        this.bitmap = bitmap;
        this.width = width;
        this.height = height;
        this.offsetY = offsetY;
    }
}
