/*
 * Holds no state beyond the base class's binding counts; getLevel returns 75 whether or not the
 * model is loaded.
 */
package app.data;

import android.content.Context;

import app.display.DisplayMode;

/**
 * The editor's battery: a fixed level. load and release count the complications that use it,
 * through the data core's binding (in CUSTOMIZATION mode).
 */
public class PreviewBatteryModel extends DataBinder {
    public static final int PREVIEW_LEVEL = 75;

    public PreviewBatteryModel(Context context, String morphId) {
        super(context, morphId);
    }

    public void load() {
        DataBinder.bind(this, DisplayMode.CUSTOMIZATION);
    }

    /**
     * The model overrides no lifecycle hook, so binding only changes the counts; a release without
     * a load is ignored by unbind.
     */
    public void release() {
        DataBinder.unbind(this, DisplayMode.CUSTOMIZATION);
    }

    public int getLevel() {
        return PREVIEW_LEVEL;
    }
}
