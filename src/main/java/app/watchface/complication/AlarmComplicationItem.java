/*
 * Shows the next alarm's time with an alarm icon and, in 12-hour mode, an AM/PM line below it;
 * when there is no alarm to show, it shows a no-data image instead. initData fetches the alarm,
 * time, language and preview models from DataManager, binds the live ones, listens for the keys
 * that change the display, and then calls updateTimeData. Each refresh runs the same chain.
 * updateTimeData reads the hour mode and the alarm time, from the live model in normal mode and
 * from the preview model otherwise, and formats alarmText and amPmText. updateGeometry then moves
 * the icon and text for the hour mode, and refreshTexts builds the text nodes and sets the
 * no-alarm state. onDestroy unbinds, unsubscribes and releases each model before the base class
 * tears down.
 */
package app.watchface.complication;

import android.content.Context;
import android.icu.text.SimpleDateFormat;
import android.icu.util.TimeZone;
import android.icu.util.ULocale;
import android.util.Log;

import java.util.Date;

import com.samsung.android.watch.watchface.analogmodular.R;

import app.analog.modular.ComplicationColorStorage;
import app.analog.modular.ModularComplicationItem;

import app.watchface.base.BaseComplication;
import app.display.DisplayMode;
import app.analog.data.AlarmModel;
import app.data.DataBinder;
import app.data.DataEvent;
import app.data.DataKey;
import app.data.DataListener;
import app.data.DataManager;
import app.data.DataSource;
import app.data.LanguageModel;
import app.data.ModelType;
import app.analog.data.PreviewAlarmModel;
import app.data.PreviewTimeModel;
import app.data.TimeModel;
import app.text.TextNodes;
import app.util.Logger;

/**
 *  Complication showing the next alarm time and its AM/PM marker.
 */
public class AlarmComplicationItem extends IconTextTextComplication implements DataListener {
    public AlarmModel alarmModel;
    public PreviewAlarmModel previewAlarmModel;
    public TimeModel timeModel;
    public PreviewTimeModel previewTimeModel;
    public LanguageModel languageModel = null;

    /**
     * Read from the alarm model, or from the preview alarm model outside normal non-preview
     * display; passed to isValidAlarm and the time formatters.
     */
    public long alarmTime = 0;
    public boolean is24HourMode = false;
    /**
     * An empty string counts as no alarm in initText, just like the no-alarms string.
     */
    public String alarmText = "";
    public String amPmText = "";
    /**
     * True while only the no-data image is shown. It is set only through setNoAlarmState and read
     * by initSubText and onAmbientModeChanged.
     */
    public boolean noAlarmState = false;

    public AlarmComplicationItem(
        Context context,
        DisplayMode displayMode,
        ComplicationColorStorage colorStorage,
        ModularComplicationItem.ComplicationPosition position
    ) {
        super(context, displayMode, colorStorage, position);
    }

    @Override
    public void setPreviewMode(boolean previewMode) {
        // Switching preview mode changes which models feed alarmTime. The data is therefore reread
        // first, because updateGeometry needs the new is24HourMode and refreshTexts needs the new
        // strings.
        super.setPreviewMode(previewMode);
        updateTimeData();
        updateGeometry();
        refreshTexts();
    }

    @Override
    public void onDataChanged(DataEvent event, DataSource source) {
        // Events are ignored outside normal non-preview display, and setPreviewMode refreshes that
        // data instead. Each listed key reruns the full chain, since any of them can change the
        // time shown, the hour mode or the AM/PM wording.
        if (displayMode == DisplayMode.NORMAL && !isPreviewMode()) {
            switch (event.getKey()) {
                case ALARM_TARGET:
                case HOUR_0_23:
                case MINUTE:
                case AMPM_STATE:
                case IS_24HOUR_MODE:
                case LANGUAGE_COUNTRY_CODE:
                    updateTimeData();
                    updateGeometry();
                    refreshTexts();
                    break;
            }
        }
    }

    @Override
    public void initIcon() {
        iconBitmap = imageLoader.load("Analog_Modular/Complications icon/Time_Date icon/informative_analog_ic_alram.png");
        iconWidget.setImage(iconBitmap);

        noDataWidget.setImage(imageLoader.load("Analog_Modular/Complications icon/Time_Date icon/informative_analog_ic_alram_no_data.png"));
    }

    @Override
    public void initText() {

        if(textWidget == null)
            return;

        Log.d("ComplicationAlarm", "setComplicationText");

        // updateAlarmText stores the no-alarms string when it finds nothing to show, and alarmText
        // is empty before any update. Either case switches to the no-data image instead of drawing
        // the string.
        if (!alarmText.isEmpty() && !alarmText.equals(context.getString(R.string.compl_data_no_alarms))) {
            this.setNoAlarmState(false);
            final TextNodes.TextNodesBuilder builder = new TextNodes.TextNodesBuilder();

            builder.setFont("sec-medium", textSize);
            builder.setColor("#FFFFFF100%");
            builder.setText(alarmText);
            builder.measure();
            builder.layout();
            TextNodes textNodes = builder.build();
            textWidget.setTextNodes(textNodes);
        }
        else{
            this.setNoAlarmState(true);
        }

        this.setState(alarmModel.isAlarmOn());
        return;
    }

