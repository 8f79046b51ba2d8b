/*
 * Keeps only the base binding count; getPreviewValue returns 2 whatever the binding state.
 */
package app.data;

import android.content.Context;

import app.display.DisplayMode;

/**
 * The editor's reminders: a fixed count. start and stop count the complications that use it,
 * through the data core's binding (in CUSTOMIZATION mode).
 */
public class PreviewReminderProvider extends DataBinder {
    public static final int PREVIEW_COUNT = 2;

    public PreviewReminderProvider(Context context, String morphId) {
        super(context, morphId);
    }

    public void start() {
        DataBinder.bind(this, DisplayMode.CUSTOMIZATION);
    }

    /**
     * A stop without a matching start is ignored, since unbind returns for a mode not bound; the
     * last stop runs the base teardown hooks, which are empty here.
     */
    public void stop() {
        DataBinder.unbind(this, DisplayMode.CUSTOMIZATION);
    }

    public int getPreviewValue() {
        return PREVIEW_COUNT;
    }
}
