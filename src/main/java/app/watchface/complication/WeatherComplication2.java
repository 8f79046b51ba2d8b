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
import app.text.ColonOverlay;
import app.text.TextNodes;
import app.util.BitmapTinter;
import app.analog.modular.ComplicationColorStorage;
import app.analog.modular.ModularComplicationItem;

/**
 * Shows the feels-like temperature. In NORMAL mode outside preview it reads the live
 * WeatherProvider; in every other case it reads the PreviewWeatherProvider.
 */
public class WeatherComplication2 extends ProgressTextIconComplication implements DataListener {


    public WeatherProvider weatherProvider;
    public PreviewWeatherProvider previewProvider;
    public ColonOverlay progressBitmap2;
    public ColonOverlay bg;
    public int textSize2;
    public int iconSize;
    public int iconOffset;
    public TextNodes styledText;


    public WeatherComplication2(Context context, DisplayMode displayMode, ComplicationColorStorage rects, ModularComplicationItem.ComplicationPosition position) {
        super(context, displayMode, rects, position);
    }

    @Override
    public void onPreviewModeChanged(boolean previewMode) {
        // The base class updates the mode first, so updateData sees the new state when it picks a
        // provider.
        super.onPreviewModeChanged(previewMode);
        this.updateData();
    }

    @Override
    public void onDataChanged(DataEvent event, DataSource dataSource) {
        // Reacts only to the feels-like key. Other weather keys on the same provider do not redraw
        // this complication.
        if (event.contains(DataKey.WEATHER_FEELSLIKE_TEMPERATURE)) {
            this.updateData();
        }

    }

    @Override
    public void initWidgets() {
        // LARGE gets text 11, icon 40 and offset 34. Other positions get 8, 32 and 26. textSize2
        // is also the first size argument given to each ColonOverlay.
        if (size == ModularComplicationItem.largeSize) {
            this.textSize2 = 11;
            this.iconSize = 40;
            this.iconOffset = 34;
        } else {
            this.textSize2 = 8;
            this.iconSize = 32;
            this.iconOffset = 26;
        }
        this.textWidget = new TextWidget();
        this.textWidget.setAlign(TextWidget.Align.CENTER);
        this.textWidget.setGeometry(textX, textY, textWidth, textHeight);
        this.rootWidget.add(this.textWidget);
        this.iconBitmap = imageLoader.load("Analog_Modular/Complications icon/Weather icon/informative_analog_ic_feels_like.png");
        this.iconWidget = new ImageWidget();
        this.iconWidget.setGeometry(iconX, iconY, iconWidth, iconHeight);
        this.iconWidget.setImage(this.iconBitmap);
        this.rootWidget.add(this.iconWidget);
        Bitmap tempBitmap = imageLoader.load("Analog_Modular/Weather/Weather ic/weather_ic_temp.png");
        this.progressBitmap2 = new ColonOverlay(tempBitmap, this.textSize2, this.iconSize, this.iconOffset);

        Bitmap tmpbitmap2 = Bitmap.createBitmap(this.textSize2, this.iconSize, Bitmap.Config.ARGB_8888);
        this.bg = new ColonOverlay(tmpbitmap2, this.textSize2, this.iconSize, 0);
        this.noDataWidget = new ImageWidget();
        this.noDataWidget.setGeometry(noDataX, noDataY, noDataWidth, noDataHeight);
        Bitmap bitmap1 = imageLoader.load("Analog_Modular/Complications icon/Weather icon/informative_analog_ic_feels_like_no_data.png");
        this.noDataWidget.setImage(bitmap1);
        this.rootWidget.add(noDataWidget);
        // updateValue must run before updateText, because updateText formats minuteTextWidget.
        // Both read the provider fields, so prepareTexts must already have run.
        this.updateValue();
        this.updateText();
    }


    @Override
    public void initData() {
        // The listener and the binding registered here are undone in onDestroy with the same
        // displayMode.
        this.weatherProvider = (WeatherProvider) DataManager.getInstance().getModel(ModelType.WEATHER);
        DataBinder.bind(this.weatherProvider, displayMode);
        this.weatherProvider.addListener(DataKey.WEATHER_FEELSLIKE_TEMPERATURE, this);
        this.previewProvider = (PreviewWeatherProvider) DataManager.getInstance().getModel(ModelType.PREVIEW_WEATHER);
        this.previewProvider.start();
    }

    @Override
    public void initProgress() {
        super.initProgress();
        this.progressWidget = new ImageWidget();
        // The line image extends 2 px past each edge. For content 100 it spans -2 to 102, 104 px
        // wide.
        this.progressWidget.setGeometry(-2, -2, width + 4, height + 4);
        Bitmap bgBitmmap = imageLoader.load("Analog_Modular/Complications BG/informative_analog_feeling_line.png");
        // bgOverlayWidget keeps the untinted bitmap, so updateColors always tints from the
        // original and never from an image it already tinted.
        this.progressBitmap = bgBitmmap;
        this.progressWidget.setImage(bgBitmmap);
        this.rootWidget.add(this.progressWidget);

    }