    @Override
    public void initSubText() {

        if(subTextWidget == null)
            return;

        Log.d("ComplicationAlarm", "setComplicationText");

        // The AM/PM nodes are rebuilt even in 24-hour mode or with no alarm; only the widget's
        // visibility decides whether they appear.
        final TextNodes.TextNodesBuilder builder = new TextNodes.TextNodesBuilder();

        builder.setFont("sec-medium", subTextSize);
        builder.setColor("#ADADAD100%");
        builder.setText(amPmText);
        builder.measure();
        builder.layout();
        TextNodes textNodes = builder.build();
        subTextWidget.setTextNodes(textNodes);

        // With no alarm, setNoAlarmState has already hidden this line, and it stays hidden.
        // Otherwise the line shows only in 12-hour mode.
        if (!noAlarmState)
            subTextWidget.setVisible(!is24HourMode);

        return;
    }

    @Override
    public void initData() {
        // The live models are bound to this display mode and subscribed. The preview models are
        // only initialized, because they are read directly when needed.
        alarmModel = (AlarmModel) DataManager.getInstance().getModel(ModelType.ALARM);
        DataBinder.bind(alarmModel, displayMode);
        alarmModel.addListener(DataKey.ALARM_TARGET, this);

        timeModel = (TimeModel) DataManager.getInstance().getModel(ModelType.TIME);
        DataBinder.bind(timeModel, displayMode);
        timeModel.addListener(DataKey.HOUR_0_23, this);
        timeModel.addListener(DataKey.MINUTE, this);
        timeModel.addListener(DataKey.AMPM_STATE, this);
        timeModel.addListener(DataKey.IS_24HOUR_MODE, this);

        previewAlarmModel = (PreviewAlarmModel)DataManager.getInstance().getModel(ModelType.PREVIEW_ALARM);
        previewAlarmModel.init();

        previewTimeModel = (PreviewTimeModel)DataManager.getInstance().getModel(ModelType.PREVIEW_TIME);
        previewTimeModel.init();

        languageModel = (LanguageModel)DataManager.getInstance().getModel(ModelType.LANGUAGE);
        DataBinder.bind(languageModel, displayMode);
        languageModel.addListener(DataKey.LANGUAGE_COUNTRY_CODE, this);

        // Fills alarmText and amPmText once, so the first layout and text pass has data to use.
        updateTimeData();
    }

    @Override
    public void initLayout() {
        // In 24-hour mode the text sits 10 pixels lower and takes the space the AM/PM line would
        // use: y 52 instead of 42 in the large slot, and 43 instead of 33 in the small one. The
        // iconY values here are the 12-hour ones; updateGeometry sets the 24-hour values.
        if (size == ModularComplicationItem.largeSize) {
            iconX = 43;
            iconY = 13;
            iconWidth = 26;
            iconHeight = 26;

            textX = 4;
            textY = is24HourMode ? 52 : 42;
            textWidth = 104;
            textHeight = 34;
            textSize = 28;

            subTextX = 11;
            subTextY = 75;
            subTextWidth = 90;
            subTextHeight = 22;
            subTextSize = 18;

            noDataX = 27;
            noDataY = 27;
            noDataWidth = 58;
            noDataHeight = 58;
        } else { // small size

            iconX = 35;
            iconY = 10;
            iconWidth = 22;
            iconHeight = 22;

            textX = 4;
            textY = is24HourMode ? 43 : 33;
            textWidth = 84;
            textHeight = 27;
            textSize = 23;

            subTextX = 16;
            subTextY = 61;
            subTextWidth = 60;
            subTextHeight = 17;
            subTextSize = 15;

            noDataX = 22;
            noDataY = 22;
            noDataWidth = 48;
            noDataHeight = 48;
        }
    }

    /**
     * True shows only the no-data image. False shows the icon, the text and, in 12-hour mode only,
     * the AM/PM line. All four widgets must already exist.
     */
    public final void setNoAlarmState(boolean state){

        if(state){
            noAlarmState = true;
            textWidget.setVisible(false);
            subTextWidget.setVisible(false);
            iconWidget.setVisible(false);
            noDataWidget.setVisible(true);
        }else{
            noAlarmState = false;
            textWidget.setVisible(true);
            subTextWidget.setVisible(!is24HourMode);
            iconWidget.setVisible(true);
            noDataWidget.setVisible(false);
        }
    }

