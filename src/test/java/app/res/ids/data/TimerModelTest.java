/*
 * Checks that the timer model reports the timer app's single timer row while bound and formats the
 * remaining time. put clears the provider's table and inserts one row, then drains the main looper
 * so the model has re-read the row before the next assertion. The preview model gives fixed text,
 * and formatRemaining is tested directly for its rounding.
 */
package app.res.ids.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.icu.util.Calendar;
import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.data.DataBinder;
import app.data.DataKey;
import app.data.DataManager;
import app.data.ModelType;
import app.display.DisplayMode;
import host.TimerAppProvider;

@RunWith(RobolectricTestRunner.class)
public class TimerModelTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final ContentResolver resolver = context.getContentResolver();
    private final List<Float> reported = new ArrayList<>();

    @After
    public void tearDown() {
        DataManager.getInstance().release();
    }

    private void put(int state, long endTime, long remaining) {
        ContentValues values = new ContentValues();
        values.put(TimerModel.COLUMN_TITLE, "Tea");
        values.put(TimerModel.COLUMN_STATE, state);
        values.put(TimerModel.COLUMN_END_TIME, endTime);
        values.put(TimerModel.COLUMN_REMAINING, remaining);
        // Deleting every row first means the provider only ever holds the one timer just written.
        resolver.delete(TimerModel.CONTENT_URI, null, null);
        resolver.insert(TimerModel.CONTENT_URI, values);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void reportsTheTimerAppsTimerWhileBound() {
        // Registers the test provider under the timer authority; previewGivesItsFixedText reaches
        // no provider.
        Robolectric.setupContentProvider(TimerAppProvider.class, TimerModel.AUTHORITY);
        DataManager.getInstance().setContext(context);
        TimerModel model = (TimerModel) DataManager.getInstance().getModel(ModelType.TIMER);
        DataBinder.bind(model, DisplayMode.NORMAL);
        // The listener records each TIMER_STATUS value, which is the timer state as a float.
        model.addListener(DataKey.TIMER_STATUS, (event, source) -> reported.add(source.getValue()));
        // Before any row exists, the model is not active.
        assertFalse(model.isActive());

        put(TimerModel.STATE_RUNNING, Calendar.getInstance().getTimeInMillis() + 3_725_000L, 0);
        // 3,725,000 ms is 1 h 2 min 5 s, shown as "1:02:05"; with an hour part, minutes and
        // seconds take two digits each.
        assertEquals("1:02:05", model.getText());
        put(TimerModel.STATE_PAUSED, 0, 65_000L);
        // A paused timer shows the stored remaining time: 65,000 ms is 1 min 5 s, shown without an
        // hour part as "01:05".
        assertEquals("Tea 01:05", model.getTitle() + " " + model.getText());
        assertTrue(model.isActive());
        DataBinder.unbind(model, DisplayMode.NORMAL);
        // The idle row is written after unbind, so its state is not reported.
        put(TimerModel.STATE_IDLE, 0, 0);

        // Only the running and paused states, written while bound, reach the listener.
        assertEquals(List.of((float) TimerModel.STATE_RUNNING, (float) TimerModel.STATE_PAUSED), reported);
    }

    @Test
    public void previewGivesItsFixedText() {
        DataManager.getInstance().setContext(context);
        PreviewTimerModel preview = (PreviewTimerModel) DataManager.getInstance().getModel(ModelType.PREVIEW_TIMER);
        preview.init();
        assertEquals("05:00", preview.getText());
    }

    @Test
    public void countsWholeSecondsUp() {
        // Part seconds round up: 4,200 ms shows as 5 s.
        assertEquals("00:05", TimerModel.formatRemaining(4_200L));
        // 3,599,001 ms rounds up to 3,600 s, which gives "1:00:00" rather than "59:59".
        assertEquals("1:00:00", TimerModel.formatRemaining(3_599_001L));
    }
}
