/*
 * Builds a blood-oxygen gauge from stacked image widgets: a background, three tinted gauge layers,
 * a needle that turns about its center, a pin, a pin top and an icon. refreshHealth reads the SpO2
 * value, min and max, rescales all three by (x - 70) * 3.36, and passes them to updateGauge, which
 * turns them into a needle angle or hides the needle. The refresh runs from onCreate, from data
 * events for the three SpO2 keys, and from preview and ambient changes, while b reapplies the
 * palette when the color selection changes. The widget methods use fields that onCreate sets, so
 * onCreate must run before them.
 */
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

public class BloodOxygenComplication extends BaseComplication
    implements p<Integer>, DataListener {

    /**
     * The needle sweeps between these two angles, a span of |83 - (-83)| = 166 degrees, and
     * updateGauge clamps every rotation into that range. They are static and not final, so
     * changing one changes it for every instance.
     */
    public static int minAngle = -83;
    public static int maxAngle = 83;

    public FaceWidget container;

    /**
     * Widget geometry relative to the container, filled by onCreate from one of two fixed sets
     * chosen by size.
     */
    public int gaugeX, gaugeY, gaugeWidth, gaugeHeight;
    public int needleX, needleY, needleWidth, needleHeight;
    public int pinX, pinY, pinWidth, pinHeight;
    public int pinTopX, pinTopY, pinTopWidth, pinTopHeight;
    public int iconX, iconY, iconWidth, iconHeight;
    /**
     * The position comes from the top-left of bounds, but the width and height come from size, not
     * from bounds.
     */
    public int boundsX, boundsY, boundsWidth, boundsHeight;

    public ImageWidget background;
    public ImageWidget gaugeLayer1, gaugeLayer2, gaugeLayer3;
    public ImageWidget needle, pin, pinTopLayer;
    public ImageWidget icon;

    public Bitmap backgroundBitmap;
    public Bitmap pinTopBitmap;
    public Bitmap pinBitmap;
    public ImageLoader imageLoader;
    public Bitmap needleBitmap;

    /**
     * These start at NO_VALUE. After refreshHealth all three hold rescaled values, not raw
     * readings.
     */
    public float healthValue = ModelHealth.NO_VALUE;
    public float minHealth = ModelHealth.NO_VALUE;
    public float maxHealth = ModelHealth.NO_VALUE;
    public int iconColor;
    public int[] gaugeColors;
    /**
     * Mirrors the needle's visibility and changes only through setHidden.
     */
    public boolean hidden = false;
    public Rect bounds;
    public Size size;
    public ComplicationColorStorage colorStorage;
    /**
     * Id of the selected color: 0 picks the resource palette in applyColors, and any other id
     * picks the selected color's own array.
     */
    public int colorMode;
    public ModelHealth healthModel;
    public PreviewHealthModel previewHealthModel;

    /**
     * Both health models are fetched here, so refreshHealth can run before onCreate.
     * previewHealthModel.init is balanced by release in onDestroy.
     */
    public BloodOxygenComplication(Context context, DisplayMode displayMode, ComplicationColorStorage colorStorage, ModularComplicationItem.ComplicationPosition position) {
        super(context, "ComplicationBloodOxygen", displayMode);
        this.bounds = ModularComplicationItem.getBounds(position);
        this.size = ModularComplicationItem.getSize(position);
        this.boundsX = this.bounds.left;
        this.boundsY = this.bounds.top;
        this.boundsWidth = size.getWidth();
        this.boundsHeight = size.getHeight();
        this.colorStorage = colorStorage;
        // Set here so that applyColors in onCreate has a valid mode, and b updates it on later
        // selection changes.
        colorMode = colorStorage.getSelectedColor().id;

        healthModel = (ModelHealth) DataManager.getInstance().getModel(ModelType.HEALTH);
        previewHealthModel = (PreviewHealthModel) DataManager.getInstance().getModel(ModelType.PREVIEW_HEALTH);
        previewHealthModel.init();
    }

    @Override
    public void onPreviewModeChanged(boolean previewMode) {
        super.onPreviewModeChanged(previewMode);

        // Preview mode changes which model refreshHealth reads, so the values are reloaded before
        // visibility is decided.
        this.refreshHealth();
        // A needle that is already hidden stays hidden; a visible one is hidden only in ambient
        // mode outside preview.
        if (!hidden) {
            setHidden(!isPreviewMode() && isAmbient());
        }
    }

    @Override
    public void onDataChanged(DataEvent event, DataSource source) {
        // Events that carry none of the three SpO2 keys are ignored, and any one of them reloads
        // all three values together.
        if (event.contains(DataKey.HEALTH_SPO2_VALUE) ||
                event.contains(DataKey.HEALTH_SPO2_VALUE_MIN) ||
                event.contains(DataKey.HEALTH_SPO2_VALUE_MAX)) {
            this.refreshHealth();
        }
    }

    @Override
    public void b(Integer index) {
        // The argument is ignored; the current selection is read back from colorStorage.
        this.colorMode = colorStorage.getSelectedColor().id;
        applyColors();
    }

    public final void updateGauge() {
        // NO_VALUE is rescaled as healthValue is. A min equal to max would divide by zero, so it also hides.
        if (Float.compare(healthValue, (ModelHealth.NO_VALUE - 70.0f) * 3.36f) != 0 &&
                (!isAmbient() || isPreviewMode()) && minHealth != maxHealth) {
            setHidden(false);
            // Worked example: readings 95, 70 and 100 rescale to 84, 0 and 100.8, so angleDiff =
            // 84 * 166 / 100.8 ≈ 138.3 and rotation ≈ -83 + 138.3 = 55.3. A value at min gives -83
            // and a value at max gives 83.
            float angleDiff = (healthValue - minHealth) * Math.abs(maxAngle - minAngle) / (maxHealth - minHealth);
            float rotation = minAngle + angleDiff;
            // Values outside min..max would swing past the ends of the gauge, so they are pinned.
            // For example, a value below min gives a negative angleDiff and a rotation of -83.
            if (rotation <= minAngle) {
                rotation = minAngle;
            } else if (rotation >= maxAngle) {
                rotation = maxAngle;
            }
            needle.setOrientation(rotation);
            // The label is rebuilt on both branches, with true here and false below, so it follows
            // whichever state the gauge is in.
            setLabel(healthModel.getSpO2Label(true));
        } else {
            if (!hidden) {
                setHidden(true);
            }
            setLabel(healthModel.getSpO2Label(false));
        }
    }

    /**
     * Toggles only the needle and records the state in hidden; the gauge layers, pin and icon stay
     * visible. The needle is created in onCreate.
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
        // Mode 0 takes the icon color and the gauge palette from resources; any other mode takes
        // both from the selected color.
        if (colorMode == 0) {
            this.iconColor = context.getColor(R.color.complication_icon_oxygen_saturation_color);
            this.gaugeColors = context.getResources().getIntArray(R.array.complication_spo_gauge_colors);
        } else {
            this.iconColor = colorStorage.getSelectedColor().colors[2];
            this.gaugeColors = colorStorage.getSelectedColor().colors;
        }
        icon.setColor(iconColor);
        // Only entries 0, 2 and 4 tint the three layers, and the icon can take entry 2, so either
        // palette needs at least five entries.
        gaugeLayer1.setColor(gaugeColors[0]);
        gaugeLayer2.setColor(gaugeColors[2]);
        gaugeLayer3.setColor(gaugeColors[4]);

    }

    public final void refreshHealth() {
        // Live readings are used only in NORMAL display mode outside preview. Any other display
        // mode, or preview, shows the preview model's values.
        if (displayMode == DisplayMode.NORMAL && !isPreviewMode()) {
            // For example, a reading of 98 becomes (98 - 70) * 3.36 = 94.08, and a reading of 70
            // becomes 0.
            this.healthValue = (healthModel.getSpO2Value() - 70.0f) * 3.36f;
            this.minHealth = healthModel.getSpO2Min();
            this.maxHealth = healthModel.getSpO2Max();
        } else {
            this.healthValue = (previewHealthModel.getPreviewSpO2Value() - 70.0f) * 3.36f;
            this.minHealth = previewHealthModel.getPreviewSpO2Min();
            this.maxHealth = previewHealthModel.getPreviewSpO2Max();
        }
        // Min and max are percentages too, so they take the same scale as the value.
        this.minHealth = (this.minHealth - 70.0f) * 3.36f;
        this.maxHealth = (this.maxHealth - 70.0f) * 3.36f;
        // updateGauge needs all three fields on the same scale, so it runs only after min and max
        // are rescaled.
        this.updateGauge();
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // The binding and the three listener keys match the filter in onDataChanged, and onDestroy
        // undoes each with unbind and removeListener.
        DataBinder.bind(healthModel, displayMode);
        healthModel.addListener(DataKey.HEALTH_SPO2_VALUE, this);
        healthModel.addListener(DataKey.HEALTH_SPO2_VALUE_MIN, this);
        healthModel.addListener(DataKey.HEALTH_SPO2_VALUE_MAX, this);

        Logger.debug("ComplicationBloodOxygen", "onCreate()");

        // Sizes are compared by reference, so only the largeSize instance itself gets the larger
        // layout and every other size gets the smaller one.
        if (size == ModularComplicationItem.largeSize) {
            gaugeX = 13;
            gaugeY = 14;
            gaugeWidth = 86;
            gaugeHeight = 42;

            // In the large layout the needle pivot (50 + 6, 28 + 28), the pin center (43 + 13) and
            // the pin top center (47 + 9) all fall on (56, 56).
            needleX = 50;
            needleY = 28;
            needleWidth = 12;
            needleHeight = 56;

            pinX = 43;
            pinY = 43;
            pinWidth = 26;
            pinHeight = 26;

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

            needleX = 41;
            needleY = 20;
            needleWidth = 10;
            needleHeight = 50;

            pinX = 36;
            pinY = 34;
            pinWidth = 20;
            pinHeight = 20;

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
        setComplicationType(ComplicationType.OXYGEN_SATURATION);
        applyGeometry(container.getGeometry(), false);

        // Init for drawing.
        imageLoader = new ImageLoader(context);

        background = new ImageWidget();
        // The background reaches 2 past every edge: it is offset by -2 and is 4 larger in width
        // and height.
        background.setGeometry(-2, -2, boundsWidth + 4, boundsHeight + 4);
        backgroundBitmap = imageLoader.load("Analog_Modular/Complications BG/informative_analog_complications_bg.png");
        background.setImage(backgroundBitmap);
        container.add(background);

        gaugeLayer1 = new ImageWidget();
        gaugeLayer1.setGeometry(gaugeX, gaugeY, gaugeWidth, gaugeHeight);
        gaugeLayer1.setImage(imageLoader.load("Analog_Modular/Complications BG/informative_analog_oxygen_gauge_01.png"));
        container.add(gaugeLayer1);

        gaugeLayer2 = new ImageWidget();
        gaugeLayer2.setGeometry(gaugeX, gaugeY, gaugeWidth, gaugeHeight);
        gaugeLayer2.setImage(imageLoader.load("Analog_Modular/Complications BG/informative_analog_oxygen_gauge_02.png"));
        container.add(gaugeLayer2);

        gaugeLayer3 = new ImageWidget();
        gaugeLayer3.setGeometry(gaugeX, gaugeY, gaugeWidth, gaugeHeight);
        gaugeLayer3.setImage(imageLoader.load("Analog_Modular/Complications BG/informative_analog_oxygen_gauge_03.png"));
        container.add(gaugeLayer3);

        needle = new ImageWidget();
        needle.setGeometry(needleX, needleY, needleWidth, needleHeight);
        needleBitmap = imageLoader.load("Analog_Modular/Complications BG/informative_analog_stress_01.png");
        needle.setImage(needleBitmap);
        needle.setColor(context.getColor(R.color.complication_stress_pin_color));
        // The pivot sits at the needle's center, so setOrientation in updateGauge turns it about
        // that point. Integer division gives (6, 28) in the large layout and (5, 25) in the small
        // one.
        needle.setPivot(needleWidth / 2, needleHeight / 2);
        container.add(needle);

        pin = new ImageWidget();
        pin.setGeometry(pinX, pinY, pinWidth, pinHeight);
        pinBitmap = imageLoader.load("Analog_Modular/Complications BG/informative_analog_stress_03.png");
        pin.setImage(pinBitmap);
        pin.setColor(context.getColor(R.color.complication_stress_pin_color));
        container.add(pin);

        pinTopLayer = new ImageWidget();
        pinTopLayer.setGeometry(pinTopX, pinTopY, pinTopWidth, pinTopHeight);
        pinTopBitmap = imageLoader.load("Analog_Modular/Complications BG/informative_analog_stress_02.png");
        pinTopLayer.setImage(pinTopBitmap);
        container.add(pinTopLayer);

        icon = new ImageWidget();
        icon.setGeometry(iconX, iconY, iconWidth, iconHeight);
        icon.setImage(imageLoader.load("Analog_Modular/Complications icon/Health icon/informative_analog_ic_oxygen_saturation.png"));
        // This default tint is replaced by applyColors a few lines below.
        icon.setColor(context.getColor(R.color.complication_icon_oxygen_saturation_color));
        container.add(icon);

        // Colors are applied before values. applyColors needs the gauge layers and the icon, and
        // refreshHealth needs the needle, all created above.
        applyColors();
        this.refreshHealth();
        if (!hidden) {
            setHidden(!isPreviewMode() && isAmbient());
        }
        // Runs last, after every widget that applyColors touches exists; onDestroy passes this to
        // f on the same object.
        colorStorage.getSelectedIndex().a(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Each block nulls its field after undoing its step, so a second onDestroy does nothing
        // beyond super.onDestroy.
        if (colorStorage != null) {
            colorStorage.getSelectedIndex().f(this);
            colorStorage = null;
        }
        if (healthModel != null) {
            DataBinder.unbind(healthModel, displayMode);
            healthModel.removeListener(DataKey.HEALTH_SPO2_VALUE, this);
            healthModel.removeListener(DataKey.HEALTH_SPO2_VALUE_MIN, this);
            healthModel.removeListener(DataKey.HEALTH_SPO2_VALUE_MAX, this);
            healthModel = null;
        }

        if (previewHealthModel != null) {
            previewHealthModel.release();
            previewHealthModel = null;
        }
    }

    @Override
    public void onAmbientModeChanged(boolean ambient) {
        super.onAmbientModeChanged(ambient);

        // Entering ambient hides the needle unless in preview, and leaving ambient shows it until
        // refreshHealth decides again.
        setHidden(!isPreviewMode() && ambient);

        // Values are reloaded only when leaving ambient, which also lets updateGauge hide the
        // needle again if there is no usable reading.
        if (!ambient) {
            this.refreshHealth();
        }
    }

}
