/*
 * Keeps the last clock reading in fields and compares each new reading with them, so update both
 * refreshes the getters and decides which keys to notify. bind runs onCreate, which reads once,
 * then onStart, which registers the receiver, reads again and arms a tick on the main-thread
 * handler; each tick reads and re-arms itself until onStop clears the flag and the queued
 * callback. Broadcasts call update directly, so a clock or zone change is reported without waiting
 * for a tick. Fields are written before listeners are called, so a listener reading a getter sees
 * the new time.
 */
package app.data;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.format.DateFormat;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * The live time, from the system clock in the default time zone. While bound it ticks on the main
 * looper once a second, on the second, and tells its listeners what changed:
 * SECOND_MILLISECOND (every tick: second plus its fraction), SECOND (each new second: the seconds
 * gone since the last one, normally 1), MINUTE_SECOND (minute plus the second's share), and on a
 * change HOUR_0_11_MINUTE (hour 0–11 plus the minute's share), HOUR_0_23, MINUTE, AMPM_STATE (0 am,
 * 1 pm), IS_24HOUR_MODE (1 when on) and DAY (day of month). Setting the clock, its zone or the
 * 24-hour preference is picked up at once from the system's broadcasts.
 * The angles are in dial units: hours (0–12) for the hour hand, minutes and seconds (0–60).
 */
public class TimeModel extends DataBinder {
    /**
     * Main-looper handler, so ticks run on the main thread like the broadcasts, and update never
     * runs on two threads at once.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * One Runnable instance, so removeCallbacks can find the queued tick.
     */
    private final Runnable tick = this::onTick;
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            update();
        }
    };
    private boolean registered;
    private boolean ticking;

    private long timeMillis;
    private String timeZoneId;
    /**
     * -1 cannot come from the Calendar, so the first update sees every value as changed and
     * notifies each key once.
     */
    private int hour = -1;
    private int minute = -1;
    private int second = -1;
    private int millisecond;
    private int day = -1;
    private int ampm = -1;
    private int is24Hour = -1;
    /**
     * -1 marks no reading yet; update treats it as the first reading.
     */
    private long epochSecond = -1;
    /**
     * Counts only seconds after the first reading.
     */
    private int secondTicks;

    public TimeModel(Context context, String morphId) {
        super(context, morphId);
    }

    @Override
    public void onCreate() {
        update();
    }

    @Override
    public void onStart() {
        // register is guarded, so starting again after a hidden stop does not register twice.
        register();
        update();
        ticking = true;
        scheduleTick();
    }

    @Override
    public void onStop() {
        // Cleared before removing callbacks so that any tick still run returns without re-arming
        // itself.
        ticking = false;
        handler.removeCallbacks(tick);
        if (registered) {
            context.unregisterReceiver(receiver);
            registered = false;
        }
    }

    /** Listens to the system's clock, zone and date changes (once, however often it is called). */
    public void register() {
        if (!registered) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_TIME_CHANGED);
            filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
            filter.addAction(Intent.ACTION_DATE_CHANGED);
            context.registerReceiver(receiver, filter);
            registered = true;
        }
    }

    /** Reads the clock now and tells the listeners of each value that changed. */
    public void update() {
        long now = System.currentTimeMillis();
        // The default zone is looked up on every update, so a zone change applies at the next
        // read.
        TimeZone zone = TimeZone.getDefault();
        Calendar calendar = Calendar.getInstance(zone);
        calendar.setTimeInMillis(now);
        timeMillis = now;
        timeZoneId = zone.getID();
        int newHour = calendar.get(Calendar.HOUR_OF_DAY);
        int newMinute = calendar.get(Calendar.MINUTE);
        int newSecond = calendar.get(Calendar.SECOND);
        int newDay = calendar.get(Calendar.DAY_OF_MONTH);
        int newAmpm = calendar.get(Calendar.AM_PM);
        // The 24-hour setting is read on every update too, so a change reaches listeners by the
        // next tick at the latest.
        int new24 = DateFormat.is24HourFormat(context) ? 1 : 0;
        // floorDiv rounds toward minus infinity, so each whole epoch second gets one number.
        long newEpochSecond = Math.floorDiv(now, 1000L);
        millisecond = calendar.get(Calendar.MILLISECOND);

        boolean secondChanged = newEpochSecond != epochSecond;
        boolean firstReading = epochSecond < 0;
        // Example: last second 100, now 103 after a delayed tick gives 3; a clock set back to 95
        // gives max(1, -5) = 1, so SECOND never reports less than one.
        int elapsed = firstReading ? 1 : (int) Math.max(1L, newEpochSecond - epochSecond);
        // Includes the hour so that a jump of whole hours, such as 10:10 to 11:10, still moves the
        // hour hand.
        boolean minuteChanged = newMinute != minute || newHour != hour;
        boolean hourChanged = newHour != hour;
        boolean dayChanged = newDay != day;
        boolean ampmChanged = newAmpm != ampm;
        boolean mode24Changed = new24 != is24Hour;
        hour = newHour;
        minute = newMinute;
        second = newSecond;
        day = newDay;
        ampm = newAmpm;
        is24Hour = new24;
        epochSecond = newEpochSecond;

        // Sent on every update, even one within the same second, as the sweeping second value.
        notifyDataChanged(DataKey.SECOND_MILLISECOND, new DataSource(getSecondAngle()));
        if (secondChanged) {
            // The first reading reports SECOND with 1 but adds nothing to the tick count.
            if (!firstReading) {
                secondTicks += elapsed;
            }
            notifyDataChanged(DataKey.SECOND, new DataSource(elapsed));
            notifyDataChanged(DataKey.MINUTE_SECOND, new DataSource(getMinuteAngle()));
        }
        if (minuteChanged) {
            notifyDataChanged(DataKey.HOUR_0_11_MINUTE, new DataSource(getHourAngle()));
            notifyDataChanged(DataKey.MINUTE, new DataSource(minute));
        }
        if (hourChanged) {
            notifyDataChanged(DataKey.HOUR_0_23, new DataSource(hour));
        }
        if (ampmChanged) {
            notifyDataChanged(DataKey.AMPM_STATE, new DataSource(ampm));
        }
        if (mode24Changed) {
            notifyDataChanged(DataKey.IS_24HOUR_MODE, new DataSource(is24Hour));
        }
        if (dayChanged) {
            notifyDataChanged(DataKey.DAY, new DataSource(day));
        }
    }

    private void onTick() {
        if (!ticking) {
            return;
        }
        update();
        scheduleTick();
    }

    /** Re-arms the tick for the start of the next second. */
    private void scheduleTick() {
        // Example: at a wall time ending in .250 the wait is 750 ms; exactly on a second it is a
        // full 1000 ms, never 0.
        long untilNextSecond = 1000L - Math.floorMod(System.currentTimeMillis(), 1000L);
        // postAtTime takes the uptime clock, so the wall-clock offset is added to uptimeMillis
        // rather than to currentTimeMillis.
        handler.postAtTime(tick, SystemClock.uptimeMillis() + untilNextSecond);
    }

    /** The hour hand's position in hours on a 12-hour dial: 10:10:30 gives 10.1667. */
    public float getHourAngle() {
        return hour % 12 + minute / 60f;
    }

    /** The minute hand's position in minutes: 10:10:30 gives 10.5. */
    public float getMinuteAngle() {
        return minute + second / 60f;
    }

    /** The second hand's position in seconds, with the fraction of the current one. */
    public float getSecondAngle() {
        // Example: 30 s and 250 ms give 30.25.
        return second + millisecond / 1000f;
    }

    /** Seconds ticked since the model was made (a jump of several seconds counts them all). */
    public int getSecondTicks() {
        return secondTicks;
    }

    /** 0 to 23. */
    public int getHour() {
        // -1 until the first update, which bind makes through onCreate.
        return hour;
    }

    public int getMinute() {
        return minute;
    }

    /** The time of the last reading, in milliseconds since the epoch. */
    public long getTimeMillis() {
        // 0 until the first update.
        return timeMillis;
    }

    public String getTimeZoneId() {
        return timeZoneId;
    }

    public boolean is24HourMode() {
        return is24Hour == 1;
    }
}
