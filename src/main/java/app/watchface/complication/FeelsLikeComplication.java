/*
 * Draws the feels-like temperature as centred text with a degree overlay, an icon and a tintable
 * line, or else a single no-data image. initData fetches both weather providers and subscribes to
 * the feels-like key; initProgress and initWidgets build the widgets, and initWidgets renders the
 * first value. Every later trigger, whether a data event or a preview-mode switch, goes through
 * updateData. updateData truncates the temperature, rebuilds the text nodes and re-applies the
 * line colour, in that order. onDestroy undoes the subscription and releases the preview provider.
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
import app.text.ColonOverlay;
import app.text.TextNodes;
import app.util.BitmapTinter;
import app.analog.modular.ComplicationColorStorage;
import app.analog.modular.ModularComplicationItem;

/**
 * Shows the feels-like temperature. In NORMAL mode outside preview it reads the live
 * WeatherProvider; in every other case it reads the PreviewWeatherProvider.
 */
public class FeelsLikeComplication extends ProgressTextIconComplication implements DataListener {


    /**
     * Both providers come from DataManager in initData and are null after onDestroy. updateValue
     * and updateText use them without checks, so those methods must run only between initData and
     * onDestroy.
     */
    public WeatherProvider weatherProvider;
    public PreviewWeatherProvider previewWeatherProvider;
    /**
     * The degree mark drawn after the digits, sized and offset for the position in initWidgets.
     */
    public ColonOverlay tempIcon;
    /**
     * A transparent overlay the size of the degree mark, placed before numbers of zero and above.
     */
    public ColonOverlay blankIcon;
    public int tempWidth;
    public int tempHeight;
    public int tempOffsetY;
    /**
     * The last built text, replaced rather than edited on every updateText.
     */
    public TextNodes textNodes;


    public FeelsLikeComplication(Context context, DisplayMode displayMode, ComplicationColorStorage colorStorage, ModularComplicationItem.ComplicationPosition position) {
        super(context, displayMode, colorStorage, position);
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
        // LARGE gets width 11, height 40 and offset 34. Other positions get 8, 32 and 26. The
        // spacer takes the degree mark's width and height, with no offset.
        if (size == ModularComplicationItem.largeSize) {
            this.tempWidth = 11;
            this.tempHeight = 40;
            this.tempOffsetY = 34;
        } else {
            this.tempWidth = 8;
            this.tempHeight = 32;
            this.tempOffsetY = 26;
        }
        this.textWidget = new TextWidget();
        this.textWidget.setAlign(TextWidget.Align.CENTER);
        // The text, icon and no-data geometry fields come from the base class for this position.
        this.textWidget.setGeometry(textX, textY, textWidth, textHeight);
        this.rootWidget.add(this.textWidget);
        // A missing asset gives null from ImageLoader, which logs the failure.
        this.iconBitmap = imageLoader.load("Analog_Modular/Complications icon/Weather icon/informative_analog_ic_feels_like.png");
        this.iconWidget = new ImageWidget();
        this.iconWidget.setGeometry(iconX, iconY, iconWidth, iconHeight);
        this.iconWidget.setImage(this.iconBitmap);
        this.rootWidget.add(this.iconWidget);
        Bitmap tempBitmap = imageLoader.load("Analog_Modular/Weather/Weather ic/weather_ic_temp.png");
        this.tempIcon = new ColonOverlay(tempBitmap, this.tempWidth, this.tempHeight, this.tempOffsetY);

        // createBitmap returns an all-transparent bitmap, so the spacer takes up room without
        // drawing anything.
        Bitmap blankBitmap = Bitmap.createBitmap(this.tempWidth, this.tempHeight, Bitmap.Config.ARGB_8888);
        this.blankIcon = new ColonOverlay(blankBitmap, this.tempWidth, this.tempHeight, 0);
        this.noDataWidget = new ImageWidget();
        this.noDataWidget.setGeometry(noDataX, noDataY, noDataWidth, noDataHeight);
        Bitmap noDataBitmap = imageLoader.load("Analog_Modular/Complications icon/Weather icon/informative_analog_ic_feels_like_no_data.png");
        // No visibility is set here; updateText, called below, always calls showNoData, which
        // decides which widgets show.
        this.noDataWidget.setImage(noDataBitmap);
        this.rootWidget.add(noDataWidget);
        // updateValue must run before updateText, because updateText formats value.
        // Both read the provider fields, so initData must already have run.
        this.updateValue();
        this.updateText();
    }


    @Override
    public void initData() {
        // The listener and the binding registered here are undone in onDestroy with the same
        // displayMode.
        this.weatherProvider = (WeatherProvider) DataManager.getInstance().getModel(ModelType.WEATHER);
        DataBinder.bind(this.weatherProvider, displayMode);
        // Only this key is subscribed, which matches the check in onDataChanged.
        this.weatherProvider.addListener(DataKey.WEATHER_FEELSLIKE_TEMPERATURE, this);
        this.previewWeatherProvider = (PreviewWeatherProvider) DataManager.getInstance().getModel(ModelType.PREVIEW_WEATHER);
        // start is paired with release in onDestroy.
        this.previewWeatherProvider.start();
    }

    @Override
    public void initProgress() {
        super.initProgress();
        this.progressWidget = new ImageWidget();
        // The line image extends 2 px past each edge. For content 100 it spans -2 to 102, 104 px
        // wide.
        this.progressWidget.setGeometry(-2, -2, width + 4, height + 4);
        Bitmap lineBitmap = imageLoader.load("Analog_Modular/Complications BG/informative_analog_feeling_line.png");
        // progressBitmap keeps the untinted bitmap, so updateColors always tints from the
        // original and never from an image it already tinted.
        this.progressBitmap = lineBitmap;
        // The untinted line shows until updateColors first runs.
        this.progressWidget.setImage(lineBitmap);
        this.rootWidget.add(this.progressWidget);

    }

