/*
 * Draws the icon-and-text complications (steps, heart rate, food, water, reminders) and the
 * progress ones (battery, step target, bottom battery) on a 360×360 bitmap. Values come from two
 * providers registered in setUp and from sticky battery broadcasts: a health provider fed with
 * JSON, and a reminder provider filled with rows. settle moves health data through the model's
 * executor and the main looper. Shown text is compared pixel for pixel with a separately styled
 * TextWidget, while arcs, icons and no-data images are checked by sampling single pixels.
 */
package app.watchface.complication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.BatteryManager;
import android.provider.Settings;

import com.samsung.android.watch.watchface.analogmodular.R;
import com.samsung.android.watch.watchface.data.ModelHealth;
import com.samsung.android.watch.watchface.widget.FaceWidget;
import com.samsung.android.watch.watchface.widget.TextWidget;

import app.analog.modular.ComplicationColorStorage;
import app.analog.modular.ModularComplicationItem.ComplicationPosition;
import app.data.DataManager;
import app.data.ModelType;
import app.data.ReminderProvider;
import app.display.DisplayMode;
import app.text.TextNodes;
import app.watchface.base.BaseComplication;
import host.HealthDataProvider;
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

/** The health, reminder and battery complications (icon+text and progress families) on a 360×360 canvas. */
@RunWith(RobolectricTestRunner.class)
public class HealthComplicationsTest {
    private static final ComplicationPosition LEFT = ComplicationPosition.LEFT;
    private final Application app = RuntimeEnvironment.getApplication();
    private final ComplicationColorStorage colors = new ComplicationColorStorage(app);
    private HealthDataProvider health;

