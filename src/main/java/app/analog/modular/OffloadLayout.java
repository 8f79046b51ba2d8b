/*
 * Builds a still watch-face layout from a background bitmap and the ambient hour and minute hand
 * assets, scaled from a 450-pixel design to the layer's size, and passes it to the selection
 * listener. The constructor works out the scale once; onBitmapUpdated builds and sends only while
 * the layer is enabled, then calls finish.
 */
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

public class OffloadLayout extends SelectableLayer {
    public float scaleX;
    public float scaleY;

    /**
     * Without a valid size the scale stays 1.0; a 360-pixel width gives 360 / 450 = 0.8.
     */
    public OffloadLayout(final Context context, final DisplayMode mode, final SelectionListener listener) {
        super(context, mode, listener);
        this.scaleX = 1.0f;
        this.scaleY = 1.0f;
        if (!this.hasValidSize()) {
            return;
        }
        this.scaleX = this.width / 450.0f;
        this.scaleY = this.height / 450.0f;
        Logger.debug("AnalogModularOffloadLayout", "scaleX:" + this.scaleX + " scaleY:" + this.scaleY);
    }

    public void onBitmapUpdated(final Bitmap background) {
        if (!this.enabled) {
            return;
        }
        this.buildAndSendLayout(background);
        this.finish();
    }

    public final void buildAndSendLayout(final Bitmap background) {
        final ImageLoader assetLoader = new ImageLoader(this.context);
        Bitmap hourHand = assetLoader.load("Analog_Modular_Aod/Hands/analog_dashboard_hands_hr_aod_1.png");
        // The int cast truncates: a 42-pixel width at scale 0.8 gives 33.6, which becomes 33.
        final int hourWidth = (int) (hourHand.getWidth() * this.scaleX);
        final int hourHeight = (int) (hourHand.getHeight() * this.scaleY);
        hourHand = Bitmap.createScaledBitmap(hourHand, hourWidth, hourHeight, true);
        Bitmap minuteHand = assetLoader.load("Analog_Modular_Aod/Hands/analog_dashboard_hands_min_aod_1.png");
        final int minuteWidth = (int) (minuteHand.getWidth() * this.scaleX);
        final int minuteHeight = (int) (minuteHand.getHeight() * this.scaleY);
        minuteHand = Bitmap.createScaledBitmap(minuteHand, minuteWidth, minuteHeight, true);
        final LayoutBuilder builder = new LayoutBuilder();
        builder.setBackground(background);
        // Each hand is passed its own centre and the layer's centre, so both hands are placed
        // about the middle of the face.
        builder.addPart(this.createHourPart(hourHand, hourWidth / 2.0f, hourHeight / 2.0f, this.width / 2.0f, this.height / 2.0f));
        builder.addPart(this.createMinutePart(minuteHand, minuteWidth / 2.0f, minuteHeight / 2.0f, this.width / 2.0f, this.height / 2.0f));
        final WatchFaceLayout layout = builder.build();
        this.listener.onLayoutBuilt(this.context, layout);
        Logger.debug("AnalogModularOffloadLayout", "sendWatchFaceLayout!!");
    }
}
