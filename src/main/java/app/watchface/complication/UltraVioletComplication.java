/*
 * Draws an ultraviolet gauge made of a background, a tinted arc, a needle turning over a pin, and
 * an icon, with the needle angle mapped linearly from the current UV level between the minimum and
 * maximum levels. onCreate binds the weather providers, subscribes to UV level and value changes,
 * lays out the widgets for the large or small size, colours the gauge and then runs refreshAll.
 * refreshAll reads the levels from the live or preview provider and turns the needle; both
 * onDataChanged and setActive call it. b re-reads the selected palette id and recolours the gauge.
 * onDestroy removes the subscriptions and the providers.
 */
package app.watchface.complication;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.Size;

import app.watchface.base.BaseComplication;
import app.data.DataBinder;
import app.data.DataEvent;
import app.data.DataKey;
import app.data.DataListener;
import app.data.DataManager;
import app.data.DataSource;
import app.data.ModelType;
import app.data.PreviewWeatherProvider;
import app.data.WeatherProvider;
import app.display.DisplayMode;
import app.util.ImageLoader;
import app.util.Logger;
import app.analog.modular.ComplicationColorStorage;
import app.analog.modular.ModularComplicationItem;

import com.samsung.android.watch.watchface.analogmodular.R;
import com.samsung.android.watch.watchface.widget.FaceWidget;
import com.samsung.android.watch.watchface.widget.ImageWidget;

public class UltraVioletComplication extends BaseComplication implements c.a0.g.p<Integer>, DataListener {

    private static final String TAG = "ComplicationUltraViolet";

    private static final String IMAGE_BACKGROUND = "Analog_Modular/Complications BG/informative_analog_complications_bg.png";
    private static final String IMAGE_NEEDLE = "Analog_Modular/Complications BG/informative_analog_stress_01.png";
    private static final String IMAGE_PIN_TOP = "Analog_Modular/Complications BG/informative_analog_stress_02.png";
    private static final String IMAGE_PIN = "Analog_Modular/Complications BG/informative_analog_stress_03.png";
    private static final String IMAGE_GAUGE = "Analog_Modular/Complications BG/informative_analog_uv_gauge.png";
    private static final String IMAGE_GAUGE_1 = "Analog_Modular/Complications BG/informative_analog_uv_gauge_1.png";
    private static final String IMAGE_ICON = "Analog_Modular/Complications icon/Weather icon/informative_analog_ic_uv.png";

    /* weather info providers */
    public WeatherProvider weatherProvider;
    public PreviewWeatherProvider previewWeatherProvider;
    /**
     * Placement and size are taken from the position once, in the constructor; boundsLeft and
     * boundsTop place the face widget, and boundsWidth and boundsHeight size it and the
     * background.
     */
    public Rect bounds;
    public Size size;
    public int boundsLeft;
    public int boundsTop;
    public int boundsWidth;
    public int boundsHeight;

    /**
     * All three levels start as INVALID_VALUE, which keeps the needle hidden until real levels are
     * read.
     */
    public int currentLevel = WeatherProvider.INVALID_VALUE;
    public int minLevel = WeatherProvider.INVALID_VALUE;
    public int maxLevel = WeatherProvider.INVALID_VALUE;
    public FaceWidget faceWidget;
    public int gaugeX;
    public int gaugeY;
    public int gaugeWidth;
    public int gaugeHeight;
    public ImageWidget backgroundWidget;
    public Bitmap backgroundBitmap;
    public ImageWidget gaugeWidget;
    public Bitmap gaugeBitmap;
    public ImageWidget needleWidget;
    public Bitmap needleBitmap;
    public ImageWidget pinWidget;
    public Bitmap pinBitmap;
    public ImageWidget pinTopWidget;
    public Bitmap pinTopBitmap;
    public ImageWidget iconWidget;
    public ImageLoader imageLoader;

