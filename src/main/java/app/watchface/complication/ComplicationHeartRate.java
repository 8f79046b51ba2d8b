/*
 * Shows the heart-rate reading as an icon and a number, or a no-data icon. The value comes from
 * the live health model in NORMAL display outside preview, and from the preview model otherwise.
 * initData binds both models and listens for the heart-rate key. Data events, preview toggles and
 * unlocking run refresh, which picks the value and then rebuilds text and label. Events that
 * arrive before initData or after onDestroy are dropped, because both model fields are null then.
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

public class ComplicationHeartRate extends IconTextComplication implements DataListener {

    /**
     * Live health model, bound in initData; initText reads its link and label even in preview.
     */
    public ModelHealth healthData;
    /**
     * Source of the value when not in NORMAL display or when preview mode is on.
     */
    public PreviewHealthModel healthPreview;

    public ComplicationHeartRate(Context context, DisplayMode displayMode, ComplicationColorStorage colorStorage, ModularComplicationItem.ComplicationPosition complicationPosition) {
        super(context, displayMode, colorStorage, complicationPosition);
    }

    @Override
    public void onPreviewModeChanged(boolean previewMode) {
        super.onPreviewModeChanged(previewMode);

        // refresh sets noData through initText. The check below can only add the base no-data
        // state, and never in preview.
        refresh();

        if (!noData) {
            setNoData(!isPreviewMode() && isNoData());
        }
    }

    @Override
    public void onDataChanged(DataEvent event, DataSource source) {
        // Ignores events before initData binds the models and after onDestroy clears them.
        if (healthData == null || healthPreview == null) {
            return;
        }

        // Events for other keys on the health model are ignored.
        if (event.contains(DataKey.HEALTH_HEART_RATE_VALUE)) {
            refresh();

            if (!noData) {
                setNoData(!isPreviewMode() && isNoData());
            }
        }
    }

    @Override
    public void updateValue() {
        if (displayMode == DisplayMode.NORMAL && !isPreviewMode()) {
            // Stored in the shared value field that initText tests.
            value = (int) healthData.getHeartRateValue();
        } else {
            value = (int) healthPreview.getHeartRateValue();
        }
    }

    @Override
    public void initExtraWidgets() {
        Bitmap hrIconBitmap = imageLoader.load("Analog_Modular/Complications icon/Health icon/informative_analog_ic_hr.png");
        iconBitmap = hrIconBitmap;
        // Kept in the base field and shown on the icon widget.
        iconWidget.setImage(hrIconBitmap);

        Bitmap noDataIconBitmap = imageLoader.load("Analog_Modular/Complications icon/Health icon/informative_analog_ic_hr_no_data.png");
        // Tinted together with the main icon in updateColors.
        noDataWidget.setImage(noDataIconBitmap);
    }

    @Override
    public void initText() {
        // Unlike food, a value of 0 counts as no data here. So 0 shows the no-data state, while 72
        // is shown as "72".
        if (value <= 0 || healthData.getHeartRateLink().equals("no_data")) {
            setNoData(true);

            // Provide some detail as accessibility info:
            setLabel(healthData.getHeartRateLabel(false));
            // Returning early skips the text build, so the text widget keeps its previous nodes
            // while no-data is set.
            return;
        }

        setNoData(false);
        String rateText = Integer.toString(value);
        // Runs before the builder reads textSize, so the text uses the current size.
        updateTextGeometry();

        TextNodes.TextNodesBuilder builder = new TextNodes.TextNodesBuilder();
        builder.setFont("sec-medium", textSize);
        builder.setColor("#FAFAFA100%");
        builder.setText(rateText);
        builder.measure();
        builder.layout();
        TextNodes nodes = builder.build();
        textWidget.setTextNodes(nodes);

        // Provide some detail as accessibility info:
        setLabel(healthData.getHeartRateLabel(true));
    }

    @Override
    public void initData() {
        healthData = (ModelHealth) DataManager.getInstance().getModel(ModelType.HEALTH);
        DataBinder.bind(healthData, displayMode);
        // Registers for the heart-rate key only, which matches the filter in onDataChanged.
        healthData.addListener(DataKey.HEALTH_HEART_RATE_VALUE, this);

        healthPreview = (PreviewHealthModel) DataManager.getInstance().getModel(ModelType.PREVIEW_HEALTH);
        // Paired with release in onDestroy.
        healthPreview.init();
    }

    @Override
    public void updateColors() {
        // colorIndex 0 uses the heart-rate resource colour; other indexes use palette entry 2.
        if (colorIndex == 0) {
            iconColor = context.getColor(R.color.complication_icon_hr_color);
        } else {
            iconColor = colorStorage.getSelectedColor().colors[2];
        }
        iconWidget.setColor(iconColor);
        noDataWidget.setColor(iconColor);
    }

    @Override
    public void updateTextGeometry() {
        super.updateTextGeometry();
    }

    public final void refresh() {
        updateValue();
        // updateValue must come first because initText reads value. Unlike the food complication,
        // no extra no-data check follows here.
        initText();
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // The base no-data check runs only while the no-data widget is hidden.
        if (!noDataWidget.getVisible()) {
            setNoData(!isPreviewMode() && isNoData());
        }

        setComplicationType(ComplicationType.HEART_RATE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Unbind and nullify health model
        if (healthData != null) {
            // Unbinds and removes the listener before clearing, so later events hit the null guard
            // in onDataChanged.
            DataBinder.unbind(healthData, displayMode);
            healthData.removeListener(DataKey.HEALTH_HEART_RATE_VALUE, this);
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

        // Locked outside preview forces no-data on. Unlocking clears it and then refresh rebuilds
        // from the current value.
        setNoData(!isPreviewMode() && locked);

        if (!locked) {
            refresh();
        }
    }
}
