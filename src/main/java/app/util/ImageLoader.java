/*
 * Opens an asset through the context's AssetManager and decodes it with BitmapFactory. Every
 * failure becomes a logged null, so callers need only a null check.
 */
package app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

/** Loads bitmaps from the app's assets by path, e.g. "Analog_Modular/Bg/analog_dashboard_black_bg_1.png". */
public class ImageLoader {
    private static final String TAG = "ImageLoader";
    private final Context context;

    public ImageLoader(Context context) {
        this.context = context;
    }

    /** The decoded bitmap, or null (logged) when there is no path, no such asset or no image in it. */
    public Bitmap load(String assetPath) {
        if (assetPath == null) {
            Logger.error(TAG, "no asset path");
            return null;
        }
        // try-with-resources closes the stream whether decoding succeeds, returns null or throws
        // IOException.
        try (InputStream in = context.getAssets().open(assetPath)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            // decodeStream returns null rather than throwing when the bytes are not a decodable
            // image.
            if (bitmap == null) {
                Logger.error(TAG, "not an image: " + assetPath);
            }
            return bitmap;
        } catch (IOException e) {
            Logger.error(TAG, "cannot open asset " + assetPath + ": " + e.getMessage());
            return null;
        }
    }
}