    @Override
    public void updateColors() {
        // A colorIndex of 0 restores the untinted line. Any other value tints it with the third
        // colour (index 2) of the selected palette.
        if (this.colorIndex == 0) {
            this.progressWidget.setImage(this.progressBitmap);
            // resetColor removes the colour set by an earlier non-zero colorIndex.
            this.progressWidget.resetColor();
        } else {
            // The white silhouette from BitmapTinter lets setColor show the palette colour
            // exactly, whatever colours the line asset has.
            BitmapTinter tinter = new BitmapTinter();
            Bitmap tinted = tinter.tint(this.progressBitmap);
            this.progressWidget.setImage(tinted);
            // iconColor is updated only on this branch; with colorIndex 0 it keeps the last
            // palette colour.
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
            // The preview temperature is truncated the same way as the live value.
            value = (int) previewWeatherProvider.getPreviewFeelsLikeTemperature();
        }
    }

    public final void updateData() {
        // updateText formats the value updateValue has just stored. updateColors runs on every
        // data change, so each update tints the line again.
        this.updateValue();
        this.updateText();
        this.updateColors();

    }

    public final void updateText() {
        String tempText = "0";
        // The no-data check tests the raw provider value, not the truncated value, and happens only
        // in live mode. The preview path never shows no-data.
        if (displayMode == DisplayMode.NORMAL && !isPreviewMode()) {
            // Only an exact match with INVALID_TEMPERATURE shows no-data. The text, icon and line
            // are then hidden, and the previous textNodes stay in the widget unseen.
            if (weatherProvider.getFeelsLikeTemperature() == WeatherProvider.INVALID_TEMPERATURE) {
                showNoData(true);
            } else {
                showNoData(false);
                String valueText = String.valueOf(value);
                if (!valueText.isEmpty()) {
                    tempText = valueText;
                }
                // Values of zero and above start with the blank spacer blankIcon, the degree mark's
                // width, which balances the digits under centre alignment. Negative values skip it.
                if (value >= 0) {
                    // Example: 21 becomes spacer, "21", degree mark, while -3 in the else branch
                    // becomes "-3", degree mark.
                    TextNodes.TextNodesBuilder textNodesBuilder = new TextNodes.TextNodesBuilder();
                    textNodesBuilder.setFont("sec-medium", textSize);
                    // The text colour is fixed; the palette colour applies only to the line.
                    textNodesBuilder.setColor("#FAFAFA100%");
                    textNodesBuilder.setOverlay(this.blankIcon);
                    textNodesBuilder.setText(tempText);
                    textNodesBuilder.setOverlay(this.tempIcon);
                    // Every path here calls measure, then layout, then build, in that order.
                    textNodesBuilder.measure();
                    textNodesBuilder.layout();
                    this.textNodes = textNodesBuilder.build();
                } else {
                    TextNodes.TextNodesBuilder textNodesBuilder = new TextNodes.TextNodesBuilder();
                    textNodesBuilder.setFont("sec-medium", textSize);
                    textNodesBuilder.setColor("#FAFAFA100%");
                    textNodesBuilder.setText(tempText);
                    textNodesBuilder.setOverlay(this.tempIcon);
                    textNodesBuilder.measure();
                    textNodesBuilder.layout();
                    this.textNodes = textNodesBuilder.build();
                }

                this.textWidget.setTextNodes(this.textNodes);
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
            // Same layout as the live branch, without the no-data check and without the label
            // refresh.
            if (value >= 0) {
                TextNodes.TextNodesBuilder textNodesBuilder = new TextNodes.TextNodesBuilder();
                textNodesBuilder.setFont("sec-medium", textSize);
                textNodesBuilder.setColor("#FAFAFA100%");
                textNodesBuilder.setOverlay(this.blankIcon);
                textNodesBuilder.setText(tempText);
                textNodesBuilder.setOverlay(this.tempIcon);
                textNodesBuilder.measure();
                textNodesBuilder.layout();
                this.textNodes = textNodesBuilder.build();
            } else {
                TextNodes.TextNodesBuilder textNodesBuilder = new TextNodes.TextNodesBuilder();
                textNodesBuilder.setFont("sec-medium", textSize);
                textNodesBuilder.setColor("#FAFAFA100%");
                textNodesBuilder.setText(tempText);
                textNodesBuilder.setOverlay(this.tempIcon);
                textNodesBuilder.measure();
                textNodesBuilder.layout();
                this.textNodes = textNodesBuilder.build();
            }

            this.textWidget.setTextNodes(this.textNodes);

        }

    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The type is set after the base class's onCreate, so it replaces any type set there.
        // setComplicationType does not notify, so the type is first reported when the description
        // is next read.
        this.setComplicationType(BaseComplication.ComplicationType.WEATHER);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null checks cover a destroy without a prior initData. Clearing the fields makes
        // a second onDestroy do nothing.
        if (this.weatherProvider != null) {
            DataBinder.unbind(this.weatherProvider, displayMode);
            this.weatherProvider.removeListener(DataKey.WEATHER_FEELSLIKE_TEMPERATURE, this);
            this.weatherProvider = null;
        }

        if (this.previewWeatherProvider != null) {
            this.previewWeatherProvider.release();
            this.previewWeatherProvider = null;
        }

    }
}
