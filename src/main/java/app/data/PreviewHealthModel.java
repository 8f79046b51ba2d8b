/*
 * Returns constants for each health reading the complications ask for, floats for most and an int
 * for water, with ranged readings given as value, minimum and maximum. Only getSleepSessions
 * computes anything, building two sessions around the current date on each call.
 */
package app.data;

import android.content.Context;

import com.samsung.android.watch.watchface.data.RangedLongValue;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * The fixed health values the editor and the other non-watch display modes show in place of the
 * health provider's data. The values are constants, so init() and release(), which the
 * complications call around their use, have nothing to set up or free.
 */
public class PreviewHealthModel extends DataBinder {
    /**
     * One hour in milliseconds.
     */
    private static final long HOUR = 3600000L;

    public PreviewHealthModel(Context context, String morphId) {
        super(context, morphId);
    }

    public void init() {
    }

    public void release() {
    }

    /**
     * Same figure as getStepsCurrent: 5360 of the 6000 goal, about 89%.
     */
    public float getStepsValue() {
        return 5360f;
    }

    public float getStepsGoal() {
        return 6000f;
    }

    public float getStepsCurrent() {
        return 5360f;
    }

    /** Minutes (the live model turns its milliseconds into minutes too). */
    public float getActiveMinutes() {
        return 45f;
    }

    public float getActiveMinsGoal() {
        return 90f;
    }

    public float getCaloriesCurrent() {
        return 250f;
    }

    public float getCaloriesGoal() {
        return 500f;
    }

    public float getFoodValue() {
        return 1200f;
    }

    public float getHeartRateValue() {
        return 72f;
    }

    public float getPreviewSpO2Value() {
        return 97f;
    }

    public float getPreviewSpO2Min() {
        return 95f;
    }

    public float getPreviewSpO2Max() {
        return 99f;
    }

    public float getPreviewStressValue() {
        return 35f;
    }

    public float getPreviewStressMin() {
        return 20f;
    }

    public float getPreviewStressMax() {
        return 60f;
    }

    public int getWaterValue() {
        return 4;
    }

    /** Milliseconds, the sum of the sessions. */
    public long getSleepValue() {
        // 7 hours is 25,200,000 ms, matching the two sessions of 3.5 hours each.
        return 7 * HOUR;
    }

    /** Two sessions on last night's clock, 23:00 to 02:30 and 03:00 to 06:30, in time order. */
    public ArrayList<RangedLongValue> getSleepSessions() {
        // Default time zone, set to today's midnight; built anew on every call, so the sessions
        // follow the date of the call.
        Calendar midnight = Calendar.getInstance();
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        midnight.set(Calendar.SECOND, 0);
        midnight.set(Calendar.MILLISECOND, 0);
        long day = midnight.getTimeInMillis();
        ArrayList<RangedLongValue> sessions = new ArrayList<>();
        // day - HOUR is 23:00 the evening before; 5 * HOUR / 2 is 9,000,000 ms, giving 02:30. HOUR
        // is a long, so these products cannot overflow an int.
        sessions.add(new RangedLongValue(day - HOUR, day + 5 * HOUR / 2, 0));
        // 3 hours and 13 * HOUR / 2 = 23,400,000 ms give 03:00 to 06:30.
        sessions.add(new RangedLongValue(day + 3 * HOUR, day + 13 * HOUR / 2, 0));
        return sessions;
    }
}
