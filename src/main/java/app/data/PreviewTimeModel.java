/*
 * Counts its users itself, apart from the base class's binding, and computes the epoch time of
 * 10:08:30 on the date of the first init. The hand positions come straight from the constants, so
 * they do not depend on init.
 */
package app.data;

import android.content.Context;

import java.util.Calendar;

/**
 * The fixed time previews show: 10:08:30 today, in the default time zone. init() takes the time
 * (for the first of its users) and release() lets it go (after the last one).
 */
public class PreviewTimeModel extends DataBinder {
    public static final int HOUR = 10;
    public static final int MINUTE = 8;
    public static final int SECOND = 30;

    /**
     * Init calls not yet released; the time is set only while this is above zero.
     */
    private int users;
    private long previewTimeMillis;

    public PreviewTimeModel(Context context, String morphId) {
        super(context, morphId);
    }

    public void init() {
        // Post-increment: only the call that finds zero computes the time, and later users share
        // it, even past midnight.
        if (users++ == 0) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(System.currentTimeMillis());
            calendar.set(Calendar.HOUR_OF_DAY, HOUR);
            calendar.set(Calendar.MINUTE, MINUTE);
            calendar.set(Calendar.SECOND, SECOND);
            calendar.set(Calendar.MILLISECOND, 0);
            previewTimeMillis = calendar.getTimeInMillis();
        }
    }

    public void release() {
        // Guarded so extra releases leave the count at zero instead of going negative.
        if (users > 0 && --users == 0) {
            previewTimeMillis = 0L;
        }
    }

    /** Today at 10:08:30, in milliseconds since the epoch (0 while no one holds the model). */
    public long getPreviewTimeMillis() {
        return previewTimeMillis;
    }

    public int getHour() {
        return HOUR;
    }

    public int getMinute() {
        return MINUTE;
    }

    /** In hours on a 12-hour dial, as TimeModel.getHourAngle. */
    public float getHourAngle() {
        // 10 % 12 + 8 / 60 gives about 10.133 hours.
        return HOUR % 12 + MINUTE / 60f;
    }

    public float getMinuteAngle() {
        // 8 + 30 / 60 gives 8.5 minutes.
        return MINUTE + SECOND / 60f;
    }

    public float getSecondAngle() {
        return SECOND;
    }
}
