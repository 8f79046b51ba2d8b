/*
 * Shows the chance of rain as a number inside a curved gauge with a rain icon, or a no-data image
 * when the value is invalid. initData fetches the weather model and the preview weather model,
 * listens on the day and night rain keys and computes value. The base onCreate then adds the gauge
 * through initProgress, adds the text, icon and no-data widgets through initWidgets, which also
 * draws the first text, and applies colours. Data changes and preview-mode changes recompute value
 * and redraw through refreshRain. onDestroy unbinds the model, removes both listeners and releases
 * the preview model.
 */
package app.watchface.complication;

import android.content.Context;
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

public class RainComplication extends ProgressTextIconComplication implements DataListener {
    public CurvedGraphWidget graph;
    public TextNodes textNodes;
    /**
     * Gauge geometry is shared by initProgress and updateGraphOptions, which rebuilds the options
     * on every colour change.
     */
    public float strokeWidth;
    public Point center;
    public float radius;
    public float startAngle;
    public float sweepAngle;
    public WeatherProvider weatherProvider;
    public PreviewWeatherProvider previewWeatherProvider;

    public RainComplication(Context context, DisplayMode displayMode, ComplicationColorStorage complicationColorStorage, ComplicationPosition complicationPosition) {
        super(context, displayMode, complicationColorStorage, complicationPosition);
    }

    /**
     * The DAY state selects the day chance; any other state uses the night chance.
     */
    public final int getLiveRainValue() {
        return WeatherProvider.getSunState(System.currentTimeMillis(), this.weatherProvider.getSunriseTimestamp(), this.weatherProvider.getSunsetTimestamp()) == WeatherProvider.DAY ? this.weatherProvider.getDayChanceOfRain() : this.weatherProvider.getNightChanceOfRain();
    }

    public final int getPreviewRainValue() {
        // Day or night is still decided from the live model's sunrise and sunset; only the chance
        // values come from the preview model.
        return WeatherProvider.getSunState(System.currentTimeMillis(), this.weatherProvider.getSunriseTimestamp(), this.weatherProvider.getSunsetTimestamp()) == WeatherProvider.DAY ? this.previewWeatherProvider.getDayChanceOfRain() : this.previewWeatherProvider.getNightChanceOfRain();
    }

    @Override
    public void onDataChanged(DataEvent dataEvent, DataSource dataSource) {
        // Either rain key triggers a full refresh; any other key in the event is ignored.
        if (dataEvent.contains(DataKey.WEATHER_DAY_CHANCE_OF_RAIN) || dataEvent.contains(DataKey.WEATHER_NIGHT_CHANCE_OF_RAIN)) {
            refreshRain();
        }
    }

    @Override
    public void initWidgets() {
        // This runs after initProgress, so graph already exists, and initData has already set
        // value, so updateRainText can draw the first text here.
        this.textWidget = new TextWidget();
        this.textWidget.setGeometry(this.textX, this.textY, this.textWidth, this.textHeight);
        this.textWidget.setAlign(TextWidget.Align.CENTER);
        this.rootWidget.add(this.textWidget);
        this.iconBitmap = this.imageLoader.load("Analog_Modular/Complications icon/Weather icon/informative_analog_ic_rain.png");
        this.iconWidget = new ImageWidget();
        this.iconWidget.setGeometry(this.iconX, this.iconY, this.iconWidth, this.iconHeight);
        this.iconWidget.setImage(this.iconBitmap);
        this.rootWidget.add(this.iconWidget);
        this.noDataWidget = new ImageWidget();
        this.noDataWidget.setGeometry(this.noDataX, this.noDataY, this.noDataWidth, this.noDataHeight);
        this.noDataWidget.setImage(this.imageLoader.load("Analog_Modular/Complications icon/Weather icon/informative_analog_ic_rain_no_data.png"));
        this.rootWidget.add(this.noDataWidget);
        updateRainText();
    }

    @Override
    public void initData() {
        // Called from the base onCreate before any widget exists. refreshRainValue only sets
        // value, so it touches no widget.
        this.weatherProvider = (WeatherProvider) DataManager.getInstance().getModel(ModelType.WEATHER);
        // The binding uses this display mode, and onDestroy unbinds with the same mode.
        DataBinder.bind(this.weatherProvider, this.displayMode);
        this.weatherProvider.addListener(DataKey.WEATHER_DAY_CHANCE_OF_RAIN, this);
        this.weatherProvider.addListener(DataKey.WEATHER_NIGHT_CHANCE_OF_RAIN, this);
        this.previewWeatherProvider = (PreviewWeatherProvider) DataManager.getInstance().getModel(ModelType.PREVIEW_WEATHER);
        // Started here and released in onDestroy.
        this.previewWeatherProvider.start();
        refreshRainValue();
    }

