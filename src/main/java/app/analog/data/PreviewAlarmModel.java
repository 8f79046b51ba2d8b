/*
 * Computes one fixed preview alarm time in onCreate and clears it to 0 in onDestroy; getAlarmTime
 * returns whatever is stored.
 */
package app.analog.data;

import android.content.Context;
import android.icu.util.Calendar;

import app.data.DataBinder;
import app.display.DisplayMode;

/**
 * The fixed alarm the editor previews: the next 07:00 after the moment init() is first called.
 * init() and release() pair up like bind and unbind; with no init() in force the time is 0.
 */
public class PreviewAlarmModel extends DataBinder {
    public static final int PREVIEW_HOUR = 7;

    private long alarmTime;

    public PreviewAlarmModel(Context context, String morphId) {
        super(context, morphId);
    }

    public void init() {
        DataBinder.bind(this, DisplayMode.CUSTOMIZATION);
    }

    public void release() {
        DataBinder.unbind(this, DisplayMode.CUSTOMIZATION);
    }

    public long getAlarmTime() {
        return alarmTime;
    }

    @Override
    public void onCreate() {
        Calendar calendar = Calendar.getInstance();
        long now = calendar.getTimeInMillis();
        // Keeps today's date and the default zone, replacing only the clock time.
        calendar.set(Calendar.HOUR_OF_DAY, PREVIEW_HOUR);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // Uses <=, so a call at exactly 07:00:00.000 moves to tomorrow. At 06:30 the result is
        // today 07:00; at 07:00 or 15:00 it is tomorrow 07:00.
        if (calendar.getTimeInMillis() <= now) {
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        alarmTime = calendar.getTimeInMillis();
    }

    @Override
    public void onDestroy() {
        alarmTime = 0;
    }
}
