/*
 * Shows barometric pressure from the barometer model as a whole number, with an icon and a fixed
 * "hPa" unit line, in the icon-text-text layout. The constructor fetches the live and preview
 * sensor models from DataManager. onCreate registers for pressure events and binds the live sensor
 * to the display mode; onDestroy undoes both and releases the preview model. A pressure event or a
 * preview toggle reruns initData and then initText, so the number and the spoken label change
 * together. Outside NORMAL mode, or in preview, the preview model's value is shown instead of the
 * live reading.
 */
package app.watchface.complication;

import android.content.Context;

import com.samsung.android.watch.watchface.analogmodular.R;

import app.watchface.base.BaseComplication;
import app.watchface.data.BarometerSensor;
import app.data.DataBinder;
import app.data.DataEvent;
import app.data.DataKey;
import app.data.DataListener;
import app.data.DataManager;
import app.data.DataSource;
import app.data.ModelType;
import app.watchface.data.PreviewSensor;
import app.display.DisplayMode;
import app.analog.modular.ComplicationColorStorage;
import app.analog.modular.ModularComplicationItem;
import app.text.TextNodes;

/**
 * complication for Altimeter
 */
public class AltimeterComplication extends IconTextTextComplication implements DataListener {

    /**
     * Nulled in onDestroy; onCreate and initData dereference it without a check, so they must run
     * before destruction.
     */
    public BarometerSensor barometerSensor = null;
    public PreviewSensor previewSensor;

    public AltimeterComplication(Context context, DisplayMode displayMode, ComplicationColorStorage colorStorage,
        final ModularComplicationItem.ComplicationPosition position) {
        super(context, displayMode, colorStorage, position);
        barometerSensor = (BarometerSensor) DataManager.getInstance().getModel(ModelType.SENSOR);
        previewSensor = (PreviewSensor) DataManager.getInstance().getModel(ModelType.PREVIEW_SENSOR);
        // Paired with the release in onDestroy.
        previewSensor.initialize();
    }

    @Override
    public void setPreviewMode(boolean previewMode) {
        super.setPreviewMode(previewMode);
        // Switching preview mode changes which source initData reads, so the number is recomputed
        // at once.
        refresh();
    }

    @Override
    public void onDataChanged(final DataEvent event, final DataSource source) {
        // Events under any other key are ignored; only a pressure change redraws the text.
        if (event.getKey() == DataKey.SENSOR_BAROMETER_PRESSURE) {
            refresh();
        }
    }

    @Override
    public void initIcon() {
        super.initIcon();
        // imageLoader and iconWidget already exist here, because the base onCreate creates them
        // before calling initIcon.
        iconBitmap = imageLoader.load("Analog_Modular/Complications icon/Weather icon/informative_analog_ic_altibarometer.png");
        iconWidget.setImage(iconBitmap);
    }

    /**
     * Relies on value set by initData; refresh calls the two in that order.
     */
    @Override
    public void initText() {
        //primaryText
        TextNodes.TextNodesBuilder builder = new TextNodes.TextNodesBuilder();
        builder.setFont("sec-medium", textSize);
        builder.setColor("#FAFAFA100%");
        // value is an int, so the shown text never has decimals.
        builder.setText(Integer.toString(value));
        builder.measure();
        builder.layout();
        TextNodes textNodes = builder.build();
        textWidget.setTextNodes(textNodes);

        // Name, number and unit are joined with no separators added, so a value of 1013 appears as
        // "1013" between the two resource strings.
        setLabel(context.getString(R.string.compl_name_altimeter)
            + value + context.getString(R.string.altimeter_unit));
    }

    @Override
    public void initSubText() {
        super.initSubText();

        //Unit
        final TextNodes.TextNodesBuilder builder = new TextNodes.TextNodesBuilder();
        builder.setFont("sec-medium", subTextSize);
        builder.setColor("#ADADAD100%");
        // The unit line is always hPa, because this class never converts the number;
        // BarometerComplication does convert.
        builder.setText("hPa");
        builder.measure();
        builder.layout();
        TextNodes textNodes = builder.build();
        subTextWidget.setTextNodes(textNodes);
    }

    @Override
    public void initLayout() {
        // There are two fixed layouts. The large slot gets a 26-unit icon, 28-size text and
        // 18-size subtext; every other size gets a 22-unit icon, 23 and 15.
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
    public void initData() {
        // Any mode other than NORMAL, and preview, show the preview value; if previewSensor is
        // null the previous value stays.
        if (displayMode != DisplayMode.NORMAL || isPreviewMode()) {
            if (previewSensor != null) {
                // The cast truncates: a preview value of 1013.9 becomes 1013.
                value = (int) previewSensor.getValue();
            }
        } else {
            // The live reading is truncated the same way, so 1013.9 hPa shows 1013.
            value = (int) barometerSensor.getPressure();
        }
    }

    @Override
    public void updateColors() {
        // Palette id 0 uses the altibarometer icon color resource; any other palette takes entry 2
        // of the selected colors.
        if (colorIndex == 0) {
            iconColor = context.getColor(R.color.complication_icon_altibarometer_color);
        } else {
            iconColor = colorStorage.getSelectedColor().colors[2];
        }
        iconWidget.setColor(iconColor);
    }

    public final void refresh() {
        // final, so subclasses cannot drop or reorder the two steps.
        initData();
        initText();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        setComplicationType(BaseComplication.ComplicationType.ALTIMETER);

        // Undone in onDestroy with the same key and display mode.
        barometerSensor.addListener(DataKey.SENSOR_BAROMETER_PRESSURE, this);
        DataBinder.bind(barometerSensor, displayMode);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check and the nulling turn a second onDestroy into a no-op for the live sensor.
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
}