    @Override
    public void initProgress() {
        this.graph = new CurvedGraphWidget(CurvedGraphWidget.GraphType.NORMAL_FILL);
        // This is an identity check against largeSize. The large slot uses stroke 10 and radius
        // 48; any other size uses 8 and 39.
        if (this.size == ModularComplicationItem.largeSize) {
            this.strokeWidth = 10.0f;
            this.radius = 48.0f;
        } else {
            this.strokeWidth = 8.0f;
            this.radius = 39.0f;
        }
        this.center = new Point(this.width / 2, this.height / 2);
        // The arc starts at -228 degrees and sweeps 276, so it ends at 48 degrees and leaves an 84
        // degree gap.
        this.startAngle = -228.0f;
        this.sweepAngle = 276.0f;
        this.graph.setGeometry(0, 0, this.width, this.height);
        // iconColor still holds its default here. The active colour arrives when updateColors
        // rebuilds the options at the end of onCreate.
        updateGraphOptions();
        this.rootWidget.add(this.graph);
        // The value is scaled down by 100; for example 45 becomes 0.45.
        this.graph.setValue(this.value / 100.0f);
    }

    @Override
    public void updateColors() {
        // Colour id 0 uses the rain colour resource, and any other id takes entry 2 of the
        // selected palette. The icon, the no-data image and the gauge share this colour.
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
        refreshRain();
    }

    public final void updateGraphOptions() {
        CurvedGraphWidget.Options options = new CurvedGraphWidget.Options();
        options.center = this.center;
        options.radius = this.radius;
        options.startAngle = this.startAngle;
        options.sweepAngle = this.sweepAngle;
        options.width = this.strokeWidth;
        options.activeColor = this.iconColor;
        options.baseColor = this.context.getColor(R.color.complication_bg_line_color);
        this.graph.setOptions(options);
    }

    public final void updateRainText() {
        // An invalid value hides the gauge, text and icon. The label is still set below in both
        // cases.
        if (this.value == WeatherProvider.INVALID_VALUE) {
            showNoData(true);
        } else {
            showNoData(false);
            // A missing day value in normal mode shows a placeholder instead of the number.
            String text = "--";
            // Example: in normal mode with the day chance invalid and a night value of 30, the
            // text reads "--" while the gauge still shows 0.30. In any other display mode the
            // number is shown.
            if (this.weatherProvider.getDayChanceOfRain() != WeatherProvider.INVALID_VALUE || this.displayMode != DisplayMode.NORMAL) {
                String valueText = String.valueOf(this.value);
                if (!valueText.isEmpty()) {
                    text = valueText;
                }
            }
            // The text is rebuilt on each update with the current textSize and a fixed colour
            // string.
            TextNodes.TextNodesBuilder builder = new TextNodes.TextNodesBuilder();
            builder.setFont("sec-medium", this.textSize);
            builder.setColor("#FAFAFA100%");
            builder.setText(text);
            builder.measure();
            builder.layout();
            this.textNodes = builder.build();
            this.textWidget.setTextNodes(this.textNodes);
            this.graph.setValue(this.value / 100.0f);
        }
        setLabel(this.weatherProvider.getDescription(null));
    }

    public void refreshRainValue() {
        // Live data is used only in normal display mode outside preview; any other mode, or
        // preview, reads the preview model.
        if (this.displayMode == DisplayMode.NORMAL && !isPreviewMode()) {
            this.value = getLiveRainValue();
        } else {
            this.value = getPreviewRainValue();
        }
        Logger.info("ComplicationRain", "rain val = " + this.value);
    }

    /**
     * Shows the no-data image alone, or the graph, text and icon. It leaves the noData field unchanged.
     */
    public void showNoData(boolean show) {
        if (show) {
            this.graph.setVisible(false);
            this.textWidget.setVisible(false);
            this.iconWidget.setVisible(false);
            this.noDataWidget.setVisible(true);
            return;
        }
        this.graph.setVisible(true);
        this.textWidget.setVisible(true);
        this.iconWidget.setVisible(true);
        this.noDataWidget.setVisible(false);
    }

    public final void refreshRain() {
        // The value has to be refreshed before updateRainText reads it for the text and the gauge.
        refreshRainValue();
        updateRainText();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The type is set after the base onCreate has built every widget.
        setComplicationType(BaseComplication.ComplicationType.WEATHER);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each provider is checked and then nulled, so a second onDestroy skips these blocks.
        if (this.weatherProvider != null) {
            DataBinder.unbind(this.weatherProvider, this.displayMode);
            this.weatherProvider.removeListener(DataKey.WEATHER_DAY_CHANCE_OF_RAIN, this);
            this.weatherProvider.removeListener(DataKey.WEATHER_NIGHT_CHANCE_OF_RAIN, this);
            this.weatherProvider = null;
        }
        if (this.previewWeatherProvider != null) {
            this.previewWeatherProvider.release();
            this.previewWeatherProvider = null;
        }
    }
}
