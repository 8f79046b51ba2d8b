/*
 * Holds the last known next-alarm time in alarmTime. onStart reads it from AlarmManager, and each
 * next-alarm broadcast rereads it and notifies listeners only when the value moved. Readers then
 * use getAlarmTime, isAlarmOn and isValidAlarm. The static formatters turn any epoch time into
 * display text in the device's default zone.
 */
package app.analog.data;

import android.app.AlarmManager;
import android.content.Context;
import android.icu.text.SimpleDateFormat;
import android.icu.util.ULocale;

import java.util.Date;

import app.data.BroadcastModel;
import app.data.DataKey;
import app.data.DataSource;

/**
 * The next alarm the system's AlarmManager will ring (getNextAlarmClock). While bound it follows
 * the next-alarm-changed broadcast and reports ALARM_TARGET with the alarm's time in epoch
 * milliseconds, 0 when no alarm is set.
 */
public class AlarmModel extends BroadcastModel {
    private long alarmTime;

    public AlarmModel(Context context, String morphId) {
        super(context, morphId, AlarmManager.ACTION_NEXT_ALARM_CLOCK_CHANGED);
    }

    @Override
    protected void onBroadcast() {
        // Compares against the previous value, so a broadcast that leaves the alarm unchanged
        // sends no ALARM_TARGET update. A cleared alarm goes from its time to 0 and is reported.
        long old = alarmTime;
        alarmTime = readAlarmTime();
        if (alarmTime != old) {
            notifyDataChanged(DataKey.ALARM_TARGET, new DataSource(alarmTime));
        }
    }

    /** The next alarm's time in epoch milliseconds, 0 when none is set. */
    public long getAlarmTime() {
        return alarmTime;
    }

    /** True while an alarm is set. */
    public boolean isAlarmOn() {
        return alarmTime != 0;
    }

    /** An alarm is worth showing when one is set and it has not rung yet at now. */
    public boolean isValidAlarm(long now, long alarmTime) {
        // Uses the argument, not the field. With now 1000, alarmTime 0 or 1000 gives false and
        // 1001 gives true, so an alarm due exactly now already counts as rung.
        return alarmTime != 0 && alarmTime > now;
    }

    /** The time as hours 00-23 and minutes, e.g. "07:05", in the device's zone. */
    public static String formatTime24(long time) {
        return new SimpleDateFormat("HH:mm", ULocale.getDefault()).format(new Date(time));
    }

    /** The time as hours 1-12 and minutes without the AM/PM marker, e.g. "7:05". */
    public static String formatTime12(long time) {
        return new SimpleDateFormat("h:mm", ULocale.getDefault()).format(new Date(time));
    }

    @Override
    public void onStart() {
        // Reads before handing over to the base start, so the value is current from the start
        // without sending a change notice.
        alarmTime = readAlarmTime();
        super.onStart();
    }

    private long readAlarmTime() {
        AlarmManager alarmManager = context.getSystemService(AlarmManager.class);
        AlarmManager.AlarmClockInfo next = alarmManager.getNextAlarmClock();
        // No AlarmClockInfo means no alarm, which is stored as 0.
        return next != null ? next.getTriggerTime() : 0;
    }
}
