/*
 * Shows, for one slot, a world city's name, its local hour and minute, and an AM/PM line, built
 * from three data models. These are the time model, a world-clock model looked up by a
 * per-position key, and the language model. Every watched event, preview toggles and colour
 * updates run updateColor and then updateCityInfo. updateCityInfo converts the time model's millis
 * into the city's time zone and rebuilds the three text rows in a fixed order. initLayout and
 * updateLayout take their sizes and positions from the slot size, the 12/24-hour mode and the
 * city-name length. Ambient mode hides the texts and shows a single icon.
 */
package app.watchface.complication;

import android.animation.Animator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.icu.text.SimpleDateFormat;
import android.icu.util.Calendar;
import android.icu.util.TimeZone;
import android.icu.util.ULocale;

import com.samsung.android.watch.watchface.analogmodular.R;
import com.samsung.android.watch.watchface.widget.ImageWidget;

import app.data.DataBinder;
import app.data.DataEvent;
import app.data.DataKey;
import app.data.DataListener;
import app.data.DataManager;
import app.data.DataSource;
import app.data.LanguageModel;
import app.data.ModelType;
import app.data.TimeModel;
import app.analog.data.WorldClockModel;
import app.display.DisplayMode;
import app.analog.modular.ComplicationColorStorage;
import app.analog.modular.ModularComplicationItem;
import app.text.ColonOverlay;
import app.text.TextNodes;
import app.util.Logger;

import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.Callable;

/**
 * World clock complication for one position: the city name is the primary text, the city's
 * hour:minute is the secondary text, the AM/PM marker is the tertiary text, and an icon replaces
 * all three when onAmbientModeChanged gets true (ambient).
 */
public class ComplicationWorldClock extends BaseTextComplication implements DataListener {
    public TimeModel timeModel;
    public WorldClockModel worldClockModel;
    /**
     * Null until initData; its country code decides the noon and midnight digit in 12-hour mode.
     */
    public LanguageModel languageModel = null;
    /**
     * Set by updateCityInfo with the device default locale; null until then.
     */
    public String ampmText;
    /**
     * Boxed copy of the time model's setting, refreshed by updateTimeMode; null until that first
     * runs.
     */
    public Boolean is24HourMode;
    /**
     * Empty until the first updateCityInfo, so updateLayout then sees length 0 and takes its
     * shortest-name branch.
     */
    public String cityName = "";
    /**
     * Set as 0-23 from the city calendar. initSecondaryText then rewrites it in place for 12-hour
     * display.
     */
    public int hour;
    public int minute;
    public ImageWidget worldClockIcon;
    /**
     * Built from the position's enum name and used as the lookup key for the world-clock model in
     * initData.
     */
    public String worldClockKey;
    public String timeZoneId;
    public int iconX;
    public int iconY;
    public int iconWidth;
    public int iconHeight;
    /**
     * Colon image drawn between the hour and minute nodes; recreated on every initSecondaryText.
     */
    public ColonOverlay colonNode;
    public int colonWidth;
    public int colonHeight;
    /**
     * Subtracted from secondaryTextHeight to get the colon's offset.
     */
    public int colonOffsetMargin;
    public int tertiaryFontSize;
    public ComplicationWorldClock(Context context, DisplayMode displayMode, ComplicationColorStorage colorStorage, ModularComplicationItem.ComplicationPosition position) {
        super(context, displayMode, colorStorage, position);
        // Each position gets its own key, so different slots can look up different world-clock
        // models.
        worldClockKey = "worldClock" + position.name();
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        // Asks the world-clock model to hide when the complication becomes invisible.
        if (!visible) worldClockModel.hide(context);
    }

    @Override
    public void onPreviewModeChanged(boolean isPreview) {
        super.onPreviewModeChanged(isPreview);
        // Recomputes the city time and texts after the base class handles the preview change.
        updateCityInfo();
    }

    @Override
    public void onDataChanged(DataEvent event, DataSource source) {
        // All six watched keys take the same path: recolour, then rebuild the city info. Other
        // keys fall through unhandled.
        switch (event.getKey()) {
            case HOUR_0_23:
            case MINUTE:
            case AMPM_STATE:
            case IS_24HOUR_MODE:
            case WORLDCLOCK_CITYINFO:
            case LANGUAGE_COUNTRY_CODE:
                updateColor();
                updateCityInfo();
                break;
        }
    }

