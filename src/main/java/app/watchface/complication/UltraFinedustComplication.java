package app.watchface.complication;

import android.content.Context;
import android.graphics.Bitmap;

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
import app.text.TextNodes;
import app.util.BitmapTinter;
import app.util.Logger;
import app.analog.modular.ComplicationColorStorage;
import app.analog.modular.ModularComplicationItem;

import com.samsung.android.watch.watchface.analogmodular.R;
import com.samsung.android.watch.watchface.widget.ImageWidget;
import com.samsung.android.watch.watchface.widget.TextWidget;

/**
 * Shows the ultra-fine dust value as centred text, or only a no-data image when the value equals
 * WeatherProvider.INVALID_VALUE. Only WEATHER_ULTRA_FINEDUST_VALUE changes cause a refresh,
 * matching the single key registered in initData.
 */
public class UltraFinedustComplication extends ProgressTextIconComplication implements DataListener {

    private static final String TAG = "ComplicationUltraFinedust";
    private static final String IMAGE_LINE = "Analog_Modular/Complications BG/informative_analog_ultra_finedust_line.png";
    private static final String IMAGE_ICON = "Analog_Modular/Complications icon/Weather icon/informative_analog_ic_ultra_finedust.png";
    private static final String IMAGE_NO_DATA = "Analog_Modular/Complications icon/Weather icon/informative_analog_ic_ultra_finedust_no_data.png";

    /* weather info providers */
    public WeatherProvider weatherProvider;
    public PreviewWeatherProvider previewWeatherProvider;

    public UltraFinedustComplication(Context context, DisplayMode displayMode, ComplicationColorStorage colorStorage, ModularComplicationItem.ComplicationPosition position) {
        super(context, displayMode, colorStorage, position);
    }

    @Override
    public void setActive(boolean active) {
        super.setActive(active);

        // Re-reads the value on every activation, so the face shows current data rather than the
        // last value read.
        updateData();
    }

    @Override
    public void onDataChanged(DataEvent event, DataSource dataSource) {
        if (event.contains(DataKey.WEATHER_ULTRA_FINEDUST_VALUE)) {
            updateData();
        }
    }

    @Override
    public void initWidgets() {
        textWidget = new TextWidget();
        textWidget.setGeometry(textX, textY, textWidth, textHeight);
        textWidget.setAlign(TextWidget.Align.CENTER);
        rootWidget.add(textWidget);

        iconWidget = new ImageWidget();
        iconWidget.setGeometry(iconX, iconY, iconWidth, iconHeight);
        iconBitmap = imageLoader.load(IMAGE_ICON);
        iconWidget.setImage(iconBitmap);
        rootWidget.add(iconWidget);

        noDataWidget = new ImageWidget();
        noDataWidget.setGeometry(noDataX, noDataY, noDataWidth, noDataHeight);
        noDataWidget.setImage(imageLoader.load(IMAGE_NO_DATA));
        rootWidget.add(noDataWidget);

        // The value is read before updateText, so the first pass picks either the text or the
        // no-data image from real data.
        updateValue();

        updateText();
    }

    @Override
    public void initData() {
        weatherProvider = (WeatherProvider) DataManager.getInstance().getModel(ModelType.WEATHER);
        DataBinder.bind(weatherProvider, displayMode);
        weatherProvider.addListener(DataKey.WEATHER_ULTRA_FINEDUST_VALUE, this);
        previewWeatherProvider = (PreviewWeatherProvider) DataManager.getInstance().getModel(ModelType.PREVIEW_WEATHER);
        previewWeatherProvider.start();
    }

    @Override
    public void initProgress() {
        progressWidget = new ImageWidget();
        // The line overhangs the complication bounds by 2 px on every side.
        progressWidget.setGeometry(-2, -2, width + 4, height + 4);
        progressBitmap = imageLoader.load(IMAGE_LINE);
        progressWidget.setImage(progressBitmap);
        rootWidget.add(progressWidget);
    }

    @Override
    public void updateColors() {
        // colorIndex 0 restores the untinted line and uses a fixed resource colour. Any other
        // index draws a tinted copy, coloured with slot 2 of the selected palette.
        if (colorIndex == 0) {
            progressWidget.setImage(progressBitmap);
            progressWidget.resetColor();
            iconColor = context.getColor(R.color.complication_ultra_finedust_color);
        } else {
            BitmapTinter tinter = new BitmapTinter();
            Bitmap tinted = tinter.tint(progressBitmap);
            progressWidget.setImage(tinted);
            iconColor = colorStorage.getSelectedColor().colors[2];
            progressWidget.setColor(iconColor);
        }

        // The icon and the no-data image always share iconColor.
        iconWidget.setColor(iconColor);
        noDataWidget.setColor(iconColor);
    }

    /**
     * Passing true means no data: only the no-data image stays visible. Passing false shows the
     * line, text and icon and hides that image.
     */
    public void showNoData(boolean show) {
        if (show) {
            progressWidget.setVisible(false);
            textWidget.setVisible(false);
            iconWidget.setVisible(false);
            noDataWidget.setVisible(true);
        } else {
            progressWidget.setVisible(true);
            textWidget.setVisible(true);
            iconWidget.setVisible(true);
            noDataWidget.setVisible(false);
        }
    }

    public void updateValue() {
        // Live data is used only in normal display mode outside preview; every other case reads
        // the preview provider.
        if (displayMode == DisplayMode.NORMAL && !isPreviewMode()) {
            value = weatherProvider.getUltraFinedustValue();
        } else {
            value = previewWeatherProvider.getPreviewUltraFinedustValue();
        }
        Logger.debug(TAG, "ultra finedust val = " + value);
    }

    /**
     * Order matters here: the value is read first, the text uses it, and colours are applied
     * last.
     */
    public final void updateData() {
        updateValue();
        updateText();
        updateColors();
    }

    public final void updateText() {
        // update text
        if (value == WeatherProvider.INVALID_VALUE) {
            showNoData(true);
        } else {
            showNoData(false);

            TextNodes.TextNodesBuilder builder = new TextNodes.TextNodesBuilder();
            builder.setFont("sec-medium", textSize);
            builder.setColor("#FAFAFA100%");
            builder.setText(Integer.toString(value));
            builder.measure();
            builder.layout();
            TextNodes nodes = builder.build();
            textWidget.setTextNodes(nodes);
        }

        // The title always comes from weatherProvider, even in preview, so that provider must be
        // non-null here.
        String title = weatherProvider.getUltraFinedustTitle();
        setLabel(title);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        setComplicationType(ComplicationType.WEATHER);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null checks and the nulling make a repeated onDestroy a no-op for both providers.
        if (weatherProvider != null) {
            DataBinder.unbind(weatherProvider, displayMode);
            weatherProvider.removeListener(DataKey.WEATHER_ULTRA_FINEDUST_VALUE, this);
            weatherProvider = null;
        }
        if (previewWeatherProvider != null) {
            previewWeatherProvider.release();
            previewWeatherProvider = null;
        }
    }
}
