/*
 * Draws a weather complication: a background, an icon chosen from a weather code and day or night,
 * and the temperature as centred text with image overlays, or a no-data image in place of the icon
 * and text. onCreate fetches and binds the live weather provider, starts the preview provider,
 * lays out widgets at one of two sizes and then calls refresh. refresh reads the code and
 * temperature from the live provider in NORMAL mode outside preview and from the preview provider
 * otherwise, then rebuilds the text, icon and tint in that order. Data events for temperature or
 * icon code, and preview changes, rerun refresh; b reapplies only the tint.
 */
package app.watchface.complication;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.Size;

import com.samsung.android.watch.watchface.widget.FaceWidget;
import com.samsung.android.watch.watchface.widget.ImageWidget;
import com.samsung.android.watch.watchface.widget.TextWidget;

import c.a0.g.p;
import app.analog.modular.ComplicationColorStorage;
import app.analog.modular.ModularComplicationItem;
import app.watchface.base.BaseComplication;
import app.display.DisplayMode;
import app.data.DataBinder;
import app.data.DataEvent;
import app.data.DataKey;
import app.data.DataListener;
import app.data.DataManager;
import app.data.DataSource;
import app.data.ModelType;
import app.data.PreviewWeatherProvider;
import app.data.WeatherProvider;
import app.text.ColonOverlay;
import app.text.TextNodes;
import app.util.BitmapTinter;
import app.util.ImageLoader;
import app.util.Logger;

public class WeatherComplication extends BaseComplication implements DataListener, p<Integer> {
    /**
     * Palette slot used for the tint in applyColor. Because it is static, one value is shared by
     * every instance.
     */
    public static int colorIndex = 2;

    public Bitmap backgroundBitmap;
    public Bitmap iconBitmap;

    public PreviewWeatherProvider previewWeatherProvider;
    public WeatherProvider weatherProvider;


    public ImageWidget backgroundWidget;
    public ImageWidget iconWidget;
    public TextWidget textWidget;
    public ImageLoader imageLoader;
    public FaceWidget rootWidget;

    public ComplicationColorStorage colorStorage;
    public TextNodes textNodes;

    public ColonOverlay blankIcon;
    public ColonOverlay tempIcon;

    /**
     * Weather code stored by readWeatherValues; getIconPath maps it to a file name.
     */
    public int iconNumber;
    /**
     * Starts at INVALID_TEMPERATURE and holds whole degrees after readWeatherValues, which
     * truncates the value.
     */
    public float temperature;

    /**
     * Id of the selected colour. In applyColor, 0 means the icon is left untinted.
     */
    public int colorMode;
    /**
     * Only the tinted branch of applyColor sets this, so it stays 0 until a non-zero colour mode
     * is applied.
     */
    public int iconColor;

    public Rect bounds;
    public Size size;
    public int boundsLeft;
    public int boundsTop;
    public int boundsWidth;
    public int boundsHeight;

    public ImageWidget noDataWidget;

    /**
     * Pixel offsets and sizes for the child widgets. onCreate sets them for the large or small
     * layout before any widget is built.
     */
    public int iconX;
    public int iconY;
    public int iconWidth;
    public int iconHeight;
    public int noDataX;
    public int noDataY;
    public int noDataWidth;
    public int noDataHeight;
    public int textX;
    public int textY;
    public int textWidth;
    public int textHeight;
    /**
     * Size of the overlay images placed around the temperature digits. tempOffsetY goes only to
     * the temp overlay.
     */
    public int tempWidth;
    public int tempHeight;
    public int tempOffsetY;
    public int textSize;

    /**
     * Reads only the layout from the position and the current colour id. Widgets and providers are
     * created later, in onCreate.
     */
    public WeatherComplication(Context context, DisplayMode displayMode, ComplicationColorStorage colorStorage, ModularComplicationItem.ComplicationPosition position) {
        super(context, "ComplicationWeather", displayMode);
        this.temperature = WeatherProvider.INVALID_TEMPERATURE;
        this.bounds = ModularComplicationItem.getBounds(position);
        this.size = ModularComplicationItem.getSize(position);
        this.boundsLeft = this.bounds.left;
        this.boundsTop = this.bounds.top;
        this.boundsWidth = this.size.getWidth();
        this.boundsHeight = this.size.getHeight();
        this.colorStorage = colorStorage;
        this.colorMode = colorStorage.getSelectedColor().id;
    }

