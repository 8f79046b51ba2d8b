/*
 * Carries what the offload display needs to draw the face in ambient mode by itself: one
 * background bitmap and a list of hand parts. Each part pairs an image with the pivot inside that
 * image and the screen point the pivot sits on.
 */
package layout;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

/**
 * The ambient offload layout: a background bitmap and the hand parts the offload display turns
 * by itself (each an image, its pivot inside the image and the point of the screen it turns about).
 */
public class WatchFaceLayout {
    public enum PartType {
        HOUR,
        MINUTE
    }

    public static class Part {
        public final PartType type;
        public final Bitmap image;
        public final float pivotX;
        /**
         * pivotX and pivotY are in the image's own pixels. x and y are the screen point that the
         * pivot is placed on and turned about.
         */
        public final float pivotY;
        public final float x;
        public final float y;

        public Part(PartType type, Bitmap image, float pivotX, float pivotY, float x, float y) {
            this.type = type;
            this.image = image;
            this.pivotX = pivotX;
            this.pivotY = pivotY;
            this.x = x;
            this.y = y;
        }
    }

    /**
     * Null when the builder was never given a background.
     */
    public final Bitmap background;
    public final List<Part> parts;

    public WatchFaceLayout(Bitmap background, List<Part> parts) {
        this.background = background;
        // Copied, so parts the builder adds after build do not change this layout. The copy itself
        // is still mutable.
        this.parts = new ArrayList<>(parts);
    }
}
