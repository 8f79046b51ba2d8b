/*
 * Checks the time model that DataManager hands out, and the DataBinder rules it depends on. setUp
 * fixes UTC and sets the clock to 22:59:58 on 5 March 2035, so an hour boundary is two seconds
 * away and a day boundary an hour after that. Moving the main looper forward drives the model's
 * per-second tick, and the recorded "KEY=value" strings show which keys changed at each step.
 * Later tests cover the bind counts kept per display mode, listeners that hear only their own key,
 * and the reference counting of the preview model's init and release.
 */
package app.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;

import app.display.DisplayMode;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

/** The time model through DataManager, and the DataBinder rules it rests on. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "app.data")
public class TimeModelTest {
    private TimeZone zone;
    private final List<String> heard = new ArrayList<>();
    private final DataListener listener = (event, source) -> heard.add(event.getKey() + "=" + source);

    @Before
    public void setUp() {
        zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        Calendar at = Calendar.getInstance();
        // 22:59:58 is two seconds before 23:00 and one hour and two seconds before midnight, so
        // the tick test can reach both boundaries quickly.
        at.set(2035, Calendar.MARCH, 5, 22, 59, 58);
        at.set(Calendar.MILLISECOND, 0);
        SystemClock.setCurrentTimeMillis(at.getTimeInMillis());
        // Set after the clock is fixed, so the models DataManager creates read the fixed time.
        DataManager.getInstance().setContext(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        DataManager.getInstance().release();
        TimeZone.setDefault(zone);
    }

    private static TimeModel time() {
        return (TimeModel) DataManager.getInstance().getModel(ModelType.TIME);
    }

    @Test
    public void ticksEachSecondWhileBoundAndTellsWhatChanged() {
        TimeModel time = time();
        // DataManager hands back the same instance for a ModelType on every call.
        assertSame(time, DataManager.getInstance().getModel(ModelType.TIME));
        DataBinder.bind(time, DisplayMode.NORMAL);
        // The hour angle is in hour units, taken mod 12 plus minutes/60: 22 mod 12 = 10, plus
        // 59/60 = 10.98333. Seconds do not add to it.
        assertEquals(10.983333f, time.getHourAngle(), 1e-4f);
        // The minute angle is minutes plus seconds/60: 59 + 58/60 = 59.96667.
        assertEquals(59.966667f, time.getMinuteAngle(), 1e-4f);
        assertEquals(58f, time.getSecondAngle(), 1e-4f);
        assertEquals(22, time.getHour());
        time.addListener(DataKey.SECOND, listener);
        time.addListener(DataKey.HOUR_0_11_MINUTE, listener);
        time.addListener(DataKey.DAY, listener);

        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // One second later only SECOND has changed, so the MINUTE-level and DAY listeners stay
        // silent.
        assertEquals(List.of("SECOND=1"), heard);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);   // 23:00:00
        // The second tick reaches 23:00:00, and HOUR_0_11_MINUTE reports 23 mod 12 + 0/60 = 11.0
        // right after that tick's SECOND event.
        assertEquals(List.of("SECOND=1", "SECOND=1", "HOUR_0_11_MINUTE=11.0"), heard);
        ShadowLooper.idleMainLooper(1, TimeUnit.HOURS);     // midnight: the day changes
        // At midnight the day of the month goes from 5 to 6.
        assertTrue(heard.contains("DAY=6"));
        // 2 seconds to 23:00 plus 3600 seconds to midnight gives 3602 ticks counted while bound.
        assertEquals(3602, time.getSecondTicks());

        heard.clear();
        DataBinder.unbind(time, DisplayMode.NORMAL);
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        // Five seconds after the last unbind nothing is heard, so the ticking has stopped.
        assertTrue(heard.isEmpty());
    }

    @Test
    public void clockAndZoneChangesAreReadAtOnce() {
        TimeModel time = time();
        DataBinder.bind(time, DisplayMode.NORMAL);
        time.addListener(DataKey.HOUR_0_23, listener);
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Seoul"));
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_TIMEZONE_CHANGED));
        ShadowLooper.idleMainLooper();
        assertEquals("Asia/Seoul", time.getTimeZoneId());
        // 22:59:58 UTC is 07:59:58 the next morning in Seoul (UTC+9), so the zone broadcast makes
        // the model re-read the time and report hour 7.
        assertTrue(heard.contains("HOUR_0_23=7"));
    }

    @Test
    public void bindingCountsPerModeAndListenersHearOnlyTheirKey() {
        TimeModel time = time();
        DataBinder.bind(time, DisplayMode.NORMAL);
        DataBinder.bind(time, DisplayMode.CUSTOMIZATION);
        // Bindings are counted separately for each mode: one NORMAL and two CUSTOMIZATION, three
        // in all.
        DataBinder.bind(time, DisplayMode.CUSTOMIZATION);
        time.addListener(DataKey.MINUTE, listener);
        time.notifyDataChanged(DataKey.SECOND, new DataSource(1));
        // A listener on MINUTE does not receive a SECOND notification.
        assertTrue(heard.isEmpty());

        DataBinder.unbind(time, DisplayMode.NORMAL);
        DataBinder.unbind(time, DisplayMode.CUSTOMIZATION);
        // One CUSTOMIZATION binding is still held, so the model stays active.
        assertTrue(time.isActive());
        DataBinder.unbind(time, DisplayMode.CUSTOMIZATION);
        assertFalse(time.isActive());
        // An unbind with the count already at zero leaves the model inactive and does not push the
        // count below zero.
        DataBinder.unbind(time, DisplayMode.CUSTOMIZATION);   // one too many: no effect
        assertFalse(time.isActive());

        time.removeListener(DataKey.MINUTE, listener);
        time.notifyDataChanged(DataKey.MINUTE, new DataSource(5));
        // Once removed, the listener misses even a notification for its own key.
        assertTrue(heard.isEmpty());
    }

    @Test
    public void previewShowsTenPastEightAndAHalfMinute() {
        PreviewTimeModel preview = (PreviewTimeModel) DataManager.getInstance().getModel(ModelType.PREVIEW_TIME);
        preview.init();
        // init is reference counted; calling it twice means two release calls are needed, as the
        // end of the test checks.
        preview.init();
        // The preview shows 10:08:30, so the hour angle is 10 + 8/60 and 30° per hour unit gives
        // 304°.
        assertEquals(10f * 30f + 8f / 60f * 30f, preview.getHourAngle() * 30f, 1e-3f);
        // 8 minutes plus 30/60 minutes gives 8.5.
        assertEquals(8.5f, preview.getMinuteAngle(), 1e-4f);
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(preview.getPreviewTimeMillis());
        // update makes the real model read the clock now, so its day of year can be compared with
        // the preview's.
        time().update();
        Calendar today = Calendar.getInstance();
        today.setTimeInMillis(time().getTimeMillis());
        // The preview time falls on the same calendar day as the current time.
        assertEquals(today.get(Calendar.DAY_OF_YEAR), at.get(Calendar.DAY_OF_YEAR));
        assertEquals(30, at.get(Calendar.SECOND));
        preview.release();
        assertTrue(preview.getPreviewTimeMillis() != 0L);   // one user still holds it
        preview.release();
        // After the second release the preview time goes back to 0.
        assertEquals(0L, preview.getPreviewTimeMillis());
    }
}
