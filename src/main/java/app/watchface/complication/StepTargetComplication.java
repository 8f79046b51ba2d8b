/*
 * Draws a full-circle ring filled by the ratio of steps taken to the step goal, over a background
 * line image, with a step icon inside. initData binds the health model and listens for step value
 * and goal changes. initProgress builds the line image and the ring, and initWidgets sizes and
 * adds the icon. updateStepValue reads steps and goal from the live or preview model, clamps the
 * percentage, and sets the ring fill and label. setNoDataState hides the line and ring when locked
 * or without data. Data events apply only in normal display outside preview.
 */
package app.watchface.complication;

import android.content.Context;
import android.graphics.Point;

import com.samsung.android.watch.watchface.analogmodular.R;
import com.samsung.android.watch.watchface.data.ModelHealth;
import com.samsung.android.watch.watchface.widget.CurvedGraphWidget;
import com.samsung.android.watch.watchface.widget.ImageWidget;

import app.watchface.base.BaseComplication;
import app.data.DataBinder;
import app.data.DataEvent;
import app.data.DataKey;
import app.data.DataListener;
import app.data.DataManager;
import app.data.DataSource;
import app.data.ModelType;
import app.data.PreviewHealthModel;
import app.display.DisplayMode;
import app.util.Logger;
import app.analog.modular.ComplicationColorStorage;
import app.analog.modular.ModularComplicationItem;

/**
 * Step Target Complication Style
 */
public class StepTargetComplication extends ProgressTextIconComplication implements DataListener {
    public ModelHealth health;
    public PreviewHealthModel previewHealth;

    public CurvedGraphWidget graph;
    public float radius;
    public float startAngle;
    public float sweepAngle;
    public Point center;
    public float strokeWidth;

    /**
     * Kept at most 100 by updateStepValue, and set to 0 when no goal is known.
     */
    public float stepPercent;
    public float currentSteps;
    public float targetSteps;

    public ImageWidget lineWidget;
    public android.graphics.Bitmap lineBitmap;

    public StepTargetComplication(Context context,
                                  DisplayMode displayMode,
                                  ComplicationColorStorage complicationColorStorage,
                                  ModularComplicationItem.ComplicationPosition position) {
        super(context, displayMode, complicationColorStorage, position);
    }

    @Override
    public void onActiveChanged(boolean active) {
        super.onActiveChanged(active);
        updateStepValue();
        if (!noData) {
            // The state is recomputed only if it is not already no-data. In preview the argument
            // is false, so the ring is shown.
            setNoDataState(!isPreviewMode() && isNoData());
        }
    }

    @Override
    public void onDataChanged(DataEvent event, DataSource dataSource) {
        // Events are ignored in preview or in other display modes, so the preview model's numbers
        // stay on screen.
        if (!(displayMode == DisplayMode.NORMAL && !isPreviewMode()))
            return;

        if (event.contains(DataKey.HEALTH_STEPS_VALUE)) {
            currentSteps = dataSource.getValue();
            Logger.debug("ComplicationStepTarget", "[HEALTH_STEPS_VALUE]currentSteps: " + currentSteps);
            // updateStepValue reads steps and goal from the live model again, so the ring follows
            // the model's values, not only this event's value.
            updateStepValue();
        } else if (event.contains(DataKey.HEALTH_STEPS_GOAL)) {
            targetSteps = dataSource.getValue();
            Logger.debug("ComplicationStepTarget", "[HEALTH_STEPS_GOAL]targetSteps:  " + targetSteps);
            updateStepValue();
        }
    }

    @Override
    public void initWidgets() {
        // iconX and iconY take the icon's x and y offsets here. The icon is 58 square in
        // large slots and 48 otherwise.
        if (size == ModularComplicationItem.largeSize) {
            iconX = 27;
            iconY = 27;
            iconWidth = 58;
            iconHeight = 58;
        } else {
            iconX = 22;
            iconY = 22;
            iconWidth = 48;
            iconHeight = 48;
        }

        iconWidget = new ImageWidget();
        // progress icon in step target complication
        iconWidget.setGeometry(iconX, iconY, iconWidth, iconHeight);
        iconBitmap = imageLoader.load("Analog_Modular/Complications icon/Exercise icon/informative_analog_ic_step.png");
        iconWidget.setImage(iconBitmap);
        rootWidget.add(iconWidget);

        // updateStepValue uses graph and health, so initProgress and initData must have run before
        // this.
        updateStepValue();
    }