    public final void updateAlarmText() {

        long time;
        // The current time used to judge the alarm follows the same live-or-preview choice as
        // alarmTime.
        if (displayMode == DisplayMode.NORMAL && !isPreviewMode())
            time = timeModel.getTimeMillis();
        else
            time = previewTimeModel.getPreviewTimeMillis();

        // Both the no-data case and an alarm that isValidAlarm rejects for this time give the
        // no-alarms string. amPmText is then left as it was, and the hidden AM/PM line keeps it
        // off screen.
        if(isNoData()){
            alarmText = context.getString(R.string.compl_data_no_alarms);
        }
        else if (!alarmModel.isValidAlarm(time, alarmTime)) {
            alarmText = context.getString(R.string.compl_data_no_alarms);
        }
        else
        {
            if (is24HourMode)
                alarmText = AlarmModel.formatTime24(alarmTime);
            else
                alarmText = AlarmModel.formatTime12(alarmTime);

            // The marker uses the default locale and the live time model's zone, even for preview
            // data.
            SimpleDateFormat ampmFormatter = new SimpleDateFormat("a", ULocale.getDefault());
            ampmFormatter.setTimeZone(TimeZone.getTimeZone(timeModel.getTimeZoneId()));
            amPmText = ampmFormatter.format(new Date(alarmTime));
        }
    }

    public final void updateTimeData() {
        // The hour mode always comes from the live time model, in preview as well.
        is24HourMode = timeModel.is24HourMode();

        if (displayMode == DisplayMode.NORMAL && !isPreviewMode()) {
            Logger.info("ComplicationAlarm", "updateComplicationData from model");
            alarmTime = alarmModel.getAlarmTime();
        } else {
            Logger.info("ComplicationAlarm", "updateComplicationData from preview");
            alarmTime = previewAlarmModel.getAlarmTime();
        }

        updateAlarmText();
        Logger.debug("ComplicationAlarm", "updateTimeMode: is24HrMode =  " + is24HourMode + ", ampm = " + amPmText);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        this.setComplicationType(BaseComplication.ComplicationType.ALARM);
    }
    /**
     * Large slot: the icon is at y 20 and the text at y 52 in 24-hour mode, otherwise at 13 and
     * 42. Small slot: 16 and 43, otherwise 10 and 33. Only the y values change; the x positions
     * and sizes stay as initLayout set them.
     */
    public final void updateGeometry() {
        if (size == ModularComplicationItem.largeSize) {
            textY = is24HourMode ? 52 : 42;
            iconY = is24HourMode ? 20 : 13;
        } else {
            textY = is24HourMode ? 43 : 33;
            iconY = is24HourMode ? 16 : 10;
        }

        iconWidget.setGeometry(iconX, iconY, iconWidth, iconHeight);
        textWidget.setGeometry(textX, textY, textWidth, textHeight);
    }

    @Override
    public void onDestroy() {
        // Each model is unbound, unsubscribed and then set to null, so a second onDestroy skips
        // it. super.onDestroy runs last, after no model can call back into this item.
        if (timeModel != null) {
            DataBinder.unbind(timeModel, displayMode);

            timeModel.removeListener(DataKey.HOUR_0_23, this);
            timeModel.removeListener(DataKey.MINUTE, this);
            timeModel.removeListener(DataKey.AMPM_STATE, this);
            timeModel.removeListener(DataKey.IS_24HOUR_MODE, this);

            timeModel = null;
        }

        if (alarmModel != null) {
            DataBinder.unbind(alarmModel, displayMode);

            alarmModel.removeListener(DataKey.ALARM_TARGET, this);
            alarmModel = null;
        }

        if (previewAlarmModel != null) {
            previewAlarmModel.release();
            previewAlarmModel = null;
        }

        if (previewTimeModel != null) {
            previewTimeModel.release();
            previewTimeModel = null;
        }

        if (languageModel != null) {
            DataBinder.unbind(languageModel, displayMode);
            languageModel.removeListener(DataKey.LANGUAGE_COUNTRY_CODE, this);
            languageModel = null;
        }

        super.onDestroy();
    }

    public final void refreshTexts() {
        // Order matters: initText updates noAlarmState, which initSubText then
        // reads.
        initText();
        initSubText();
    }

    @Override
    public void onAmbientModeChanged(boolean ambient) {
        super.onAmbientModeChanged(ambient);
        // When leaving ambient from the no-alarm state, the widgets are restored and the data and
        // texts are rebuilt; if there is still no alarm, the no-alarm state is set again. In every
        // other case the argument is true only when entering ambient outside preview. For example,
        // ambient true in preview mode gives false, so the normal widgets show.
        if (noAlarmState && !ambient) {
            this.setNoAlarmState(false);
            this.updateTimeData();
            refreshTexts();
        }else{
            this.setNoAlarmState(!isPreviewMode() && ambient);
        }
    }

    @Override
    public void updateColors() {
        // colorIndex 0 uses the alarm resource color. Any other value takes palette index 2, which
        // is applied to both icons.
        if (colorIndex == 0) {
            iconColor = context.getColor(R.color.complication_icon_alarm_color);
        } else {
            iconColor = colorStorage.getSelectedColor().colors[2];
        }
        iconWidget.setColor(iconColor);
        noDataWidget.setColor(iconColor);
    }
}
