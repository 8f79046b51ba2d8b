/*
 * Shows a timer's text next to a timer icon, or a separate no-data icon instead. initData binds a
 * live timer model for status events, a preview timer model, and a time model for SECOND events.
 * Data, visibility, ambient and lock callbacks all end in initText. initText uses shouldShowNoData
 * to choose between the two states, sizes the text box by text length in updateLayout, and builds
 * the text nodes. A tap starts whatever intent the live timer model supplies.
 */
package app.watchface.complication;

import android.animation.Animator;
import android.content.Context;
import android.content.Intent;

import app.analog.modular.ComplicationColorStorage;
import app.analog.modular.ModularComplicationItem;
import app.watchface.base.BaseComplication.ComplicationType;
import app.display.DisplayMode;
import app.data.DataBinder;
import app.data.DataEvent;
import app.data.DataKey;
import app.data.DataListener;
import app.data.DataManager;
import app.data.DataSource;
import app.data.ModelType;
import app.res.ids.data.PreviewTimerModel;
import app.data.TimeModel;
import app.res.ids.data.TimerModel;
import app.text.TextNodes;
import app.util.Logger;

import com.samsung.android.watch.watchface.analogmodular.R;

import java.util.ArrayList;
import java.util.concurrent.Callable;

public class ComplicationTimer extends IconTimeComplication implements DataListener {

    public TimerModel timerModel;
    public PreviewTimerModel previewTimerModel;
    public TimeModel timeModel;

    /**
     * These hold the last ambient and lock states passed in. shouldShowNoData reads them on every
     * initText.
     */
    public boolean inAmbientMode = false;
    public boolean locked = false;

    public ComplicationTimer(Context context, DisplayMode displayMode, ComplicationColorStorage colorStorage, ModularComplicationItem.ComplicationPosition position) {
        super(context, displayMode, colorStorage, position);
    }

    @Override
    public void onVisibilityChanged(boolean visibility) {
        super.onVisibilityChanged(visibility);
        // initData must have run before this, because initText reads timerModel.
        initText();
    }

    @Override
    public void onDataChanged(DataEvent event, DataSource source) {
        // Runs on timer status changes and on every SECOND event, so the shown text is rebuilt
        // each tick.
        if (event.contains(DataKey.TIMER_STATUS) || event.contains(DataKey.SECOND)) {
            Logger.debug("ComplicationTimer", "notify");
            // The model is refreshed before initText reads its text and active state.
            timerModel.refresh();
            initText();
        }
    }

    @Override
    public void initIcon() {
        iconBitmap = this.imageLoader.load("Analog_Modular/Complications icon/Time_Date icon/informative_analog_ic_timer.png");
        iconWidget.setImage(iconBitmap);
        // noDataWidget holds the no-data variant, and setNoData shows exactly one of the two
        // icons.
        noDataWidget.setImage(imageLoader.load("Analog_Modular/Complications icon/Time_Date icon/informative_analog_ic_timer_no_data.png"));
    }

    @Override
    public void initText() {
        // In the no-data state only the no-data icon shows and the label is the generic timer
        // name. Otherwise the label is the model's title.
        if (shouldShowNoData()) {
            setNoData(true);
            setLabel(context.getString(R.string.compl_name_timer));
        } else {
            setNoData(false);
            String timeValue = getDisplayText();
            // updateLayout sets textX, textY, textWidth, textHeight and textSize, so it must
            // run before setGeometry and setFont use them.
            updateLayout(timeValue.length());
            textWidget.setGeometry(textX, textY, textWidth, textHeight);

            TextNodes.TextNodesBuilder builder = new TextNodes.TextNodesBuilder();
            builder.setFont("sec-medium", textSize);
            builder.setColor("#FFFFFF100%");
            setTimeText(builder, timeValue);
            builder.measure();
            builder.layout();

            TextNodes nodes = builder.build();
            textWidget.setTextNodes(nodes);

            setLabel(timerModel.getTitle());
        }
    }

    @Override
    public void initData() {
        this.timerModel = (TimerModel) DataManager.getInstance().getModel(ModelType.TIMER);
        // onDestroy unbinds these and removes the listeners in the same pairs.
        DataBinder.bind(this.timerModel, displayMode);
        this.timerModel.addListener(DataKey.TIMER_STATUS, this);

        this.previewTimerModel = (PreviewTimerModel) DataManager.getInstance().getModel(ModelType.PREVIEW_TIMER);
        this.previewTimerModel.init();

        this.timeModel = (TimeModel) DataManager.getInstance().getModel(ModelType.TIME);
        DataBinder.bind(this.timeModel, displayMode);
        this.timeModel.addListener(DataKey.SECOND, this);
    }

