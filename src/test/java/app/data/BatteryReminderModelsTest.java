/*
 * Checks the battery and reminder models through DataManager and DataBinder. The battery level
 * comes from sticky ACTION_BATTERY_CHANGED broadcasts, and the reminders come from the reminders
 * app's content provider. Both are heard by listeners only between the first bind and the last
 * unbind. One shared listener records each event as "KEY=value", so every assertion checks both
 * what was reported and the order it came in. The matching preview models are read at the end to
 * see which value they hold.
 */
package app.data;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.os.BatteryManager;

import app.display.DisplayMode;
import host.ReminderAppProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BatteryReminderModelsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> heard = new ArrayList<>();
    /**
     * Records each event as key name, "=", then the data source's text, in arrival order.
     */
    private final DataListener listener = (event, source) -> heard.add(event.getKey() + "=" + source);

    @Before
    public void setUp() {
        // DataManager needs the application context before any model is asked for; tearDown
        // releases it again.
        DataManager.getInstance().setContext(app);
    }

    @After
    public void tearDown() {
        DataManager.getInstance().release();
    }

    private void battery(int level) {
        // A sticky broadcast stays available after it is sent, so a model that registers later
        // still receives the most recent level. The scale of 100 makes the level a percentage.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, 100));
        // Broadcasts are delivered on the main looper, so this idle hands each level to the model
        // before the method returns.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void batteryReportsTheBroadcastLevelUntilTheLastUnbind() {
        battery(40);
        BatteryModel model = (BatteryModel) DataManager.getInstance().getModel(ModelType.BATTERY);
        model.addListener(DataKey.BATTERY_PERCENT, listener);
        DataBinder.bind(model, DisplayMode.NORMAL);
        // Bound twice in the same mode, so it takes two unbinds before the model stops listening.
        DataBinder.bind(model, DisplayMode.NORMAL);
        // The first bind reads the sticky 40 at once, which is also why "BATTERY_PERCENT=40" is
        // heard first.
        assertEquals("Battery, 40%", model.getLabel());
        battery(75);
        // One unbind is still left over, so the 60 that follows is still reported.
        DataBinder.unbind(model, DisplayMode.NORMAL);
        battery(60);
        DataBinder.unbind(model, DisplayMode.NORMAL);
        battery(20);
        // The 20 sent after the second unbind is missing, which shows the model stopped listening
        // when its last binding went away.
        assertEquals(List.of("BATTERY_PERCENT=40", "BATTERY_PERCENT=75", "BATTERY_PERCENT=60"), heard);
        // The preview battery model is expected to hold 75, neither the first nor the last level
        // that was broadcast.
        assertEquals(75, ((PreviewBatteryModel) DataManager.getInstance().getModel(ModelType.PREVIEW_BATTERY)).getLevel());
    }

    @Test
    public void batteryWithoutBroadcastHasNoLevel() {
        BatteryModel model = (BatteryModel) DataManager.getInstance().getModel(ModelType.BATTERY);
        DataBinder.bind(model, DisplayMode.NORMAL);
        // With no battery broadcast ever sent, the level is -1 and the label drops its percentage.
        assertEquals(-1, model.getLevel());
        assertEquals("Battery", model.getLabel());
    }

    @Test
    public void remindersFollowTheRemindersApp() {
        // Registers the test provider under the reminder model's authority before any row is
        // written.
        Robolectric.setupContentProvider(ReminderAppProvider.class, ReminderProvider.AUTHORITY);
        app.getContentResolver().insert(ReminderProvider.REMINDERS_URI, text("Buy milk"));
        ReminderProvider model = (ReminderProvider) DataManager.getInstance().getModel(ModelType.REMINDERS);
        model.addListener(DataKey.REMINDERS, listener);
        // One reminder already exists when the model is bound, so binding reports REMINDERS=1.
        DataBinder.bind(model, DisplayMode.NORMAL);
        app.getContentResolver().insert(ReminderProvider.REMINDERS_URI, text("Call Ann"));
        ShadowLooper.idleMainLooper();
        assertEquals(2, model.getValue());
        assertEquals("2 reminders", model.getText(true, false, false));
        // With all three flags set, the text has the count line followed by each reminder's text
        // on its own line, in the order they were inserted.
        assertEquals("2 reminders\nBuy milk\nCall Ann", model.getText(true, true, true));
        DataBinder.unbind(model, DisplayMode.NORMAL);
        app.getContentResolver().delete(ReminderProvider.REMINDERS_URI, null, null);
        ShadowLooper.idleMainLooper();
        // The delete after unbind is not reported, so only the counts seen while bound, 1 and then
        // 2, are heard.
        assertEquals(List.of("REMINDERS=1", "REMINDERS=2"), heard);
        assertEquals(2, ((PreviewReminderProvider) DataManager.getInstance().getModel(ModelType.PREVIEW_REMINDERS)).getPreviewValue());
    }

    @Test
    public void noRemindersAppMeansNoReminders() {
        ReminderProvider model = (ReminderProvider) DataManager.getInstance().getModel(ModelType.REMINDERS);
        DataBinder.bind(model, DisplayMode.NORMAL);
        assertEquals(0, model.getValue());
        // With no provider registered, the count is 0 and the text is empty.
        assertEquals("", model.getText(false, true, false));
    }

    private static ContentValues text(String text) {
        ContentValues values = new ContentValues();
        values.put("text", text);
        return values;
    }
}
