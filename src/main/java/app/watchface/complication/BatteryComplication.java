/*
 * Shows the battery percentage as centered text with an icon and an open arc gauge. When the level
 * falls outside 0 to 100, a no-data icon replaces them. It fills the hooks of
 * ProgressTextIconComplication. initData binds the live battery model and loads the preview model,
 * initProgress builds the arc, initWidgets adds the text, icon and no-data widgets, and
 * updateColors tints them. refreshBatteryDisplay reads the level and sets the text, the arc fill
 * and the no-data state. It runs on creation, on battery percent events and on activity changes.
 * onDestroy unbinds the live model and releases the preview model.
 */
package app.watchface.complication;

import android.content.Context;
import android.graphics.Point;

import com.samsung.android.watch.watchface.analogmodular.R;
import com.samsung.android.watch.watchface.widget.CurvedGraphWidget;
import com.samsung.android.watch.watchface.widget.ImageWidget;
import com.samsung.android.watch.watchface.widget.TextWidget;

import app.watchface.base.BaseComplication;
import app.data.BatteryModel;
import app.data.DataBinder;
import app.data.DataEvent;
import app.data.DataKey;
import app.data.DataListener;
import app.data.DataManager;
import app.data.DataSource;
import app.data.ModelType;
import app.data.PreviewBatteryModel;
import app.display.DisplayMode;
import app.text.TextNodes;
import app.util.Logger;
import app.analog.modular.ComplicationColorStorage;
import app.analog.modular.ModularComplicationItem;

/**
 * Battery Complication Style
 */
public class BatteryComplication extends ProgressTextIconComplication implements DataListener {
    public BatteryModel batteryModel;
    public PreviewBatteryModel previewBattery;
    public TextNodes textNodes;
    public CurvedGraphWidget graph;
    /**
     * The arc geometry is set once in initProgress. updateGraphOptions copies it into fresh
     * options every time the colors change.
     */
    public float radius;
    public float startAngle;
    public float sweepAngle;
    public Point center;
    public float strokeWidth;

    public BatteryComplication(Context context, DisplayMode displayMode,
                               ComplicationColorStorage complicationColorStorage, ModularComplicationItem.ComplicationPosition position) {
        super(context, displayMode, complicationColorStorage, position);
    }

    @Override
    public void onActiveChanged(boolean active) {
        super.onActiveChanged(active);
        // Both calls read the level from the model the current mode selects. The second one also
        // redraws text, arc and label.
        updateBatteryValue();
        refreshBatteryDisplay();
    }

    @Override
    public void onDataChanged(DataEvent event, DataSource dataSource) {
        // noDataWidget is only assigned in initWidgets, so data events that arrive before the icons
        // exist are dropped.
        if (noDataWidget == null) {
            return;
        }
        if (event.contains(DataKey.BATTERY_PERCENT)) {
            refreshBatteryDisplay();
        }
    }

    @Override
    public void initWidgets() {
        textWidget = new TextWidget();
        // The text geometry and size fields come from the base class.
        textWidget.setGeometry(textX, textY, textWidth, textHeight);
        textWidget.setAlign(TextWidget.Align.CENTER);
        rootWidget.add(textWidget);

        iconBitmap = imageLoader.load("Analog_Modular/Complications icon/Device icon/informative_analog_ic_battery.png");
        iconWidget = new ImageWidget();
        iconWidget.setGeometry(iconX, iconY, iconWidth, iconHeight);
        iconWidget.setImage(iconBitmap);
        rootWidget.add(iconWidget);

        noDataWidget = new ImageWidget();
        noDataWidget.setGeometry(noDataX, noDataY, noDataWidth, noDataHeight);
        noDataWidget.setImage(imageLoader.load("Analog_Modular/Complications icon/Device icon/informative_analog_ic_battery_no_data.png"));
        rootWidget.add(noDataWidget);
        // Drawing the value here uses graph, textWidget and batteryModel, so initProgress and
        // initData must already have run.
        refreshBatteryDisplay();
    }

    @Override
    public void initData() {
        batteryModel = (BatteryModel) DataManager.getInstance().getModel(ModelType.BATTERY);
        DataBinder.bind(batteryModel, displayMode);
        // Only BATTERY_PERCENT is registered, so onDataChanged sees no other battery key from this
        // model.
        batteryModel.addListener(DataKey.BATTERY_PERCENT, this);
        previewBattery = (PreviewBatteryModel) DataManager.getInstance().getModel(ModelType.PREVIEW_BATTERY);
        previewBattery.load();
        updateBatteryValue();
    }

