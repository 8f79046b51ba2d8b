package app.watchface.complication;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;

import com.samsung.android.watch.watchface.analogmodular.R;
import com.samsung.android.watch.watchface.widget.CurvedGraphWidget;
import com.samsung.android.watch.watchface.widget.ImageWidget;
import com.samsung.android.watch.watchface.widget.TextWidget;

import app.data.DataBinder;
import app.data.DataEvent;
import app.data.DataKey;
import app.data.DataListener;
import app.data.DataManager;
import app.data.DataSource;
import app.data.ModelType;
import app.data.PreviewWeatherProvider;
import app.data.WeatherProvider;
import app.watchface.base.BaseComplication;
import app.display.DisplayMode;
import app.text.TextNodes;
import app.util.Logger;
import app.analog.modular.ComplicationColorStorage;
import app.analog.modular.ModularComplicationItem;
import app.analog.modular.ModularComplicationItem.ComplicationPosition;

/**
 * Shows the chance of rain as an arc, a number and an icon. The data comes from the live weather
 * model or the preview model, depending on mode.
 */
public class RainComplication extends ProgressTextIconComplication implements DataListener {
    public CurvedGraphWidget graphWidget;
    public TextNodes textNodes;
    public float graphWidth;
    public Point graphCenter;
    public float graphRadius;
    public float startAngle;
    public float sweepAngle;
    public WeatherProvider weatherProvider;
    public PreviewWeatherProvider previewWeatherProvider;

    public RainComplication(Context context, DisplayMode displayMode, ComplicationColorStorage complicationColorStorage, ComplicationPosition complicationPosition) {
        super(context, displayMode, complicationColorStorage, complicationPosition);
    }

    /**
     * A day state of 1 selects the day chance; any other state uses the night chance.
     */
    public final int getLiveRainValue() {
        return WeatherProvider.getSunState(System.currentTimeMillis(), this.weatherProvider.getSunriseTimestamp(), this.weatherProvider.getSunsetTimestamp()) == 1 ? this.weatherProvider.getDayChanceOfRain() : this.weatherProvider.getNightChanceOfRain();
    }

    /**
     * Day or night is still decided from the live provider's sunrise and sunset; only the chance
     * comes from the preview provider.
     */
    public final int getPreviewRainValue() {
        return WeatherProvider.getSunState(System.currentTimeMillis(), this.weatherProvider.getSunriseTimestamp(), this.weatherProvider.getSunsetTimestamp()) == 1 ? this.previewWeatherProvider.getDayChanceOfRain() : this.previewWeatherProvider.getNightChanceOfRain();
    }

    @Override
    public void onDataChanged(DataEvent dataEvent, DataSource dataSource) {
        if (dataEvent.contains(DataKey.WEATHER_DAY_CHANCE_OF_RAIN) || dataEvent.contains(DataKey.WEATHER_NIGHT_CHANCE_OF_RAIN)) {
            refreshRain();
        }
    }

    @Override
    public void initWidgets() {
        TextWidget textWidget = new TextWidget();
        this.textWidget = textWidget;
        textWidget.setGeometry(this.textX, this.textY, this.textWidth, this.textHeight);
        this.textWidget.setAlign(TextWidget.Align.CENTER);
        this.rootWidget.add(this.textWidget);
        Bitmap bitmap = this.imageLoader.load("Analog_Modular/Complications icon/Weather icon/informative_analog_ic_rain.png");
        this.iconBitmap = bitmap;
        ImageWidget imageWidget = new ImageWidget();
        this.iconWidget = imageWidget;
        imageWidget.setGeometry(this.iconX, this.iconY, this.iconWidth, this.iconHeight);
        this.iconWidget.setImage(this.iconBitmap);
        this.rootWidget.add(this.iconWidget);
        ImageWidget imageWidget2 = new ImageWidget();
        this.noDataWidget = imageWidget2;
        imageWidget2.setGeometry(this.noDataX, this.noDataY, this.noDataWidth, this.noDataHeight);
        this.noDataWidget.setImage(this.imageLoader.load("Analog_Modular/Complications icon/Weather icon/informative_analog_ic_rain_no_data.png"));
        this.rootWidget.add(this.noDataWidget);
        updateRainText();
    }

    @Override
    public void initData() {
        WeatherProvider weatherProvider = (WeatherProvider) DataManager.getInstance().getModel(ModelType.WEATHER);
        this.weatherProvider = weatherProvider;
        DataBinder.bind(weatherProvider, this.displayMode);
        this.weatherProvider.addListener(DataKey.WEATHER_DAY_CHANCE_OF_RAIN, this);
        this.weatherProvider.addListener(DataKey.WEATHER_NIGHT_CHANCE_OF_RAIN, this);
        PreviewWeatherProvider previewWeatherProvider = (PreviewWeatherProvider) DataManager.getInstance().getModel(ModelType.PREVIEW_WEATHER);
        this.previewWeatherProvider = previewWeatherProvider;
        previewWeatherProvider.start();
        refreshRainValue();
    }

