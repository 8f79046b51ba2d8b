package app.analog.modular;

import android.content.Context;
import android.graphics.Bitmap;

import app.display.DisplayMode;
import app.util.ImageLoader;
import app.res.ids.editor.selection.SelectionListener;
import app.util.Logger;
import app.offload.SelectableLayer;
import layout.WatchFaceLayout;
import layout.builder.LayoutBuilder;

/**
 * Builds the offloaded watch-face layout from the provided background bitmap plus the ambient hour
 * and minute hands, scaled to the display.
 */
public class OffloadLayout extends SelectableLayer {
    public float scaleX;
    public float scaleY;

    public OffloadLayout(final Context context, final DisplayMode mode, final SelectionListener listener) {
        super(context, mode, listener);
        this.scaleX = 1.0f;
        this.scaleY = 1.0f;
        // Without a valid size the scale stays 1, leaving the assets at their loaded size.
        if (!this.hasValidSize()) {
            return;
        }
        // Assets are laid out for a 450 px face. A 360 px display gives 0.8, so a 40 px wide hand
        // becomes 32 px.
        this.scaleX = this.width / 450.0f;
        this.scaleY = this.height / 450.0f;
        Logger.debug("AnalogModularOffloadLayout", "scaleX:" + this.scaleX + " scaleY:" + this.scaleY);
    }

    public void onBitmapUpdated(final Bitmap bmp) {
        if (!this.enabled) {
            return;
        }
        this.buildAndSendLayout(bmp);
        // finish runs only after the layout was built and handed to the listener; a disabled layer
        // does neither.
        this.finish();
    }

    public final void buildAndSendLayout(final Bitmap bmp) {
        final ImageLoader assetLoader = new ImageLoader(this.context);
        Bitmap b = assetLoader.load("Analog_Modular_Aod/Hands/analog_dashboard_hands_hr_aod_1.png");
        final int hrW = (int) (b.getWidth() * this.scaleX);
        final int hrH = (int) (b.getHeight() * this.scaleY);
        b = Bitmap.createScaledBitmap(b, hrW, hrH, true);
        Bitmap m = assetLoader.load("Analog_Modular_Aod/Hands/analog_dashboard_hands_min_aod_1.png");
        final int minW = (int) (m.getWidth() * this.scaleX);
        final int minH = (int) (m.getHeight() * this.scaleY);
        m = Bitmap.createScaledBitmap(m, minW, minH, true);
        final LayoutBuilder builder = new LayoutBuilder();
        builder.setBackground(bmp);
        // Each hand pivots on its own centre, which is placed at the centre of the display.
        builder.addPart(this.createHourPart(b, hrW / 2.0f, hrH / 2.0f, this.width / 2.0f, this.height / 2.0f));
        builder.addPart(this.createMinutePart(m, minW / 2.0f, minH / 2.0f, this.width / 2.0f, this.height / 2.0f));
        final WatchFaceLayout layout = builder.build();
        this.listener.onLayoutBuilt(this.context, layout);
        Logger.debug("AnalogModularOffloadLayout", "sendWatchFaceLayout!!");
    }
}
