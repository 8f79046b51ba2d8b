/*
 * Draws a battery gauge as a needle over a stacked background strip. The needle is turned by the
 * battery level and tinted from the color storage. The constructor binds the live battery model,
 * listens for percent changes, loads the preview model and reads a first level. onCreate then
 * builds the widgets under the face widget and runs updateBatteryLevel and updateColors. After
 * that, battery events and activity changes rerun the level update, and b reruns the color update.
 * onDestroy unbinds and releases both models and clears the color storage field.
 */
package app.watchface.complication;

import android.content.Context;
import android.graphics.Rect;
import android.util.Size;

import com.samsung.android.watch.watchface.analogmodular.R;
import com.samsung.android.watch.watchface.widget.FaceWidget;
import com.samsung.android.watch.watchface.widget.ImageWidget;

import app.watchface.base.BaseComplication;
import app.data.BatteryModel;
import app.data.DataBinder;
import app.data.DataEvent;
import app.data.DataKey;
import app.data.DataListener;
import app.data.DataManager;
import app.data.DataSource;
import app.data.ModelType;
import app.data.PreviewBatteryModel;
import app.display.DisplayMode;
import app.util.ImageLoader;
import app.util.Logger;
import app.analog.modular.ComplicationColorStorage;
import c.a0.g.p;

/**
 * Battery complication located bottom
 */
public class BatteryBottomComplication extends BaseComplication implements DataListener, p<Integer> {
    public BatteryModel batteryModel;
    public PreviewBatteryModel previewBatteryModel;
    public ImageLoader imageLoader;
    public FaceWidget root;

    public ImageWidget background;
    public ImageWidget backgroundAccent;
    public ImageWidget dot;
    public ImageWidget pin;

    public android.graphics.Bitmap pinBitmap;

    /**
     * Starts at -1, but the constructor overwrites it with the live level.
     */
    public int batteryLevel = -1;
    /**
     * Fixed placement with left 127 and top 215. The right and bottom (233, 293) match the 106 by
     * 78 size below, because 233 - 127 = 106 and 293 - 215 = 78.
     */
    public Rect bounds = new Rect(127, 215, 233, 293);

    public Size size = new Size(106, 78);

    /**
     * These copies are what onCreate passes to setGeometry. Field initializers run in declaration
     * order, so bounds and size are already set when these are read.
     */
    public int boundsLeft = bounds.left;
    public int boundsTop = bounds.top;
    public int boundsWidth = size.getWidth();
    public int boundsHeight = size.getHeight();

    /**
     * The id of the selected palette. A value of 0 makes updateColors use the color resources
     * instead of palette entries.
     */
    public int colorMode;
    public int color;
    public int bottomColor;
    public ComplicationColorStorage colorStorage;

    public BatteryBottomComplication(Context context, DisplayMode displayMode,
                              ComplicationColorStorage colorStorage) {
        super(context, "ComplicationBatteryBottom", displayMode);

        // Binding and listening start in the constructor, before any widget exists. onDestroy
        // undoes them with the same displayMode and key.
        batteryModel = (BatteryModel) DataManager.getInstance().getModel(ModelType.BATTERY);
        DataBinder.bind(batteryModel, displayMode);
        batteryModel.addListener(DataKey.BATTERY_PERCENT, this);
        previewBatteryModel = (PreviewBatteryModel) DataManager.getInstance().getModel(ModelType.PREVIEW_BATTERY);
        previewBatteryModel.load();
        batteryLevel = batteryModel.getLevel();

        this.colorStorage = colorStorage;
        // Read once here. b reads it again whenever it is called.
        colorMode = colorStorage.getSelectedColor().id;
    }

    @Override
    public void onActiveChanged(boolean active) {
        super.onActiveChanged(active);
        // After the base handles the change, the level is read again from whichever model the
        // current mode selects.
        updateBatteryLevel();
    }

    @Override
    public void onDataChanged(DataEvent event, DataSource dataSource) {
        // Events without BATTERY_PERCENT are ignored.
        if (event.contains(DataKey.BATTERY_PERCENT)) {
            updateBatteryLevel();
        }
    }

    @Override
    public void b(Integer index) {
        Logger.debug("ComplicationBatteryBottom", "color changed");
        colorMode = colorStorage.getSelectedColor().id;
        updateColors();
    }

