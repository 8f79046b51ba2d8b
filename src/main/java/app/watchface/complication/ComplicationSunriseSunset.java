/*
 * Shows the next sun event, sunset while it is day and sunrise otherwise, as an icon plus a
 * formatted time, with a separate no-data icon for when the time is missing. initData binds the
 * time and weather models and subscribes to their keys. Each relevant change, and each
 * preview-mode switch, reruns initIcon, initText and updateColors in that order. initIcon chooses
 * the event, the icon and sunText from the live weather provider in normal interactive mode and
 * from the preview provider otherwise, and it is the step that sets the label. setNoData swaps
 * which widgets are visible, and onDestroy unbinds and releases the models.
 */
package app.watchface.complication;

import android.annotation.SuppressLint;
import android.content.Context;

import com.samsung.android.watch.watchface.analogmodular.R;

import app.analog.modular.ComplicationColorStorage;
import app.analog.modular.ModularComplicationItem;
import app.data.DataBinder;
import app.data.DataEvent;
import app.data.DataKey;
import app.data.DataListener;
import app.data.DataManager;
import app.data.DataSource;
import app.data.ModelType;
import app.data.PreviewWeatherProvider;
import app.data.TimeModel;
import app.data.WeatherProvider;
import app.display.DisplayMode;
import app.text.TextNodes;
import app.util.BitmapTinter;
import app.util.Logger;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ComplicationSunriseSunset extends IconTimeComplication implements DataListener
{
    /**
     * Supplies is24HourMode, which chooses between the two time patterns. It is filled by initData
     * and nulled by onDestroy.
     */
    public TimeModel timeModel;
    public WeatherProvider weatherProvider;
    /**
     * Supplies the sunrise and sunset times outside normal interactive mode. It is started in
     * initData and released in onDestroy.
     */
    public PreviewWeatherProvider previewWeatherProvider;
    /**
     * Holds the last text built by initIcon, either a formatted time or the no_info string. It is
     * null until initIcon sets it.
     */
    public String sunText;
    /**
     * Mirrors the state last applied by setNoData, so the missing-time branches skip a second
     * setNoData(true) when the no-data icon is already shown.
     */
    public boolean noDataShown = false;

    public ComplicationSunriseSunset(Context context, DisplayMode displayMode, ComplicationColorStorage colorStorage, ModularComplicationItem.ComplicationPosition position)
    {
        super(context, displayMode, colorStorage, position);
    }

    @Override
    public void onPreviewModeChanged(boolean isPreviewMode)
    {
        Logger.debug("ComplicationSunriseSunset", "onPreviewModeChanged");
        super.onPreviewModeChanged(isPreviewMode);

        // Order matters: initIcon fills sunText and replaces the bitmaps, so the text
        // and the tint must come after it.
        initIcon();
        initText();
        updateColors();
    }

    @Override
    public void onDataChanged(DataEvent event, DataSource source)
    {
        Logger.debug("ComplicationSunriseSunset", "notify");

        // The six cases are exactly the keys subscribed in initData, so every notification causes
        // a full refresh. Because MINUTE is among them, the day or night choice is evaluated again
        // at least once a minute.
        switch (event.getKey())
        {
            case HOUR_0_23:
            case MINUTE:
            case IS_24HOUR_MODE:
            case WEATHER_TIMEZONE:
            case WEATHER_SUNRISE_TIMESTAMP:
            case WEATHER_SUNSET_TIMESTAMP:
                initIcon();
                initText();
                updateColors();
                break;
        }
    }

    @Override
    public void initIcon()
    {
        Logger.debug("ComplicationSunriseSunset", "setComplicationIcon");

        // Returns early when the layout has not yet created iconWidget, and nothing is loaded or
        // changed then.
        if (iconWidget == null)
        {
            return;
        }

        // Loads the sunrise icon and the no-data icon first, so both bitmap fields are filled even
        // on branches that find no time. updateColors later tints these same fields.
        iconBitmap = imageLoader.load("Analog_Modular/Complications icon/Weather icon/informative_analog_ic_sunrise.png");
        iconWidget.setImage(iconBitmap);

        noDataBitmap = imageLoader.load("Analog_Modular/Complications icon/Weather icon/informative_analog_ic_sunrise_no_data.png");
        noDataWidget.setImage(noDataBitmap);

        // Live data is used only in normal mode outside ambient. Any other display mode, or
        // ambient, falls to the preview provider in the else branch.
        if (displayMode == DisplayMode.NORMAL && !isAmbient())
        {
            // A missing sunrise alone is enough to show no data. The sunset is not checked here,
            // and the label keeps its previous value.
            if (weatherProvider.getSunriseTimestamp() == WeatherProvider.NO_VALUE)
            {
                setNoData(true);
                sunText = context.getString(R.string.no_info);
            }
            else
            {
                // Shows the text and icon again before the chosen timestamp is tested, so a
                // missing time below normally finds noDataShown false and switches back to no
                // data.
                setNoData(false);
                long sunTimeStamp;
                String sunTimeText;

                // DAY shows the sunset, any other state the sunrise
                if (WeatherProvider.getSunState(System.currentTimeMillis(), weatherProvider.getSunriseTimestamp(), weatherProvider.getSunsetTimestamp()) == WeatherProvider.DAY)
                {
                    sunTimeStamp = weatherProvider.getSunsetTimestamp();
                    iconBitmap = imageLoader.load("Analog_Modular/Complications icon/Weather icon/informative_analog_ic_sunset.png");
                    iconWidget.setImage(iconBitmap);
                    sunTimeText = weatherProvider.getSunsetText(true);
                }
                else
                {
                    sunTimeStamp = weatherProvider.getSunriseTimestamp();
                    iconBitmap = imageLoader.load("Analog_Modular/Complications icon/Weather icon/informative_analog_ic_sunrise.png");
                    iconWidget.setImage(iconBitmap);
                    sunTimeText = weatherProvider.getSunriseText(true);
                }

                if ((int) sunTimeStamp == WeatherProvider.NO_VALUE)
                {
                    sunText = context.getString(R.string.no_info);
                    if (!noDataShown)
                    {
                        setNoData(true);
                    }
                }
                else
                {
                    // SimpleDateFormat is given no zone here, so the time is formatted in the
                    // device's default time zone. For example, an event at 18:05 shows as 18:05 in
                    // 24-hour mode and as 6:05 otherwise, with no AM or PM marker and no leading
                    // zero on the hour.
                    Date date = new Date(sunTimeStamp);
                    String format = "HH:mm";

                    if (!timeModel.is24HourMode())
                    {
                        format = "h:mm";
                    }

                    @SuppressLint("SimpleDateFormat") SimpleDateFormat timeFormat = new SimpleDateFormat(format);
                    sunText = timeFormat.format(date);
                }

                // The label takes the provider's own text for the chosen event, while sunText
                // keeps the locally formatted time that initText draws.
                setLabel(sunTimeText);
            }
        }
        else
        {
            // Preview branch: it makes the same event choice and uses the same formatting, but it
            // never calls setLabel. It also calls setNoData(false) only once a time exists.
            long sunTimeStamp;

            if (WeatherProvider.getSunState(System.currentTimeMillis(), previewWeatherProvider.getSunrise(), previewWeatherProvider.getSunset()) == WeatherProvider.DAY)
            {
                sunTimeStamp = previewWeatherProvider.getSunset();
                iconBitmap = imageLoader.load("Analog_Modular/Complications icon/Weather icon/informative_analog_ic_sunset.png");
                iconWidget.setImage(iconBitmap);
            }
            else
            {
                sunTimeStamp = previewWeatherProvider.getSunrise();
                iconBitmap = imageLoader.load("Analog_Modular/Complications icon/Weather icon/informative_analog_ic_sunrise.png");
                iconWidget.setImage(iconBitmap);
            }

            if ((int) sunTimeStamp == WeatherProvider.NO_VALUE)
            {
                sunText = context.getString(R.string.no_info);
                if (!noDataShown)
                {
                    setNoData(true);
                }
            }
            else
            {
                setNoData(false);
                Date date = new Date(sunTimeStamp);
                String format = "HH:mm";

                if (!timeModel.is24HourMode())
                {
                    format = "h:mm";
                }

                @SuppressLint("SimpleDateFormat") SimpleDateFormat timeFormat = new SimpleDateFormat(format);
                sunText = timeFormat.format(date);
            }
        }
    }

    @Override
    public void initText()
    {
        Logger.debug("ComplicationSunriseSunset", "setComplicationText");

        if (textWidget == null)
        {
            return;
        }

        // Renders whatever sunText holds, so initIcon must have run first. The text
        // stays white whatever palette is selected.
        TextNodes.TextNodesBuilder builder = new TextNodes.TextNodesBuilder();
        builder.setFont("sec-medium", textSize);
        builder.setColor("#FFFFFF100%");
        setTimeText(builder, sunText);
        builder.measure();
        builder.layout();

        TextNodes textNodes = builder.build();
        textWidget.setTextNodes(textNodes);
    }

    @Override
    public void initData()
    {
        Logger.debug("ComplicationSunriseSunset", "setModelData");

        // initData registers exactly the keys that onDataChanged handles. A key added here needs a
        // matching case there and a matching removeListener in onDestroy.
        timeModel = (TimeModel) DataManager.getInstance().getModel(ModelType.TIME);
        DataBinder.bind(timeModel, displayMode);
        timeModel.addListener(DataKey.HOUR_0_23, this);
        timeModel.addListener(DataKey.MINUTE, this);
        timeModel.addListener(DataKey.IS_24HOUR_MODE, this);

        weatherProvider = (WeatherProvider) DataManager.getInstance().getModel(ModelType.WEATHER);
        DataBinder.bind(weatherProvider, displayMode);
        weatherProvider.addListener(DataKey.WEATHER_TIMEZONE, this);
        weatherProvider.addListener(DataKey.WEATHER_SUNRISE_TIMESTAMP, this);
        weatherProvider.addListener(DataKey.WEATHER_SUNSET_TIMESTAMP, this);

        // The preview provider is only started, with no listener, so its times are read again only
        // when initIcon runs because of some other event.
        previewWeatherProvider = (PreviewWeatherProvider) DataManager.getInstance().getModel(ModelType.PREVIEW_WEATHER);
        previewWeatherProvider.start();
    }

    @Override
    public void updateColors()
    {
        // Palette 0 restores the untinted bitmaps and clears the color. Any other palette tints
        // copies of the bitmaps with colors[2]. Both bitmaps are set again each time because
        // an earlier tint left tinted copies on the widgets.
        if (iconWidget != null && noDataWidget != null)
        {
            if (colorIndex == 0)
            {
                iconWidget.setImage(iconBitmap);
                noDataWidget.setImage(noDataBitmap);
                iconWidget.resetColor();
                noDataWidget.resetColor();
            }
            else
            {
                // iconColor is updated only on this branch, so with palette 0 it keeps its
                // previous value.
                iconColor = colorStorage.getSelectedColor().colors[2];
                iconWidget.setImage(new BitmapTinter().tint(iconBitmap));
                noDataWidget.setImage(new BitmapTinter().tint(noDataBitmap));
                iconWidget.setColor(iconColor);
                noDataWidget.setColor(iconColor);
            }
        }
        else
        {
            Logger.error("ComplicationSunriseSunset", "updateColors: layout not yet defined");
        }
    }

    /**
     * Makes exactly one of two views visible: the time view (text plus icon) or the no-data icon.
     * If any of the three widgets is still missing, it only logs and leaves noDataShown as it was.
     */
    public final void setNoData(boolean noData)
    {
        Logger.debug("ComplicationSunriseSunset", "setNoData : " + noData);

        if (textWidget != null && iconWidget != null && noDataWidget != null)
        {
            if (noData)
            {
                noDataShown = true;
                textWidget.setVisible(false);
                iconWidget.setVisible(false);
                noDataWidget.setVisible(true);
            }
            else
            {
                noDataShown = false;
                textWidget.setVisible(true);
                iconWidget.setVisible(true);
                noDataWidget.setVisible(false);
            }
        }
        else
        {
            Logger.error("ComplicationSunriseSunset","layout not yet defined");
        }
    }

    @Override
    public void onCreate()
    {
        Logger.debug("ComplicationSunriseSunset", "onCreate");

        super.onCreate();
    }

    @Override
    public void onDestroy()
    {
        // The null checks let this run even when initData never did. Each model is nulled
        // after it is unbound so a second call does nothing.
        super.onDestroy();

        if (timeModel != null)
        {
            DataBinder.unbind(timeModel, displayMode);
            timeModel.removeListener(DataKey.HOUR_0_23, this);
            timeModel.removeListener(DataKey.MINUTE, this);
            timeModel.removeListener(DataKey.IS_24HOUR_MODE, this);
            timeModel = null;
        }

        if (weatherProvider != null)
        {
            DataBinder.unbind(weatherProvider, displayMode);
            weatherProvider.removeListener(DataKey.WEATHER_TIMEZONE, this);
            weatherProvider.removeListener(DataKey.WEATHER_SUNRISE_TIMESTAMP, this);
            weatherProvider.removeListener(DataKey.WEATHER_SUNSET_TIMESTAMP, this);
            weatherProvider = null;
        }

        if (previewWeatherProvider != null)
        {
            previewWeatherProvider.release();
            previewWeatherProvider = null;
        }
    }
}