    @Override
    public void initExtraWidgets() {
        worldClockIcon = new ImageWidget();
        // Uses the icon geometry from initLayout, so initLayout must run before this. The icon
        // starts hidden and only ambient mode shows it.
        worldClockIcon.setGeometry(iconX, iconY, iconWidth, iconHeight);
        worldClockIcon.setImage(imageLoader.load("Analog_Modular_Aod/Complications icon/informative_analog_ic_worldclock_aod.png"));
        worldClockIcon.setVisible(false);
        rootWidget.add(worldClockIcon);
    }

    @Override
    public void initSecondaryText() {
        if (secondaryText == null) {
            return;
        }

        // 12-hour conversion: 15 becomes 3, 0 becomes 12, and 12 stays 12. Since hour is rewritten
        // in place, updateCityInfo must reload it before each call.
        if (!is24HourMode) {
            if (hour > 12) {
                hour -= 12;
            } else if (hour == 0) {
                hour = 12;
            }

            // Japanese 12-hour format shows noon and midnight as 0
            if (hour == 12 && languageModel.getCountryCode().equals("JP")) {
                hour = 0;
            }
        }
        // Moves the time row for the current mode before its geometry is applied.
        updateTimeTextY();
        secondaryText.setGeometry(secondaryTextX, secondaryTextY, secondaryTextWidth, secondaryTextHeight);

        Bitmap colonBitmap = imageLoader.load("Analog_Modular/Complications BG/informative_analog_sunrise_colon.png");
        // The colon's offset is the text height minus a margin: 34 - 7 = 27 on the large size and
        // 27 - 5 = 22 on the small size.
        colonNode = new ColonOverlay(colonBitmap, colonWidth, colonHeight, secondaryTextHeight - colonOffsetMargin);
        // 24-hour pads the hour (7 becomes "07") but 12-hour does not ("7"). Minutes are always
        // two digits, so 7:05 renders as "07" or "7", then the colon overlay, then "05".
        String hourText = is24HourMode ? String.format("%02d", hour) : String.format("%d", hour);
        TextNodes.TextNodesBuilder builder = new TextNodes.TextNodesBuilder();
        builder.setFont("sec-medium", largeFontSize);
        builder.setColor("#FFFFFF100%");
        builder.setText(hourText);
        builder.setOverlay(colonNode);
        builder.setText(String.format("%02d", minute));
        builder.measure();
        builder.layout();
        TextNodes nodes = builder.build();
        secondaryText.setTextNodes(nodes);

        // The label text comes from the world-clock model in the current hour mode.
        String contentDescription = worldClockModel.getContentDescription(is24HourMode);
        setLabel(contentDescription);
    }

    @Override
    public void initData() {
        timeModel = (TimeModel) DataManager.getInstance().getModel(ModelType.TIME);
        DataBinder.bind(timeModel, displayMode);
        timeModel.addListener(DataKey.HOUR_0_23, this);
        timeModel.addListener(DataKey.MINUTE, this);
        timeModel.addListener(DataKey.AMPM_STATE, this);
        timeModel.addListener(DataKey.IS_24HOUR_MODE, this);

        // Looked up by the per-position key, unlike the time and language models.
        worldClockModel = (WorldClockModel) DataManager.getInstance().getModelForKey(ModelType.WORLDCLOCK, worldClockKey);
        DataBinder.bind(worldClockModel, displayMode);
        worldClockModel.addListener(DataKey.WORLDCLOCK_CITYINFO, this);

        languageModel = (LanguageModel) DataManager.getInstance().getModel(ModelType.LANGUAGE);
        DataBinder.bind(languageModel, displayMode);
        languageModel.addListener(DataKey.LANGUAGE_COUNTRY_CODE, this);

        // Sets is24HourMode here so that initLayout and the text builders can read it.
        updateTimeMode();
    }

    @Override
    public void initTertiaryText() {
        if (tertiaryText == null) {
            return;
        }
        TextNodes.TextNodesBuilder builder = new TextNodes.TextNodesBuilder();
        builder.setFont("sec-medium", tertiaryFontSize);
        builder.setColor("#ADADAD100%");
        // Uses ampmText from updateCityInfo, so updateCityInfo must run first.
        builder.setText(ampmText);
        builder.measure();
        builder.layout();
        TextNodes nodes = builder.build();
        tertiaryText.setTextNodes(nodes);
        // The AM/PM row is shown only in 12-hour mode.
        tertiaryText.setVisible(!is24HourMode);
    }

