/*
 * Checks that a world clock model, fetched from DataManager for one slot, follows that slot's row
 * in the world clock content provider only while it is bound, and falls back to the device's zone
 * when the slot has no row. Each step writes a row through put, which drains the main looper so
 * observer callbacks arrive before the next assertion. The DataManager singleton is released after
 * every test so one test's models and bindings do not reach the next.
 */
package app.analog.data;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import app.data.DataBinder;
import app.data.DataKey;
import app.data.DataManager;
import app.data.ModelType;
import app.display.DisplayMode;
import host.WorldClockAppProvider;

@RunWith(RobolectricTestRunner.class)
public class WorldClockModelTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final ContentResolver resolver = context.getContentResolver();
    private final List<String> reported = new ArrayList<>();
    /**
     * The default zone at construction time, put back in tearDown because the second test replaces
     * it.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void tearDown() {
        DataManager.getInstance().release();
        TimeZone.setDefault(zone);
    }

    private void put(String slot, String name, String zone) {
        ContentValues values = new ContentValues();
        values.put(WorldClockModel.COLUMN_SLOT, slot);
        values.put(WorldClockModel.COLUMN_NAME, name);
        values.put(WorldClockModel.COLUMN_TIMEZONE, zone);
        // Deleting first keeps at most one row per slot, so a later put for the same slot replaces
        // the earlier city instead of adding a second one.
        resolver.delete(WorldClockModel.CONTENT_URI, WorldClockModel.COLUMN_SLOT + " = ?", new String[] {slot});
        resolver.insert(WorldClockModel.CONTENT_URI, values);
        // Change notifications from the resolver are posted to the main looper; without this idle
        // the listener would not have run by the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void reportsTheSlotsCityWhileBound() {
        // Registers the test provider under the model's authority; the second test skips this, so
        // its slot has no provider behind it.
        Robolectric.setupContentProvider(WorldClockAppProvider.class, WorldClockModel.AUTHORITY);
        put("worldClockTOP", "Seoul", "Asia/Seoul");
        DataManager.getInstance().setContext(context);
        WorldClockModel top = (WorldClockModel) DataManager.getInstance().getModelForKey(ModelType.WORLDCLOCK, "worldClockTOP");
        DataBinder.bind(top, DisplayMode.NORMAL);
        // The listener is added after binding, so the Seoul row that is already there is never
        // reported.
        top.addListener(DataKey.WORLDCLOCK_CITYINFO, (event, source) -> reported.add(source.toString()));
        assertEquals("Asia/Seoul", top.getCityInfo().getTimeZoneId());

        put("worldClockTOP", "Paris", "Europe/Paris");
        // A write to another slot must not reach the listener on the top slot.
        put("worldClockLEFT", "Lima", "America/Lima");
        put("worldClockTOP", "Cairo", "Africa/Cairo");
        DataBinder.unbind(top, DisplayMode.NORMAL);
        // The Oslo write comes after unbind, so it must not be reported either.
        put("worldClockTOP", "Oslo", "Europe/Oslo");

        // Only the two top-slot writes made while bound are heard: Seoul came before the listener,
        // Lima is another slot, and Oslo came after unbind.
        assertEquals(List.of("Paris", "Cairo"), reported);
        assertEquals(WorldClockModel.WORLDCLOCK_PACKAGE, top.getTapIntent().getPackage());
    }

    @Test
    public void aSlotWithoutCityShowsTheDevicesZone() {
        // No provider is registered here, so the model has nothing to read and can only use this
        // default zone.
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        DataManager.getInstance().setContext(context);
        WorldClockModel model = (WorldClockModel) DataManager.getInstance().getModelForKey(ModelType.WORLDCLOCK, "worldClockRIGHT");
        // Robolectric's clock starts at 1970-01-01 00:00:00.100 UTC, 19:00 the evening before in New York.
        assertEquals("New York, 19:00", model.getContentDescription(true));
        assertEquals("New York, 7:00 PM", model.getContentDescription(false));
    }
}
