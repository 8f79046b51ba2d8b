/*
 * Checks that the moon-phase model reports a phase number only while it is bound to a display
 * mode, and only when the clock changes. Each test gets its models from the DataManager singleton
 * after giving it the application context, and releases the singleton afterwards. A clock change
 * is simulated by moving the shadow clock, broadcasting ACTION_TIME_CHANGED and draining the main
 * looper. The last test calls the static phaseAt directly, with no model or binding.
 */
package app.watchface.data;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;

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
public class MoonPhaseSensorTest {
    /** 2024-04-08 18:21 UTC, a new moon (the total solar eclipse). */
    private static final long NEW_MOON_2024 = 1_712_600_460_000L;
    /**
     * Seven days in milliseconds, 604,800,000. The asserted phase numbers step by two for each
     * added week.
     */
    private static final long WEEK = 7 * 86_400_000L;

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Filled by the listener in the first test, in the order the sensor fires, so the assertion
     * also checks the order of updates.
     */
    private final List<Float> reported = new ArrayList<>();

    @After
    public void tearDown() {
        // Releasing the singleton lets the next test get fresh models and a fresh context. Without
        // it, a model bound here could still react to later clock broadcasts.
        DataManager.getInstance().release();
    }

    /**
     * Sets the time, then sends the broadcast the sensor reacts to. Idling the main looper
     * delivers the broadcast before the method returns, so any update is already in the list when
     * the next step runs.
     */
    private void setClock(long millis) {
        SystemClock.setCurrentTimeMillis(millis);
        context.sendBroadcast(new Intent(Intent.ACTION_TIME_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void reportsThePhaseOfTheDateWhileBound() {
        // The clock is set before the model is created and bound, so its first reading is the new
        // moon itself.
        SystemClock.setCurrentTimeMillis(NEW_MOON_2024);
        DataManager.getInstance().setContext(context);
        MoonPhaseSensor sensor = (MoonPhaseSensor) DataManager.getInstance().getModel(ModelType.MOONPHASE);
        DataBinder.bind(sensor, DisplayMode.NORMAL);
        // The listener is added after binding, so the first reading is never recorded; only later
        // changes are.
        sensor.addListener(DataKey.MOONPHASE_TYPE, (event, source) -> reported.add(source.getValue()));
        assertEquals("New moon", sensor.getName());

        // One week on the sensor reports 2 and two weeks on it reports 4. After the unbind, the
        // third change reaches no listener, which is why the list ends at two entries.
        setClock(NEW_MOON_2024 + WEEK);
        setClock(NEW_MOON_2024 + 2 * WEEK);
        DataBinder.unbind(sensor, DisplayMode.NORMAL);
        setClock(NEW_MOON_2024 + 3 * WEEK);

        assertEquals(List.of(2f, 4f), reported);
    }

    @Test
    public void previewGivesItsFixedPhase() {
        DataManager.getInstance().setContext(context);
        PreviewMoonPhase preview = (PreviewMoonPhase) DataManager.getInstance().getModel(ModelType.PREVIEW_MOONPHASE);
        // This model is not bound, so initialize is called by hand before its value is read.
        preview.initialize();
        assertEquals(PreviewMoonPhase.PREVIEW_PHASE, preview.getValue());
    }

    @Test
    public void phasesAWeekApart() {
        // 2024-03-25 07:00 UTC was a full moon; a week later the last quarter (2024-04-02 03:15 UTC) is near.
        assertEquals(4, MoonPhaseSensor.phaseAt(1_711_350_000_000L));
        assertEquals(6, MoonPhaseSensor.phaseAt(1_711_350_000_000L + WEEK));
    }
}
