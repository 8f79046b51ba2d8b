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
    public void onActiveChanged(boolean isActive) {
        super.onActiveChanged(isActive);
        refreshSteps();
        // This runs only when createGraph found a value. In preview the argument is false, so the
        // no-data state is cleared.
        if (!noData) {
            setNoData(!isPreviewMode() && hasData());
        }
    }

    @Override
    public void onDataChanged(DataEvent event, DataSource dataSource) {
        if (event.containsKey(DataKey.HEALTH_STEPS_VALUE)) {
            refreshSteps();
            if (!noData) {
                setNoData(!isPreviewMode() && hasData());
            }
        }
    }

    /**
     * This only reads the current step count and label; no widgets are created here.
     */
    @Override
    public void createIconWidgets() {
        if (displayMode == DisplayMode.NORMAL && !isPreviewMode()){
            dataValue = (int) health.getStepsValue();
            setLabel(health.getStepsLabel(true, false));
        } else {
            dataValue = (int) previewHealth.getStepsValue();
        }
    }

    @Override
    public void onAfterCreate() {
        super.onAfterCreate();
        iconBitmap = imageLoader.load("Analog_Modular/Complications icon/Health icon/informative_analog_ic_step_1.png");
        icon.setImage(iconBitmap);
        noDataIcon.setImage(imageLoader.load("Analog_Modular/Complications icon/Exercise icon/informative_analog_ic_step.png"));
    }

    @Override
    public void createGraph() {
        // A negative count, or a steps link of "no_data", switches to the no-data icon. The link
        // is read from the live model even in preview.
        if (dataValue < 0 || health.getStepsLink().equals("no_data")) {
            setNoData(true);
        } else {
            setNoData(false);
            layoutText();

            TextNodes.TextNodesBuilder builder = new TextNodes.TextNodesBuilder();
            builder.setFont("sec-medium", textSize);
            builder.setFormat("#FAFAFA100%");
            builder.append(Integer.toString(dataValue));
            builder.beginText();
            builder.endText();
            TextNodes textNodes = builder.build();
            textWidget.setTextNodes(textNodes);
        }
    }

    /**
     * Binds the health model and registers for step updates. health and previewHealth stay null
     * until this runs, and refreshSteps and createGraph read them.
     */
    @Override
    public void updateColors() {
        health = (ModelHealth) DataManager.getInstance().get(ModelType.HEALTH);
        DataBinder.bind(health, displayMode);
        health.addListener(DataKey.HEALTH_STEPS_VALUE, this);
        previewHealth = (PreviewHealthModel) DataManager.getInstance().get(ModelType.PREVIEW_HEALTH);
        previewHealth.load();
    }

    /**
     * Applies icon colors: palette index 0 uses the step color resource, other selections the
     * palette's third color.
     */
    @Override
    public void refreshData() {
        if (color == 0)
            spareColor = context.getColor(R.color.complication_step_color);
        else
            spareColor = colorStorage.getSelectedColor().colors[2];
        icon.setColor(spareColor);
        noDataIcon.setColor(spareColor);
    }

    @Override
    public void layoutText() {
        super.layoutText();
    }

    public final void refreshSteps() {
        if (displayMode == DisplayMode.NORMAL && !isPreviewMode()) {
            dataValue = (int) health.getStepsValue();
            setLabel(health.getStepsLabel(true, false));
        } else {
            dataValue = (int) previewHealth.getStepsValue();
        }
        createGraph();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (!noDataIcon.getVisible())
            setNoData(!isPreviewMode() && hasData());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null checks let destroy run when updateColors never did, and make a second destroy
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
    public void onFocusChanged(boolean focusOn) {
        super.onFocusChanged(focusOn);
        // Outside preview, gaining focus forces the no-data state. Losing focus reloads the count,
        // and createGraph sets the state from the data again.
        setNoData(!isPreviewMode() && focusOn);
        if (!focusOn)
            refreshSteps();
    }
}
