/*
 * Holds a single string: onCreate fills it from PREVIEW_REMAINING using TimerModel's formatter,
 * and onDestroy empties it.
 */
package app.res.ids.data;

import android.content.Context;

import app.data.DataBinder;
import app.display.DisplayMode;

/**
 * The fixed timer text the editor previews. init() and release() pair up like bind and unbind;
 * with no init() in force the text is empty.
 */
public class PreviewTimerModel extends DataBinder {
    /**
     * Five minutes in milliseconds, 300000; formatted, it reads "05:00".
     */
    public static final long PREVIEW_REMAINING = 5 * 60 * 1000L;

    private String text = "";

    public PreviewTimerModel(Context context, String morphId) {
        super(context, morphId);
    }

    public void init() {
        DataBinder.bind(this, DisplayMode.CUSTOMIZATION);
    }

    public void release() {
        DataBinder.unbind(this, DisplayMode.CUSTOMIZATION);
    }

    public String getText() {
        return text;
    }

    @Override
    public void onCreate() {
        text = TimerModel.formatRemaining(PREVIEW_REMAINING);
    }

    @Override
    public void onDestroy() {
        text = "";
    }
}
