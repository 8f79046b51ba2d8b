/*
 * Shows air pressure in the unit named by the altimeter model's value, converting from hPa to inHg
 * or mmHg when that value names one of them. initExtraWidgets reads pressure and unit from the
 * live models in NORMAL mode and from the preview models otherwise. initText converts and rounds
 * the number, and initSubText prints the unit string. refreshAll runs these three in that order on
 * preview toggles and on pressure or unit events. The constructor and initData fetch the models
 * from DataManager, initData also binding and subscribing them, and onDestroy unbinds,
 * unsubscribes and releases all four.
 */
package app.watchface.complication;

import android.content.Context;

import com.samsung.android.watch.watchface.analogmodular.R;

import app.watchface.base.BaseComplication;
import app.watchface.data.AltimeterSensor;
import app.watchface.data.BarometerSensor;
import app.data.DataBinder;
import app.data.DataEvent;
import app.data.DataKey;
import app.data.DataListener;
import app.data.DataManager;
import app.data.DataSource;
import app.data.ModelType;
import app.watchface.data.PreviewAltimeter;
import app.watchface.data.PreviewSensor;
import app.display.DisplayMode;
import app.analog.modular.ComplicationColorStorage;
import app.analog.modular.ModularComplicationItem;
import app.text.TextNodes;

/**
 * complication for barometer
 */
public class BarometerComplication extends IconTextTextComplication implements DataListener {

    /**
     * Assigned in the constructor and again by initData; onDataChanged ignores events once
     * onDestroy has nulled it.
     */
    public BarometerSensor barometerSensor = null;
    /**
     * Initialized in the constructor and again by initData; released and nulled in onDestroy.
     */
    public PreviewSensor previewSensor;

    /**
     * Raw reading in hPa, stored by initExtraWidgets; conversion only happens in initText.
     */
    public float pressure;
    /**
     * "inHg" and "mmHg" trigger conversion; any other string, or null, leaves the hPa value
     * unchanged.
     */
    public String pressureUnit;
    public AltimeterSensor altimeterSensor;
    public PreviewAltimeter previewAltimeter;

    public BarometerComplication(Context context, DisplayMode displayMode, ComplicationColorStorage colorStorage,
        final ModularComplicationItem.ComplicationPosition position) {
        super(context, displayMode, colorStorage, position);
        barometerSensor = (BarometerSensor) DataManager.getInstance().getModel(ModelType.SENSOR);
        previewSensor = (PreviewSensor) DataManager.getInstance().getModel(ModelType.PREVIEW_SENSOR);
        previewSensor.initialize();
    }

    @Override
    public void setPreviewMode(boolean previewMode) {
        super.setPreviewMode(previewMode);
        refreshAll();
    }

    @Override
    public void onDataChanged(final DataEvent event, final DataSource dataSource) {
        if (barometerSensor == null) {
            return;
        }

        // A unit change needs the same full refresh as a pressure change, because both the number
        // and the unit line depend on the unit.
        if (event.getKey() == DataKey.SENSOR_BAROMETER_PRESSURE
            || event.getKey() == DataKey.ALTIMETER_UNIT) {
            refreshAll();
        }
    }

    @Override
    public void initIcon() {
        super.initIcon();
        iconBitmap = imageLoader.load("Analog_Modular/Complications icon/Weather icon/informative_analog_ic_barometer.png");
        iconWidget.setImage(iconBitmap);
    }

    @Override
    public void initText() {
        // Replaces the truncated value from initExtraWidgets with the converted, rounded one:
        // 1013.25 hPa gives 30 in inHg (29.99) and 760 in mmHg (760.04).
        value = Math.round(convertPressure(pressure));
        // Runs after value holds the converted number and before the text nodes are built from it.
        updateTextGeometry();

        // Concatenation gives plain digits, such as "30" or "1013".
        String valueText = this.value + "";

        // primary text
        final TextNodes.TextNodesBuilder builder = new TextNodes.TextNodesBuilder();
        builder.setFont("sec-medium", textSize);
        builder.setColor("#FAFAFA100%");
        builder.setText(valueText);
        builder.measure();
        builder.layout();
        TextNodes textNodes = builder.build();
        textWidget.setTextNodes(textNodes);

        // The spoken name keeps the raw hPa float, not the converted value.
        setLabel(context.getString(R.string.compl_name_barometer) + pressure
            + context.getString(R.string.compl_data_units_hpa));
    }

    @Override
    public void initSubText() {
        //Unit
        final TextNodes.TextNodesBuilder builder = new TextNodes.TextNodesBuilder();
        builder.setFont("sec-medium", subTextSize);
        builder.setColor("#ADADAD100%");
        // The text comes from pressureUnit, so initExtraWidgets must have run first; refreshAll keeps
        // that order.
        builder.setText(pressureUnit);
        builder.measure();
        builder.layout();
        TextNodes textNodes  = builder.build();
        subTextWidget.setTextNodes(textNodes);
    }

