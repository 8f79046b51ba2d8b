/*
 * Checks that the analytics manager writes default status values on startup, that stored values
 * beat those defaults, and that events are logged only for accepted display modes. The manager's
 * state is static and shared by the tests, so each test first calls settle and counts log entries
 * relative to the count it finds.
 */
package analytics.sa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import app.display.DisplayMode;
import d.c.b.a.a.g_2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsManagerTest {

    /** Lets this test's Application finish its start (the manager's state is static). */
    private static void settle() {
        AnalyticsManager.initialized = false;
        // Waits for the tracker and then drains the main looper, so work posted during startup has
        // run before any asserts.
        AnalyticsManager.awaitTracker();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void applicationStartRecordsStatusKeysAndEvents() {
        settle();
        SharedPreferences prefs = RuntimeEnvironment.getApplication()
                .getSharedPreferences("watch_face_sa_setting_status_shared_pref", Context.MODE_PRIVATE);
        assertEquals("circle_hr", prefs.getString("WFS2021", null));
        assertEquals("circle_battery", prefs.getString("WFS2024", null));
        // WFS2023 is checked only for presence among the recorded keys, not for a value.
        assertTrue(g_2.a().settingPrefs.get("watch_face_sa_setting_status_shared_pref").contains("WFS2023"));

        // Counted first because entries from earlier tests stay in the shared list.
        int before = g_2.a().logs.size();
        // A NORMAL mode is accepted, and the first new entry carries the event id under "en".
        assertTrue(AnalyticsManager.insertEventWithComplication("1001", "screen", "circle_hr", DisplayMode.NORMAL));
        // A null display mode is also accepted here, unlike the non-NORMAL modes refused in the
        // next test.
        assertTrue(AnalyticsManager.insertScreenView("screen", null));
        ShadowLooper.idleMainLooper();
        assertEquals(before + 2, g_2.a().logs.size());
        assertEquals("1001", g_2.a().logs.get(before).get("en"));
    }

    @Test
    public void otherDisplayModesAreRefused() {
        settle();
        int before = g_2.a().logs.size();
        // CUSTOMIZATION, COMPANION_CUSTOMIZATION and ANDROIDX_HEADLESS are each refused with
        // false, and nothing reaches the log.
        assertFalse(AnalyticsManager.insertEvent("1001", "screen", DisplayMode.CUSTOMIZATION));
        assertFalse(AnalyticsManager.insertScreenView("screen", DisplayMode.COMPANION_CUSTOMIZATION));
        assertFalse(AnalyticsManager.insertStatusLog("WFS2021", "circle_steps", DisplayMode.ANDROIDX_HEADLESS));
        ShadowLooper.idleMainLooper();
        assertEquals(before, g_2.a().logs.size());
    }

    @Test
    public void storedStatusValueWinsOverDefault() {
        settle();
        assertTrue(AnalyticsManager.insertStatusLog("WFS2021", "circle_steps", DisplayMode.NORMAL));
        // Cleared again before calling initializeStatusPref directly, as settle does before its
        // startup run.
        AnalyticsManager.initialized = false;
        // The key already stored keeps circle_steps over the default circle_hr, while the unstored
        // key WFS2099 takes its default "x".
        AnalyticsManager.initializeStatusPref(java.util.Map.of("WFS2021", "circle_hr", "WFS2099", "x"));
        assertEquals("circle_steps", AnalyticsManager.sharedPreferences.getString("WFS2021", null));
        assertEquals("x", AnalyticsManager.sharedPreferences.getString("WFS2099", null));
    }
}
