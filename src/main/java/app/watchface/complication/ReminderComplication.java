/*
 * Shows the reminder count for the modular watch face. The count comes from the live reminder
 * provider in NORMAL display mode and from the preview provider otherwise. A change to the
 * REMINDERS key, a preview switch and leaving ambient mode each call refresh, which recomputes the
 * value and rebuilds the text. A count of zero, or ambient mode, puts the complication in the
 * no-data state instead. onDestroy unbinds and stops both providers.
 */
package app.watchface.complication;

import android.content.Context;

import com.samsung.android.watch.watchface.analogmodular.R;

import app.watchface.base.BaseComplication.ComplicationType;
import app.data.DataBinder;
import app.data.DataEvent;
import app.data.DataKey;
import app.data.DataListener;
import app.data.DataManager;
import app.data.DataSource;
import app.data.ModelType;
import app.data.PreviewReminderProvider;
import app.data.ReminderProvider;
import app.display.DisplayMode;
import app.text.TextNodes;
import app.util.Logger;
import app.analog.modular.ComplicationColorStorage;
import app.analog.modular.ModularComplicationItem.ComplicationPosition;

/**
 * Shows the reminder count as text beside a reminder icon. Both providers stay null until
 * initData runs from the base onCreate, so refresh must not run before that.
 */
public class ReminderComplication extends IconTextComplication implements DataListener {
    public ReminderProvider reminderProvider;
    public PreviewReminderProvider previewReminderProvider;

    public ReminderComplication(Context context, DisplayMode displayMode, ComplicationColorStorage colorStorage, ComplicationPosition position) {
        super(context, displayMode, colorStorage, position);
    }

    @Override
    public void onPreviewModeChanged(boolean previewMode) {
        super.onPreviewModeChanged(previewMode);
        Logger.debug("ComplicationReminder", "onPreviewModeChanged " + previewMode);
        refresh();
        // If refresh has already set the no-data state, it is kept. Otherwise the no-data state is
        // switched on only in ambient mode outside preview.
        if (!noData) {
            setNoData(!isPreviewMode() && isAmbient());
        }
    }

    @Override
    public void onDataChanged(DataEvent event, DataSource dataSource) {
        // Events that do not include the REMINDERS key are ignored.
        if (event.contains(DataKey.REMINDERS)) {
            refresh();
            if (!noData) {
                setNoData(!isPreviewMode() && isAmbient());
            }
        }
    }

    @Override
    public void updateValue() {
        // Outside NORMAL display mode, or in preview, the preview provider's value is
        // shown instead of the real count.
        if (displayMode != DisplayMode.NORMAL || isPreviewMode()) {
            value = this.previewReminderProvider.getPreviewValue();
        } else {
            value = this.reminderProvider.getValue();
        }
    }

    @Override
    public void initExtraWidgets() {
        super.initExtraWidgets();
        iconBitmap = this.imageLoader.load("Analog_Modular/Complications icon/Device icon/informative_analog_ic_reminder.png");
        this.iconWidget.setImage(this.iconBitmap);
        // The no-data widget loads the same reminder icon as a separate bitmap, so the icon is
        // shown whether or not there is a count.
        this.noDataWidget.setImage(this.imageLoader.load("Analog_Modular/Complications icon/Device icon/informative_analog_ic_reminder.png"));
    }

    @Override
    public void initText() {
        // For example, a count of 0, or any count while ambient, returns here before any text is
        // built.
        if (value == 0 || isAmbient()) {
            setNoData(true);
            return;
        }
        setNoData(false);
        updateTextGeometry();
        // The text is built after updateTextGeometry so that textSize is current. The count is
        // drawn as its decimal string, so 3 becomes "3".
        TextNodes.TextNodesBuilder builder = new TextNodes.TextNodesBuilder();
        builder.setFont("sec-medium", this.textSize);
        builder.setColor("#FAFAFA100%");
        builder.setText(Integer.toString(value));
        builder.measure();
        builder.layout();
        textWidget.setTextNodes(builder.build());
        // The label always comes from the live provider, even when the preview value is being
        // shown.
        setLabel(this.reminderProvider.getText(true, false, false));
    }

    @Override
    public void initData() {
        // Providers are obtained here, first in the base onCreate before any widget exists, and
        // bound to the current display mode.
        this.reminderProvider = (ReminderProvider) DataManager.getInstance().getModel(ModelType.REMINDERS);
        DataBinder.bind(this.reminderProvider, displayMode);
        this.reminderProvider.addListener(DataKey.REMINDERS, this);
        this.previewReminderProvider = (PreviewReminderProvider) DataManager.getInstance().getModel(ModelType.PREVIEW_REMINDERS);
        this.previewReminderProvider.start();
    }

    @Override
    public void updateColors() {
        // Index 0 uses the reminder colour resource; any other selection uses entry 2 of that
        // colour's colors array.
        if (this.colorIndex == 0) {
            iconColor = context.getColor(R.color.complication_icon_reminder_color);
        } else {
            iconColor = colorStorage.getSelectedColor().colors[2];
        }
        this.iconWidget.setColor(iconColor);
        // Both widgets get the same colour, so the icon looks the same in both states.
        this.noDataWidget.setColor(iconColor);
    }

    @Override
    public void updateTextGeometry() {
        // This only delegates to the parent's layout.
        super.updateTextGeometry();
    }

    /**
     * Order matters: initText reads the value that updateValue has just set.
     */
    public final void refresh() {
        updateValue();
        initText();
    }

    @Override
    public void onCreate() {
        // super.onCreate lays out the widgets and calls initData first, so the providers exist
        // before any no-data update here.
        super.onCreate();
        // The no-data state is updated here only when the no-data widget is currently hidden.
        if (!this.noDataWidget.getVisible()) {
            setNoData(!isPreviewMode() && isAmbient());
        }
        setComplicationType(ComplicationType.REMINDER);
        setLabel(context.getString(R.string.compl_name_reminders));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null checks make a repeated onDestroy skip this release. The unbind uses the same
        // displayMode as the bind in initData.
        if (this.reminderProvider != null) {
            DataBinder.unbind(this.reminderProvider, displayMode);
            this.reminderProvider.removeListener(DataKey.REMINDERS, this);
            this.reminderProvider = null;
        }
        if (this.previewReminderProvider != null) {
            this.previewReminderProvider.stop();
            this.previewReminderProvider = null;
        }
    }

    @Override
    public void onAmbientModeChanged(boolean ambient) {
        super.onAmbientModeChanged(ambient);
        // Entering ambient turns the no-data state on unless in preview. Only leaving ambient
        // refreshes, since initText would show no data in ambient anyway.
        setNoData(!isPreviewMode() && ambient);
        if (!ambient) {
            refresh();
        }
    }
}