    public int pinTopX;
    public int pinTopY;
    public int pinTopWidth;
    public int pinTopHeight;
    public int needleX;
    public int needleY;
    public int needleWidth;
    public int needleHeight;
    public int pinX;
    public int pinY;
    public int pinWidth;
    public int pinHeight;
    public int iconX;
    public int iconY;
    public int iconWidth;
    public int iconHeight;
    /**
     * These limits bound the value passed to setOrientation; their span, maxAngle - minAngle, is
     * 166, which scales the level fraction.
     */
    public static int minAngle = -83;
    public static int maxAngle = 83;

    public ComplicationColorStorage colorStorage;
    public int colorMode;
    /**
     * The gauge tint is also applied to the icon, so the two always match.
     */
    public int gaugeColor;

    public UltraVioletComplication(Context context, DisplayMode displayMode, ComplicationColorStorage colorStorage, ModularComplicationItem.ComplicationPosition position) {
        super(context, TAG, displayMode);

        bounds = ModularComplicationItem.getBounds(position);

        size = ModularComplicationItem.getSize(position);
        boundsLeft = bounds.left;
        boundsTop = bounds.top;
        boundsWidth = size.getWidth();
        boundsHeight = size.getHeight();
        this.colorStorage = colorStorage;
        // colorMode holds the selected colour index of colorStorage; 0 selects the default
        // colours.
        colorMode = colorStorage.getSelectedColor().id;
    }

    @Override
    public void setActive(boolean active) {
        super.setActive(active);

        // Activation re-reads the levels so the needle reflects the current data.
        refreshAll();
    }

    @Override
    public void onDataChanged(DataEvent event, DataSource source) {
        // Either UV key triggers the full refresh, which re-reads all three levels rather than
        // only the one that changed.
        if (event.contains(DataKey.WEATHER_UV_LEVEL) || event.contains(DataKey.WEATHER_UV_VALUE)) {
            refreshAll();
        }
    }

    @Override
    public void b(Integer index) {
        // Only the id of the selected colour is kept; the index argument is not read, and the
        // gauge is recoloured from the storage.
        colorMode = colorStorage.getSelectedColor().id;
        updateGaugeColor();
    }

    public final void setNeedleHidden(boolean hide) {
        if (hide) {
            needleWidget.setVisible(false);
        } else {
            needleWidget.setVisible(true);
        }
    }

    public final void updateGaugeColor() {
        // Mode 0 shows the plain gauge image with a white tint and a resource colour for the icon;
        // any other mode shows the second gauge image tinted with palette slot 3.
        if (colorMode == 0) {
            gaugeColor = context.getColor(R.color.complication_uv_color);
            gaugeBitmap = imageLoader.load(IMAGE_GAUGE);
            gaugeWidget.setImage(gaugeBitmap);
            gaugeWidget.setColor(Color.WHITE);
        } else {
            gaugeColor = colorStorage.getSelectedColor().colors[3];
            gaugeBitmap = imageLoader.load(IMAGE_GAUGE_1);
            gaugeWidget.setImage(gaugeBitmap);
            gaugeWidget.setImage(gaugeBitmap);
            gaugeWidget.setColor(gaugeColor);
        }
        iconWidget.setColor(gaugeColor);
    }

    public final void refreshAll() {
        // The levels must be read before the angle is computed, since the angle is derived from
        // them.
        updateLevels();
        updateNeedleAngle();
    }

