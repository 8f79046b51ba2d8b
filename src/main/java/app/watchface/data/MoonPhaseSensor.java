/*
 * Works out which eighth of the lunar month a moment falls in and reports it as a phase 0 to 7.
 * phaseAt is a pure function of epoch milliseconds. The constructor, onStart and every broadcast
 * all call it with Calendar's current time, so getValue and getName always read the last phase
 * stored. notifyDataChanged fires only when a broadcast finds a phase that differs from the stored
 * one.
 */
package app.watchface.data;

import android.content.Context;
import android.content.Intent;
import android.icu.util.Calendar;

import com.samsung.android.watch.watchface.analogmodular.R;

import app.data.BroadcastModel;
import app.data.DataKey;
import app.data.DataSource;

/**
 * The moon's phase, computed from the date: 0 new moon, 1-3 waxing (crescent, first quarter,
 * gibbous), 4 full moon, 5-7 waning (gibbous, last quarter, crescent), for the date of the
 * system clock (read through Calendar, as the complications read it). While bound it recomputes on
 * each time tick and clock change, and reports MOONPHASE_TYPE with the phase when it changes.
 */
public class MoonPhaseSensor extends BroadcastModel {
    /** Mean length of a lunar month in milliseconds (29.530588853 days). */
    static final double SYNODIC_MONTH = 29.530588853 * 86_400_000L;
    /** A new moon: 2000-01-06 18:14 UTC. */
    static final long NEW_MOON = 947_182_440_000L;

    /**
     * Indexed by phase, so the order here must match the 0 to 7 numbering. phaseAt only returns 0
     * to 7, which keeps getName's lookup in range.
     */
    static final int[] NAMES = {
        R.string.moon_phase_new, R.string.moon_phase_waxing_crescent, R.string.moon_phase_first_quarter,
        R.string.moon_phase_waxing_gibbous, R.string.moon_phase_full, R.string.moon_phase_waning_gibbous,
        R.string.moon_phase_last_quarter, R.string.moon_phase_waning_crescent
    };

    private int phase;

    public MoonPhaseSensor(Context context, String morphId) {
        super(context, morphId, Intent.ACTION_TIME_TICK, Intent.ACTION_TIME_CHANGED);
        // Computed at construction so that getValue and getName have a real phase before the model
        // is ever started.
        phase = phaseAt(Calendar.getInstance().getTimeInMillis());
    }

    @Override
    protected void onBroadcast() {
        // ACTION_TIME_TICK arrives every minute, but the phase changes only a few times a month.
        // Most broadcasts therefore end at the comparison with no notification.
        int old = phase;
        phase = phaseAt(Calendar.getInstance().getTimeInMillis());
        if (phase != old) {
            notifyDataChanged(DataKey.MOONPHASE_TYPE, new DataSource(phase));
        }
    }

    /** The phase 0-7 at the given epoch milliseconds: the eighth of the lunar month nearest its age. */
    public static int phaseAt(long millis) {
        // The share of the current lunar month already elapsed. For example, 15 days after
        // NEW_MOON gives 15 / 29.53 ≈ 0.508. For a time before NEW_MOON, Java's % keeps the sign,
        // so the result lies between -1 and 0.
        double age = ((millis - NEW_MOON) / SYNODIC_MONTH) % 1;
        if (age < 0) {
            // This maps negative ages into 0 to 1. One day before NEW_MOON gives -0.034, which
            // becomes 0.966.
            age += 1;
        }
        // Adding 0.5 before the floor rounds to the nearest eighth, and % 8 folds the top back
        // onto new moon. Age 0.508 gives floor(4.56) = 4, full moon. Age 0.966 gives floor(8.23) =
        // 8, and 8 % 8 = 0, new moon.
        return (int) Math.floor(age * 8 + 0.5) % 8;
    }

    public int getValue() {
        return phase;
    }

    /** The phase's name, e.g. "Full moon". */
    public String getName() {
        return context.getString(NAMES[phase]);
    }

    @Override
    public void onStart() {
        // Refreshed before super.onStart, so the value is current once the model starts. The next
        // broadcast then compares against the phase for now, not the one left over from before the
        // stop.
        phase = phaseAt(Calendar.getInstance().getTimeInMillis());
        super.onStart();
    }
}
