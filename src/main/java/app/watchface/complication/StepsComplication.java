/*
 * Shows the step count as text beside an icon, or a separate no-data icon instead, on top of
 * IconTextComplication. initData binds the live health model for step value events and initializes
 * the preview model. refresh reads the count from one of the two models and calls initText, which
 * either sets the no-data state or builds the number text. Activity changes, step events and lock
 * changes rerun refresh, the no-data decision, or both. Outside preview, isNoData and the lock
 * force the no-data state.
 */
package app.watchface.complication;

import android.content.Context;

import com.samsung.android.watch.watchface.analogmodular.R;
import com.samsung.android.watch.watchface.data.ModelHealth;

import app.data.DataBinder;
import app.data.DataEvent;
import app.data.DataKey;
import app.data.DataListener;
import app.data.DataManager;
import app.data.DataSource;
import app.data.ModelType;
import app.data.PreviewHealthModel;
import app.display.DisplayMode;
import app.text.TextNodes;
import app.analog.modular.ComplicationColorStorage;
import app.analog.modular.ModularComplicationItem;

/**
 * Steps Complication Style
 */
public class StepsComplication extends IconTextComplication implements DataListener {
    public ModelHealth health;
    public PreviewHealthModel previewHealth;

    public StepsComplication(Context context,
                             DisplayMode displayMode,
                             ComplicationColorStorage colorStorage,
                             ModularComplicationItem.ComplicationPosition position) {
        super(context, displayMode, colorStorage, position);
    }

    @Override
    public void onActiveChanged(boolean active) {
        super.onActiveChanged(active);
        refresh();
        // This runs only when initText found a value. In preview the argument is false, so the
        // no-data state is cleared.
        if (!noData) {
            setNoData(!isPreviewMode() && isNoData());
        }
    }

    @Override
    public void onDataChanged(DataEvent event, DataSource dataSource) {
        // Only step value events arrive, since the goal key is never registered here.
        if (event.contains(DataKey.HEALTH_STEPS_VALUE)) {
            refresh();
            if (!noData) {
                setNoData(!isPreviewMode() && isNoData());
            }
        }
    }

    @Override
    public void updateValue() {
        // Reads the count like refresh but does not redraw. The label is set only in live mode, so
        // in preview the previous label stays.
        if (displayMode == DisplayMode.NORMAL && !isPreviewMode()){
            value = (int) health.getStepsValue();
            setLabel(health.getStepsLabel(true, false));
        } else {
            value = (int) previewHealth.getStepsValue();
        }
    }

    @Override
    public void initExtraWidgets() {
        super.initExtraWidgets();
        // The icon and no-data widgets come from the base initExtraWidgets. Each gets its own step
        // image here.
        iconBitmap = imageLoader.load("Analog_Modular/Complications icon/Health icon/informative_analog_ic_step_1.png");
        iconWidget.setImage(iconBitmap);
        noDataWidget.setImage(imageLoader.load("Analog_Modular/Complications icon/Exercise icon/informative_analog_ic_step.png"));
    }

    @Override
    public void initText() {
        // A negative count, or a steps link equal to no_data, shows the no-data icon. The link is
        // read from the live model even in preview, so health must be non-null.
        if (value < 0 || health.getStepsLink().equals("no_data")) {
            setNoData(true);
        } else {
            setNoData(false);
            updateTextGeometry();

            TextNodes.TextNodesBuilder builder = new TextNodes.TextNodesBuilder();
            builder.setFont("sec-medium", textSize);
            builder.setColor("#FAFAFA100%");
            // The count is printed as a plain integer with no grouping. For example, 12345 appears
            // as 12345.
            builder.setText(Integer.toString(value));
            builder.measure();
            builder.layout();
            TextNodes textNodes = builder.build();
            textWidget.setTextNodes(textNodes);
        }
    }

    /**
     * Binds the health model and registers for step updates. health and previewHealth stay null
     * until this runs, and refresh and initText read them.
     */
    @Override
    public void initData() {
        health = (ModelHealth) DataManager.getInstance().getModel(ModelType.HEALTH);
        DataBinder.bind(health, displayMode);
        health.addListener(DataKey.HEALTH_STEPS_VALUE, this);
        previewHealth = (PreviewHealthModel) DataManager.getInstance().getModel(ModelType.PREVIEW_HEALTH);
        previewHealth.init();
    }

    @Override
    public void updateColors() {
        // colorIndex 0 takes the step color resource, and other indexes take palette entry 2. Both
        // icons share this color.
        if (colorIndex == 0)
            iconColor = context.getColor(R.color.complication_step_color);
        else
            iconColor = colorStorage.getSelectedColor().colors[2];
        iconWidget.setColor(iconColor);
        noDataWidget.setColor(iconColor);
    }

    @Override
    public void updateTextGeometry() {
        super.updateTextGeometry();
    }

    public final void refresh() {
        if (displayMode == DisplayMode.NORMAL && !isPreviewMode()) {
            // The model's value is cast to int before display.
            value = (int) health.getStepsValue();
            setLabel(health.getStepsLabel(true, false));
        } else {
            value = (int) previewHealth.getStepsValue();
        }
        // initText decides between the no-data state and the number, so every refresh re-evaluates
        // both.
        initText();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Creation rechecks isNoData only when the no-data icon is not already visible. In preview
        // this clears the state.
        if (!noDataWidget.getVisible())
            setNoData(!isPreviewMode() && isNoData());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null checks let destroy run when initData never did, and make a second destroy
        // do nothing.
        if (health != null) {
            DataBinder.unbind(health, displayMode);
            health.removeListener(DataKey.HEALTH_STEPS_VALUE, this);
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
        // Outside preview, locking forces the no-data state. Unlocking reloads the count, and
        // initText sets the state from the data again.
        setNoData(!isPreviewMode() && locked);
        if (!locked)
            refresh();
    }
}
