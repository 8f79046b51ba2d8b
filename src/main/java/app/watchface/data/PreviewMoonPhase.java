/*
 * Supplies the moon phase shown while the face is customised. The phase is filled in by the
 * onCreate hook and cleared by onDestroy. Callers drive those hooks only indirectly, through
 * initialize and release, which bind and unbind this binder for DisplayMode.CUSTOMIZATION.
 */
package app.watchface.data;

import android.content.Context;

import app.data.DataBinder;
import app.display.DisplayMode;

/**
 * The fixed moon phase the editor previews (PREVIEW_PHASE, a waxing gibbous moon). initialize()
 * and release() pair up like bind and unbind; with no initialize() in force the phase is 0.
 */
public class PreviewMoonPhase extends DataBinder {
    public static final int PREVIEW_PHASE = 3;

    private int phase;

    public PreviewMoonPhase(Context context, String morphId) {
        super(context, morphId);
    }

    public void initialize() {
        DataBinder.bind(this, DisplayMode.CUSTOMIZATION);
    }

    public void release() {
        DataBinder.unbind(this, DisplayMode.CUSTOMIZATION);
    }

    public int getValue() {
        return phase;
    }

    @Override
    public void onCreate() {
        // Set in the lifecycle hook rather than in the constructor. getValue therefore reads 0
        // (new moon) until this runs, and reads 0 again after onDestroy.
        phase = PREVIEW_PHASE;
    }

    @Override
    public void onDestroy() {
        phase = 0;
    }
}
