/*
 * Stands in for the altimeter's unit setting while the face is being customised. getValue returns
 * the hPa constant whatever the binding state, while initialize and release only add and remove
 * this binder's CUSTOMIZATION binding.
 */
package app.watchface.data;

import android.content.Context;

import app.data.DataBinder;
import app.display.DisplayMode;

/**
 * The editor's pressure unit: always hPa. initialize and release count the complications that use
 * it, through the data core's binding.
 */
public class PreviewAltimeter extends DataBinder {
    public PreviewAltimeter(Context context, String morphId) {
        super(context, morphId);
    }

    public void initialize() {
        DataBinder.bind(this, DisplayMode.CUSTOMIZATION);
    }

    /**
     * Unbinds the same DisplayMode.CUSTOMIZATION that initialize binds, so each release must
     * follow a matching initialize.
     */
    public void release() {
        DataBinder.unbind(this, DisplayMode.CUSTOMIZATION);
    }

    public String getValue() {
        return AltimeterSensor.UNIT_HPA;
    }
}
