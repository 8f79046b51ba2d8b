/*
 * Shows a fine-dust reading as a number with an icon inside a progress ring, or a single no-data
 * icon when the reading equals WeatherProvider.INVALID_VALUE. initData fetches the live and
 * preview weather models from DataManager, binds the live one to the display mode and subscribes
 * to the fine-dust key. Every refresh goes through updateData: updateValue picks the reading from
 * one of the two providers, updateText switches between the number and the no-data icon, and
 * updateColors tints the widgets. Refreshes come from fine-dust data events and preview-mode
 * changes. onDestroy undoes the binding and subscription and releases the preview provider.
 */
package app.watchface.complication;

import android.content.Context;
import android.graphics.Bitmap;

import com.samsung.android.watch.watchface.analogmodular.R;
import com.samsung.android.watch.watchface.widget.ImageWidget;
import com.samsung.android.watch.watchface.widget.TextWidget;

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
import app.text.TextNodes;
import app.util.BitmapTinter;
import app.util.Logger;
import app.analog.modular.ComplicationColorStorage;
import app.analog.modular.ModularComplicationItem;

/**
 * Shows the fine-dust value. In NORMAL mode outside preview it reads the live WeatherProvider;
 * otherwise it reads the PreviewWeatherProvider.
 */
public class FinedustComplication extends ProgressTextIconComplication implements DataListener {
    /**
     * Both providers are null until initData runs and again after onDestroy, which clears them.
     */
    public WeatherProvider weatherProvider;
    public PreviewWeatherProvider previewWeatherProvider;


    public FinedustComplication(Context context, DisplayMode displayMode, ComplicationColorStorage colorStorage, ModularComplicationItem.ComplicationPosition position) {
        super(context, displayMode, colorStorage, position);
    }

    /**
     * updateValue chooses its provider by preview state, so a mode switch has to re-read the value
     * and redraw.
     */
    @Override
    public void onPreviewModeChanged(boolean previewMode) {
        Logger.debug("ComplicationFinedust", "onPreviewModeChanged");
        super.onPreviewModeChanged(previewMode);
        this.updateData();
    }

    /**
     * A DataEvent can carry several keys, so only events that include the fine-dust key cause a
     * redraw.
     */
    @Override
    public void onDataChanged(DataEvent event, DataSource dataSource) {
        if (event.contains(DataKey.WEATHER_FINEDUST_VALUE)) {
            Logger.debug("ComplicationFinedust", "notify");
            this.updateData();
        }

    }

    @Override
    public void initWidgets() {
        Logger.debug("ComplicationFinedust", "setIconAndText");
        this.textWidget = new TextWidget();
        this.textWidget.setGeometry(textX, textY, textWidth, textHeight);
        this.textWidget.setAlign(TextWidget.Align.CENTER);
        this.rootWidget.add(this.textWidget);
        this.iconWidget = new ImageWidget();
        this.iconWidget.setGeometry(iconX, iconY, iconWidth, iconHeight);
        this.iconBitmap = imageLoader.load("Analog_Modular/Complications icon/Weather icon/informative_analog_ic_finedust.png");
        this.iconWidget.setImage(this.iconBitmap);
        this.rootWidget.add(this.iconWidget);
        this.noDataWidget = new ImageWidget();
        this.noDataWidget.setGeometry(noDataX, noDataY, noDataWidth, noDataHeight);
        this.noDataWidget.setImage(imageLoader.load("Analog_Modular/Complications icon/Weather icon/informative_analog_ic_finedust_no_data.png"));
        this.rootWidget.add(this.noDataWidget);
        // updateValue must run before updateText, which reads value. Both depend on the
        // providers that initData assigns.
        this.updateValue();
        this.updateText();
    }

    @Override
    public void initData() {
        this.weatherProvider = (WeatherProvider) DataManager.getInstance().getModel(ModelType.WEATHER);
        DataBinder.bind(this.weatherProvider, displayMode);
        // Registers this object under the fine-dust key. onDestroy must remove it under the same
        // key.
        this.weatherProvider.addListener(DataKey.WEATHER_FINEDUST_VALUE, this);
        this.previewWeatherProvider = (PreviewWeatherProvider) DataManager.getInstance().getModel(ModelType.PREVIEW_WEATHER);
        this.previewWeatherProvider.start();
    }