    public final void updateBatteryLevel() {
        // Only normal display outside preview reads the live model. Any other mode, or preview,
        // shows the preview model's level.
        if (displayMode == DisplayMode.NORMAL && !isPreviewMode()) {
            batteryLevel = batteryModel.getLevel();
        } else {
            batteryLevel = previewBatteryModel.getLevel();
        }
        // The pin stays null until onCreate builds it, so an earlier battery event stops here.
        if (pin == null) {
            return;
        }
        // Example: level 50 gives orientation 0, level 0 gives 50, and level 100 gives -50, so the
        // needle sweeps a 100-unit range as the battery drains.
        float angle = 50 - batteryLevel;
        pin.setOrientation(angle);
        // The label always comes from the live battery model, even in preview.
        setLabel(batteryModel.getLabel());
    }

    public final void updateColors() {
        // Mode 0 uses the color resources. Other modes take palette entry 3 for the pin and
        // background, and entry 5 for the accent.
        if (colorMode == 0) {
            color = this.context.getColor(R.color.complication_battery_color);
            bottomColor = this.context.getColor(R.color.complication_battery_bottom_color);
        } else {
            color = colorStorage.getSelectedColor().colors[3];
            bottomColor = colorStorage.getSelectedColor().colors[5];
        }
        // This dereferences widgets built in onCreate, so it must not run before onCreate. The dot
        // is never tinted.
        pin.setColor(color);
        background.setColor(color);
        backgroundAccent.setColor(bottomColor);
    }

    @Override
    public void onCreate() {
        Logger.debug("ComplicationBatteryBottom", "onCreate");
        root = getFaceWidget();
        // The root takes the copied bounds, and applyGeometry then receives the geometry the root
        // reports.
        root.setGeometry(boundsLeft, boundsTop, boundsWidth, boundsHeight);
        setComplicationType(BaseComplication.ComplicationType.BATTERY);
        applyGeometry(root.getGeometry(), false);

        imageLoader = new ImageLoader(context);

        // The background, accent and dot share one full-width 106 by 28 strip at y 50. They are
        // added in that order, and the pin is added last.
        background = new ImageWidget();
        background.setGeometry(0, 50, 106, 28);
        background.setImage(imageLoader.load("Analog_Modular/Complications BG/informative_analog_battery_bg.png"));
        root.add(background);

        backgroundAccent = new ImageWidget();
        backgroundAccent.setGeometry(0, 50, 106, 28);
        backgroundAccent.setImage(imageLoader.load("Analog_Modular/Complications BG/informative_analog_battery_bg_1.png"));
        root.add(backgroundAccent);

        dot = new ImageWidget();
        dot.setGeometry(0, 50, 106, 28);
        dot.setImage(imageLoader.load("Analog_Modular/Complications BG/informative_analog_battery_bg_dot.png"));
        root.add(dot);

        pin = new ImageWidget();
        // The 20-wide pin starts at x 43, so its middle (43 + 10 = 53) is half of 106. It spans y
        // 0 to 56, so it reaches 6 into the strip.
        pin.setGeometry(43, 0, 20, 56);
        pinBitmap = imageLoader.load("Analog_Modular/Complications BG/informative_analog_battery_pin.png");
        pin.setImage(pinBitmap);
        // The pivot is centered horizontally on the pin and 18 below its top, so setOrientation
        // turns the needle around that point.
        pin.setPivot(10, 18);
        root.add(pin);

        // Level and colors are applied only once all four widgets exist, since both methods use
        // them.
        updateBatteryLevel();
        updateColors();
        colorStorage.getSelectedIndex().a(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null checks make a second onDestroy do nothing, because each field is cleared after
        // it is released.
        if (batteryModel != null) {
            DataBinder.unbind(batteryModel, displayMode);
            batteryModel.removeListener(DataKey.BATTERY_PERCENT, this);
            batteryModel = null;
        }

        if (previewBatteryModel != null) {
            previewBatteryModel.release();
            previewBatteryModel = null;
        }

        if (colorStorage != null) {
            colorStorage.getSelectedIndex().f(this);
            colorStorage = null;
        }
    }
}