    @Override
    public void initData() {
        health = (ModelHealth) DataManager.getInstance().getModel(ModelType.HEALTH);
        DataBinder.bind(health, displayMode);
        health.addListener(DataKey.HEALTH_STEPS_VALUE, this);
        health.addListener(DataKey.HEALTH_STEPS_GOAL, this);

        previewHealth = (PreviewHealthModel) DataManager.getInstance().getModel(ModelType.PREVIEW_HEALTH);
        previewHealth.init();
    }

    @Override
    public void initProgress() {
        lineWidget = new ImageWidget();
        // The line image overhangs each edge by 2. For example, a width of 100 gives a span from
        // -2 to 102.
        lineWidget.setGeometry(-2, -2, width + 4, height + 4);
        lineBitmap = imageLoader.load("Analog_Modular/Complications BG/informative_analog_date_bg_line.png");
        lineWidget.setImage(lineBitmap);
        lineWidget.setColor(context.getColor(R.color.complication_bg_line_color));
        rootWidget.add(lineWidget);

        graph = new CurvedGraphWidget(CurvedGraphWidget.GraphType.NORMAL_FILL);
        // Large slots get a stroke of 10 on radius 48, and other slots get 8 on radius 39. The
        // center is the integer middle of the slot.
        if (size == ModularComplicationItem.largeSize) {
            strokeWidth = 10f;
            radius = 48f;
        } else {
            strokeWidth = 8f;
            radius = 39f;
        }
        center = new Point(width / 2, height / 2);

        // Starting at -90 and sweeping all 360 makes a closed ring.
        startAngle = -90f;
        sweepAngle = 360f;

        graph.setGeometry(0, 0, width, height);
        updateGraphOptions();
        rootWidget.add(graph);
    }

    @Override
    public void updateColors() {
        // colorIndex 0 takes the step color resource, and other indexes take palette entry 2. The
        // ring's active color follows the icon color.
        if (colorIndex == 0) {
            iconColor = context.getColor(R.color.complication_step_color);
        } else {
            iconColor = colorStorage.getSelectedColor().colors[2];
        }
        iconWidget.setColor(iconColor);
        // This requires graph, which is built in initProgress.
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
        options.baseColor = context.getColor(R.color.complication_bg_line_color);
        graph.setOptions(options);
    }

    public void setNoDataState(boolean noDataState) {
        Logger.debug("ComplicationStepTarget", "setNoData : " + noDataState);
        // Only the line and the ring are hidden. The icon stays visible in both states.
        if (noDataState) {
            noData = true;
            lineWidget.setVisible(false);
            graph.setVisible(false);
        } else {
            noData = false;
            lineWidget.setVisible(true);
            graph.setVisible(true);
        }
    }

    public final void updateStepValue() {
        if (displayMode == DisplayMode.NORMAL && !isPreviewMode()) {
            currentSteps = health.getStepsValue();
            targetSteps = health.getStepsGoal();
            Logger.debug("ComplicationStepTarget", "normal model: currentSteps: " + currentSteps + " targetSteps: " + targetSteps);
        } else {
            currentSteps = previewHealth.getStepsValue();
            targetSteps = previewHealth.getStepsGoal();
            Logger.debug("ComplicationStepTarget", "preview model: currentSteps: " + currentSteps + " targetSteps: " + targetSteps);
        }
        // Example: 4500 steps toward a goal of 6000 gives 75, while 9000 gives 150, which is
        // clamped to 100. In float arithmetic a goal of 0 yields infinity or NaN here, and the
        // next check replaces it with 0.
        stepPercent = currentSteps / targetSteps * 100;
        // Without a goal (zero before it arrives) the ring stays empty.
        if (targetSteps <= 0) {
            stepPercent = 0;
        }

        if (stepPercent > 100) {
            stepPercent = 100;
        }

        // The ring takes a fraction, so 75 becomes 0.75.
        graph.setValue(stepPercent / 100);
        Logger.debug("ComplicationStepTarget", "stepPercent: " + stepPercent);
        // The label comes from the live health model in every mode.
        setLabel(health.getStepsLabel(false, true));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        setComplicationType(BaseComplication.ComplicationType.STEPS);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both listener keys added in initData are removed. The null checks make a second destroy
        // do nothing.
        if (health != null) {
            DataBinder.unbind(health, displayMode);
            health.removeListener(DataKey.HEALTH_STEPS_VALUE, this);
            health.removeListener(DataKey.HEALTH_STEPS_GOAL, this);
            health = null;
        }

        if (previewHealth != null) {
            previewHealth.release();
            previewHealth = null;
        }
    }

    @Override
    public void onLockedChanged(boolean locked) {
        super.onLockedChanged(locked);
        // Outside preview, locking hides the ring. Unlocking recomputes the step value.
        setNoDataState(!isPreviewMode() && locked);
        if (!locked)
            updateStepValue();
    }
}
