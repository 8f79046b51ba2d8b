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

/**
 * Water-intake complication. Shows live health data in normal display mode and preview data
 * otherwise. Refreshes when the water value changes.
 */
public class HealthWaterComplication extends ValueComplication implements DataListener {
    public PreviewHealthModel previewData;
    public ModelHealth healthData;


    public HealthWaterComplication(Context context, DisplayMode displayMode, ComplicationColorStorage colorStorage, ModularComplicationItem.ComplicationPosition position) {
        super(context, displayMode, colorStorage, position);
    }

    @Override
    public void onPreviewModeChanged(boolean previewMode) {
        super.onPreviewModeChanged(previewMode);
        Logger.debug("ComplicationWater", "onPreviewModeChanged " + previewMode);
        // Re-read and re-render first so that createGraph can set noData before the early return
        // below.
        refreshValue();
        if (noData) return;
        setNoData(!isPreviewMode() && isNoData());
    }

    @Override
    public void onDataChanged(DataEvent event, DataSource source) {
        if (event.contains(DataKey.HEALTH_WATER_VALUE)) {
            refreshValue();
            if (noData) return;
            setNoData(!isPreviewMode() && isNoData());
        }
    }

    /**
     * Live data is used only in NORMAL mode outside preview. Every other display mode, and
     * preview, reads the preview model.
     */
    @Override
    public void createIconWidgets() {
        if (displayMode == DisplayMode.NORMAL && !isPreviewMode()) {
            this.waterValue = healthData.getWaterValue();
        } else {
            this.waterValue = previewData.getWaterValue();
        }
    }

    @Override
    public void onAfterCreate() {
        super.onAfterCreate();
        this.iconBitmap = imageLoader.load("Analog_Modular/Complications icon/Health icon/informative_analog_ic_water.png");
        this.icon.setImage(iconBitmap);
        this.noDataIcon.setImage(imageLoader.load("Analog_Modular/Complications icon/Health icon/informative_analog_ic_water_no_data.png"));
    }

    @Override
    public void createGraph() {
        // A negative value or a "no_data" link shows the no-data state with the false label
        // variant. The link is always read from healthData, even in preview, so healthData must be
        // assigned first.
        if (waterValue < 0 || healthData.getWaterLink().equals("no_data")) {
            setNoData(true);
            setLabel(healthData.getWaterLabel(false));
            return;
        }
        setNoData(false);
        layoutText();
        TextNodes.TextNodesBuilder n = new TextNodes.TextNodesBuilder();
        n.setFont("sec-medium", this.textSize);
        n.setColor("#FAFAFA100%");
        n.addText(Integer.toString(waterValue));
        n.endColor();
        n.endFont();
        TextNodes textNodes = n.build();

        textWidget.setTextNodes(textNodes);
        setLabel(healthData.getWaterLabel(true));
    }

    /**
     * Both models are fetched here, so this must run before refreshValue; otherwise
     * createIconWidgets dereferences null.
     */
    @Override
    public void updateColors() {
        this.healthData = (ModelHealth) DataManager.getInstance().getModel(ModelType.HEALTH);
        DataBinder.bind(this.healthData, this.displayMode);
        this.healthData.addListener(DataKey.HEALTH_WATER_VALUE, this);
        this.previewData = (PreviewHealthModel) DataManager.getInstance().getModel(ModelType.PREVIEW_HEALTH);
        this.previewData.start();
    }

    @Override
    public void refreshData() {
        // Colour mode 0 uses the water resource colour. Other modes take slot 2 of the selected
        // palette, for both icons.
        if ((colorMode == 0))
            color = context.getColor(R.color.complication_icon_water_color);
        else
            color = colorStorage.getSelectedColor().colors[2];
        icon.setColor(color);
        noDataIcon.setColor(color);
    }

    @Override
    public void layoutText() {
        super.layoutText();
    }

    public final void refreshValue() {
        createIconWidgets();
        createGraph();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (!noDataIcon.getVisible()) {
            setNoData(!isPreviewMode() && isNoData());
        }
        setComplicationType(ComplicationType.WATER);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null checks make a second destroy, or a destroy before updateColors, a no-op.
        if (this.healthData != null) {
            DataBinder.unbind(this.healthData, displayMode);
            this.healthData.removeListener(DataKey.HEALTH_WATER_VALUE, this);
            this.healthData = null;
        }
        if (this.previewData != null) {
            this.previewData.stop();
            this.previewData = null;
        }
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        setNoData(!isPreviewMode() && visible);
        // Values are re-read when the complication is hidden.
        if (!visible) refreshValue();
    }
}
