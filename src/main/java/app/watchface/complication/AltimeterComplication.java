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
public class AltimeterComplication extends ValueComplication implements DataListener {

    /**
     * Fetched in the constructor but registered and bound only in onCreate; onDestroy nulls it so
     * a second destroy skips the unbind.
     */
    public BarometerSensor barometerSensorRef = null;
    public PreviewSensor previewSensor;

    public AltimeterComplication(Context context, DisplayMode target, ComplicationColorStorage colorProvider,
        final ModularComplicationItem.ComplicationPosition position) {
        super(context, target, colorProvider, position);
        barometerSensorRef = (BarometerSensor) DataManager.getInstance().get(ModelType.SENSOR);
        previewSensor = (PreviewSensor) DataManager.getInstance().get(ModelType.PREVIEW_SENSOR);
        // Initialized at construction and released only in onDestroy.
        previewSensor.initialize();
    }

    @Override
    public void setPreviewMode(boolean isVisible) {
        super.setPreviewMode(isVisible);
        // Re-reads at once so the text switches between preview and live values.
        refresh();
    }

    @Override
    public void onDataChanged(final DataEvent event, final DataSource source) {
        // Only pressure changes trigger a redraw; other keys from the same sensor are ignored.
        if (event.getKey() == DataKey.SENSOR_BAROMETER_PRESSURE) {
            refresh();
        }
    }

    @Override
    public void onAfterCreate() {
        super.onAfterCreate();
        iconBitmap = imageLoader.load("Analog_Modular/Complications icon/Weather icon/informative_analog_ic_altibarometer.png");
        iconWidget.setImage(iconBitmap);
    }

    /**
     * Relies on displayValue set by readValues; refresh calls the two in that order.
     */
    @Override
    public void createWidgets() {
        //primaryText
        TextNodes.Builder builder = new TextNodes.Builder();
        builder.setFont("sec-medium", primaryFontSize);
        builder.setColor("#FAFAFA100%");
        builder.setText(Integer.toString(displayValue));
        builder.addNode();
        builder.endLine();
        TextNodes textNode = builder.build();
        valueText.setTextNodes(textNode);

        setComplicationName(context.getString(R.string.compl_name_altimeter)
            + displayValue + context.getString(R.string.altimeter_unit));
    }

    @Override
    public void onPostLayout() {
        super.onPostLayout();

        //Unit
        final TextNodes.Builder builder2 = new TextNodes.Builder();
        builder2.setFont("sec-medium", secondaryFontSize);
        builder2.setColor("#ADADAD100%");
        // The unit label is fixed and set only after layout, so refresh does not rebuild it.
        builder2.setText("hPa");
        builder2.addNode();
        builder2.endLine();
        TextNodes textNode = builder2.build();
        unitText.setTextNodes(textNode);
    }

    @Override
    public void prepareContent() {
        // Each x offset plus width plus the same offset again gives 112 in the large layout (43 +
        // 26 + 43, 4 + 104 + 4) and 92 otherwise (35 + 22 + 35, 16 + 60 + 16). Every box is
        // therefore centered horizontally on that width.
        if (size == ModularComplicationItem.largeSize) {
            iconX = 43;
            iconY = 13;
            iconWidth = 26;
            iconHeight = 26;
            primaryTextX = 4;
            primaryTextY = 42;
            primaryTextWidth = 104;
            primaryTextHeight = 34;
            primaryFontSize = 28;
            secondaryTextX = 23;
            secondaryTextY = 75;
            secondaryTextWidth = 66;
            secondaryTextHeight = 22;
            secondaryFontSize = 18;
            // The no-data icon box matches the icon box IconComplication uses for the same size.
            noDataIconX = 27;
            noDataIconY = 27;
            noDataIconWidth = 58;
            noDataIconHeight = 58;
        } else {
            iconX = 35;
            iconY = 10;
            iconWidth = 22;
            iconHeight = 22;
            primaryTextX = 4;
            primaryTextY = 33;
            primaryTextWidth = 84;
            primaryTextHeight = 27;
            primaryFontSize = 23;
            secondaryTextX = 16;
            secondaryTextY = 61;
            secondaryTextWidth = 60;
            secondaryTextHeight = 17;
            secondaryFontSize = 15;
            noDataIconX = 22;
            noDataIconY = 22;
            noDataIconWidth = 48;
            noDataIconHeight = 48;
        }
    }

    @Override
    public void readValues() {
        // Any mode other than NORMAL, and preview, show the preview value; if previewSensor is
        // null the previous displayValue stays.
        if (displayMode != DisplayMode.NORMAL || isPreviewMode()) {
            if (previewSensor != null) {
                displayValue = (int) previewSensor.getValue();
            }
        } else {
            // The cast truncates, e.g. 1013.7 becomes 1013.
            displayValue = (int) barometerSensorRef.getPressure();
        }
    }

    @Override
    public void refreshContent() {
        if (colorIndex == 0) {
            iconColor = context.getColor(R.color.complication_icon_altibarometer_color);
        } else {
            iconColor = colorProvider.getSelectedColor().colors[2];
        }
        iconWidget.setColor(iconColor);
    }

    public final void refresh() {
        readValues();
        createWidgets();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        setComplicationType(BaseComplication.ComplicationType.ALTIMETER);

        barometerSensorRef.register(DataKey.SENSOR_BAROMETER_PRESSURE, this);
        DataBinder.bind(barometerSensorRef, displayMode);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (barometerSensorRef != null) {
            DataBinder.unbind(barometerSensorRef, displayMode);
            barometerSensorRef.unregister(DataKey.SENSOR_BAROMETER_PRESSURE, this);
            barometerSensorRef = null;
        }
        if (previewSensor != null) {
            previewSensor.release();
            previewSensor = null;
        }
    }
}