    @Override
    public void updateColors() {
        // Index 0 uses the fixed timer color, and other indexes use the palette's colors[2]. Both
        // icons get the same tint, so switching between them keeps the color.
        if (this.colorIndex == 0) {
            this.iconColor = this.context.getColor(R.color.complication_icon_timer_color);
        } else {
            this.iconColor = colorStorage.getSelectedColor().colors[2];
        }
        iconWidget.setColor(this.iconColor);
        noDataWidget.setColor(this.iconColor);
    }

    /**
     * An inactive timer on the live face shows no-data, while the same timer in preview shows
     * preview text. Ambient or locked forces no-data even in preview.
     */
    public final boolean shouldShowNoData() {
        return (!timerModel.isActive() && !isPreviewMode()) || inAmbientMode || locked;
    }

    public void onComplicationTapped() {
        // Exceptions from the provider or startActivity are printed and dropped, so a tap never
        // throws. A null intent starts nothing.
        try {
            Intent intent = tapIntentProvider.call();
            if (intent != null) {
                Logger.info("ComplicationTimer", "onComplicationTapped# startActivity: " + intent.toString());
                this.context.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final String getDisplayText() {
        String value = null;

        // This uses the class's own wider isPreviewMode, so any non-NORMAL display mode reads the
        // preview model.
        if (isPreviewMode()) {
            Logger.debug("ComplicationTimer","previewMode");
            value = previewTimerModel.getText();

        } else {
            value = timerModel.getText();
        }

        return value;
    }

    public final boolean isPreviewMode() {
        // Any display mode other than NORMAL counts as preview, as does the base's isPreviewMode().
        return this.displayMode != DisplayMode.NORMAL || super.isPreviewMode();
    }

    @Override
    public void onAmbientModeChanged(boolean ambientMode, boolean animated, ArrayList<Animator> animators) {
        super.onAmbientModeChanged(ambientMode, animated, animators);
        Logger.debug("ComplicationTimer", "set device inAmbientMode : " + ambientMode);
        // The new state is stored before initText, which reads it through shouldShowNoData.
        inAmbientMode = ambientMode;
        initText();
    }

    public void setNoData(boolean noData) {
        Logger.debug("ComplicationTimer", "set Nodata: " + noData);
        if (noData) {
            textWidget.setVisible(false);
            iconWidget.setVisible(false);
            noDataWidget.setVisible(true);
        } else {
            textWidget.setVisible(true);
            iconWidget.setVisible(true);
            noDataWidget.setVisible(false);
        }
    }

    // Longer texts get a wider box and a smaller font
    public final void updateLayout(int textLength) {
        if (this.size == ModularComplicationItem.largeSize) {
            // For example, "12:30" (5 chars) keeps the 28 px font on a large slot, while "1:02:30"
            // (7 chars) moves to x 2, width 108 and size 23.
            if (textLength > 5) {
                textX = 2;
                textY = 56;
                textWidth = 108;
                textHeight = 28;
                textSize = 23;
            } else {
                textX = 8;
                textY = 52;
                textWidth = 96;
                textHeight = 34;
                textSize = 28;
            }
        } else {
            if (textLength > 5) {
                textX = 2;
                textY = 46;
                textWidth = 88;
                textHeight = 23;
                textSize = 19;
            } else {
                textX = 8;
                textY = 43;
                textWidth = 76;
                textHeight = 27;
                textSize = 23;
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        setComplicationType(ComplicationType.TIMER);
    }

    @Override
    public void onDestroy() {
        // The null checks make this harmless if initData never ran or onDestroy runs twice.
        super.onDestroy();
        // The null checks make this harmless when initData never ran or onDestroy runs twice.
        if (this.timerModel != null) {
            DataBinder.unbind(this.timerModel, displayMode);
            this.timerModel.removeListener(DataKey.TIMER_STATUS, this);
            this.timerModel = null;
        }

        if (this.previewTimerModel != null) {
            this.previewTimerModel.release();
            this.previewTimerModel = null;
        }

        if (this.timeModel != null) {
            DataBinder.unbind(this.timeModel, displayMode);
            this.timeModel.removeListener(DataKey.SECOND, this);
            this.timeModel = null;
        }
    }

    @Override
    public void onLockedChanged(boolean locked) {
        super.onLockedChanged(locked);
        Logger.debug("ComplicationTimer", "set device locked : " + locked);
        // The new state is stored before initText so it can decide the no-data state from it.
        this.locked = locked;
        initText();
    }

    /**
     * timerModel is read when call() runs, so a tap after onDestroy yields null and starts
     * nothing.
     */
    public Callable<Intent> tapIntentProvider = new Callable<Intent>() {
        @Override
        public Intent call() {
            return timerModel != null ? timerModel.getIntent() : null;
        }
    };

}