    public final void updateNeedleAngle() {
        // needleWidget stays null until onCreate builds it, so an earlier refresh stops here.
        if (needleWidget == null) {
            return;
        }
        // Equal minimum and maximum would divide by zero below, so they hide the needle just as an
        // invalid reading does.
        if (currentLevel == WeatherProvider.INVALID_VALUE || minLevel == maxLevel) {
            setNeedleHidden(true);
            return;
        }
        setNeedleHidden(false);
        // map the level range linearly onto the needle sweep (integer arithmetic)
        int value = (currentLevel - minLevel) * Math.abs(maxAngle - minAngle) / (maxLevel - minLevel);
        // Worked example: min 0, max 11 and current 5 give 5 * 166 / 11 = 75 after integer
        // division, so the angle is 75 - 83 = -8.
        float angle = value + minAngle;
        // The clamp keeps the angle within minAngle to maxAngle whatever the level arithmetic
        // yields.
        if (angle <= minAngle) {
            angle = minAngle;
        } else if (angle >= maxAngle) {
            angle = maxAngle;
        }
        Logger.debug(TAG, "val = " + currentLevel + " angle = " + angle);
        needleWidget.setOrientation(angle);
    }

    public final void updateLevels() {
        // Live levels are read only in NORMAL mode outside preview; every other case uses the
        // preview provider.
        if (displayMode == DisplayMode.NORMAL && !isPreviewMode()) {
            Logger.info(TAG, "[UV LEV] normal mode");
            maxLevel = weatherProvider.getMaxLevel();
            minLevel = weatherProvider.getMinLevel();
            currentLevel = weatherProvider.getCurrentLevel();
        } else {
            Logger.info(TAG, "[UV LEV] preview mode");
            maxLevel = previewWeatherProvider.getPreviewMaxLevel();
            minLevel = previewWeatherProvider.getPreviewMinLevel();
            currentLevel = previewWeatherProvider.getPreviewCurrentLevel();
        }
        // Out-of-range readings pin the needle to an end. For example, current 13 with max 11
        // becomes 11, which maps to maxAngle. INVALID_VALUE stays, so the needle is hidden.
        if (currentLevel < minLevel && currentLevel != WeatherProvider.INVALID_VALUE) {
            currentLevel = minLevel;
        }
        if (currentLevel > maxLevel) {
            currentLevel = maxLevel;
        }
        Logger.debug(TAG, "[UV LEV] minLev =  " + minLevel + " maxLev =  " + maxLevel + " curLev =  " + currentLevel);
        // The label comes from the live provider in both branches.
        setLabel(weatherProvider.getUvTitle());
    }

