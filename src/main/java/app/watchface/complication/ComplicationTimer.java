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

/**
 * Shows the timer text with its icon. It swaps to the no-data icon and the timer name when the
 * timer is inactive outside preview, the device is ambient, or the device is locked.
 */
public class ComplicationTimer extends IconTimeComplication implements DataListener {

    public TimerModel timerModel;
    public PreviewTimerModel previewTimerModel;
    public TimeModel timeModel;

    public Boolean inAmbientMode = false;
    public Boolean locked = false;

    public ComplicationTimer(Context context, DisplayMode displayMode, ComplicationColorStorage dataSource, ModularComplicationItem.ComplicationPosition position) {
        super(context, displayMode, dataSource, position);
    }

    @Override
    public void onVisibilityChanged(boolean visibility) {
        super.onVisibilityChanged(visibility);
        // prepareAssets must have run before this, because createTimeText reads timerModel.
        createTimeText();
    }

    @Override
    public void onDataChanged(DataEvent event, DataSource source) {
        // TIMER_STATUS comes from timerModel and SECOND from timeModel, so the text is rebuilt on
        // status changes and on every second tick.
        if (event.has(DataKey.TIMER_STATUS) || event.has(DataKey.SECOND)) {
            Logger.debug("ComplicationTimer", "notify");
            // The model is refreshed before the rebuild so the text reads the current timer state.
            timerModel.refresh();
            createTimeText();
        }
    }

    @Override
    public void createIcons() {
        iconBitmap = this.imageLoader.load("Analog_Modular/Complications icon/Time_Date icon/informative_analog_ic_timer.png");
        icon.setImage(iconBitmap);
        // secondIcon holds the no-data variant, and setNoDataVisible shows exactly one of the two
        // icons.
        secondIcon.setImage(imageLoader.load("Analog_Modular/Complications icon/Time_Date icon/informative_analog_ic_timer_no_data.png"));
    }

    @Override
    public void createTimeText() {
        Boolean isNoData = shouldShowNoData();
        if (isNoData) {
            setNoDataVisible(true);
            setTitle(context.getString(R.string.compl_name_timer));
        } else {
            setNoDataVisible(false);
            String timeValue = getDisplayText();
            // updateLayout sets timeX, timeY, timeWidth, timeHeight and timeFontSize, so it must
            // run before setGeometry and setFont use them.
            updateLayout(timeValue.length());
            timeText.setGeometry(timeX, timeY, timeWidth, timeHeight);

            TextNodes.TextNodesBuilder builder = new TextNodes.TextNodesBuilder();
            builder.setFont("sec-medium", timeFontSize);
            builder.setColor("#FFFFFF100%");
            builder.appendText(timeValue);
            builder.newLine();
            builder.newParagraph();

            TextNodes nodes = builder.build();
            timeText.setTextNodes(nodes);

            setTitle(timerModel.getTitle());
        }
    }

    @Override
    public void prepareAssets() {
        this.timerModel = (TimerModel) DataManager.getInstance().get(ModelType.TIMER);
        // Each bind and addListener here is undone in onDestroy with the same displayMode and key.
        DataBinder.bind(this.timerModel, displayMode);
        this.timerModel.addListener(DataKey.TIMER_STATUS, this);

        this.previewTimerModel = (PreviewTimerModel) DataManager.getInstance().get(ModelType.PREVIEW_TIMER);
        // Paired with release() in onDestroy.
        this.previewTimerModel.init();

        this.timeModel = (TimeModel) DataManager.getInstance().get(ModelType.TIME);
        DataBinder.bind(this.timeModel, displayMode);
        this.timeModel.addListener(DataKey.SECOND, this);
    }

    @Override
    public void updateColors() {
        // Index 0 uses the timer's own resource color, and other selections use entry 2 of the
        // selected options. Both icons get the same color, so switching between them keeps the
        // tint.
        if (this.color == 0) {
            this.timeColorValue = this.context.getColor(R.color.complication_icon_timer_color);
        } else {
            this.timeColorValue = host.getSelectedColor().colorOptions[2];
        }
        icon.setColor(this.timeColorValue);
        secondIcon.setColor(this.timeColorValue);
    }

    public final Boolean shouldShowNoData() {
        // Ambient or locked forces no-data even in preview. An inactive timer still shows preview
        // text while isPreviewMode() is true.
        return (!timerModel.isActive() && !isPreviewMode()) || inAmbientMode || locked;
    }

    public void onComplicationTapped() {
        Intent intent = null;
        // Exceptions from the supplier or startActivity are printed and dropped, so a tap never
        // throws. A null intent starts nothing.
        try {
            intent = intentSupplier.call();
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

        if (isPreviewMode()) {
            Logger.debug("ComplicationTimer","previewMode");
            value = previewTimerModel.getText();

        } else {
            value = timerModel.getText();
        }

        return value;
    }

    public final boolean isPreviewMode() {
        // Any display mode other than NORMAL counts as preview, as does isPreview().
        return this.displayMode != DisplayMode.NORMAL || this.isPreview();
    }

    @Override
    public void onAmbientModeChanged(boolean ambientMode, boolean animated, ArrayList<Animator> animators) {
        super.onAmbientModeChanged(ambientMode, animated, animators);
        Logger.debug("ComplicationTimer", "set device inAmbientMode : " + ambientMode);
        inAmbientMode = ambientMode;
        createTimeText();
    }

    public void setNoDataVisible(Boolean visibility) {
        Logger.debug("ComplicationTimer", "set Nodata: " + visibility);
        if (visibility) {
            timeText.setVisible(false);
            icon.setVisible(false);
            secondIcon.setVisible(true);
        } else {
            timeText.setVisible(true);
            icon.setVisible(true);
            secondIcon.setVisible(false);
        }
    }

    // Longer texts get a wider box and a smaller font
    public final void updateLayout(int time) {
        // Both boxes share one horizontal centre: 56 in the large slot (2 + 108/2, 8 + 96/2) and
        // 46 in the small one (2 + 88/2, 8 + 76/2). Texts of 6 or more characters take the wide
        // box.
        if (this.slotSize == ModularComplicationItem.largeSize) {
            if (time > 5) {
                timeX = 2;
                timeY = 56;
                timeWidth = 108;
                timeHeight = 28;
                timeFontSize = 23;
            } else {
                timeX = 8;
                timeY = 52;
                timeWidth = 96;
                timeHeight = 34;
                timeFontSize = 28;
            }
        } else {
            if (time > 5) {
                timeX = 2;
                timeY = 46;
                timeWidth = 88;
                timeHeight = 23;
                timeFontSize = 19;
            } else {
                timeX = 8;
                timeY = 43;
                timeWidth = 76;
                timeHeight = 27;
                timeFontSize = 23;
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
        super.onDestroy();
        // The null checks make this harmless when prepareAssets never ran or onDestroy runs twice.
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
        this.locked = locked;
        createTimeText();
    }

    public Callable<Intent> intentSupplier = new Callable<Intent>() {
        @Override
        public Intent call() {
            // This returns null once onDestroy has cleared timerModel, so a later tap starts
            // nothing.
            return timerModel != null ? timerModel.getIntent() : null;
        }
    };

}