    @Override
    public void initLayout() {
        // Same two layouts as the altimeter complication: 26-unit icon and 28-size text for the
        // large slot, 22 and 23 otherwise.
        if (size == ModularComplicationItem.largeSize) {
            iconX = 43;
            iconY = 13;
            iconWidth = 26;
            iconHeight = 26;
            textX = 4;
            textY = 42;
            textWidth = 104;
            textHeight = 34;
            textSize = 28;
            subTextX = 23;
            subTextY = 75;
            subTextWidth = 66;
            subTextHeight = 22;
            subTextSize = 18;
            noDataX = 27;
            noDataY = 27;
            noDataWidth = 58;
            noDataHeight = 58;
        } else {
            iconX = 35;
            iconY = 10;
            iconWidth = 22;
            iconHeight = 22;
            textX = 4;
            textY = 33;
            textWidth = 84;
            textHeight = 27;
            textSize = 23;
            subTextX = 16;
            subTextY = 61;
            subTextWidth = 60;
            subTextHeight = 17;
            subTextSize = 15;
            noDataX = 22;
            noDataY = 22;
            noDataWidth = 48;
            noDataHeight = 48;
        }
    }

    @Override
    public void updateColors() {
        if (colorIndex == 0) {
            // Shares the altibarometer icon color resource for palette 0; other palettes take
            // entry 2.
            iconColor = context.getColor(R.color.complication_icon_altibarometer_color);
        } else {
            iconColor = colorStorage.getSelectedColor().colors[2];
        }
        iconWidget.setColor(iconColor);
    }

    @Override
    public void updateTextGeometry() {
        super.updateTextGeometry();
    }

    public final float convertPressure(float pressure) {
        // The unit is compared with string equality, so "hPa" with 1013.25 returns 1013.25
        // unchanged.
        if ("inHg".equals(pressureUnit)) {
            pressure = hpaToInHg(pressure);
        } else if ("mmHg".equals(pressureUnit)) {
            pressure = hpaToMmHg(pressure);
        }
        return pressure;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        setComplicationType(BaseComplication.ComplicationType.BAROMETER);

        // Paired with the removeListener and unbind in onDestroy.
        barometerSensor.addListener(DataKey.SENSOR_BAROMETER_PRESSURE, this);
        DataBinder.bind(barometerSensor, displayMode);
    }

    public final void refreshAll() {
        // initExtraWidgets must come first: initText reads pressure and pressureUnit, and
        // initSubText reads pressureUnit.
        initExtraWidgets();
        initText();
        initSubText();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each model is unbound and unsubscribed under the key it was registered with, then
        // nulled. A repeat call skips it, and once barometerSensor is null, onDataChanged returns
        // early.
        if (altimeterSensor != null) {
            DataBinder.unbind(altimeterSensor, displayMode);
            altimeterSensor.removeListener(DataKey.ALTIMETER_UNIT, this);
            altimeterSensor = null;
        }
        if (previewAltimeter != null) {
            previewAltimeter.release();
            previewAltimeter = null;
        }
        if (barometerSensor != null) {
            DataBinder.unbind(barometerSensor, displayMode);
            barometerSensor.removeListener(DataKey.SENSOR_BAROMETER_PRESSURE, this);
            barometerSensor = null;
        }
        if (previewSensor != null) {
            previewSensor.release();
            previewSensor = null;
        }
    }

    public final float hpaToInHg(float pressure) {
        // For example, 1000 hPa gives 29.6 inHg.
        return pressure * 0.0296f;
    }

    public final float hpaToMmHg(float pressure) {
        // For example, 1000 hPa gives 750.1 mmHg.
        return pressure * 0.7501f;
    }

    @Override
    public void initData() {
        // The altimeter model and its preview counterpart supply the unit string; both must be set
        // before initExtraWidgets reads them.
        altimeterSensor = (AltimeterSensor) DataManager.getInstance().getModel(ModelType.ALTIMETER);
        DataBinder.bind(altimeterSensor, displayMode);
        altimeterSensor.addListener(DataKey.ALTIMETER_UNIT, this);
        previewAltimeter = (PreviewAltimeter) DataManager.getInstance().getModel(ModelType.PREVIEW_ALTIMETER);
        previewAltimeter.initialize();

        // Reassigns barometerSensor and previewSensor from DataManager, replacing the references
        // set in the constructor with what the manager returns now.
        barometerSensor = (BarometerSensor) DataManager.getInstance().getModel(ModelType.SENSOR);
        DataBinder.bind(barometerSensor, displayMode);
        barometerSensor.addListener(DataKey.SENSOR_BAROMETER_PRESSURE, this);
        previewSensor = (PreviewSensor) DataManager.getInstance().getModel(ModelType.PREVIEW_SENSOR);
        previewSensor.initialize();
    }

    @Override
    public void initExtraWidgets() {
        // Non-NORMAL modes and preview both read the preview models, so pressure and unit always
        // come from the same pair of sources.
        if (displayMode != DisplayMode.NORMAL || isPreviewMode()) {
            pressure = previewSensor.getValue();
            pressureUnit = previewAltimeter.getValue();
        } else {
            pressure = barometerSensor.getPressure();
            pressureUnit = altimeterSensor.getValue();
        }
        // Truncated placeholder; initText overwrites it with the converted, rounded value.
        value = (int)pressure;
    }
}
