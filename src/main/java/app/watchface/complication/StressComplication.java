/*
 * Builds a stress gauge from stacked image widgets: a background, six tinted gauge layers, a
 * needle that turns about its center, a pin, a pin top and an icon. refreshHealth copies the
 * stress value, min and max unchanged, from the live health model in NORMAL display mode outside
 * preview and from the preview model otherwise, and updateGauge maps them to a needle angle or
 * hides the needle. Both models, the data binding and all widgets are set up in onCreate, so the
 * refresh and color methods need it to have run. The refresh runs from data events for the three
 * stress keys and from preview and ambient changes, while b reapplies the palette.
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

public class StressComplication extends BaseComplication
        implements p<Integer>, DataListener {

    /**
     * The needle sweeps the 166 degrees between these angles, and every rotation is clamped into
     * that range. They are static and not final, so they are shared by all instances.
     */
    public static int minAngle = -83;
    public static int maxAngle = 83;

    public FaceWidget container;

    public int gaugeX, gaugeY, gaugeWidth, gaugeHeight;
    public int needleX, needleY, needleWidth, needleHeight;
    public int pinX, pinY, pinWidth, pinHeight;
    public int pinTopX, pinTopY, pinTopWidth, pinTopHeight;
    public int iconX, iconY, iconWidth, iconHeight;
    public int boundsX, boundsY, boundsWidth, boundsHeight;

    public ImageWidget background;
    public ImageWidget gaugeLayer1, gaugeLayer2, gaugeLayer3;
    public ImageWidget gaugeLayer4, gaugeLayer5, gaugeLayer6;
    public ImageWidget needle, pin, pinTopLayer;
    public ImageWidget icon;

    public Bitmap backgroundBitmap;
    public Bitmap pinTopBitmap;
    public Bitmap pinBitmap;
    public ImageLoader imageLoader;
    public Bitmap needleBitmap;

    public ModelHealth healthModel;
    public PreviewHealthModel previewHealthModel;

    /**
     * These start at NO_VALUE and are stored as read, without rescaling, so updateGauge compares
     * healthValue with NO_VALUE directly.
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
    public int colorMode;

    /**
     * Copies only the layout and color state; the health models and widgets come later, in
     * onCreate.
     */
    public StressComplication(Context context, DisplayMode displayMode, ComplicationColorStorage colorStorage, ModularComplicationItem.ComplicationPosition position) {
        super(context, "ComplicationStress", displayMode);
        this.bounds = ModularComplicationItem.getBounds(position);
        this.size = ModularComplicationItem.getSize(position);
        this.boundsX = this.bounds.left;
        this.boundsY = this.bounds.top;
        this.boundsWidth = size.getWidth();
        this.boundsHeight = size.getHeight();
        this.colorStorage = colorStorage;
        // Read here so that applyColors in onCreate has a mode, and b updates it on later
        // selection changes.
        colorMode = colorStorage.getSelectedColor().id;
    }

    @Override
    public void onPreviewModeChanged(boolean previewMode) {
        super.onPreviewModeChanged(previewMode);

        // Preview mode changes which model is read, so the values are reloaded before the ambient
        // visibility rule is applied.
        this.refreshHealth();
        if (!hidden) {
            setHidden(!isPreviewMode() && isAmbient());
        }
    }

    @Override
    public void onDataChanged(DataEvent event, DataSource source) {
        // Any one of the three stress keys reloads all three values; other events are ignored.
        if (event.contains(DataKey.HEALTH_STRESS_VALUE) ||
                event.contains(DataKey.HEALTH_STRESS_VALUE_MIN) ||
                event.contains(DataKey.HEALTH_STRESS_VALUE_MAX)) {
            this.refreshHealth();
        }
    }

    @Override
    public void b(Integer index) {
        // The index argument is ignored; the selection is read back from colorStorage.
        this.colorMode = colorStorage.getSelectedColor().id;
        applyColors();
    }

    public final void updateGauge() {
        // NO_VALUE means there is no reading, and a min equal to max would divide by zero below,
        // so both cases hide the needle. Ambient mode outside preview hides it too.
        if (healthValue != ModelHealth.NO_VALUE &&
                (!isAmbient() || isPreviewMode()) && minHealth != maxHealth) {
            setHidden(false);
            // Worked example: value 30, min 0 and max 100 give 30 * 166 / 100 = 49.8, so rotation
            // = -83 + 49.8 = -33.2. A value halfway between min and max gives 0.
            float angleDiff = (healthValue - minHealth) * Math.abs(maxAngle - minAngle) / (maxHealth - minHealth);
            float rotation = minAngle + angleDiff;
            // Pins values outside min..max to the ends of the gauge. For example, a value of 120
            // with max 100 gives 116.2, which becomes 83.
            if (rotation <= minAngle) {
                rotation = minAngle;
            } else if (rotation >= maxAngle) {
                rotation = maxAngle;
            }
            needle.setOrientation(rotation);
            // The label is rebuilt on both branches, with true here and false below, so it tracks
            // the gauge state.
            setLabel(healthModel.getStressLabel(true));
        } else {
            // Only a visible needle is hidden, so an already hidden one is left as it is.
            if (!hidden) {
                setHidden(true);
            }
            setLabel(healthModel.getStressLabel(false));
        }
    }

    /**
     * Records the state and toggles only the needle; it needs the needle created in onCreate.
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
        // Mode 0 uses the resource icon color and stress palette; any other mode uses the selected
        // color's array for both.
        if (colorMode == 0) {
            this.iconColor = context.getColor(R.color.complication_icon_stress_color);
            this.gaugeColors = context.getResources().getIntArray(R.array.complication_stress_gauge_colors);
        } else {
            this.iconColor = colorStorage.getSelectedColor().colors[3];
            this.gaugeColors = colorStorage.getSelectedColor().colors;
        }
        // Entries 0 to 5 tint the six layers, and the icon can take entry 3, so either palette
        // needs at least six entries.
        gaugeLayer1.setColor(gaugeColors[0]);
        gaugeLayer2.setColor(gaugeColors[1]);
        gaugeLayer3.setColor(gaugeColors[2]);
        gaugeLayer4.setColor(gaugeColors[3]);
        gaugeLayer5.setColor(gaugeColors[4]);
        gaugeLayer6.setColor(gaugeColors[5]);
        icon.setColor(iconColor);

    }

    public final void refreshHealth() {
        // Live readings are used only in NORMAL display mode outside preview; every other case
        // reads the preview model.
        if (displayMode == DisplayMode.NORMAL && !isPreviewMode()) {
            this.healthValue = healthModel.getStressValue();
            this.minHealth = healthModel.getStressMin();
            this.maxHealth = healthModel.getStressMax();
        } else {
            this.healthValue = previewHealthModel.getPreviewStressValue();
            this.minHealth = previewHealthModel.getPreviewStressMin();
            this.maxHealth = previewHealthModel.getPreviewStressMax();
        }
        // The values go in unchanged, so a NO_VALUE reading reaches updateGauge as NO_VALUE and
        // hides the needle.
        this.updateGauge();
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Both models are fetched in onCreate, not in the constructor, so every method that reads
        // them depends on onCreate having run.
        healthModel = (ModelHealth) DataManager.getInstance().getModel(ModelType.HEALTH);

        // The three listener keys match onDataChanged's filter, and onDestroy unbinds and removes
        // the same keys.
        DataBinder.bind(healthModel, displayMode);
        healthModel.addListener(DataKey.HEALTH_STRESS_VALUE, this);
        healthModel.addListener(DataKey.HEALTH_STRESS_VALUE_MIN, this);
        healthModel.addListener(DataKey.HEALTH_STRESS_VALUE_MAX, this);

        previewHealthModel = (PreviewHealthModel) DataManager.getInstance().getModel(ModelType.PREVIEW_HEALTH);
        // Paired with release in onDestroy.
        previewHealthModel.init();

        Logger.debug("ComplicationStress", "onCreate()");

        // Sizes are compared by reference, so only the largeSize instance gets the larger layout.
        if (size == ModularComplicationItem.largeSize) {
            gaugeX = 13;
            gaugeY = 14;
            gaugeWidth = 86;
            gaugeHeight = 42;

            // In the large layout, the needle pivot (50+6, 28+28), pin (43+13) and pinTop (47+9)
            // all center on (56, 56).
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

            // In the small layout the needle pivot is (41 + 5, 20 + 25) = (46, 45), and both the
            // pin center (36 + 10, 34 + 10) and the pin top center (39 + 7, 37 + 7) are (46, 44).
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
        setComplicationType(ComplicationType.STRESS);
        // Runs after the container has its bounds, so it reads the final geometry.
        applyGeometry(container.getGeometry(), false);

        // Init for drawing.
        imageLoader = new ImageLoader(context);

        background = new ImageWidget();
        // Reaches 2 past each edge, with an offset of -2 and 4 added to width and height.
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
        needle.setGeometry(needleX, needleY, needleWidth, needleHeight);
        needleBitmap = imageLoader.load("Analog_Modular/Complications BG/informative_analog_stress_01.png");
        needle.setImage(needleBitmap);
        needle.setColor(context.getColor(R.color.complication_stress_pin_color));
        // The center pivot, (6, 28) large or (5, 25) small after integer division, is the point
        // setOrientation turns about.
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
        icon.setImage(imageLoader.load("Analog_Modular/Complications icon/Health icon/informative_analog_ic_stress.png"));
        // The icon gets no tint here; applyColors just below sets it.
        container.add(icon);

        // The widgets are created before the colors are applied and the values refreshed, because
        // both calls dereference them.
        applyColors();
        this.refreshHealth();
        // After the first refresh, a visible needle is hidden if in ambient mode outside preview.
        if (!hidden) {
            setHidden(!isPreviewMode() && isAmbient());
        }

        // Runs only after every widget exists; onDestroy passes this to f on the same object.
        colorStorage.getSelectedIndex().a(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each block nulls its field after undoing its step, so a repeated onDestroy skips it.
        if (healthModel != null) {
            DataBinder.unbind(healthModel, displayMode);
            healthModel.removeListener(DataKey.HEALTH_STRESS_VALUE, this);
            healthModel.removeListener(DataKey.HEALTH_STRESS_VALUE_MIN, this);
            healthModel.removeListener(DataKey.HEALTH_STRESS_VALUE_MAX, this);
            healthModel = null;
        }

        if (previewHealthModel != null) {
            previewHealthModel.release();
            previewHealthModel = null;
        }

        if (colorStorage != null) {
            colorStorage.getSelectedIndex().f(this);
            colorStorage = null;
        }
    }

    @Override
    public void onAmbientModeChanged(boolean ambient) {
        super.onAmbientModeChanged(ambient);

        // Entering ambient hides the needle unless in preview, and leaving ambient shows it until
        // the refresh below decides again.
        setHidden(!isPreviewMode() && ambient);

        // Values are reloaded only when leaving ambient, so updateGauge can hide the needle again
        // if there is no usable reading.
        if (!ambient) {
            this.refreshHealth();
        }
    }
}