    /**
     * A preview toggle switches readWeatherValues between providers, so a full refresh follows the
     * base handling.
     */
    @Override
    public void onPreviewModeChanged(boolean previewMode) {
        Logger.debug("ComplicationWeather", "preview mode changed " + previewMode);
        super.onPreviewModeChanged(previewMode);
        refresh();
    }

    @Override
    public void onDataChanged(DataEvent event, DataSource source) {
        // A change to either key redraws everything; other events are ignored.
        if (event.contains(DataKey.WEATHER_CURRENT_TEMPERATURE) || event.contains(DataKey.WEATHER_ICON_NUMBER)) {
            refresh();
        }
    }

    private static final String WEATHER_ICON_FOLDER = "Analog_Modular/Weather/Weather ic/";

    /**
     * Requires weatherProvider to be set. Only codes 0 and 1 differ between day and night. Unknown
     * codes fall back to the day partly-sunny icon whatever the time.
     */
    public final String getIconPath() {
        // Calls weatherProvider even when the values come from the preview provider, so the night
        // icons follow the live day flag. For example, code 1 at night gives the folder plus
        // "weather_ic_mostlyclear.png", and code 21 gives the same rain icon as code 4.
        boolean isDaytime = this.weatherProvider.isDay();
        String iconFileName;

        switch (iconNumber) {
            case 0:
                iconFileName = isDaytime ? "weather_ic_sunny.png" : "weather_ic_clear.png";
                break;
            case 1:
                iconFileName = isDaytime ? "weather_ic_partlysunny.png" : "weather_ic_mostlyclear.png";
                break;
            case 2:
                iconFileName = "weather_ic_cloudy.png";
                break;
            case 3:
                iconFileName = "weather_ic_fog.png";
                break;
            case 4:
            case 21:
                iconFileName = "weather_ic_rain.png";
                break;
            case 5:
            case 6:
                iconFileName = "weather_ic_shower.png";
                break;
            case 7:
                iconFileName = "weather_ic_partlysunnywithshower.png";
                break;
            case 8:
            case 20:
                iconFileName = "weather_ic_thunderstorm.png";
                break;
            case 9:
                iconFileName = "weather_ic_partlysunnywiththundershower.png";
                break;
            case 10:
            case 11:
                iconFileName = "weather_ic_flurries.png";
                break;
            case 12:
                iconFileName = "weather_ic_partlysunnywithlightsnow.png";
                break;
            case 13:
            case 14:
                iconFileName = "weather_ic_snow.png";
                break;
            case 15:
                iconFileName = "weather_ic_rainandsnowmixed.png";
                break;
            case 16:
                iconFileName = "weather_ic_ice.png";
                break;
            case 17:
                iconFileName = "weather_ic_hot.png";
                break;
            case 18:
                iconFileName = "weather_ic_cold.png";
                break;
            case 19:
                iconFileName = "weather_ic_windy.png";
                break;
            case 22:
                iconFileName = "weather_ic_sandstorm.png";
                break;
            case 23:
                iconFileName = "weather_ic_hurricane.png";
                break;
            default:
                iconFileName = "weather_ic_partlysunny.png";
        }

        return WEATHER_ICON_FOLDER + iconFileName;
    }

    /**
     * Re-reads the colour id and reapplies the tint to the current bitmap, without reloading the
     * data or the icon.
     */
    @Override
    public void b(Integer index) {
        this.colorMode = this.colorStorage.getSelectedColor().id;
        applyColor();
    }

    /**
     * Needs imageLoader, iconWidget and noDataWidget from onCreate, and the current iconNumber.
     */
    public final void loadIcon() {
        iconBitmap = imageLoader.load(getIconPath());
        iconWidget.setImage(iconBitmap);
        // iconColor may still hold the previous palette colour here. refresh calls applyColor
        // afterwards, which sets the final tint.
        iconWidget.setColor(this.iconColor);
        this.noDataWidget.setColor(this.iconColor);
    }