    @Override
    public void initProgress() {
        graph = new CurvedGraphWidget(CurvedGraphWidget.GraphType.NORMAL_FILL);
        // Large slots get a stroke of 10 on radius 48, and other slots get 8 on radius 39.
        if (size == ModularComplicationItem.largeSize) {
            strokeWidth = 10f;
            radius = 48f;
        } else {
            strokeWidth = 8f;
            radius = 39f;
        }
        // Integer division centers the arc in the slot. For example, a width of 111 gives x 55.
        center = new Point(width / 2, height / 2);

        // The arc starts at -228 and sweeps 276, so it ends at 48 and leaves an 84 gap out of 360.
        startAngle = -228f;
        sweepAngle = 276f;

        graph.setGeometry(0, 0, width, height);
        updateGraphOptions();
        rootWidget.add(graph);
    }

    @Override
    public void updateColors() {
        // colorIndex 0 takes the battery color resource, and any other value takes palette entry
        // 2. The icon, the no-data icon and the arc's active color all share this one color.
        if (colorIndex == 0) {
            iconColor = context.getColor(R.color.complication_battery_color);
        } else {
            iconColor = colorStorage.getSelectedColor().colors[2];
        }
        iconWidget.setColor(iconColor);
        noDataWidget.setColor(iconColor);
        // This needs graph, so updateColors only works after initProgress has built it.
        updateGraphOptions();
    }

    public final void updateGraphOptions() {
        CurvedGraphWidget.Options options = new CurvedGraphWidget.Options();
        options.center = center;
        options.radius = radius;
        options.startAngle = startAngle;
        options.sweepAngle = sweepAngle;
        options.width = strokeWidth;
        options.activeColor = iconColor;
        // The unfilled part of the arc uses the same line color resource in every color mode.
        options.baseColor = context.getColor(R.color.complication_bg_line_color);
        graph.setOptions(options);
    }

    /**
     * Shows exactly one of two sets: either graph, text and icon, or the no-data icon alone. The
     * noData flag records which one is showing.
     */
    public void setNoDataState(boolean noDataState) {
        if (noDataState) {
            noData = true;
            graph.setVisible(false);
            textWidget.setVisible(false);
            iconWidget.setVisible(false);
            noDataWidget.setVisible(true);
        } else {
            noData = false;
            graph.setVisible(true);
            textWidget.setVisible(true);
            iconWidget.setVisible(true);
            noDataWidget.setVisible(false);
        }
    }

    public void updateBatteryValue() {
        if (displayMode == DisplayMode.NORMAL && !isPreviewMode()) {
            // Only normal display outside preview reads the live model. Otherwise the preview
            // model's level is used.
            value = batteryModel.getLevel();
        } else {
            value = previewBattery.getLevel();
        }
        Logger.debug("ComplicationBattery", "updated battery Val = " + value);
    }

    public final void refreshBatteryDisplay() {

        if (displayMode == DisplayMode.NORMAL && !isPreviewMode()) {
            value = batteryModel.getLevel();
        } else {
            value = previewBattery.getLevel();
        }
        Logger.debug("ComplicationBattery", "battery percent = " + value);
        // Only 0 to 100 inclusive counts as a reading. For example, -1 or 101 hides the text and
        // arc and shows the no-data icon, leaving their old contents in place but hidden.
        if (value <= 100 && value >= 0) {
            setNoDataState(false);

            TextNodes.TextNodesBuilder builder = new TextNodes.TextNodesBuilder();
            builder.setFont("sec-medium", textSize);
            builder.setColor("#FAFAFA100%");
            // The number is drawn without a percent sign. For example, 73 appears as 73.
            builder.setText(Integer.toString(value));
            builder.measure();
            builder.layout();
            textNodes = builder.build();
            textWidget.setTextNodes(textNodes);

            // The arc takes a fraction, so a level of 73 becomes 0.73.
            graph.setValue(value / 100f);
        } else {
            setNoDataState(true);
        }
        // The label comes from the live model in every mode and in both branches.
        setLabel(batteryModel.getLabel());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Sets the type after base creation, then redraws so the widgets show the current level.
        setComplicationType(BaseComplication.ComplicationType.BATTERY);
        refreshBatteryDisplay();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null checks make destroy a no-op when it runs a second time.
        if (batteryModel != null) {
            DataBinder.unbind(batteryModel, displayMode);
            batteryModel.removeListener(DataKey.BATTERY_PERCENT, this);
            batteryModel = null;
        }

        if (previewBattery != null) {
            previewBattery.release();
            previewBattery = null;
        }
    }
}