    @Override
    public void initPrimaryText() {
        if (primaryText == null) {
            return;
        }

        // Picks the name's position and font size from its length before the text is built with
        // smallFontSize.
        updateLayout();

        TextNodes.TextNodesBuilder builder = new TextNodes.TextNodesBuilder();
        // smallFontSize was just chosen by updateLayout from the name length.
        builder.setFont("sec-medium", smallFontSize);
        builder.setColor(color);
        builder.setText(cityName);
        builder.measure();
        builder.layout();
        TextNodes nodes = builder.build();
        primaryText.setTextNodes(nodes);
        // Names wider than primaryTextWidth are cut with an ellipsis.
        primaryText.setEllipsis(true);
    }

    @Override
    public void updateColors() {
        updateColor();
        updateCityInfo();
    }

    @Override
    public void initLayout() {
        // Large slots use the first set of constants; every other size uses the second.
        // secondaryTextY here matches what updateTimeTextY later recomputes.
        if (size == ModularComplicationItem.largeSize) {
            primaryTextX = 11;
            primaryTextWidth = 90;
            secondaryTextX = 11;
            secondaryTextY = is24HourMode ? 52 : 42;
            secondaryTextWidth = 90;
            secondaryTextHeight = 34;
            largeFontSize = 28;
            tertiaryTextX = 11;
            tertiaryTextY = 75;
            tertiaryTextWidth = 90;
            tertiaryTextHeight = 22;
            tertiaryFontSize = 18;
            colonWidth = 8;
            colonHeight = 34;
            colonOffsetMargin = 7;
            iconX = 27;
            iconY = 27;
            iconWidth = 58;
            iconHeight = 58;
        } else {
            primaryTextX = 6;
            primaryTextWidth = 80;
            secondaryTextX = 6;
            secondaryTextY = is24HourMode ? 43 : 35;
            secondaryTextWidth = 80;
            secondaryTextHeight = 27;
            largeFontSize = 23;
            tertiaryTextX = 6;
            tertiaryTextY = 61;
            tertiaryTextWidth = 80;
            tertiaryTextHeight = 17;
            tertiaryFontSize = 15;
            colonWidth = 6;
            colonHeight = 27;
            colonOffsetMargin = 5;
            iconX = 22;
            iconY = 22;
            iconWidth = 48;
            iconHeight = 48;
        }
    }

