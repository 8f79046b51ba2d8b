/*
 * Robolectric tests for ModelHealth, with the data coming from a HealthDataProvider that lives in
 * the same process. Each test writes JSON readings or errors into the provider under a type name
 * ("steps", "heart_rate" or "sleep"). It then attaches the shared listener, which records each
 * event as a "KEY=value" string, and calls settle() before checking the events, getters and
 * labels. setUp installs the provider before it fetches the model from DataManager and binds it in
 * normal display mode. tearDown releases the DataManager singleton after every test.
 */
package com.samsung.android.watch.watchface.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.provider.Settings;

import app.data.DataBinder;
import app.data.DataKey;
import app.data.DataListener;
import app.data.DataManager;
import app.data.ModelType;
import app.display.DisplayMode;
import host.HealthDataProvider;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ModelHealthTest {
    private HealthDataProvider provider;
    private ModelHealth model;
    private final List<String> events = new ArrayList<>();
    /**
     * Records each event as the key name, "=", and the second callback argument. The assertions
     * show that argument printed as a float, so a step count of 4200 is recorded as
     * HEALTH_STEPS_VALUE=4200.0.
     */
    private final DataListener listener = (event, source) -> events.add(event.getKey() + "=" + source);

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        // This flag is written before the provider and the model are created, so any read of it
        // while they are set up already sees 1.
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.DEVICE_PROVISIONED, 1);
        // Robolectric creates the provider, runs its onCreate and registers it under AUTHORITY, so
        // resolver calls for that authority reach this instance; putData, putError and
        // isRegistered in the tests act on it directly.
        provider = Robolectric.setupContentProvider(HealthDataProvider.class, HealthDataProvider.AUTHORITY);
        DataManager.getInstance().setContext(app);
        // The model is cast to ModelHealth so the tests can reach its executor, its getters and
        // its nested HealthType.
        model = (ModelHealth) DataManager.getInstance().getModel(ModelType.HEALTH);
        DataBinder.bind(model, DisplayMode.NORMAL);
    }

    @After
    public void tearDown() {
        DataManager.getInstance().release();
    }

    /** Delivers the observer's change, lets the model's executor finish, then applies its results. */
    private void settle() throws Exception {
        ShadowLooper.idleMainLooper();
        // get() blocks until the empty task has run. When the executor runs tasks one at a time in
        // submission order, that also means the work queued by the first idle has finished.
        model.executor.submit(() -> { }).get();
        // Runs anything that work left on the main looper; without this step, results applied
        // there would not yet be visible to the assertions.
        ShadowLooper.idleMainLooper();
    }

    /**
     * Both readings are written before any listener exists, so the first events show that adding a
     * listener delivers what the provider already holds. The second half shows that a later write
     * reaches the same listener without adding it again.
     */
    @Test
    public void stepsReachListenerAndFollowTheProvider() throws Exception {
        provider.putData("steps", "{\"value\":4200,\"goal\":6000}");
        provider.putData("heart_rate", "{\"value\":72}");
        model.addListener(DataKey.HEALTH_STEPS_VALUE, listener);
        model.addListener(DataKey.HEALTH_HEART_RATE_VALUE, listener);
        settle();
        assertTrue(events.contains("HEALTH_STEPS_VALUE=4200.0"));
        assertTrue(events.contains("HEALTH_HEART_RATE_VALUE=72.0"));
        // The two flags choose the form of the label: the first gives the title and the count, the
        // second gives the count and the goal from the same reading, here 4200 and 6000.
        assertEquals("Steps, 4200", model.getStepsLabel(true, false));
        assertEquals("4200 steps ,target 6000 steps", model.getStepsLabel(false, true));

        events.clear();
        provider.putData("steps", "{\"value\":6350,\"goal\":6000}");
        settle();
        // List.of equality checks both the count and the order: the unchanged heart rate must send
        // nothing, and the new step count of 6350 must send exactly one event.
        assertEquals(List.of("HEALTH_STEPS_VALUE=6350.0"), events);
    }

    /**
     * typeOf maps each key to a HealthType range: HEALTH_SLEEP_SESSIONS is expected in SLEEP,
     * while HEALTH_STEPS_MAX is expected in none of them.
     */
    @Test
    public void typeIsRegisteredWhileAKeyInItsRangeIsListenedTo() throws Exception {
        assertEquals(ModelHealth.HealthType.SLEEP, ModelHealth.HealthType.typeOf(DataKey.HEALTH_SLEEP_SESSIONS));
        assertEquals(ModelHealth.HealthType.NONE, ModelHealth.HealthType.typeOf(DataKey.HEALTH_STEPS_MAX));
        // Registration with the provider is per type: two sleep keys register "sleep" once, and
        // "steps" stays unregistered because no steps key has a listener.
        model.addListener(DataKey.HEALTH_SLEEP_VALUE, listener);
        model.addListener(DataKey.HEALTH_SLEEP_SESSIONS, listener);
        settle();
        assertTrue(provider.isRegistered("sleep"));
        assertFalse(provider.isRegistered("steps"));
        // Removing one of the two sleep keys leaves the type registered; only removing the last
        // one unregisters it.
        model.removeListener(DataKey.HEALTH_SLEEP_VALUE, listener);
        settle();
        assertTrue(provider.isRegistered("sleep"));
        model.removeListener(DataKey.HEALTH_SLEEP_SESSIONS, listener);
        settle();
        assertFalse(provider.isRegistered("sleep"));
    }

    /**
     * A reading where only one listened field differs should send exactly that field's event.
     */
    @Test
    public void onlyChangedFieldsSendEvents() throws Exception {
        provider.putData("heart_rate", "{\"value\":72,\"min\":60,\"max\":90}");
        model.addListener(DataKey.HEALTH_HEART_RATE_VALUE, listener);
        model.addListener(DataKey.HEALTH_HEART_RATE_VALUE_MIN, listener);
        settle();
        events.clear();
        // Only min changes, from 60 to 55. The value stays 72, and max, which has no listener,
        // stays 90, so the expected list holds one event.
        provider.putData("heart_rate", "{\"value\":72,\"min\":55,\"max\":90}");
        settle();
        assertEquals(List.of("HEALTH_HEART_RATE_VALUE_MIN=55.0"), events);
    }

    /**
     * The later session arrives first (5000 to 6000, then 1000 to 2000). The model is expected to
     * sort them by start, so index 0 starts at 1000 and index 1 ends at 6000, and the whole list
     * sends a single event.
     */
    @Test
    public void sleepSessionsArriveSorted() throws Exception {
        provider.putData("sleep", "{\"value\":7200000,\"sessions\":["
                + "{\"start\":5000,\"end\":6000,\"value\":1},{\"start\":1000,\"end\":2000,\"value\":2}]}");
        model.addListener(DataKey.HEALTH_SLEEP_SESSIONS, listener);
        settle();
        ArrayList<RangedLongValue> sessions = model.getSleepSessions();
        assertEquals(1000, sessions.get(0).getStart());
        assertEquals(6000, sessions.get(1).getEnd());
        assertEquals(1, events.size());
    }

    /**
     * Three events are expected, one for each change of the list: two sessions, then one, then
     * none after the no_data error. So both a shorter reading and an error replace the stored
     * sessions instead of merging with them.
     */
    @Test
    public void sleepSessionsFollowAShorterReadingAndNoData() throws Exception {
        provider.putData("sleep", "{\"value\":7200000,\"sessions\":["
                + "{\"start\":1000,\"end\":2000,\"value\":2},{\"start\":5000,\"end\":6000,\"value\":1}]}");
        model.addListener(DataKey.HEALTH_SLEEP_SESSIONS, listener);
        settle();
        provider.putData("sleep", "{\"value\":7200000,\"sessions\":[{\"start\":1000,\"end\":2000,\"value\":2}]}");
        settle();
        assertEquals(1, model.getSleepSessions().size());
        provider.putError("sleep", "no_data", null);
        settle();
        assertTrue(model.getSleepSessions().isEmpty());
        assertEquals(3, events.size());
    }

    @Test
    public void errorsAndMalformedJson() throws Exception {
        // no_permission is dropped: the value keeps the no-value marker and the label its plain form.
        provider.putError("steps", "no_permission", "health://permission");
        model.addListener(DataKey.HEALTH_STEPS_VALUE, listener);
        settle();
        assertEquals(-1f, model.getStepsValue(), 0f);
        assertEquals("Steps", model.getStepsLabel(true, false));
        assertTrue(events.isEmpty());

        // A good reading of 4200 is followed by a truncated JSON body; the bad body is expected to
        // leave 4200 in place and send no event.
        provider.putData("steps", "{\"value\":4200}");
        settle();
        provider.putData("steps", "{\"value\":");
        settle();
        assertEquals(4200f, model.getStepsValue(), 0f);

        // no_data moves the stored value back to the marker.
        provider.putError("steps", "no_data", null);
        settle();
        // The expected list holds only the two real changes; neither the no_permission error nor
        // the malformed body adds an event.
        assertEquals(List.of("HEALTH_STEPS_VALUE=4200.0", "HEALTH_STEPS_VALUE=-1.0"), events);
    }
}