    public final void updateTemperatureText() {
        // The float is cast back to int before the sentinel test, so any stored value that
        // truncates to INVALID_TEMPERATURE shows no-data. In that case the text widget keeps its
        // old nodes but is hidden.
        if (((int) this.temperature) == WeatherProvider.INVALID_TEMPERATURE) {
            setNoDataVisible(true);
        } else {
            setNoDataVisible(false);
            String temperatureText = Integer.toString((int) this.temperature);

            // Non-negative values get a transparent blank overlay, as wide as the temp overlay,
            // before the digits. For example, 23 becomes blank, "23", temp, which balances the
            // centred text. Negative values such as -5 are laid out without that pad.
            if (this.temperature >= 0) {
                TextNodes.TextNodesBuilder spacedBuilder = new TextNodes.TextNodesBuilder();
                spacedBuilder.setFont("sec-medium", this.textSize);
                spacedBuilder.setColor("#FAFAFA100%");
                spacedBuilder.setOverlay(this.blankIcon);
                spacedBuilder.setText(temperatureText);
                spacedBuilder.setOverlay(this.tempIcon);
                spacedBuilder.measure();
                spacedBuilder.layout();
                textNodes = spacedBuilder.build();
            } else {
                TextNodes.TextNodesBuilder negativeBuilder = new TextNodes.TextNodesBuilder();
                negativeBuilder.setFont("sec-medium", this.textSize);
                negativeBuilder.setColor("#FAFAFA100%");
                negativeBuilder.setText(temperatureText);
                negativeBuilder.setOverlay(this.tempIcon);
                negativeBuilder.measure();
                negativeBuilder.layout();
                textNodes = negativeBuilder.build();
            }

            textWidget.setTextNodes(textNodes);
        }

        // The label comes from the live provider in both branches, even in preview mode.
        setLabel(weatherProvider.getWeatherLabel());
    }

    public final void loadWeatherData() {
        // Listeners on both keys are added before binding; onDestroy removes them and unbinds. The
        // preview provider is only started here.
        weatherProvider = (WeatherProvider) DataManager.getInstance().getModel(ModelType.WEATHER);
        weatherProvider.addListener(DataKey.WEATHER_CURRENT_TEMPERATURE, this);
        weatherProvider.addListener(DataKey.WEATHER_ICON_NUMBER, this);
        DataBinder.bind(weatherProvider, displayMode);
        previewWeatherProvider = (PreviewWeatherProvider) DataManager.getInstance().getModel(ModelType.PREVIEW_WEATHER);
        previewWeatherProvider.start();
    }

    public final void setNoDataVisible(boolean show) {
        // The text and icon are shown or hidden together, and the no-data image always takes the
        // opposite state.
        if (show) {
            this.textWidget.setVisible(false);
            this.iconWidget.setVisible(false);
            this.noDataWidget.setVisible(true);
        } else {
            this.textWidget.setVisible(true);
            this.iconWidget.setVisible(true);
            this.noDataWidget.setVisible(false);
        }
    }

    public final void applyColor() {
        // Mode 0 shows the untinted icon with a white no-data image. Other modes tint the bitmap
        // and use palette slot colorIndex. iconColor changes only in that branch.
        if (this.colorMode == 0) {
            this.iconWidget.setImage(iconBitmap);
            this.iconWidget.resetColor();
            this.noDataWidget.setColor(Color.WHITE);
        } else {
            // iconBitmap itself is not reassigned here, so a later switch to mode 0 sets that same
            // field on the widget again.
            BitmapTinter tinter = new BitmapTinter();
            this.iconWidget.setImage(tinter.tint(iconBitmap));

            iconColor = this.colorStorage.getSelectedColor().colors[colorIndex];
            this.iconWidget.setColor(this.iconColor);
            this.noDataWidget.setColor(this.iconColor);
        }
    }

    public final void readWeatherValues() {
        // Live values are used only in NORMAL mode outside preview. The int casts drop any
        // fraction toward zero: 23.7 becomes 23, and -0.4 becomes 0, which is then drawn as a
        // non-negative value.
        if (this.displayMode == DisplayMode.NORMAL && !this.isPreviewMode()) {
            iconNumber = this.weatherProvider.getIconNumber();
            temperature = (int) this.weatherProvider.getCurrentTemperature();
        } else {
            iconNumber = this.previewWeatherProvider.getIconNumber();
            temperature = (int) this.previewWeatherProvider.getCurrentTemperature();
        }
        Logger.info("ComplicationWeather", "iconNumber =  " + iconNumber + ", temp = " + temperature);
    }

    public final void refresh() {
        readWeatherValues();
        updateTemperatureText();
        loadIcon();
        applyColor();
    }

