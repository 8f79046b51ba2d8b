/*
 * Exercises AlarmModel through the shared DataManager. The real model reports the next alarm clock
 * only while bound. The preview model gives a fixed 7 o'clock. Two static helpers format times.
 * Each test releases DataManager afterwards, so one test's singleton state does not reach the
 * next.
 */
package app.analog.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.icu.util.Calendar;
import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.data.DataBinder;
import app.data.DataKey;
import app.data.DataManager;
import app.data.ModelType;
import app.display.DisplayMode;

@RunWith(RobolectricTestRunner.class)
public class AlarmModelTest {
    /**
     * One hour in milliseconds, used to set alarm clock times of 8 and 9 hours after the epoch.
     */
    private static final long HOUR = 3_600_000L;

    private final Context context = RuntimeEnvironment.getApplication();
    private final AlarmManager alarmManager = context.getSystemService(AlarmManager.class);
    /**
     * FLAG_IMMUTABLE because current Android requires a mutability flag on every PendingIntent.
     */
    private final PendingIntent show = PendingIntent.getActivity(context, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE);
    private final List<Float> reported = new ArrayList<>();

    @After
    public void tearDown() {
        DataManager.getInstance().release();
    }

    private void nextAlarmChanged() {
        context.sendBroadcast(new Intent(AlarmManager.ACTION_NEXT_ALARM_CLOCK_CHANGED));
        // Idling the main looper makes the receiver run before the next assert reads the model.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void reportsTheNextAlarmWhileBound() {
        DataManager.getInstance().setContext(context);
        AlarmModel model = (AlarmModel) DataManager.getInstance().getModel(ModelType.ALARM);
        DataBinder.bind(model, DisplayMode.NORMAL);
        // Records every reported value in order, so the final assert can check exactly which
        // changes were heard.
        model.addListener(DataKey.ALARM_TARGET, (event, source) -> reported.add(source.getValue()));

        alarmManager.setAlarmClock(new AlarmManager.AlarmClockInfo(8 * HOUR, show), show);
        nextAlarmChanged();
        assertTrue(model.isAlarmOn());
        // Cancelling the only alarm clock leaves no next alarm, which the model reports as 0.
        alarmManager.cancel(show);
        nextAlarmChanged();
        assertFalse(model.isAlarmOn());
        // With no alarm left, the model's own stored time does not count as a valid alarm.
        assertFalse(model.isValidAlarm(HOUR, model.getAlarmTime()));
        DataBinder.unbind(model, DisplayMode.NORMAL);
        // Set after unbind, so the 9-hour alarm must not appear in reported; the list ends at the
        // 0 from the cancel.
        alarmManager.setAlarmClock(new AlarmManager.AlarmClockInfo(9 * HOUR, show), show);
        nextAlarmChanged();

        assertEquals(List.of((float) (8 * HOUR), 0f), reported);
    }

    @Test
    public void previewGivesTheNextSevenOClock() {
        DataManager.getInstance().setContext(context);
        PreviewAlarmModel preview = (PreviewAlarmModel) DataManager.getInstance().getModel(ModelType.PREVIEW_ALARM);
        preview.init();
        Calendar alarm = Calendar.getInstance();
        // Read back through Calendar so the check uses the local hour, not the UTC one.
        alarm.setTimeInMillis(preview.getAlarmTime());
        assertEquals(7, alarm.get(Calendar.HOUR_OF_DAY));
        // Strictly after now, so it is the next 7 o'clock, not one already past today.
        assertTrue(preview.getAlarmTime() > Calendar.getInstance().getTimeInMillis());
    }

    @Test
    public void formatsIn12And24Hours() {
        Calendar time = Calendar.getInstance();
        time.set(2024, Calendar.MAY, 1, 0, 5);
        // Midnight is "00" in 24-hour form and "12" in 12-hour form.
        assertEquals("00:05", AlarmModel.formatTime24(time.getTimeInMillis()));
        assertEquals("12:05", AlarmModel.formatTime12(time.getTimeInMillis()));
        time.set(Calendar.HOUR_OF_DAY, 19);
        assertEquals("19:05", AlarmModel.formatTime24(time.getTimeInMillis()));
        // Hour 19 becomes 7, with no leading zero in 12-hour form.
        assertEquals("7:05", AlarmModel.formatTime12(time.getTimeInMillis()));
    }
}