    @Before
    public void setUp() {
        // Provisioning is set and both providers are registered under their authorities before any
        // complication is built.
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.DEVICE_PROVISIONED, 1);
        health = Robolectric.setupContentProvider(HealthDataProvider.class, HealthDataProvider.AUTHORITY);
        Robolectric.setupContentProvider(ReminderAppProvider.class, ReminderProvider.AUTHORITY);
    }

    @After
    public void tearDown() {
        // The DataManager singleton outlives the test instance, so it is released after every
        // test.
        DataManager.getInstance().release();
    }

    /** Lets the health model fetch what the host holds and deliver it. */
    private static void settle() throws Exception {
        // The next statement uses the executor without a null check; every caller first creates or
        // sets up a complication.
        ShadowLooper.idleMainLooper();
        ((ModelHealth) DataManager.getInstance().getModel(ModelType.HEALTH)).executor.submit(() -> { }).get();
        ShadowLooper.idleMainLooper();
    }

    private static Bitmap draw(BaseComplication complication) {
        Bitmap face = Bitmap.createBitmap(360, 360, Bitmap.Config.ARGB_8888);
        complication.draw(new Canvas(face));
        return face;
    }

    /** The text widget draws exactly text, as the complications style it. */
    private static void assertText(String text, TextWidget shown, int size) {
        // The expected widget copies the shown widget's box, so any difference comes from the
        // font, size, colour, alignment or text.
        TextWidget expected = new TextWidget();
        Rect box = shown.getGeometry();
        expected.setGeometry(box.left, box.top, box.width(), box.height());
        expected.setAlign(TextWidget.Align.CENTER);
        TextNodes.TextNodesBuilder builder = new TextNodes.TextNodesBuilder();
        builder.setFont("sec-medium", size);
        builder.setColor("#FAFAFA100%");
        builder.setText(text);
        builder.measure();
        builder.layout();
        expected.setTextNodes(builder.build());
        // Both widgets are drawn on 120×120 bitmaps and must match pixel for pixel; an invisible
        // shown widget fails even if its drawing would match.
        assertTrue(text, shown.getVisible() && drawn(shown).sameAs(drawn(expected)));
    }

    private static Bitmap drawn(FaceWidget widget) {
        Bitmap bitmap = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
        widget.draw(new Canvas(bitmap));
        return bitmap;
    }

    private IconTextComplication[] iconText(DisplayMode mode) {
        // The order is fixed: indices 0 to 4 are steps, heart rate, food, water and reminders, and
        // the tests index into it.
        IconTextComplication[] all = {
                new StepsComplication(app, mode, colors, LEFT), new ComplicationHeartRate(app, mode, colors, LEFT),
                new ComplicationFood(app, mode, colors, LEFT), new HealthWaterComplication(app, mode, colors, LEFT),
                new ReminderComplication(app, mode, colors, LEFT)};
        for (IconTextComplication complication : all) {
            complication.create(null, 360, 360);
        }
        return all;
    }

    private void battery(int level) {
        // The broadcast is sticky, so a receiver registered later still gets the last level; with
        // a scale of 100, the level reads as a percentage.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, 100));
        ShadowLooper.idleMainLooper();
    }

    /** The pixel at angle degrees (clockwise from three o'clock) on the ring of radius 48 around the LEFT slot's centre. */
    private static int ring(Bitmap face, double degrees) {
        double a = Math.toRadians(degrees);
        // Cosine for x and sine for y, with y growing downwards, turn clockwise from three
        // o'clock; rounding picks the nearest pixel.
        return face.getPixel((int) Math.round(104 + 48 * Math.cos(a)), (int) Math.round(180 + 48 * Math.sin(a)));
    }

    @Test
    public void iconTextFamilyDrawsHostValuesNoDataAndPreview() throws Exception {
        ArrayList<String> heard = new ArrayList<>();
        // The listener is registered before any value arrives, so any notice after settle comes
        // from the delivered data.
        BaseComplication.register(app, () -> heard.add("updated"), DisplayMode.NORMAL);
        health.putData("steps", "{\"value\":4200,\"goal\":6000}");
        health.putData("heart_rate", "{\"value\":72}");
        for (String text : new String[] {"Buy milk", "Call Ann", "Pay rent"}) {
            ContentValues row = new ContentValues();
            row.put("text", text);
            // There are three reminder rows; the reminder complication shows their count, 3.
            app.getContentResolver().insert(ReminderProvider.REMINDERS_URI, row);
        }
        IconTextComplication[] live = iconText(DisplayMode.NORMAL);
        settle();
        assertText("4200", live[0].textWidget, live[0].textSize);
        assertText("72", live[1].textWidget, live[1].textSize);
        assertText("3", live[4].textWidget, live[4].textSize);
        assertEquals("Steps, 4200", live[0].getDescriptionText());
        assertEquals("Heart rate, 72", live[1].getDescriptionText());
        assertFalse(heard.isEmpty());
        // The registration is static and per mode, so it is undone before other tests run.
        BaseComplication.unregister(DisplayMode.NORMAL);
        // The host has no food or water: their no-data image (centred in the slot) replaces the text.
        for (IconTextComplication none : new IconTextComplication[] {live[2], live[3]}) {
            assertTrue(none.noData && !none.textWidget.getVisible());
            assertEquals(none.iconColor, draw(none).getPixel(104, 180));
        }
        // The heart icon (centred at 104, 157) takes the chosen colour.
        assertEquals(colors.getSelectedColor().colors[2], draw(live[1]).getPixel(104, 157));
        colors.getSelectedIndex().g(0);
        // Choosing index 0 through g replaces palette entry 2 with the heart rate icon's resource
        // colour.
        assertEquals(app.getColor(R.color.complication_icon_hr_color), draw(live[1]).getPixel(104, 157));

        // The preview values are listed by index, in the order iconText builds the complications.
        String[] sample = {"5360", "72", "1200", "4", "2"};
        IconTextComplication[] preview = iconText(DisplayMode.CUSTOMIZATION);
        for (int i = 0; i < preview.length; i++) {
            assertText(sample[i], preview[i].textWidget, preview[i].textSize);
        }
    }

    @Test
    public void progressFamilyDrawsLevelAndStepsAsTextAndArc() throws Exception {
        BatteryComplication battery = new BatteryComplication(app, DisplayMode.NORMAL, colors, LEFT);
        battery.create(null, 360, 360);
        // Before any battery broadcast there is no level, so the no-data widget shows.
        assertTrue(battery.noData && battery.noDataWidget.getVisible());
        battery(40);
        assertText("40", battery.textWidget, battery.textSize);
        assertEquals("Battery, 40%", battery.getDescriptionText());
        Bitmap face = draw(battery);
        // The arc runs clockwise from -228 degrees over 276: the first 40% in the battery colour, the rest in the line colour.
        assertEquals(battery.iconColor, ring(face, -228 + 0.2 * 276));
        assertEquals(app.getColor(R.color.complication_bg_line_color), ring(face, -228 + 0.8 * 276));
        // The no-data image (centred in the slot) is gone.
        assertNotEquals(battery.iconColor, face.getPixel(104, 180));

        health.putData("steps", "{\"value\":4200,\"goal\":6000}");
        StepTargetComplication steps = new StepTargetComplication(app, DisplayMode.NORMAL, colors, LEFT);
        steps.create(null, 360, 360);
        settle();
        face = draw(steps);
        // 4200 of 6000 fills 70% of the ring from twelve o'clock.
        assertEquals(steps.iconColor, ring(face, -90 + 0.65 * 360));
        assertEquals(app.getColor(R.color.complication_bg_line_color), ring(face, -90 + 0.75 * 360));

        BatteryBottomComplication bottom = new BatteryBottomComplication(app, DisplayMode.NORMAL, colors);
        bottom.create(null, 360, 360);
        // The bottom battery is built after the 40% broadcast and still reports that level.
        assertEquals("Battery, 40%", bottom.getDescriptionText());
        // 40% turns the pin 10 degrees clockwise about (180, 233): its lower part swings left.
        assertEquals(bottom.color, draw(bottom).getPixel(175, 262));

        BatteryComplication previewBattery = new BatteryComplication(app, DisplayMode.CUSTOMIZATION, colors, LEFT);
        previewBattery.create(null, 360, 360);
        // Preview mode draws a fixed 75 regardless of the 40% broadcast.
        assertText("75", previewBattery.textWidget, previewBattery.textSize);
        StepTargetComplication previewSteps = new StepTargetComplication(app, DisplayMode.CUSTOMIZATION, colors, LEFT);
        previewSteps.create(null, 360, 360);
        // 5360 of 6000 is 89%.
        assertEquals(previewSteps.iconColor, ring(draw(previewSteps), -90 + 0.85 * 360));
    }

    @Test
    public void batteryBottomTakesALevelThatArrivesBeforeItIsBuilt() {
        BatteryBottomComplication bottom = new BatteryBottomComplication(app, DisplayMode.NORMAL, colors);
        // The level is broadcast after construction but before create; the pixel check shows that
        // the built complication still uses it.
        battery(40);
        bottom.create(null, 360, 360);
        assertEquals(bottom.color, draw(bottom).getPixel(175, 262));
    }

    @Test
    public void batteryTextIconAndNoDataSitInTheirOwnBoxes() {
        BatteryComplication large = new BatteryComplication(app, DisplayMode.NORMAL, colors, LEFT);
        large.create(null, 360, 360);
        // The boxes are given within the slot. The 112 px slot centres its 58 px no-data image at
        // 27 = (112 − 58) / 2; the text box is 90×42 and the icon is 26 px square.
        assertEquals(new Rect(11, 35, 101, 77), large.textWidget.getGeometry());
        assertEquals(new Rect(43, 84, 69, 110), large.iconWidget.getGeometry());
        assertEquals(new Rect(27, 27, 85, 85), large.noDataWidget.getGeometry());
        BatteryComplication small = new BatteryComplication(app, DisplayMode.NORMAL, colors, ComplicationPosition.TOP);
        small.create(null, 360, 360);
        assertEquals(new Rect(6, 29, 86, 63), small.textWidget.getGeometry());
        // In the 92 px TOP slot, the 48 px no-data image starts at 22 = (92 − 48) / 2.
        assertEquals(new Rect(22, 22, 70, 70), small.noDataWidget.getGeometry());
    }

    @Test
    public void lockingHidesHealthValuesAndAmbientHidesTheReminderCount() throws Exception {
        health.putData("heart_rate", "{\"value\":72}");
        health.putData("steps", "{\"value\":4200,\"goal\":6000}");
        ComplicationHeartRate heart = new ComplicationHeartRate(app, DisplayMode.NORMAL, colors, LEFT);
        StepTargetComplication steps = new StepTargetComplication(app, DisplayMode.NORMAL, colors, LEFT);
        // Here setup takes the place of create, so both complications are active before settle
        // delivers the data.
        heart.setup(true, false, false);
        steps.setup(true, false, false);
        settle();
        heart.setLocked(true);
        steps.setLocked(true);
        // While locked, the heart rate falls back to its no-data widget and the steps arc is
        // hidden, even though the values were delivered.
        assertTrue(heart.noData && heart.noDataWidget.getVisible());
        assertFalse(steps.graph.getVisible());
        heart.setLocked(false);
        steps.setLocked(false);
        // Unlocking shows the earlier value again with no further settle.
        assertText("72", heart.textWidget, heart.textSize);
        assertTrue(steps.graph.getVisible());
        // Showing the complication again keeps the value.
        heart.setVisible(false);
        heart.setVisible(true);
        assertText("72", heart.textWidget, heart.textSize);

        ContentValues row = new ContentValues();
        row.put("text", "Buy milk");
        app.getContentResolver().insert(ReminderProvider.REMINDERS_URI, row);
        ReminderComplication reminders = new ReminderComplication(app, DisplayMode.NORMAL, colors, LEFT);
        reminders.setup(true, false, false);
        // In ambient mode the reminder count gives way to no-data; leaving ambient brings back the
        // count of the single row.
        reminders.setAmbientMode(true, false, new ArrayList<>());
        assertTrue(reminders.noData && !reminders.textWidget.getVisible());
        reminders.setAmbientMode(false, false, new ArrayList<>());
        assertText("1", reminders.textWidget, reminders.textSize);
    }
}
