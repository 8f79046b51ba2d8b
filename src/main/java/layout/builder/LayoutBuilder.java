/*
 * Collects a background and hand parts, then hands them to WatchFaceLayout. setBackground must
 * receive a non-null bitmap, and build can be called more than once, each time taking a fresh copy
 * of the parts list.
 */
package layout.builder;

import android.graphics.Bitmap;

import layout.WatchFaceLayout;

import java.util.ArrayList;
import java.util.List;

/** Builds a WatchFaceLayout from a background and hand parts. */
public class LayoutBuilder {
    private Bitmap background;
    private final List<WatchFaceLayout.Part> parts = new ArrayList<>();

    public LayoutBuilder setBackground(Bitmap background) {
        // Takes an immutable ARGB_8888 copy, so the caller may change or recycle its own bitmap
        // afterwards. A null argument throws.
        this.background = background.copy(Bitmap.Config.ARGB_8888, false);
        return this;
    }

    public LayoutBuilder addPart(WatchFaceLayout.Part part) {
        parts.add(part);
        return this;
    }

    public WatchFaceLayout build() {
        // Without setBackground the layout's background is null.
        return new WatchFaceLayout(background, parts);
    }
}
