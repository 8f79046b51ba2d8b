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
 * Shows the fine-dust value. In NORMAL mode outside ambient it reads the live WeatherProvider;
 * otherwise it reads the PreviewWeatherProvider.
 */
public class FinedustComplication extends BaseComplicationWeather implements DataListener {
    public WeatherProvider weatherProvider;
    public PreviewWeatherProvider previewProvider;


    public FinedustComplication(Context context, DisplayMode displayMode, ComplicationColorStorage rects, ModularComplicationItem.ComplicationPosition position) {
        super(context, displayMode, rects, position);
    }

    @Override
    public void onPreviewModeChanged(boolean previewMode) {
        Logger.debug("ComplicationFinedust", "onPreviewModeChanged");
        super.onPreviewModeChanged(previewMode);
        this.updateData();
    }

    @Override
    public void onDataChanged(DataEvent event, DataSource dataSource) {
        // Only a fine-dust change triggers a redraw. Other weather keys are ignored.
        if (event.has(DataKey.WEATHER_FINEDUST_VALUE)) {
            Logger.debug("ComplicationFinedust", "notify");
            this.updateData();
        }

    }

    @Override
    public void createIcons() {
        Logger.debug("ComplicationFinedust", "setIconAndText");
        this.dotBgWidget = new TextWidget();
        this.dotBgWidget.setGeometry(largeSize, sizes, iconWidth, iconHeight);
        this.dotBgWidget.setAlign(TextWidget.Align.CENTER);
        this.bounds.add(this.dotBgWidget);
        this.canvasWidget = new ImageWidget();
        this.canvasWidget.setGeometry(positionBounds, positionBoundsAlt, canvasWidth, canvasHeight);
        this.canvas = hourTextWidget.load("Analog_Modular/Complications icon/Weather icon/informative_analog_ic_finedust.png");
        this.canvasWidget.setImage(this.canvas);
        this.bounds.add(this.canvasWidget);
        this.starBgWidget = new ImageWidget();
        this.starBgWidget.setGeometry(backgroundBitmap, sleepIconWidget, assetLoader, noDataIconHeight);
        this.starBgWidget.setImage(hourTextWidget.load("Analog_Modular/Complications icon/Weather icon/informative_analog_ic_finedust_no_data.png"));
        this.bounds.add(this.starBgWidget);
        // updateValue must run before updateText, which reads minuteTextWidget. Both depend on the
        // providers that prepareTexts assigns.
        this.updateValue();
        this.updateText();
    }

    @Override
    public void prepareTexts() {
        this.weatherProvider = (WeatherProvider) DataManager.getInstance().getModel(ModelType.WEATHER);
        DataBinder.bind(this.weatherProvider, displayMode);
        // Registered for the fine-dust key only. onDestroy removes the same key with the same
        // displayMode.
        this.weatherProvider.addListener(DataKey.WEATHER_FINEDUST_VALUE, this);
        this.previewProvider = (PreviewWeatherProvider) DataManager.getInstance().getModel(ModelType.PREVIEW_WEATHER);
        this.previewProvider.start();
    }

    @Override
    public void onAfterLayout() {
        Logger.debug("ComplicationFinedust", "setProgressLine");
        this.darkBgWidget = new ImageWidget();
        // The line image extends 2 px past each side, so a content of 100 gives a 104 px image
        // starting at -2.
        this.darkBgWidget.setGeometry(-2, -2, content + 4, position + 4);
        // Kept untinted so each updateColors call tints from the original bitmap.
        this.bgOverlayWidget = hourTextWidget.load("Analog_Modular/Complications BG/informative_analog_finedust_line.png");
        this.darkBgWidget.setImage(this.bgOverlayWidget);
        this.bounds.add(this.darkBgWidget);
    }

    @Override
    public void updateColors() {

        Logger.debug("ComplicationFinedust", "updateColors : " + this.healthModel);
        // previewHealthModel is set in both branches. The icon and the no-data icon therefore
        // follow the resource colour for 0 and palette index 2 otherwise.
        if (this.healthModel == 0) {
            Bitmap target = this.bgOverlayWidget;
            this.darkBgWidget.setImage(target);
            this.darkBgWidget.resetColor();
            this.previewHealthModel = this.context.getColor(R.color.complication_finedust_color);
        } else {
            BitmapTinter tinter = new BitmapTinter();
            Bitmap target = tinter.tint(this.bgOverlayWidget);
            this.darkBgWidget.setImage(target);
            this.previewHealthModel = this.dotRects.getRects().colors[2];
            this.darkBgWidget.setColor(this.previewHealthModel);
        }

        this.canvasWidget.setColor(this.previewHealthModel);
        this.starBgWidget.setColor(this.previewHealthModel);
    }

    public void showNoData(boolean show) {
        if (show) {
            this.darkBgWidget.setVisible(false);
            this.dotBgWidget.setVisible(false);
            this.canvasWidget.setVisible(false);
            this.starBgWidget.setVisible(true);
        } else {
            this.darkBgWidget.setVisible(true);
            this.dotBgWidget.setVisible(true);
            this.canvasWidget.setVisible(true);
            this.starBgWidget.setVisible(false);
        }

    }

    public void updateValue() {
        if (displayMode == DisplayMode.NORMAL && !isAmbient()) {
            minuteTextWidget = weatherProvider.getFinedust();
        } else {
            minuteTextWidget = previewProvider.getPreviewFinedust();
        }
        Logger.info("ComplicationFinedust", "finedust val = " + minuteTextWidget);
    }

    public final void updateData() {
        Logger.debug("ComplicationFinedust", "updateData");
        this.updateValue();
        this.updateText();
        this.updateColors();
    }

    public final void updateText() {

        // The check uses the value already chosen by mode, so a preview value equal to
        // NO_DATA_VALUE also shows the no-data icon.
        if (minuteTextWidget == WeatherProvider.NO_DATA_VALUE) {
            showNoData(true);
        } else {
            showNoData(false);

            TextNodes.TextNodesBuilder textNodesBuilder = new TextNodes.TextNodesBuilder();
            textNodesBuilder.setStyle("sec-medium", rootWidget);
            textNodesBuilder.setColor("#FAFAFA100%");
            // Printed as a whole number with no size override or overlay.
            textNodesBuilder.setText(Integer.toString(minuteTextWidget));
            textNodesBuilder.addAlignment();
            textNodesBuilder.addSpacing();
            TextNodes StyledText = textNodesBuilder.build();
            this.dotBgWidget.setTextNodes(StyledText);
        }
        // The label always comes from weatherProvider, even in preview, so that field must be set.
        setLabel(weatherProvider.getLabel());


    }

    @Override
    public void onCreate() {
        Logger.debug("ComplicationFinedust", "onCreate");
        super.onCreate();
        this.setComplicationType(BaseComplication.ComplicationType.WEATHER);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Guards a destroy that happens without prepareTexts. Nulling the fields makes repeated
        // calls harmless.
        if (this.weatherProvider != null) {
            DataBinder.unbind(this.weatherProvider, displayMode);
            this.weatherProvider.removeListener(DataKey.WEATHER_FINEDUST_VALUE, this);
            this.weatherProvider = null;
        }

        if (this.previewProvider != null) {
            this.previewProvider.release();
            this.previewProvider = null;
        }

    }
}