    @Override
    public void onCreate() {
        Logger.info(TAG, "onCreate()");
        // create model
        weatherProvider = (WeatherProvider) DataManager.getInstance().getModel(ModelType.WEATHER);
        DataBinder.bind(weatherProvider, displayMode);
        weatherProvider.addListener(DataKey.WEATHER_UV_LEVEL, this);
        weatherProvider.addListener(DataKey.WEATHER_UV_VALUE, this);
        previewWeatherProvider = (PreviewWeatherProvider) DataManager.getInstance().getModel(ModelType.PREVIEW_WEATHER);
        previewWeatherProvider.start();

        // The levels are read before any widget exists so that the label is set early; refreshAll
        // reads them again later, once the needle can be turned.
        updateLevels();

        // In the large layout the needle, pin and pin top are all centred on (56, 56); the small
        // layout places them around (46, 44) to (46, 45).
        if (size == ModularComplicationItem.largeSize) {
            pinTopX = 47;
            pinTopY = 47;
            pinTopWidth = 18;
            pinTopHeight = 18;
            needleX = 50;
            needleY = 28;
            needleWidth = 12;
            needleHeight = 56;
            pinX = 43;
            pinY = 43;
            pinWidth = 26;
            pinHeight = 26;
            iconX = 43;
            iconY = 73;
            iconWidth = 26;
            iconHeight = 26;
            gaugeWidth = 86;
            gaugeHeight = 42;
            gaugeX = 13;
            gaugeY = 14;
        } else {
            pinTopX = 39;
            pinTopY = 37;
            pinTopWidth = 14;
            pinTopHeight = 14;
            needleX = 41;
            needleY = 20;
            needleWidth = 10;
            needleHeight = 50;
            pinX = 36;
            pinY = 34;
            pinWidth = 20;
            pinHeight = 20;
            iconX = 35;
            iconY = 58;
            iconWidth = 22;
            iconHeight = 22;
            gaugeWidth = 72;
            gaugeHeight = 34;
            gaugeX = 10;
            gaugeY = 11;
        }

        faceWidget = getFaceWidget();
        faceWidget.setGeometry(boundsLeft, boundsTop, boundsWidth, boundsHeight);
        setComplicationType(ComplicationType.WEATHER);
        // The face widget's bounds are set first, so the geometry handed on is the final
        // rectangle.
        applyGeometry(faceWidget.getGeometry(), false);
        // The loader must exist before any load below and before updateGaugeColor.
        imageLoader = new ImageLoader(context);

        // create background
        backgroundWidget = new ImageWidget();
        // The background extends 2 px beyond the bounds on every side, hence the -2 origin and the
        // +4 size.
        backgroundWidget.setGeometry(-2, -2, boundsWidth + 4, boundsHeight + 4);
        backgroundBitmap = imageLoader.load(IMAGE_BACKGROUND);
        backgroundWidget.setImage(backgroundBitmap);
        faceWidget.add(backgroundWidget);

        gaugeWidget = new ImageWidget();
        gaugeWidget.setGeometry(gaugeX, gaugeY, gaugeWidth, gaugeHeight);
        // The gauge gets no image here; updateGaugeColor loads one once the colour mode is known.
        faceWidget.add(gaugeWidget);

        needleWidget = new ImageWidget();
        needleWidget.setGeometry(needleX, needleY, needleWidth, needleHeight);
        needleBitmap = imageLoader.load(IMAGE_NEEDLE);
        needleWidget.setImage(needleBitmap);
        // The needle and the pin use a fixed resource colour, unaffected by the palette.
        needleWidget.setColor(context.getColor(R.color.complication_stress_pin_color));
        // The needle rotates about its centre. In the large layout the pivot is (6, 28), landing
        // at (56, 56), the centre of the 18x18 pinTopWidget at (47, 47).
        needleWidget.setPivot(needleWidth / 2, needleHeight / 2);
        faceWidget.add(needleWidget);

        pinWidget = new ImageWidget();
        pinWidget.setGeometry(pinX, pinY, pinWidth, pinHeight);
        pinBitmap = imageLoader.load(IMAGE_PIN);
        pinWidget.setImage(pinBitmap);
        pinWidget.setColor(context.getColor(R.color.complication_stress_pin_color));
        faceWidget.add(pinWidget);

        pinTopWidget = new ImageWidget();
        pinTopWidget.setGeometry(pinTopX, pinTopY, pinTopWidth, pinTopHeight);
        pinTopBitmap = imageLoader.load(IMAGE_PIN_TOP);
        pinTopWidget.setImage(pinTopBitmap);
        faceWidget.add(pinTopWidget);

        iconWidget = new ImageWidget();
        iconWidget.setGeometry(iconX, iconY, iconWidth, iconHeight);
        Bitmap iconBitmap = imageLoader.load(IMAGE_ICON);
        iconWidget.setImage(iconBitmap);
        faceWidget.add(iconWidget);

        // Recolouring touches gaugeWidget and iconWidget, so it must run only after both have been
        // created.
        updateGaugeColor();

        // This first refresh finds needleWidget set, so the needle is either turned or hidden.
        refreshAll();

        colorStorage.getSelectedIndex().a(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (weatherProvider != null) {
            DataBinder.unbind(weatherProvider, displayMode);
            weatherProvider.removeListener(DataKey.WEATHER_UV_LEVEL, this);
            weatherProvider.removeListener(DataKey.WEATHER_UV_VALUE, this);
            weatherProvider = null;
        }
        if (previewWeatherProvider != null) {
            previewWeatherProvider.release();
            previewWeatherProvider = null;
        }
        // colorStorage is nulled after it is detached, so a later onDestroy skips this step.
        if (colorStorage != null) {
            colorStorage.getSelectedIndex().f(this);
            colorStorage = null;
        }
    }
}
