/*
 * Shows the date as a text complication: an upper-cased short weekday as the primary text and a
 * two-digit day of month as the large secondary text, both formatted for the language model's
 * locale. The constructor builds the two ICU formats once. refreshDate copies the live or preview
 * time into timeMillis and rebuilds both texts from it. onCreate prepares the time source before
 * the first refresh and then subscribes to DAY changes, which call refreshDate again; onDestroy
 * undoes the bindings and the subscription.
 */
package app.watchface.complication;

import android.content.Context;
import android.icu.text.DateTimePatternGenerator;
import android.icu.text.SimpleDateFormat;
import android.icu.util.ULocale;

import app.data.DataBinder;
import app.data.DataEvent;
import app.data.DataKey;
import app.data.DataListener;
import app.data.DataManager;
import app.data.DataSource;
import app.data.LanguageModel;
import app.data.ModelType;
import app.data.PreviewTimeModel;
import app.data.TimeModel;
import app.display.DisplayMode;
import app.text.TextNodes;
import app.util.Logger;
import app.analog.modular.ComplicationColorStorage;
import app.analog.modular.ModularComplicationItem;

import com.samsung.android.watch.watchface.analogmodular.R;

import java.util.Date;
import java.util.Locale;

public class DateComplication extends BaseTextComplication implements DataListener {
    /* date info */
    public SimpleDateFormat weekdayFormat;
    public SimpleDateFormat dayOfMonthFormat;
    /**
     * Epoch milliseconds that both formats render; it is 0 until refreshDate or onCreate assigns
     * it, and every text rebuild reads this field rather than asking a model.
     */
    public long timeMillis;
    /* date info providers */
    public TimeModel timeModel;
    public PreviewTimeModel previewTimeModel;
    public LanguageModel languageModel;

    public DateComplication(Context context, DisplayMode displayMode, ComplicationColorStorage colorStorage, ModularComplicationItem.ComplicationPosition position) {
        super(context, displayMode, colorStorage, position);

        weekdayFormat = null;
        dayOfMonthFormat = null;
        timeMillis = 0;
        // The live time model is bound with this display mode here and unbound with the same mode
        // in onDestroy, so the two calls must stay paired.
        timeModel = (TimeModel) DataManager.getInstance().getModel(ModelType.TIME);
        DataBinder.bind(timeModel, displayMode);
        previewTimeModel = (PreviewTimeModel) DataManager.getInstance().getModel(ModelType.PREVIEW_TIME);
        previewTimeModel.init();
        languageModel = (LanguageModel) DataManager.getInstance().getModel(ModelType.LANGUAGE);
        DataBinder.bind(languageModel, displayMode);
        // The locale is read from the language model's tag once, at construction, so both formats
        // keep that language for the life of this object.
        ULocale uLocale = new ULocale(languageModel.getLanguageTag());
        DateTimePatternGenerator generator = DateTimePatternGenerator.getInstance(uLocale);
        // ICU turns each skeleton into the locale's best pattern: "eee" asks for an abbreviated
        // weekday name and "dd" below asks for a two-digit day of month, so day 7 renders as 07.
        String pattern = generator.getBestPattern("eee");
        weekdayFormat = new SimpleDateFormat(pattern, uLocale);
        pattern = generator.getBestPattern("dd");
        dayOfMonthFormat = new SimpleDateFormat(pattern, uLocale);
    }

    @Override
    public void setActive(boolean active) {
        super.setActive(active);
        // Activation reloads the time and rebuilds both texts, so a complication shown again does
        // not keep a stale day.
        refreshDate();
    }

    @Override
    public void onDataChanged(DataEvent event, DataSource source) {
        // Only day changes trigger a rebuild, since both texts depend only on the weekday and the
        // day of month.
        if (event.contains(DataKey.DAY)) {
            refreshDate();
        }
    }