    @Override
    public void updateColors() {
        // A healthModel of 0 restores the untinted line. Any other value tints it with the third
        // colour (index 2) of the selected rects.
        if (this.colorIndex == 0) {
            this.progressWidget.setImage(this.progressBitmap);
            this.progressWidget.resetColor();
        } else {
            BitmapTinter tinter = new BitmapTinter();
            Bitmap target = tinter.tint(this.progressBitmap);
            this.progressWidget.setImage(target);
            this.iconColor = this.colorStorage.getSelectedColor().colors[2];
            this.progressWidget.setColor(this.iconColor);
        }

    }

    public void showNoData(boolean show) {
        // Exactly one state is visible: either the no-data icon alone, or the line, text and icon
        // together.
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
        if (displayMode == DisplayMode.NORMAL && !isPreviewMode()) {
            // The (int) cast drops any fraction toward zero, so 21.9 shows as 21 and -3.7 shows as
            // -3.
            value = (int) weatherProvider.getFeelsLikeTemperature();
        } else {
            value = (int) previewProvider.getPreviewFeelsLikeTemperature();
        }
    }

    public final void updateData() {
        this.updateValue();
        this.updateText();
        this.updateColors();

    }

    public final void updateText() {
        String tempText = "0";
        // The no-data check tests the raw provider value, not minuteTextWidget, and happens only
        // in live mode. The preview path never shows no-data.
        if (displayMode == DisplayMode.NORMAL && !isPreviewMode()) {
            if (weatherProvider.getFeelsLikeTemperature() == WeatherProvider.INVALID_TEMPERATURE) {
                showNoData(true);
            } else {
                showNoData(false);
                String valueText = String.valueOf(value);
                if (!valueText.isEmpty()) {
                    tempText = valueText;
                }
                // Values of zero and above start with the blank spacer bg, the degree mark's
                // width, which balances the digits under centre alignment. Negative values skip it.
                if (value >= 0) {
                    TextNodes.TextNodesBuilder textNodesBuilder = new TextNodes.TextNodesBuilder();
                    textNodesBuilder.setFont("sec-medium", textSize);
                    textNodesBuilder.setColor("#FAFAFA100%");
                    textNodesBuilder.setOverlay(this.bg);
                    textNodesBuilder.setText(tempText);
                    textNodesBuilder.setOverlay(this.progressBitmap2);
                    textNodesBuilder.measure();
                    textNodesBuilder.layout();
                    this.styledText = textNodesBuilder.build();
                } else {
                    TextNodes.TextNodesBuilder textNodesBuilder = new TextNodes.TextNodesBuilder();
                    textNodesBuilder.setFont("sec-medium", textSize);
                    textNodesBuilder.setColor("#FAFAFA100%");
                    textNodesBuilder.setText(tempText);
                    textNodesBuilder.setOverlay(this.progressBitmap2);
                    textNodesBuilder.measure();
                    textNodesBuilder.layout();
                    this.styledText = textNodesBuilder.build();
                }

                this.textWidget.setTextNodes(this.styledText);
            }
            // The label is refreshed only in live mode. Preview keeps whatever label was set last.
            String label = this.weatherProvider.getFeelsLikeLabel();
            setLabel(label);

        } else {
            showNoData(false);
            String valueText = String.valueOf(value);
            if (!valueText.isEmpty()) {
                tempText = valueText;
            }
            if (value >= 0) {
                TextNodes.TextNodesBuilder textNodesBuilder = new TextNodes.TextNodesBuilder();
                textNodesBuilder.setFont("sec-medium", textSize);
                textNodesBuilder.setColor("#FAFAFA100%");
                textNodesBuilder.setOverlay(this.bg);
                textNodesBuilder.setText(tempText);
                textNodesBuilder.setOverlay(this.progressBitmap2);
                textNodesBuilder.measure();
                textNodesBuilder.layout();
                this.styledText = textNodesBuilder.build();
            } else {
                TextNodes.TextNodesBuilder textNodesBuilder = new TextNodes.TextNodesBuilder();
                textNodesBuilder.setFont("sec-medium", textSize);
                textNodesBuilder.setColor("#FAFAFA100%");
                textNodesBuilder.setText(tempText);
                textNodesBuilder.setOverlay(this.progressBitmap2);
                textNodesBuilder.measure();
                textNodesBuilder.layout();
                this.styledText = textNodesBuilder.build();
            }

            this.textWidget.setTextNodes(this.styledText);

        }

    }

    @Override
    public void onCreate() {
        super.onCreate();
        this.setComplicationType(BaseComplication.ComplicationType.WEATHER);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null checks cover a destroy without a prior prepareTexts. Clearing the fields makes
        // a second onDestroy do nothing.
        if (this.weatherProvider != null) {
            DataBinder.unbind(this.weatherProvider, displayMode);
            this.weatherProvider.removeListener(DataKey.WEATHER_FEELSLIKE_TEMPERATURE, this);
            this.weatherProvider = null;
        }

        if (this.previewProvider != null) {
            this.previewProvider.release();
            this.previewProvider = null;
        }

    }
}