    @Override
    public void initProgress() {
        Logger.debug("ComplicationFinedust", "setProgressLine");
        this.progressWidget = new ImageWidget();
        // The ring overhangs the complication by 2 px on every side: with width 100 it starts at
        // -2 and is 104 wide, ending at 102.
        this.progressWidget.setGeometry(-2, -2, width + 4, height + 4);
        this.progressBitmap = imageLoader.load("Analog_Modular/Complications BG/informative_analog_finedust_line.png");
        this.progressWidget.setImage(this.progressBitmap);
        this.rootWidget.add(this.progressWidget);
    }

    @Override
    public void updateColors() {

        Logger.debug("ComplicationFinedust", "updateColors : " + this.colorIndex);
        // iconColor is set in both branches. The icon and the no-data icon therefore
        // follow the resource colour for 0 and palette index 2 otherwise.
        if (this.colorIndex == 0) {
            // Index 0 puts back the untinted bitmap and clears any colour left from an earlier
            // tinted state.
            this.progressWidget.setImage(this.progressBitmap);
            this.progressWidget.resetColor();
            this.iconColor = this.context.getColor(R.color.complication_finedust_color);
        } else {
            // Any other index draws a tinted copy of the bitmap in palette entry 2. progressBitmap
            // itself is kept, so a later switch back to index 0 can restore it.
            BitmapTinter tinter = new BitmapTinter();
            Bitmap tinted = tinter.tint(this.progressBitmap);
            this.progressWidget.setImage(tinted);
            this.iconColor = this.colorStorage.getSelectedColor().colors[2];
            this.progressWidget.setColor(this.iconColor);
        }

        this.iconWidget.setColor(this.iconColor);
        this.noDataWidget.setColor(this.iconColor);
    }

    /**
     * The no-data icon is visible exactly when the progress ring, text and icon are hidden, and
     * the reverse.
     */
    public void showNoData(boolean show) {
        if (show) {
            this.progressWidget.setVisible(false);
            this.textWidget.setVisible(false);
            this.iconWidget.setVisible(false);
            this.noDataWidget.setVisible(true);
        } else {
            this.progressWidget.setVisible(true);
            this.textWidget.setVisible(true);
            this.iconWidget.setVisible(true);
            this.noDataWidget.setVisible(false);
        }

    }

    public void updateValue() {
        // The live reading is used only in NORMAL display mode outside preview. Any other display
        // mode, or preview in NORMAL mode, shows the preview provider's value.
        if (displayMode == DisplayMode.NORMAL && !isPreviewMode()) {
            value = weatherProvider.getFinedust();
        } else {
            value = previewWeatherProvider.getPreviewFinedust();
        }
        Logger.info("ComplicationFinedust", "finedust val = " + value);
    }

    /**
     * Colours are applied last, after updateText has set which widgets are visible.
     */
    public final void updateData() {
        Logger.debug("ComplicationFinedust", "updateData");
        this.updateValue();
        this.updateText();
        this.updateColors();
    }

    public final void updateText() {

        // The check uses the value already chosen by mode, so a preview value equal to
        // INVALID_VALUE also shows the no-data icon.
        if (value == WeatherProvider.INVALID_VALUE) {
            showNoData(true);
        } else {
            showNoData(false);

            // The text is a fixed light colour in every palette. Only the icon, no-data icon and
            // ring follow the palette.
            TextNodes.TextNodesBuilder textNodesBuilder = new TextNodes.TextNodesBuilder();
            textNodesBuilder.setFont("sec-medium", textSize);
            textNodesBuilder.setColor("#FAFAFA100%");
            textNodesBuilder.setText(Integer.toString(value));
            // The builder is measured and laid out before build, and the resulting nodes replace
            // the widget's previous text.
            textNodesBuilder.measure();
            textNodesBuilder.layout();
            TextNodes textNodes = textNodesBuilder.build();
            this.textWidget.setTextNodes(textNodes);
        }
        // The label comes from the live weather provider in every mode, including preview and the
        // no-data case.
        setLabel(weatherProvider.getLabel());


    }

    @Override
    public void onCreate() {
        Logger.debug("ComplicationFinedust", "onCreate");
        super.onCreate();
        // The WEATHER type is set after the superclass's onCreate has run.
        this.setComplicationType(BaseComplication.ComplicationType.WEATHER);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Guards a destroy that happens without initData. Nulling the fields makes repeated
        // calls harmless.
        if (this.weatherProvider != null) {
            DataBinder.unbind(this.weatherProvider, displayMode);
            this.weatherProvider.removeListener(DataKey.WEATHER_FINEDUST_VALUE, this);
            this.weatherProvider = null;
        }

        if (this.previewWeatherProvider != null) {
            this.previewWeatherProvider.release();
            this.previewWeatherProvider = null;
        }

    }
}
