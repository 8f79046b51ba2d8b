package app.watchface.complication;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.Size;

import com.samsung.android.watch.watchface.analogmodular.R;
import com.samsung.android.watch.watchface.data.ModelHealth;
import com.samsung.android.watch.watchface.widget.FaceWidget;
import com.samsung.android.watch.watchface.widget.ImageWidget;

import app.analog.modular.ComplicationColorStorage;
import app.analog.modular.ModularComplicationItem;
import app.watchface.base.BaseComplication;
import app.data.DataBinder;
import app.data.DataEvent;
import app.data.DataKey;
import app.data.DataListener;
import app.data.DataManager;
import app.data.DataSource;
import app.data.ModelType;
import app.data.PreviewHealthModel;
import app.display.DisplayMode;
import app.util.ImageLoader;
import app.util.Logger;
import c.a0.g.p;

/**
 * Stress gauge with six arc layers and the raw stress value. Only the needle is ever hidden or
 * shown.
 */
public class StressComplication extends BaseComplication
        implements p<Integer>, DataListener {

    /**
     * The needle travels 166 degrees in total, from -83 to 83, with 0 upright.
     */
    public static int minAngle = -83;
    public static int maxAngle = 83;

    public FaceWidget container;

    public int gaugeX, gaugeY, gaugeWidth, gaugeHeight;
    public int pinX, pinY, pinWidth, pinHeight;
    public int pinSideX, pinSideY, pinSideWidth, pinSideHeight;
    public int pinTopX, pinTopY, pinTopWidth, pinTopHeight;
    public int iconX, iconY, iconWidth, iconHeight;
    public int boundsX, boundsY, boundsWidth, boundsHeight;

    public ImageWidget background;
    public ImageWidget gaugeLayer1, gaugeLayer2, gaugeLayer3;
    public ImageWidget gaugeLayer4, gaugeLayer5, gaugeLayer6;
    public ImageWidget needle, pin, pinSide;
    public ImageWidget icon;

    public Bitmap backgroundBitmap;
    public Bitmap pinSideBitmap;
    public Bitmap pinBitmap;
    public ImageLoader imageLoader;
    public Bitmap needleBitmap;

    /**
     * Both models are null before onCreate and after onDestroy. refreshHealth and updateGauge
     * dereference them, so they only work between those two calls.
     */
    public ModelHealth healthData;
    public PreviewHealthModel previewData;

    /**
     * Starting at NO_VALUE keeps the needle hidden until data arrives.
     */
    public float healthValue = ModelHealth.NO_VALUE.intValue();
    public float minHealth = ModelHealth.NO_VALUE.intValue();
    public float maxHealth = ModelHealth.NO_VALUE.intValue();
    public int stressColor;
    public int[] gaugeColors;
    public boolean hidden = false;
    public Rect bounds;
    public Size size;
    public ComplicationColorStorage settings;
    public int colorMode;

    public StressComplication(Context ctx, DisplayMode aodDisplayMode, ComplicationColorStorage settings, ModularComplicationItem.ComplicationPosition position) {
        super(ctx, "ComplicationStress", aodDisplayMode);
        this.bounds = ModularComplicationItem.getBounds(position);
        this.size = ModularComplicationItem.getSize(position);
        this.boundsX = this.bounds.left;
        this.boundsY = this.bounds.top;
        this.boundsWidth = size.getWidth();
        this.boundsHeight = size.getHeight();
        this.settings = settings;
        colorMode = settings.getSelectedColor().id;
    }

    @Override
    public void onPreviewModeChanged(boolean previewMode) {
        super.onPreviewModeChanged(previewMode);

        this.refreshHealth();
        // A needle that is already hidden stays hidden; updateGauge is the only path that shows
        // it.
        if (!hidden) {
            setHidden(!isPreviewMode() && isAmbient());
        }
    }

    @Override
    public void onDataChanged(DataEvent event, DataSource source) {
        // Only the three stress keys trigger a redraw; other health changes are ignored.
        if (event.contains(DataKey.HEALTH_STRESS_VALUE) ||
                event.contains(DataKey.HEALTH_STRESS_VALUE_MIN) ||
                event.contains(DataKey.HEALTH_STRESS_VALUE_MAX)) {
            this.refreshHealth();
        }
    }

    @Override
    public void b(Integer id) {
        // The id argument is ignored; the selection is read back from settings.
        this.colorMode = settings.getSelectedColor().id;
        applyColors();
    }

    public final void updateGauge() {
        // The needle shows only with a value, outside ambient or while previewing, and with a
        // non-empty range. A min equal to max would divide by zero below.
        if (healthValue != ModelHealth.NO_VALUE.intValue() &&
                (!isAmbient() || isPreviewMode()) && minHealth != maxHealth) {
            setHidden(false);
            // Example: min 0, max 100, value 25 gives 25 * 166 / 100 = 41.5, so rotation is -83 +
            // 41.5 = -41.5.
            float angleDiff = (healthValue - minHealth) * Math.abs(maxAngle - minAngle) / (maxHealth - minHealth);
            float rotation = minAngle + angleDiff;
            // Out-of-range values clamp to the arc ends.
            if (rotation <= minAngle) {
                rotation = minAngle;
            } else if (rotation >= maxAngle) {
                rotation = maxAngle;
            }
            needle.setOrientation(rotation);
            setLabel(healthData.getStressLabel(true));
        } else {
            if (!hidden) {
                setHidden(true);
            }
            // The label is refreshed even when the needle is hidden.
            setLabel(healthData.getStressLabel(false));
        }
    }

    /**
     * Only the needle's visibility changes, and hidden mirrors it.
     */
    public final void setHidden(boolean hide) {
        if (hide) {
            hidden = true;
            needle.setVisible(false);
        } else {
            hidden = false;
            needle.setVisible(true);
        }
    }

    public final void applyColors() {
        // Mode 0 uses the resource palette. Other modes use the selected palette, which needs at
        // least six colors because indices 0 to 5 are read; the icon takes index 3.
        if (colorMode == 0) {
            this.stressColor = context.getColor(R.color.complication_icon_stress_color);
            this.gaugeColors = context.getResources().getIntArray(R.array.complication_stress_gauge_colors);
        } else {
            this.stressColor = settings.getSelectedColor().colors[3];
            this.gaugeColors = settings.getSelectedColor().colors;
        }
        gaugeLayer1.setColor(gaugeColors[0]);
        gaugeLayer2.setColor(gaugeColors[1]);
        gaugeLayer3.setColor(gaugeColors[2]);
        gaugeLayer4.setColor(gaugeColors[3]);
        gaugeLayer5.setColor(gaugeColors[4]);
        gaugeLayer6.setColor(gaugeColors[5]);
        icon.setColor(stressColor);

    }

    public final void refreshHealth() {
        // Live data is read only in NORMAL display mode outside preview; otherwise preview values
        // are used. The stress value is used unscaled.
        if (displayMode == DisplayMode.NORMAL && !isPreviewMode()) {
            this.healthValue = healthData.getStressValue();
            this.minHealth = healthData.getStressMin();
            this.maxHealth = healthData.getStressMax();
        } else {
            this.healthValue = previewData.getPreviewStressValue();
            this.minHealth = previewData.getPreviewStressMin();
            this.maxHealth = previewData.getPreviewStressMax();
        }
        this.updateGauge();
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Every bind, addListener and init done here is undone in onDestroy.
        healthData = (ModelHealth) DataManager.getInstance().getModel(ModelType.HEALTH);

        DataBinder.bind(healthData, displayMode);
        healthData.addListener(DataKey.HEALTH_STRESS_VALUE, this);
        healthData.addListener(DataKey.HEALTH_STRESS_VALUE_MIN, this);
        healthData.addListener(DataKey.HEALTH_STRESS_VALUE_MAX, this);

        previewData = (PreviewHealthModel) DataManager.getInstance().getModel(ModelType.PREVIEW_HEALTH);
        previewData.init();

        Logger.debug("ComplicationStress", "onCreate()");

        // This is a reference comparison: only the largeSize instance itself gets the large
        // layout.
        if (size == ModularComplicationItem.largeSize) {
            gaugeX = 13;
            gaugeY = 14;
            gaugeWidth = 86;
            gaugeHeight = 42;

            // In the large layout, the needle pivot (50+6, 28+28), pin (43+13) and pinSide (47+9)
            // all center on (56, 56).
            pinX = 50;
            pinY = 28;
            pinWidth = 12;
            pinHeight = 56;

            pinSideX = 43;
            pinSideY = 43;
            pinSideWidth = 26;
            pinSideHeight = 26;

            pinTopX = 47;
            pinTopY = 47;
            pinTopWidth = 18;
            pinTopHeight = 18;

            iconX = 43;
            iconY = 73;
            iconWidth = 26;
            iconHeight = 26;
        } else {
            gaugeX = 10;
            gaugeY = 11;
            gaugeWidth = 72;
            gaugeHeight = 34;

            pinX = 41;
            pinY = 20;
            pinWidth = 10;
            pinHeight = 50;

            pinSideX = 36;
            pinSideY = 34;
            pinSideWidth = 20;
            pinSideHeight = 20;

            pinTopX = 39;
            pinTopY = 37;
            pinTopWidth = 14;
            pinTopHeight = 14;

            iconX = 35;
            iconY = 58;
            iconWidth = 22;
            iconHeight = 22;
        }

        // Setup widget container.
        container = this.getFaceWidget();
        container.setGeometry(boundsX, boundsY, boundsWidth, boundsHeight);
        setComplicationType(ComplicationType.STRESS);
        applyGeometry(container.getGeometry(), false);

        // Init for drawing.
        imageLoader = new ImageLoader(context);

        background = new ImageWidget();
        // The background extends 2 px past every edge of the slot.
        background.setGeometry(-2, -2, boundsWidth + 4, boundsHeight + 4);
        backgroundBitmap = imageLoader.load("Analog_Modular/Complications BG/informative_analog_complications_bg.png");
        background.setImage(backgroundBitmap);
        container.add(background);

        gaugeLayer1 = new ImageWidget();
        gaugeLayer1.setGeometry(gaugeX, gaugeY, gaugeWidth, gaugeHeight);
        gaugeLayer1.setImage(imageLoader.load("Analog_Modular/Complications BG/informative_analog_stress_gauge_01.png"));
        container.add(gaugeLayer1);

        gaugeLayer2 = new ImageWidget();
        gaugeLayer2.setGeometry(gaugeX, gaugeY, gaugeWidth, gaugeHeight);
        gaugeLayer2.setImage(imageLoader.load("Analog_Modular/Complications BG/informative_analog_stress_gauge_02.png"));
        container.add(gaugeLayer2);

        gaugeLayer3 = new ImageWidget();
        gaugeLayer3.setGeometry(gaugeX, gaugeY, gaugeWidth, gaugeHeight);
        gaugeLayer3.setImage(imageLoader.load("Analog_Modular/Complications BG/informative_analog_stress_gauge_03.png"));
        container.add(gaugeLayer3);

        gaugeLayer4 = new ImageWidget();
        gaugeLayer4.setGeometry(gaugeX, gaugeY, gaugeWidth, gaugeHeight);
        gaugeLayer4.setImage(imageLoader.load("Analog_Modular/Complications BG/informative_analog_stress_gauge_04.png"));
        container.add(gaugeLayer4);

        gaugeLayer5 = new ImageWidget();
        gaugeLayer5.setGeometry(gaugeX, gaugeY, gaugeWidth, gaugeHeight);
        gaugeLayer5.setImage(imageLoader.load("Analog_Modular/Complications BG/informative_analog_stress_gauge_05.png"));
        container.add(gaugeLayer5);

        gaugeLayer6 = new ImageWidget();
        gaugeLayer6.setGeometry(gaugeX, gaugeY, gaugeWidth, gaugeHeight);
        gaugeLayer6.setImage(imageLoader.load("Analog_Modular/Complications BG/informative_analog_stress_gauge_06.png"));
        container.add(gaugeLayer6);

        needle = new ImageWidget();
        needle.setGeometry(pinX, pinY, pinWidth, pinHeight);
        needleBitmap = imageLoader.load("Analog_Modular/Complications BG/informative_analog_stress_01.png");
        needle.setImage(needleBitmap);
        needle.setColor(context.getColor(R.color.complication_stress_pin_color));
        // Integer division: the needle turns about (6, 28) in the large layout and (5, 25) in the
        // small one.
        needle.setPivot(pinWidth / 2, pinHeight / 2);
        container.add(needle);

        pin = new ImageWidget();
        pin.setGeometry(pinSideX, pinSideY, pinSideWidth, pinSideHeight);
        pinBitmap = imageLoader.load("Analog_Modular/Complications BG/informative_analog_stress_03.png");
        pin.setImage(pinBitmap);
        pin.setColor(context.getColor(R.color.complication_stress_pin_color));
        container.add(pin);

        pinSide = new ImageWidget();
        pinSide.setGeometry(pinTopX, pinTopY, pinTopWidth, pinTopHeight);
        pinSideBitmap = imageLoader.load("Analog_Modular/Complications BG/informative_analog_stress_02.png");
        pinSide.setImage(pinSideBitmap);
        container.add(pinSide);

        icon = new ImageWidget();
        icon.setGeometry(iconX, iconY, iconWidth, iconHeight);
        icon.setImage(imageLoader.load("Analog_Modular/Complications icon/Health icon/informative_analog_ic_stress.png"));
        container.add(icon);

        // applyColors and refreshHealth dereference the widgets above, so they must come after
        // them.
        applyColors();
        this.refreshHealth();
        if (!hidden) {
            setHidden(!isPreviewMode() && isAmbient());
        }

        // Called only after all widgets exist, since b recolors them. onDestroy passes this to f
        // on the same object.
        settings.getSelectedIndex().a(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each block nulls its field, so a second onDestroy skips work already done.
        if (healthData != null) {
            DataBinder.unbind(healthData, displayMode);
            healthData.removeListener(DataKey.HEALTH_STRESS_VALUE, this);
            healthData.removeListener(DataKey.HEALTH_STRESS_VALUE_MIN, this);
            healthData.removeListener(DataKey.HEALTH_STRESS_VALUE_MAX, this);
            healthData = null;
        }

        if (previewData != null) {
            previewData.release();
            previewData = null;
        }

        if (settings != null) {
            settings.getSelectedIndex().f(this);
            settings = null;
        }
    }

    @Override
    public void onAmbientModeChanged(boolean ambient) {
        super.onAmbientModeChanged(ambient);

        // Entering ambient hides the needle unless previewing.
        setHidden(!isPreviewMode() && ambient);

        if (!ambient) {
            // Ambient updates only keep the needle hidden, so leaving ambient reads the values
            // again and repositions the needle.
            this.refreshHealth();
        }
    }
}