    @Override
    public void initSecondaryText() {
        if (size == ModularComplicationItem.largeSize) {
            // Each origin is a base offset plus one pixel; the large layout gets a 54 by 42 box
            // with font 36, the other size a 45 by 34 box with font 29.
            secondaryTextX = 28 + 1;
            secondaryTextY = 49 + 1;
            secondaryTextWidth = 54;
            secondaryTextHeight = 42;
            largeFontSize = 36;
        } else {
            secondaryTextX = 22 + 1;
            secondaryTextY = 40 + 1;
            secondaryTextWidth = 45;
            secondaryTextHeight = 34;
            largeFontSize = 29;
        }

        // The label and the large text share this string, so day 7 gives the date name followed by
        // " 07" as the label.
        String dayOfMonthText = dayOfMonthFormat.format(new Date(timeMillis));

        // update title using current day
        setLabel(context.getString(R.string.compl_name_date) + " " + dayOfMonthText);

        secondaryText.setGeometry(secondaryTextX, secondaryTextY, secondaryTextWidth, secondaryTextHeight);

        TextNodes.TextNodesBuilder secondaryBuilder = new TextNodes.TextNodesBuilder();
        secondaryBuilder.setFont("sec-medium", largeFontSize);
        secondaryBuilder.setColor("#FAFAFA100%");
        secondaryBuilder.setText(dayOfMonthText);
        secondaryBuilder.measure();
        secondaryBuilder.layout();
        TextNodes secondaryNodes = secondaryBuilder.build();
        secondaryText.setTextNodes(secondaryNodes);
    }

    @Override
    public void initPrimaryText() {
        // Upper-casing follows English case rules instead of the display locale, so the result
        // does not depend on the device's case mapping.
        String weekdayText = weekdayFormat.format(new Date(timeMillis)).toUpperCase(Locale.ENGLISH);

        TextNodes.TextNodesBuilder builder = new TextNodes.TextNodesBuilder();
        builder.setFont("sec-medium", smallFontSize);
        builder.setColor(color);
        builder.setText(weekdayText);
        builder.measure();
        builder.layout();

        TextNodes nodes = builder.build();
        primaryText.setTextNodes(nodes);
    }

    @Override
    public void updateColors() {
        // Text nodes carry their colour, so a colour change only takes effect once initPrimaryText
        // rebuilds the primary text.
        if (colorIndex == 0) {
            color = context.getColor(R.color.complication_text_date_color);
        } else {
            color = colorStorage.getSelectedColor().colors[2];
        }

        initPrimaryText();
    }

    public final void refreshDate() {
        // Live time is used only in NORMAL mode outside preview; every other case shows the
        // preview model's time.
        if (displayMode == DisplayMode.NORMAL && !isPreviewMode()) {
            Logger.info("ComplicationDate", "normal mode");
            timeMillis = timeModel.getTimeMillis();
        } else {
            Logger.info("ComplicationDate", "preview mode");
            timeMillis = previewTimeModel.getPreviewTimeMillis();
        }

        // Both texts are rebuilt from the same timeMillis, so the weekday and the day shown always
        // come from one instant.
        initPrimaryText();
        initSecondaryText();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // setting static properties for a complication
        setComplicationType(ComplicationType.CALENDAR);

        // This is the same mode test as in refreshDate: the live model is registered and updated
        // before it is read, while the preview model is released and re-initialised before its
        // time is taken.
        if (displayMode == DisplayMode.NORMAL && !isPreviewMode()) {
            timeModel.register();
            timeModel.update();
            timeMillis = timeModel.getTimeMillis();
        } else {
            previewTimeModel.release();
            previewTimeModel.init();
            timeMillis = previewTimeModel.getPreviewTimeMillis();
        }
        // refreshDate reads the time again and builds both texts, and the DAY listener is added
        // only after that, so no change event can arrive through it before the first texts exist.
        refreshDate();
        timeModel.addListener(DataKey.DAY, this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null checks and the nulling let onDestroy run again without repeating any unbind,
        // listener removal or release.
        if (timeModel != null) {
            DataBinder.unbind(timeModel, displayMode);
            timeModel.removeListener(DataKey.DAY, this);
            timeModel = null;
        }
        if (previewTimeModel != null) {
            previewTimeModel.release();
            previewTimeModel = null;
        }
        if (languageModel != null) {
            DataBinder.unbind(languageModel, displayMode);
            languageModel = null;
        }
    }
}
