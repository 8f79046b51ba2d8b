/*
 * Shows the food reading from the health data as an icon and a number, or swaps to a no-data icon
 * when there is no reading. In NORMAL display outside preview the value comes from the live health
 * model; otherwise it comes from the preview model. initData binds both models and listens for the
 * food key. Food-value events, preview toggles and unlocking all run refresh, which first picks
 * the value and then rebuilds the text and label. initText reads the live model's link and label
 * in every mode, so initData must run before the first refresh; onDestroy unbinds the live model
 * and releases the preview model.
 */
package app.watchface.complication;

import android.content.Context;
import android.graphics.Bitmap;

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
import app.analog.modular.ComplicationColorStorage;
import app.analog.modular.ModularComplicationItem;
import app.text.TextNodes;
import app.watchface.base.BaseComplication.ComplicationType;

public class ComplicationFood extends IconTextComplication implements DataListener {

    /**
     * Live health model, bound in initData; null before that and again after onDestroy.
     */
    public ModelHealth healthData;
    /**
     * Supplies the value whenever the display mode is not NORMAL or preview mode is on.
     */
    public PreviewHealthModel healthPreview;

    public ComplicationFood(Context context, DisplayMode displayMode, ComplicationColorStorage colorStorage, ModularComplicationItem.ComplicationPosition complicationPosition) {
        super(context, displayMode, colorStorage, complicationPosition);
    }


    @Override
    public void onPreviewModeChanged(boolean previewMode) {
        super.onPreviewModeChanged(previewMode);

        refresh();

        // initText has just set noData. Only when it is false can the base isNoData() check switch
        // the no-data state on, and it never does so in preview.
        if (!noData) {
            setNoData(!isPreviewMode() && isNoData());
        }
    }

    @Override
    public void onDataChanged(DataEvent event, DataSource source) {
        // Only food-value events trigger a refresh; other keys on the same model are ignored.
        if (event.contains(DataKey.HEALTH_FOOD_VALUE)) {
            refresh();

            if (!noData) {
                setNoData(!isPreviewMode() && isNoData());
            }
        }
    }

    @Override
    public void updateValue() {
        // Set the data value
        if (displayMode == DisplayMode.NORMAL && !isPreviewMode()) {
            // Stored in the shared value field that initText tests and prints.
            value = (int) healthData.getFoodValue();
        } else {
            value = (int) healthPreview.getFoodValue();
        }
    }

    @Override
    public void initExtraWidgets() {
        super.initExtraWidgets();

        Bitmap foodIconBitmap = imageLoader.load("Analog_Modular/Complications icon/Health icon/informative_analog_ic_food.png");
        // Kept in the base-class field as well as shown on the widget.
        iconBitmap = foodIconBitmap;
        iconWidget.setImage(foodIconBitmap);

        // Configure the no data error icon
        Bitmap noDataIconBitmap = imageLoader.load("Analog_Modular/Complications icon/Health icon/informative_analog_ic_food_no_data.png");
        // updateColors tints this icon with the same colour as the main icon.
        noDataWidget.setImage(noDataIconBitmap);
    }

    @Override
    public void initText() {
        String result;

        // Only negative values or a "no_data" link count as no data, so 0 is shown as a value.
        // healthData is read even in preview, so initData must have run first.
        if (value < 0 || healthData.getFoodLink().equals("no_data")) {
            setNoData(true);

            // Provide some detail as accessibility info:
            result = healthData.getFoodLabel(false);

        } else {
            setNoData(false);

            result = Integer.toString(value);
            // Runs before the builder reads textSize, so any size it sets applies to this text.
            updateTextGeometry();

            // The builder is set up (font, colour, text), then measured and laid out before build.
            // For example, a value of 0 is shown as "0".
            TextNodes.TextNodesBuilder builder = new TextNodes.TextNodesBuilder();
            builder.setFont("sec-medium", textSize);
            builder.setColor("#FAFAFA100%");
            builder.setText(result);
            builder.measure();
            builder.layout();
            TextNodes nodes = builder.build();
            textWidget.setTextNodes(nodes);

            // Provide some detail as accessibility info:
            result = healthData.getFoodLabel(true);
        }

        // Both branches end here, so the accessibility label always follows the no-data state
        // chosen above.
        setLabel(result);
    }

    @Override
    public void initData() {
        healthData = (ModelHealth) DataManager.getInstance().getModel(ModelType.HEALTH);
        DataBinder.bind(healthData, displayMode);
        // Registers for the food key only; onDataChanged filters on the same key.
        healthData.addListener(DataKey.HEALTH_FOOD_VALUE, this);

        healthPreview = (PreviewHealthModel) DataManager.getInstance().getModel(ModelType.PREVIEW_HEALTH);
        // Initialised here and released in onDestroy.
        healthPreview.init();
    }

    @Override
    public void updateColors() {
        // colorIndex 0 uses the food resource colour. Any other index takes entry 2 of the
        // selected palette.
        if (colorIndex == 0) {
            iconColor = context.getColor(R.color.complication_icon_food_color);
        } else {
            iconColor = colorStorage.getSelectedColor().colors[2];
        }
        // The value icon and the no-data icon always share one colour.
        iconWidget.setColor(iconColor);
        noDataWidget.setColor(iconColor);
    }

    @Override
    public void updateTextGeometry() {
        super.updateTextGeometry();
    }

    public final void refresh() {
        // The value must be chosen before initText tests and shows it.
        updateValue();
        initText();

        if (!noData) {
            setNoData(!isPreviewMode() && isNoData());
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // The base no-data check is applied only while the no-data widget is hidden.
        if (!noDataWidget.getVisible()) {
            setNoData(!isPreviewMode() && isNoData());
        }

        setComplicationType(ComplicationType.FOOD);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Unbind and nullify health model
        if (healthData != null) {
            // The binding is undone before the field is cleared. The null checks make a second
            // call, or a call before initData, do nothing.
            DataBinder.unbind(healthData, displayMode);
            healthData.removeListener(DataKey.HEALTH_FOOD_VALUE, this);
            healthData = null;
        }

        // Release and nullify preview model
        if (healthPreview != null) {
            healthPreview.release();
            healthPreview = null;
        }
    }

    @Override
    public void onLockedChanged(boolean locked) {
        super.onLockedChanged(locked);

        // When locked outside preview, no-data is forced on. For example, locked=true with preview
        // off gives setNoData(true). Unlocking first clears it, then refresh recomputes the real
        // state.
        setNoData(!isPreviewMode() && locked);

        if (!locked) {
            refresh();
        }
    }

}