    @Override
    public void initProgress() {
        this.graphWidget = new CurvedGraphWidget(CurvedGraphWidget.GraphType.NORMAL_FILL);
        if (this.size == ModularComplicationItem.largeSize) {
            this.graphWidth = 10.0f;
            this.graphRadius = 48.0f;
        } else {
            this.graphWidth = 8.0f;
            this.graphRadius = 39.0f;
        }
        // Integer division centres the arc; for example, an odd width of 93 gives x 46.
        this.graphCenter = new Point(this.width / 2, this.height / 2);
        // The arc covers 276 degrees, from -228 to 48, leaving an 84 degree gap.
        this.startAngle = -228.0f;
        this.sweepAngle = 276.0f;
        this.graphWidget.setGeometry(0, 0, this.width, this.height);
        updateGraphOptions();
        this.rootWidget.add(this.graphWidget);
        // The percentage maps to 0..1; for example, 40 gives 0.4. A NO_DATA value is never visible
        // here, because updateRainText hides the graph right after.
        this.graphWidget.setValue(this.value / 100.0f);
    }

    @Override
    public void updateColors() {
        // Color 0 uses the rain resource color; other choices take entry 2 of the selected
        // palette. The graph options are rebuilt because they carry iconColor.
        if (this.colorIndex == 0) {
            this.iconColor = this.context.getColor(R.color.complication_water_rain_color);
        } else {
            this.iconColor = this.colorStorage.getSelectedColor().colors[2];
        }
        this.iconWidget.setColor(this.iconColor);
        this.noDataWidget.setColor(this.iconColor);
        updateGraphOptions();
    }

    @Override
    public void onPreviewModeChanged(boolean isPreview) {
        super.onPreviewModeChanged(isPreview);
        // Preview mode changes which provider refreshRainValue reads, so the value is fetched
        // again.
        refreshRain();
    }

    /**
     * Builds fresh options each time. activeColor takes the current iconColor, so call this after
     * iconColor changes.
     */
    public final void updateGraphOptions() {
        CurvedGraphWidget.Options options = new CurvedGraphWidget.Options();
        options.center = this.graphCenter;
        options.radius = this.graphRadius;
        options.startAngle = this.startAngle;
        options.sweepAngle = this.sweepAngle;
        options.width = this.graphWidth;
        options.activeColor = this.iconColor;
        options.baseColor = this.context.getColor(R.color.complication_bg_line_color);
        this.graphWidget.setOptions(options);
    }

    public final void updateRainText() {
        // On NO_DATA the text and the graph keep their old content; only their visibility changes.
        if (this.value == WeatherProvider.INVALID_VALUE.intValue()) {
            setNoData(true);
        } else {
            setNoData(false);
            // A missing day value in normal mode shows a placeholder instead of the number.
            String text = "--";
            if (this.weatherProvider.getDayChanceOfRain() != WeatherProvider.INVALID_VALUE || this.displayMode != DisplayMode.NORMAL) {
                String valueText = String.valueOf(this.value);
                if (!valueText.isEmpty()) {
                    text = valueText;
                }
            }
            TextNodes.TextNodesBuilder builder = new TextNodes.TextNodesBuilder();
            builder.setFont("sec-medium", this.textSize);
            builder.setColor("#FAFAFA100%");
            builder.setText(text);
            builder.measure();
            builder.layout();
            this.textNodes = builder.build();
            this.textWidget.setTextNodes(this.textNodes);
            this.graphWidget.setValue(this.value / 100.0f);
        }
        // The description is updated even when no data is shown.
        setLabel(this.weatherProvider.getDescription(null));
    }

    public void refreshRainValue() {
        // Only normal mode outside preview reads live data; every other combination reads preview
        // data.
        if (this.displayMode == DisplayMode.NORMAL && !isPreviewMode()) {
            this.value = getLiveRainValue();
        } else {
            this.value = getPreviewRainValue();
        }
        Logger.info("ComplicationRain", "rain val = " + this.value);
    }

    /**
     * Takes a primitive boolean and also toggles the graph. It leaves the noData field unchanged.
     */
    public void setNoData(boolean noData) {
        if (noData) {
            this.graphWidget.setVisible(false);
            this.textWidget.setVisible(false);
            this.iconWidget.setVisible(false);
            this.noDataWidget.setVisible(true);
            return;
        }
        this.graphWidget.setVisible(true);
        this.textWidget.setVisible(true);
        this.iconWidget.setVisible(true);
        this.noDataWidget.setVisible(false);
    }

    /**
     * value is refreshed first because the text and the graph read it.
     */
    public final void refreshRain() {
        refreshRainValue();
        updateRainText();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        setComplicationType(BaseComplication.ComplicationType.WEATHER);
    }

    @Override
    public void onDestroy() {
        // The null checks let onDestroy run twice, or before initData, without touching the
        // providers again. Unbinding uses the same displayMode as binding.
        super.onDestroy();
        WeatherProvider weatherProvider = this.weatherProvider;
        if (weatherProvider != null) {
            DataBinder.unbind(weatherProvider, this.displayMode);
            this.weatherProvider.removeListener(DataKey.WEATHER_DAY_CHANCE_OF_RAIN, this);
            this.weatherProvider.removeListener(DataKey.WEATHER_NIGHT_CHANCE_OF_RAIN, this);
            this.weatherProvider = null;
        }
        PreviewWeatherProvider previewWeatherProvider = this.previewWeatherProvider;
        if (previewWeatherProvider != null) {
            previewWeatherProvider.release();
            this.previewWeatherProvider = null;
        }
    }
}