    public void onComplicationTapped() {
        try {
            // The intent comes from tapIntentProvider. Any exception is printed and swallowed, so
            // a failed tap does not propagate.
            Intent intent = tapIntentProvider.call();
            if(intent != null) {
                Logger.info("ComplicationWorldClock", "onComplicationTapped# startActivity: " + intent.toString());
                context.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAmbientModeChanged(boolean ambientMode, boolean animated, ArrayList<Animator> animators) {
        super.onAmbientModeChanged(ambientMode, animated, animators);
        // When ambientMode is false, the texts return and the AM/PM line stays hidden in 24-hour
        // mode.
        if (ambientMode) {
            // Ambient shows only the icon, which initExtraWidgets loaded from the ambient image
            // set.
            primaryText.setVisible(false);
            secondaryText.setVisible(false);
            tertiaryText.setVisible(false);
            worldClockIcon.setVisible(true);
        } else {
            primaryText.setVisible(true);
            secondaryText.setVisible(true);
            tertiaryText.setVisible(!is24HourMode);
            worldClockIcon.setVisible(false);
        }
    }

    public final void updateColor() {
        // A colorIndex of 0 selects the resource colour; any other value takes entry 2 of the
        // palette.
        if (colorIndex == 0) {
            color = context.getColor(R.color.complication_worldtime_color);
        } else {
            color = colorStorage.getSelectedColor().colors[2];
        }
        // worldClockIcon is created in initExtraWidgets. onDataChanged calls this method without
        // a null check.
        worldClockIcon.setColor(color);
    }

    public final void updateCityInfo() {
        // Does nothing until initData has bound the models, and again after onDestroy
        // has cleared them.
        if (timeModel == null || worldClockModel == null) {
            return;
        }

        if (displayMode == DisplayMode.NORMAL) {
            isPreviewMode();
        }
        Logger.debug("ComplicationWorldClock", "updateCityInfo");

        // Both name and zone are read from the model's current city info on every update.
        cityName = worldClockModel.getCityInfo().getCityName();
        timeZoneId = worldClockModel.getCityInfo().getTimeZoneId();
        // The calendar uses the city's zone. For example, 12:30 UTC in a zone at UTC+9 gives hour
        // 21 and minute 30.
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone(timeZoneId));
        calendar.setTimeInMillis(timeModel.getTimeMillis());

        hour = calendar.get(Calendar.HOUR_OF_DAY);
        minute = calendar.get(Calendar.MINUTE);
        // The AM/PM marker uses the device default locale, not the language model, and is
        // formatted for the same instant in the city's zone.
        SimpleDateFormat ampmFormat = new SimpleDateFormat("a", ULocale.getDefault());
        ampmFormat.setTimeZone(TimeZone.getTimeZone(timeZoneId));
        ampmText = ampmFormat.format(new Date(timeModel.getTimeMillis()));

        Logger.info("ComplicationWorldClock", "Time =  " + hour + ":" + minute
                + "AMPM =  " + ampmText + " locationString:" + cityName);

        // Order matters: the mode must be current before the layout reads it, and ampmText must be
        // set before initTertiaryText uses it.
        updateTimeMode();
        initPrimaryText();
        initSecondaryText();
        initTertiaryText();
    }

    /**
     * A field so that onComplicationTapped can call it.
     */
    public Callable<Intent> tapIntentProvider = new Callable<Intent>() {
        @Override
        public Intent call() {
            // Returns null once onDestroy has cleared worldClockModel.
            return worldClockModel != null ? worldClockModel.getTapIntent() : null;
        }
    };


    @Override
    public void onCreate() {
        super.onCreate();
    }

    public final void updateTimeTextY() {
        if (size == ModularComplicationItem.largeSize) {
            // Without an AM/PM row, the time row sits lower: 52 instead of 42 on large slots and
            // 43 instead of 35 on small ones, with the AM/PM row at 75 or 61.
            secondaryTextY = is24HourMode ? 52 : 42;
        } else {
            secondaryTextY = is24HourMode ? 43 : 35;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (timeModel != null) {
            DataBinder.unbind(timeModel, displayMode);
            timeModel.removeListener(DataKey.HOUR_0_23, this);
            timeModel.removeListener(DataKey.MINUTE, this);
            timeModel.removeListener(DataKey.AMPM_STATE, this);
            timeModel.removeListener(DataKey.IS_24HOUR_MODE, this);
            timeModel = null;
        }
        if (worldClockModel != null) {
            DataBinder.unbind(worldClockModel, displayMode);
            worldClockModel.removeListener(DataKey.WORLDCLOCK_CITYINFO, this);
            worldClockModel = null;
        }

        if (languageModel != null) {
            DataBinder.unbind(languageModel, displayMode);
            languageModel.removeListener(DataKey.LANGUAGE_COUNTRY_CODE, this);
            languageModel = null;
        }
    }

    public final void updateTimeMode() {
        // Auto-unboxed into the Boolean field; timeModel must already be set by initData.
        is24HourMode = timeModel.is24HourMode();
        Logger.info("ComplicationWorldClock", "updateTimeMode: is24HrMode =  " + is24HourMode);
    }

    /**
     * On large slots, a name longer than 5 chars uses font 19, 4 to 5 chars uses 20, and shorter
     * uses 22. For example, "Seoul" has 5 chars, which gives font 20 and Y 25 in 24-hour or 18 in
     * 12-hour. Small slots split only at more than 3 chars, using 17 or 18.
     */
    public final void updateLayout() {
        if (size == ModularComplicationItem.largeSize) {
            if (cityName.length() > 5) {
                primaryTextY = is24HourMode ? 26 : 19;
                primaryTextHeight = 22;
                smallFontSize = 19;
            } else if (cityName.length() > 3) {
                primaryTextY = is24HourMode ? 25 : 18;
                primaryTextHeight = 23;
                smallFontSize = 20;
            } else {
                primaryTextY = is24HourMode ? 23 : 16;
                primaryTextHeight = 25;
                smallFontSize = 22;
            }

        } else {
            if (cityName.length() > 3) {
                primaryTextY = is24HourMode ? 19 : 15;
                primaryTextHeight = 18;
                smallFontSize = 17;
            } else {
                primaryTextY = is24HourMode ? 17 : 13;
                primaryTextHeight = 20;
                smallFontSize = 18;
            }
        }
        // Geometry is applied here, which is why initPrimaryText calls this before building the
        // name text.
        primaryText.setGeometry(primaryTextX, primaryTextY, primaryTextWidth, primaryTextHeight);
    }
}
