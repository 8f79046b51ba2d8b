/*
 * Shows one of eight moon images, chosen by an integer phase from the moon-phase model, as a
 * single image filling the slot. onCreate fetches and binds the live model, subscribes to its
 * phase key and initializes the preview model. It then reads the phase, builds the widgets, and
 * sets the type and label. Any data event or preview toggle rereads the phase and swaps the image.
 * Outside NORMAL mode, or in preview, the preview model's value is used. onDestroy unbinds,
 * unsubscribes and releases both models.
 */
package app.watchface.complication;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.Size;

import com.samsung.android.watch.watchface.widget.FaceWidget;
import com.samsung.android.watch.watchface.widget.ImageWidget;

import java.util.HashMap;

import app.watchface.base.BaseComplication;
import app.data.DataBinder;
import app.data.DataEvent;
import app.data.DataKey;
import app.data.DataListener;
import app.data.DataManager;
import app.data.DataSource;
import app.data.ModelType;
import app.watchface.data.MoonPhaseSensor;
import app.watchface.data.PreviewMoonPhase;
import app.display.DisplayMode;
import app.analog.modular.ComplicationColorStorage;
import app.analog.modular.ModularComplicationItem;
import app.util.ImageLoader;
import app.util.Logger;

/**
 * complication for moon phase
 */
public class MoonPhaseComplication extends BaseComplication implements DataListener {
    private static final String TAG = "ComplicationMoonPhase";

    public ImageLoader imageLoader;
    public FaceWidget widget;
    public ImageWidget imageWidget;
    /**
     * Index into moonPhaseImages; readMoonPhase replaces values above 7 with 3.
     */
    public int moonPhaseType = 0;

    public Bitmap currentBitmap;
    public Rect bounds;
    public Size size;

    public MoonPhaseSensor moonPhaseSensor;
    public PreviewMoonPhase previewMoonPhase;

    public int left = 0;
    public int top = 0;
    public int width = 0;
    public int height = 0;

    /**
     * Keys 0 to 7: 0 is the none_moon image, 4 the full_moon image, and the numbered images fill
     * the steps on either side.
     */
    public HashMap<Integer, String> moonPhaseImages = new HashMap<Integer, String>() {
        {
            put(0, "Analog_Modular/Complications icon/informative_analog_ic_moon_phase_none_moon.png");
            put(1, "Analog_Modular/Complications icon/informative_analog_ic_moon_phase_1.png");
            put(2, "Analog_Modular/Complications icon/informative_analog_ic_moon_phase_2.png");
            put(3, "Analog_Modular/Complications icon/informative_analog_ic_moon_phase_3.png");
            put(4, "Analog_Modular/Complications icon/informative_analog_ic_moon_phase_full_moon.png");
            put(5, "Analog_Modular/Complications icon/informative_analog_ic_moon_phase_4.png");
            put(6, "Analog_Modular/Complications icon/informative_analog_ic_moon_phase_5.png");
            put(7, "Analog_Modular/Complications icon/informative_analog_ic_moon_phase_6.png");
        }
    };

    public MoonPhaseComplication(Context context, DisplayMode displayMode, ComplicationColorStorage colorStorage,
        final ModularComplicationItem.ComplicationPosition position) {
        super(context, "ComplicationMoonPhase", displayMode);

        bounds = ModularComplicationItem.getBounds(position);
        size = ModularComplicationItem.getSize(position);
        left = bounds.left;
        top = bounds.top;
        width = size.getWidth();
        height = size.getHeight();
    }

    @Override
    public void setPreviewMode(final boolean previewMode) {
        super.setPreviewMode(previewMode);
        readMoonPhase();
        updateImage();
    }

    @Override
    public void onDataChanged(final DataEvent event, final DataSource source) {
        // Every event reloads the phase and image, whatever its key.
        readMoonPhase();
        updateImage();
    }

    public final void updateImage() {
        // A preview toggle or event that arrives before onCreate builds the widget only updates
        // moonPhaseType.
        if (imageWidget == null) {
            return;
        }

        // Guards the map lookup against indices above 7 when updateImage is reached without
        // readMoonPhase.
        if (moonPhaseType < 8) {
            currentBitmap = imageLoader.load(moonPhaseImages.get(moonPhaseType));
            imageWidget.setImage(currentBitmap);
        } else {
            Logger.error(TAG, "unsupported value: " + moonPhaseType);
        }
    }

    public final void readMoonPhase() {
        if (displayMode != DisplayMode.NORMAL || isPreviewMode()) {
            moonPhaseType = previewMoonPhase.getValue();
        } else {
            moonPhaseType = moonPhaseSensor.getValue();
        }
        Logger.info(TAG, "moonphaseType = " + moonPhaseType + "target = " + displayMode);
        // Values above 7 fall back to 3; for example, 9 shows moon_phase_3.
        if (moonPhaseType > 7) {
            Logger.error(TAG, "unsupported value");
            moonPhaseType = 3;
        }
    }

    @Override
    public void onCreate() {
        // The sensor is fetched and bound before readMoonPhase, which reads it in NORMAL mode.
        moonPhaseSensor = (MoonPhaseSensor) DataManager.getInstance().getModel(ModelType.MOONPHASE);
        DataBinder.bind(moonPhaseSensor, displayMode);
        moonPhaseSensor.addListener(DataKey.MOONPHASE_TYPE, this);
        previewMoonPhase = (PreviewMoonPhase) DataManager.getInstance().getModel(ModelType.PREVIEW_MOONPHASE);
        previewMoonPhase.initialize();

        // Read before the image widget is built, so the first bitmap matches the current phase.
        readMoonPhase();

        widget = getFaceWidget();
        widget.setGeometry(left, top, width, height);
        applyGeometry(widget.getGeometry(), false);

        // Registered under the WEATHER type, with the model's own name as the label.
        setComplicationType(BaseComplication.ComplicationType.WEATHER);
        setLabel(moonPhaseSensor.getName());

        imageLoader = new ImageLoader(context);

        imageWidget = new ImageWidget();
        // Like the icon backgrounds, the image overhangs the slot by 2 on each side.
        imageWidget.setGeometry(-2, -2, width + 4, height + 4);
        currentBitmap = imageLoader.load(moonPhaseImages.get(moonPhaseType));
        imageWidget.setImage(currentBitmap);
        widget.add(imageWidget);
        updateImage();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Nulling lets a repeat onDestroy skip the cleanup for each model.
        if (moonPhaseSensor != null) {
            DataBinder.unbind(moonPhaseSensor, displayMode);
            moonPhaseSensor.removeListener(DataKey.MOONPHASE_TYPE, this);
            moonPhaseSensor = null;
        }
        if (previewMoonPhase != null) {
            previewMoonPhase.release();
            previewMoonPhase = null;
        }
    }
}
