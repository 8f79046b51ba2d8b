/*
 * Keeps a copy of the provider's first row in fields. read() replaces them and recomputes the
 * text; onStart reads once and registers an observer that reads again on each provider change;
 * onStop removes the observer. getText only returns the text last computed, so a ticking display
 * has to call refresh() each time it draws.
 */
package app.res.ids.data;

import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.icu.util.Calendar;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.AlarmClock;

import java.util.Arrays;
import java.util.Locale;

import app.data.DataBinder;
import app.data.DataKey;
import app.data.DataSource;

/**
 * The timer app's timer, read from the app's provider (CONTENT_URI, first row). While bound it
 * observes the provider and reports TIMER_STATUS with the state when the timer changes (title,
 * state, end or time left); refresh() recomputes the remaining text for the current moment.
 */
public class TimerModel extends DataBinder {
    public static final String AUTHORITY = "com.samsung.android.watch.timer.state";
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/timer");
    public static final String COLUMN_TITLE = "title";
    public static final String COLUMN_STATE = "state";
    public static final String COLUMN_END_TIME = "end_time";
    public static final String COLUMN_REMAINING = "remaining";
    public static final int STATE_IDLE = 0;
    public static final int STATE_RUNNING = 1;
    public static final int STATE_PAUSED = 2;

    private String title = "";
    private int state = STATE_IDLE;
    private long endTime;
    /**
     * Time left as the provider gives it; used whenever the timer is not running.
     */
    private long remaining;
    private String text = "";
    private ContentObserver observer;

    public TimerModel(Context context, String morphId) {
        super(context, morphId);
    }

    /** The timer's name as the timer app gives it. */
    public String getTitle() {
        return title;
    }

    /** True while the timer runs or is paused. */
    public boolean isActive() {
        return state == STATE_RUNNING || state == STATE_PAUSED;
    }

    /** The time left as of the last refresh: "MM:SS", or "H:MM:SS" from an hour up. */
    public String getText() {
        return text;
    }

    /** Opens the timer app's timers. */
    public Intent getIntent() {
        // FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a context that is not an
        // activity.
        return new Intent(AlarmClock.ACTION_SHOW_TIMERS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    /** Recomputes the remaining text for now. */
    public void refresh() {
        // Running: the end time less now, in epoch milliseconds, never below 0. Paused or idle:
        // the stored remaining. With endTime 90 s ahead, this gives "01:30".
        long left = state == STATE_RUNNING ? Math.max(0, endTime - Calendar.getInstance().getTimeInMillis()) : remaining;
        text = formatRemaining(left);
    }

    /** Whole seconds left, counted up (4.2 s left shows 00:05). */
    public static String formatRemaining(long millis) {
        // Adding 999 rounds up: 4200 ms gives 5 s, 1 ms gives 1 s, and 0 gives 0.
        long seconds = (millis + 999) / 1000;
        long hours = seconds / 3600;
        long minutes = seconds / 60 % 60;
        // 3725000 ms is 3725 s, which is 1 hour, 2 minutes and 5 seconds: "1:02:05". Below an
        // hour, the hours are dropped.
        if (hours > 0) {
            return String.format(Locale.getDefault(), "%d:%02d:%02d", hours, minutes, seconds % 60);
        }
        return String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds % 60);
    }

    @Override
    public void onStart() {
        // Read at once, so the fields hold the current row before any change is observed.
        read();
        // Only one observer is registered, even if onStart runs twice.
        if (observer == null) {
            observer = new ContentObserver(new Handler(Looper.getMainLooper())) {
                @Override
                public void onChange(boolean selfChange) {
                    // The values are boxed, so Arrays.equals compares them with equals; only a
                    // real change in one of the four fields is reported, not every provider
                    // notification.
                    Object[] old = {title, state, endTime, remaining};
                    read();
                    if (!Arrays.equals(old, new Object[] {title, state, endTime, remaining})) {
                        // Only the state travels in the DataSource; readers get the rest from the
                        // getters.
                        notifyDataChanged(DataKey.TIMER_STATUS, new DataSource(state));
                    }
                }
            };
            // true also delivers changes to URIs under CONTENT_URI.
            context.getContentResolver().registerContentObserver(CONTENT_URI, true, observer);
        }
    }

    @Override
    public void onStop() {
        if (observer != null) {
            context.getContentResolver().unregisterContentObserver(observer);
            // Cleared so the next onStart registers again.
            observer = null;
        }
    }

    private void read() {
        // Reset first, so a missing provider, a null cursor or an empty table leaves an idle timer
        // with no title.
        title = "";
        state = STATE_IDLE;
        endTime = 0;
        remaining = 0;
        try (Cursor cursor = context.getContentResolver().query(CONTENT_URI,
                new String[] {COLUMN_TITLE, COLUMN_STATE, COLUMN_END_TIME, COLUMN_REMAINING}, null, null, null)) {
            // Columns are read by index in the projection's order: title, state, end_time,
            // remaining.
            if (cursor != null && cursor.moveToFirst()) {
                title = cursor.isNull(0) ? "" : cursor.getString(0);
                state = cursor.getInt(1);
                endTime = cursor.getLong(2);
                remaining = cursor.getLong(3);
            }
        }
        // Recomputed so the text follows the row just read.
        refresh();
    }
}