    @Override
    public void onCreate() {
        Logger.debug("ComplicationWeather", "onCreate()");

        // Must come first: refresh below dereferences weatherProvider and previewWeatherProvider.
        loadWeatherData();

        // This identity check picks the large layout only for the largeSize object itself; every
        // other size gets the smaller numbers.
        if (this.size == ModularComplicationItem.largeSize) {
            iconX = 38;
            iconY = 16;
            iconWidth = 36;
            iconHeight = 36;
            noDataX = 27;
            noDataY = 27;
            noDataWidth = 58;
            noDataHeight = 58;
            textSize = 36;
            textX = 11;
            textY = 50;
            textWidth = 90;
            textHeight = 44;
            tempWidth = 11;
            tempHeight = 40;
            tempOffsetY = 36;
        } else {
            iconX = 32;
            iconY = 14;
            iconWidth = 28;
            iconHeight = 28;
            noDataX = 22;
            noDataY = 22;
            noDataWidth = 48;
            noDataHeight = 48;
            textSize = 32;
            textX = 6;
            textY = 38;
            textWidth = 80;
            textHeight = 38;
            tempWidth = 8;
            tempHeight = 32;
            tempOffsetY = 30;
        }

        rootWidget = this.getFaceWidget();
        // The child geometry below uses the offsets chosen above.
        rootWidget.setGeometry(this.boundsLeft, this.boundsTop, this.boundsWidth, this.boundsHeight);

        imageLoader = new ImageLoader(context);
        backgroundWidget = new ImageWidget();
        // The background extends 2 pixels past each edge. For example, with a width of 100 it
        // spans -2 to 102.
        backgroundWidget.setGeometry(-2, -2, this.boundsWidth + 4, this.boundsHeight + 4);
        backgroundBitmap = imageLoader.load("Analog_Modular/Complications BG/informative_analog_complications_bg.png");
        backgroundWidget.setImage(backgroundBitmap);

        rootWidget.add(backgroundWidget);
        iconWidget = new ImageWidget();
        iconWidget.setGeometry(this.iconX, this.iconY, this.iconWidth, this.iconHeight);
        rootWidget.add(this.iconWidget);

        textWidget = new TextWidget();
        textWidget.setGeometry(this.textX, this.textY, this.textWidth, this.textHeight);
        textWidget.setAlign(TextWidget.Align.CENTER);
        rootWidget.add(this.textWidget);

        // A new ARGB_8888 bitmap is fully transparent, so blankIcon only reserves tempWidth by
        // tempHeight of space.
        Bitmap blankBitmap = Bitmap.createBitmap(this.tempWidth, this.tempHeight, Bitmap.Config.ARGB_8888);
        blankIcon = new ColonOverlay(blankBitmap, this.tempWidth, this.tempHeight, 0);

        // The temp overlay gets tempOffsetY as its last argument (36 in the large layout), while
        // the blank overlay gets 0.
        Bitmap tempBitmap = imageLoader.load("Analog_Modular/Weather/Weather ic/weather_ic_temp_1.png");
        tempIcon = new ColonOverlay(tempBitmap, this.tempWidth, this.tempHeight, this.tempOffsetY);

        this.noDataWidget = new ImageWidget();
        this.noDataWidget.setGeometry(this.noDataX, this.noDataY, this.noDataWidth, this.noDataHeight);
        this.noDataWidget.setImage(imageLoader.load("Analog_Modular/Weather/Weather ic/weather_ic_no_data.png"));
        rootWidget.add(this.noDataWidget);
        // Runs only after the image loader and every widget and overlay exist, because refresh
        // touches all of them.
        refresh();
        this.colorStorage.getSelectedIndex().a(this);
        this.setComplicationType(ComplicationType.WEATHER);
        this.applyGeometry(this.rootWidget.getGeometry(), false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // weatherProvider is null only if onCreate never ran. colorStorage is cleared, so a
        // repeated destroy skips the call on the selected index.
        if (weatherProvider != null) {
            DataBinder.unbind(weatherProvider, displayMode);
            weatherProvider.removeListener(DataKey.WEATHER_CURRENT_TEMPERATURE, this);
            weatherProvider.removeListener(DataKey.WEATHER_ICON_NUMBER, this);
        }

        if (colorStorage != null) {
            colorStorage.getSelectedIndex().f(this);
            colorStorage = null;
        }
    }
}
