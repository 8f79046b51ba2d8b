/*
 * Stands in for the barometer while the face is customised. getValue returns one constant pressure
 * whatever the binding, and initialize and release only bind and unbind this binder for
 * DisplayMode.CUSTOMIZATION.
 */
package app.watchface.data;

import android.content.Context;

import app.data.DataBinder;
import app.display.DisplayMode;

/**
 * The editor's barometer: a fixed pressure (the standard atmosphere, hPa). initialize and
 * release count the complications that use it, through the data core's binding.
 */
public class PreviewSensor extends DataBinder {
    public static final float PREVIEW_PRESSURE = 1013.25f;

    public PreviewSensor(Context context, String morphId) {
        super(context, morphId);
    }

    public void initialize() {
        DataBinder.bind(this, DisplayMode.CUSTOMIZATION);
    }

    public void release() {
        DataBinder.unbind(this, DisplayMode.CUSTOMIZATION);
    }

    /**
     * The reading does not depend on whether initialize has been called; only the binding count
     * does.
     */
    public float getValue() {
        return PREVIEW_PRESSURE;
    }
}
