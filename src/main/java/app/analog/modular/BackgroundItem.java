/*
 * Draws the full 360×360 background as a fill colour with an image on top. The black or white set
 * is chosen by backgroundSelection, and the image within that set by the dial index. The layer
 * listens to both selectors and reloads images on every change. In ambient mode it hides the
 * normal pair and shows an overlay of black fill plus the black-set image. initWidgets must run
 * before any change callback, because updateImages uses the widgets and loader that initWidgets
 * creates.
 */
package app.analog.modular;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.samsung.android.watch.watchface.widget.FaceWidget;
import com.samsung.android.watch.watchface.widget.FillColorWidget;
import com.samsung.android.watch.watchface.widget.ImageWidget;

import app.display.DisplayMode;
import app.layer.Layer;
import app.util.ImageLoader;
import app.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;

public class BackgroundItem extends Layer
        implements ObservableInt.OnValueChangedListener,
        DialSelector.DialListener {
    /**
     * 0 selects the black set and black fill; any other value selects the white set and white
     * fill.
     */
    public int backgroundIndex = 0;
    /**
     * Key into both background maps, which hold entries only for dials 0 to 2.
     */
    public int dialIndex = 0;
    public FillColorWidget backgroundFill;
    public ImageWidget backgroundImage;
    public FillColorWidget overlayFill;
    public ImageWidget overlayImage;
    public ObservableInt backgroundSelection;
    public DialSelector dialSelection;
    public FaceWidget faceWidget;
    public ImageLoader bitmapLoader;
    public Bitmap activeBitmap;
    public Bitmap overlayBitmap;
    /**
     * Asset paths keyed by dial index. Each instance builds its own copy of both maps.
     */
    public HashMap<Integer, String> whiteBackgrounds = new HashMap<>() {
        {
            put(0, "Analog_Modular/Bg/analog_dashboard_white_bg_1.png");
            put(1, "Analog_Modular/Bg/analog_dashboard_white_bg_2.png");
            put(2, "Analog_Modular/Bg/analog_dashboard_white_bg_3.png");
        }
    };
    public HashMap<Integer, String> blackBackgrounds = new HashMap<>() {
        {
            put(0, "Analog_Modular/Bg/analog_dashboard_black_bg_1.png");
            put(1, "Analog_Modular/Bg/analog_dashboard_black_bg_2.png");
            put(2, "Analog_Modular/Bg/analog_dashboard_black_bg_3.png");
        }
    };

    public BackgroundItem(Context context, DisplayMode displayMode,
            ObservableInt backgroundSelection,
            DialSelector dialSelection) {
        super(context, "AnalogModularBackgroundItem", displayMode);

        this.backgroundSelection = backgroundSelection;
        // Initial values are copied here so initWidgets picks the right images before any callback
        // arrives.
        this.backgroundIndex = this.backgroundSelection.getValue();
        this.backgroundSelection.addListener(this);

        this.dialSelection = dialSelection;
        this.dialIndex = this.dialSelection.getSelectedIndex();
        this.dialSelection.addListener(this);
    }

    /**
     * For example, backgroundIndex 1 with dialIndex 2 gives a white fill,
     * analog_dashboard_white_bg_3 as the main image, and analog_dashboard_black_bg_3 as the
     * overlay. The overlay always comes from the black set, so ambient mode stays dark whatever
     * background is chosen.
     */
    public void updateImages() {
        if (backgroundIndex == 0) {
            backgroundFill.setColor(Color.BLACK);
            activeBitmap = bitmapLoader.load(blackBackgrounds.get(dialIndex));
        } else {
            backgroundFill.setColor(Color.WHITE);
            activeBitmap = bitmapLoader.load(whiteBackgrounds.get(dialIndex));
        }
        // The overlay is reloaded as well, because a dial change alters it even when the
        // background does not change.
        overlayBitmap = bitmapLoader.load(blackBackgrounds.get(dialIndex));
        backgroundImage.setImage(activeBitmap);
        overlayImage.setImage(overlayBitmap);
    }

    @Override
    public void onValueChanged(int newValue, int oldValue) {
        Logger.debug("AnalogModularBackgroundItem", "bg changed from" + oldValue + "to " + newValue);
        backgroundIndex = newValue;
        updateImages();
    }

    @Override
    public void onDialChanged(int newDial, int oldDial) {
        Logger.debug("AnalogModularBackgroundItem", "dial changed from" + oldDial + "to " + newDial);
        dialIndex = newDial;
        updateImages();
    }

    @Override
    public void onAmbientModeChanged(boolean ambient, boolean animated, ArrayList<Animator> outAnimators) {
        super.onAmbientModeChanged(ambient, animated, outAnimators);
        if (ambient) {
            backgroundFill.setVisible(false);
            backgroundImage.setVisible(false);
            overlayFill.setVisible(true);
            overlayImage.setVisible(true);
        } else {
            backgroundFill.setVisible(true);
            backgroundImage.setVisible(true);
            overlayFill.setVisible(false);
            overlayImage.setVisible(false);
        }
    }

    @Override
    public void initWidgets() {
        faceWidget = getFaceWidget();
        faceWidget.setGeometry(0, 0, 360, 360);

        bitmapLoader = new ImageLoader(context);
        backgroundFill = new FillColorWidget();
        backgroundFill.setGeometry(0, 0, 360, 360);
        // Repeats the selection in updateImages, which cannot be used here because the widgets it
        // sets do not exist yet.
        if (backgroundIndex == 0) {
            backgroundFill.setColor(Color.BLACK);
            activeBitmap = bitmapLoader.load(blackBackgrounds.get(dialIndex));
        } else {
            backgroundFill.setColor(Color.WHITE);
            activeBitmap = bitmapLoader.load(whiteBackgrounds.get(dialIndex));
        }
        faceWidget.add(backgroundFill);
        backgroundImage = new ImageWidget();
        backgroundImage.setGeometry(0, 0, 360, 360);
        backgroundImage.setImage(activeBitmap);
        faceWidget.add(backgroundImage);

        overlayFill = new FillColorWidget();
        overlayFill.setGeometry(0, 0, 360, 360);
        overlayFill.setColor(Color.BLACK);
        faceWidget.add(overlayFill);
        // The overlay is added hidden and becomes visible only when ambient mode begins.
        overlayFill.setVisible(false);

        overlayImage = new ImageWidget();
        overlayImage.setGeometry(0, 0, 360, 360);
        overlayBitmap = bitmapLoader.load(blackBackgrounds.get(dialIndex));
        overlayImage.setImage(overlayBitmap);
        faceWidget.add(overlayImage);
        overlayImage.setVisible(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        backgroundSelection.removeListener(this);
        dialSelection.removeListener(this);
    }
}
