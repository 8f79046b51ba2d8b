/*
 * Shows the water count as text beside an icon, or shows a no-data icon instead. refresh reads the
 * value with updateValue and renders it with initText. It runs when preview mode changes, when the
 * health model reports HEALTH_WATER_VALUE, and on unlock. initData must fetch both the live and
 * the preview model before any refresh, and onDestroy releases both. Locking shows no-data unless
 * preview mode is on.
 */
package app.watchface.complication;

import android.content.Context;

import com.samsung.android.watch.watchface.analogmodular.R;
import com.samsung.android.watch.watchface.data.ModelHealth;

import app.analog.modular.ComplicationColorStorage;
import app.analog.modular.ModularComplicationItem;
import app.display.DisplayMode;
import app.data.DataBinder;
import app.data.DataEvent;
import app.data.DataKey;
import app.data.DataListener;
import app.data.DataManager;
import app.data.DataSource;
import app.data.ModelType;
import app.data.PreviewHealthModel;
import app.text.TextNodes;
import app.util.Logger;

public class HealthWaterComplication extends IconTextComplication implements DataListener {
    public PreviewHealthModel previewData;
    public ModelHealth healthData;


    public HealthWaterComplication(Context context, DisplayMode displayMode, ComplicationColorStorage colorStorage, ModularComplicationItem.ComplicationPosition position) {
        super(context, displayMode, colorStorage, position);
    }

    @Override
    public void onPreviewModeChanged(boolean previewMode) {
        super.onPreviewModeChanged(previewMode);
        Logger.debug("ComplicationWater", "onPreviewModeChanged " + previewMode);
        // Re-read and re-render first so that initText can set noData before the early return
        // below.
        refresh();
        if (noData) return;
        // Reached only when initText found data. In preview mode this clears no-data; otherwise
        // isNoData decides.
        setNoData(!isPreviewMode() && isNoData());
    }

    @Override
    public void onDataChanged(DataEvent event, DataSource source) {
        // Other keys in the event are ignored. After a refresh, the same no-data rule as for a
        // preview change applies.
        if (event.contains(DataKey.HEALTH_WATER_VALUE)) {
            refresh();
            if (noData) return;
            setNoData(!isPreviewMode() && isNoData());
        }
    }

    @Override
    public void updateValue() {
        // Live health data is used only in NORMAL display mode outside preview. Any other display
        // mode, or preview, reads the preview model.
        if (displayMode == DisplayMode.NORMAL && !isPreviewMode()) {
            this.value = healthData.getWaterValue();
        } else {
            this.value = previewData.getWaterValue();
        }
    }

    @Override
    public void initExtraWidgets() {
        super.initExtraWidgets();
        this.iconBitmap = imageLoader.load("Analog_Modular/Complications icon/Health icon/informative_analog_ic_water.png");
        this.iconWidget.setImage(iconBitmap);
        this.noDataWidget.setImage(imageLoader.load("Analog_Modular/Complications icon/Health icon/informative_analog_ic_water_no_data.png"));
    }

    @Override
    public void initText() {
        // The no-data test checks the live model's link even in preview mode. A negative value or
        // a link of "no_data" shows the no-data state with the label variant for false. Otherwise,
        // for example with value 6, the text "6" is laid out at textSize and the label variant for
        // true is set.
        if (value < 0 || healthData.getWaterLink().equals("no_data")) {
            setNoData(true);
            setLabel(healthData.getWaterLabel(false));
            return;
        }
        setNoData(false);
        updateTextGeometry();
        TextNodes.TextNodesBuilder builder = new TextNodes.TextNodesBuilder();
        builder.setFont("sec-medium", this.textSize);
        builder.setColor("#FAFAFA100%");
        builder.setText(Integer.toString(value));
        builder.measure();
        builder.layout();
        TextNodes textNodes = builder.build();

        textWidget.setTextNodes(textNodes);
        setLabel(healthData.getWaterLabel(true));
    }

    /**
     * Both models are fetched here, so this must run before refresh; otherwise
     * updateValue dereferences null.
     */
    @Override
    public void initData() {
        this.healthData = (ModelHealth) DataManager.getInstance().getModel(ModelType.HEALTH);
        DataBinder.bind(this.healthData, this.displayMode);
        this.healthData.addListener(DataKey.HEALTH_WATER_VALUE, this);
        this.previewData = (PreviewHealthModel) DataManager.getInstance().getModel(ModelType.PREVIEW_HEALTH);
        this.previewData.init();
    }

    @Override
    public void updateColors() {
        // Index 0 uses the fixed water colour, and other indices take palette slot 2. The no-data
        // icon gets the same colour, so both states match.
        if (colorIndex == 0)
            iconColor = context.getColor(R.color.complication_icon_water_color);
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
        updateValue();
        initText();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // No-data is recomputed only when the no-data icon is not already showing, so a no-data
        // icon that is already visible is left as it is.
        if (!noDataWidget.getVisible()) {
            setNoData(!isPreviewMode() && isNoData());
        }
        setComplicationType(ComplicationType.WATER);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null checks make a second destroy, or a destroy before initData, a no-op.
        if (this.healthData != null) {
            DataBinder.unbind(this.healthData, displayMode);
            this.healthData.removeListener(DataKey.HEALTH_WATER_VALUE, this);
            this.healthData = null;
        }
        if (this.previewData != null) {
            this.previewData.release();
            this.previewData = null;
        }
    }

    @Override
    public void onLockedChanged(boolean locked) {
        super.onLockedChanged(locked);
        // Locked outside preview mode shows no-data. Unlocking clears it here, and the refresh
        // below may set it again through initText.
        setNoData(!isPreviewMode() && locked);
        // Values are re-read when the face is unlocked.
        if (!locked) refresh();
    }
}
