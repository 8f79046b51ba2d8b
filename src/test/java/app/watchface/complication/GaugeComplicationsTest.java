/*
 * Renders the blood oxygen, stress, sleep and daily activity complications on a 360×360 bitmap and
 * reads single pixels back at polar positions to find needles, lit arcs and icons. Each test feeds
 * JSON through the HealthDataProvider registered in setUp. settle then lets the health model fetch
 * on its executor and deliver through the main looper before anything is drawn. Every complication
 * goes through create, which records it for release in tearDown. Description text is checked
 * alongside the pixels, and CUSTOMIZATION mode shows the preview values instead of the provider's.
 */
package app.watchface.complication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.PowerManager;
import android.provider.Settings;

import com.samsung.android.watch.watchface.analogmodular.R;
import com.samsung.android.watch.watchface.data.ModelHealth;

import app.analog.modular.ComplicationColorStorage;
import app.analog.modular.ModularComplicationItem.ComplicationPosition;
import app.data.DataManager;
import app.data.ModelType;
import app.display.DisplayMode;
import app.watchface.base.BaseComplication;
import host.HealthDataProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The health gauges (blood oxygen, stress, sleep) and daily activity, drawn on a 360×360 canvas in
 * the LEFT slot (112 px at (48, 124), centre (104, 180)) from the health provider stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class GaugeComplicationsTest {
    private final Application context = RuntimeEnvironment.getApplication();
    private final ComplicationColorStorage colors = new ComplicationColorStorage(context);
    private final ComplicationPosition left = ComplicationPosition.LEFT;
    private HealthDataProvider provider;
    private final List<BaseComplication> made = new ArrayList<>();

    @Before
    public void setUp() {
        // The provisioned flag and the provider come first, then the DataManager context that the
        // health model will use.
        Settings.Global.putInt(context.getContentResolver(), Settings.Global.DEVICE_PROVISIONED, 1);
        provider = Robolectric.setupContentProvider(HealthDataProvider.class, HealthDataProvider.AUTHORITY);
        DataManager.getInstance().setContext(context);
    }

    @After
    public void tearDown() {
        // Complications are released before the DataManager singleton they read from; the
        // singleton outlives the test instance, so it is released after every test.
        for (BaseComplication complication : made) {
            complication.release();
        }
        DataManager.getInstance().release();
    }

    private <T extends BaseComplication> T create(T complication) {
        made.add(complication);
        // create gets a null first argument and the 360×360 canvas size; settling right away
        // delivers whatever the provider already holds.
        complication.create(null, 360, 360);
        settle();
        return complication;
    }

    /** Lets the health model fetch on its thread and hand the results to the complications. */
    private void settle() {
        ModelHealth model = (ModelHealth) DataManager.getInstance().getModel(ModelType.HEALTH);
        try {
            ShadowLooper.idleMainLooper();
            // When the model has no executor there is nothing to wait for, and only the main
            // looper is idled.
            if (model.executor != null) {
                // Blocking on an empty task submitted after the main looper has run waits for the
                // executor to reach that task; the second idle then delivers the results that were
                // posted back to the main thread.
                model.executor.submit(() -> { }).get();
            }
            ShadowLooper.idleMainLooper();
        } catch (Exception e) {
            // An interruption or a failing task becomes a test failure instead of a checked
            // exception in every caller.
            throw new AssertionError(e);
        }
    }

    private static Bitmap draw(BaseComplication complication) {
        Bitmap face = Bitmap.createBitmap(360, 360, Bitmap.Config.ARGB_8888);
        complication.draw(new Canvas(face));
        return face;
    }

    /** The pixel at r px from (cx, cy), at degrees clockwise from 12 o'clock (rx, ry for an ellipse). */
    private static int at(Bitmap face, double cx, double cy, double rx, double ry, double degrees) {
        double a = Math.toRadians(degrees);
        // Sine for x and negative cosine for y put 0 degrees straight up and turn clockwise,
        // because the bitmap's y grows downwards; floor picks the pixel that contains the point.
        return face.getPixel((int) Math.floor(cx + rx * Math.sin(a)), (int) Math.floor(cy - ry * Math.cos(a)));
    }

    /** The angles (-90..90) where the gauge needle shows, 18 px from its pivot (104, 180). */
    private List<Integer> needles(Bitmap face) {
        int pin = context.getColor(R.color.complication_stress_pin_color);
        List<Integer> angles = new ArrayList<>();
        // Each whole degree is sampled once, so a needle a few pixels wide shows as a short run of
        // angles whose average is its direction.
        for (int a = -90; a <= 90; a++) {
            if (at(face, 104, 180, 18, 18, a) == pin) {
                angles.add(a);
            }
        }
        return angles;
    }

    /** The needle's angle: the middle of where it shows (NaN when hidden). */
    private double needle(Bitmap face) {
        // An empty list has no average and becomes NaN, so a hidden needle fails any numeric
        // comparison.
        return needles(face).stream().mapToInt(Integer::intValue).average().orElse(Double.NaN);
    }

    /** The sleep dial 40 px out at the canvas angle (0 is 3 o'clock): lit by the palette's greens (entries 4 and 3). */
    private static boolean lit(Bitmap face, double canvasDegrees) {
        // Adding 90 converts canvas angles, which start at three o'clock, to the
        // clockwise-from-twelve angles used by at; for example, canvas 300 samples 30 degrees past
        // twelve, which is one o'clock on the dial.
        return Color.green(at(face, 104, 180, 40, 40, canvasDegrees + 90)) > 150;
    }

    private static boolean hasWhiteText(Bitmap face) {
        // The box spans x 52 to 155 and y 168 to 197 around the slot centre; any pixel with all
        // three channels above 0xF0 counts as white text.
        for (int x = 52; x < 156; x++) {
            for (int y = 168; y < 198; y++) {
                int p = face.getPixel(x, y);
                if (Color.red(p) > 0xF0 && Color.green(p) > 0xF0 && Color.blue(p) > 0xF0) {
                    return true;
                }
            }
        }
        return false;
    }

    private static long lastNightAt22() {
        // This is yesterday at 22:00 local time; the 27,000,000 ms session added to it ends at
        // 05:30 today, 7 h 30 min later.
        Calendar start = Calendar.getInstance();
        start.add(Calendar.DAY_OF_MONTH, -1);
        start.set(Calendar.HOUR_OF_DAY, 22);
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);
        start.set(Calendar.MILLISECOND, 0);
        return start.getTimeInMillis();
    }

    @Test
    public void healthGaugesDrawNoDataTheValueAndPreview() {
        DisplayMode normal = DisplayMode.NORMAL;
        BloodOxygenComplication spo2 = create(new BloodOxygenComplication(context, normal, colors, left));
        StressComplication stress = create(new StressComplication(context, normal, colors, left));
        SleepComplication sleep = create(new SleepComplication(context, normal, colors, left));
        // No data: the needles hide, sleep shows its icon (palette entry 2) instead of text and ring.
        assertTrue(needles(draw(spo2)).isEmpty());
        assertEquals("Blood oxygen", spo2.getDescriptionText());
        assertTrue(needles(draw(stress)).isEmpty());
        assertEquals("Stress", stress.getDescriptionText());
        Bitmap face = draw(sleep);
        assertFalse(hasWhiteText(face));
        assertFalse(lit(face, 300));
        assertEquals(colors.getSelectedColor().colors[2], face.getPixel(104, 180));
        assertEquals("Sleep", sleep.getDescriptionText());

        provider.putData("spo2", "{\"value\":97,\"min\":0,\"max\":100}");
        provider.putData("stress", "{\"value\":60,\"min\":0,\"max\":100}");
        long start = lastNightAt22();
        provider.putData("sleep", "{\"value\":27000000,\"sessions\":[{\"start\":" + start + ",\"end\":"
                + (start + 27000000L) + ",\"value\":0}]}");
        // The data arrives after the complications exist, so this checks that updates reach
        // complications that were already created.
        settle();
        // 97 % of 0..100 % (all three rescaled alike): 78 degrees. Stress 60 of 0..100: 16.6.
        assertEquals(78, needle(draw(spo2)), 1.5);
        assertEquals("Blood oxygen, 97%", spo2.getDescriptionText());
        face = draw(stress);
        assertEquals(16.6, needle(face), 1.5);
        assertEquals("Stress, level 60", stress.getDescriptionText());
        // The first arc (15 degrees from the gauge's left end, 38 px out) takes palette entry 0,
        // and the resource array once the colour "none" is chosen.
        assertEquals(colors.getSelectedColor().colors[0], at(face, 104, 180, 38, 38, -75));
        // Choosing index 0 through g switches the arc from palette entry 0 to a fixed colour;
        // index 1 is set again so the sleep checks below read the palette.
        colors.getSelectedIndex().g(0);
        assertEquals(0xFF43A047, at(draw(stress), 104, 180, 38, 38, -75));
        colors.getSelectedIndex().g(1);
        // Sleep 22:00 to 05:30 fills the dial from 10 o'clock (210 degrees on the canvas) round
        // past 12 to 5:30 (75); 8 o'clock (150) stays dark.
        face = draw(sleep);
        // Canvas 300 samples one o'clock, which lies inside the arc from 22:00 to 05:30.
        assertTrue(lit(face, 300));
        assertFalse(lit(face, 150));
        assertTrue(hasWhiteText(face));
        assertEquals("Sleep, 7 h 30 min", sleep.getDescriptionText());

        // The editor shows the preview model: blood oxygen 97 of 95..99 % is upright; stress 35 of
        // 20..60 is -20.75 degrees; sleep 23:00 to 06:30 (two sessions merged), 7 hours, fills 11
        // o'clock to 6:30 (240 to 105 on the canvas).
        DisplayMode editor = DisplayMode.CUSTOMIZATION;
        // Each editor complication is created fresh and draws its preview values, not the
        // provider's 97 and 60.
        assertEquals(0, needle(draw(create(new BloodOxygenComplication(context, editor, colors, left)))), 1.5);
        assertEquals(-20.75, needle(draw(create(new StressComplication(context, editor, colors, left)))), 1.5);
        face = draw(create(new SleepComplication(context, editor, colors, left)));
        assertTrue(lit(face, 300));
        // Canvas 90 is six o'clock, inside the preview's arc from 11 to 6:30 but outside last
        // night's arc.
        assertTrue(lit(face, 90));
        assertFalse(lit(face, 150));
        assertTrue(hasWhiteText(face));
    }

    /** The outer (steps) ring of the LEFT slot: 92×83 box at (58, 141), ring 41.4 × 37.35 px out. */
    private static int stepsRing(Bitmap face, double degrees) {
        // The centre is the middle of the box, 58 + 92/2 and 141 + 83/2, and the radii are 0.9 of
        // the half sides, 46 and 41.5.
        return at(face, 104, 182.5, 41.4, 37.35, degrees);
    }

    @Test
    public void dailyActivityDrawsItsRings() {
        int palette = colors.getSelectedColor().colors[3];
        // No data: every ring is empty; the label is the fixed name.
        ComplicationDailyActivity activity = create(new ComplicationDailyActivity(context, DisplayMode.NORMAL, colors, left));
        // The ring is sampled 30 degrees past twelve, well inside any non-zero steps fill.
        assertNotEquals(palette, stepsRing(draw(activity), 30));
        assertEquals("Daily Activity", activity.getDescriptionText());

        // 4,200 of 6,000 steps, against a target of three times the goal: 0.233 of the ring (84 degrees).
        provider.putData("daily_activity", "{\"steps_current\":4200,\"steps_goal\":6000,\"mins_current\":1800000,"
                + "\"mins_goal\":30,\"calories_current\":200,\"calories_goal\":400}");
        settle();
        // The steps count leads the description; the rest of the text is not checked.
        assertTrue(activity.getDescriptionText(), activity.getDescriptionText().startsWith("4200 steps"));
        // Each pass plays a ring from the ratio of the pass before (progressValues) to the new
        // frame, so the first pass already shows the value.
        Bitmap face = draw(activity);
        // A fill of 84 degrees covers 30 but not 180.
        assertEquals(palette, stepsRing(face, 30));
        assertNotEquals(palette, stepsRing(face, 180));
        // Locked, the rings hide.
        activity.setLocked(true);
        assertNotEquals(palette, stepsRing(draw(activity), 30));

        // Preview: 5,360 of 6,000 steps is 0.298 of the ring (107 degrees).
        ComplicationDailyActivity preview = new ComplicationDailyActivity(context, DisplayMode.CUSTOMIZATION, colors, left);
        // Preview mode is set before create, so the first draw already uses the preview values.
        preview.setPreviewMode(true);
        face = draw(create(preview));
        assertEquals(palette, stepsRing(face, 30));
        // 95 degrees lies inside the preview's 107 but beyond the 84 of the live data, so this
        // check tells the two apart.
        assertEquals(palette, stepsRing(face, 95));
        assertNotEquals(palette, stepsRing(face, 180));
    }

    @Test
    public void bloodOxygenWithARangeButNoValueHidesTheNeedle() {
        // No value is -1, rescaled to -238.56: it must still read as no value, not pin the needle.
        provider.putData("spo2", "{\"min\":0,\"max\":100}");
        // The provider already holds the range when the complication is created, so the first
        // fetch sees it.
        BloodOxygenComplication spo2 = create(new BloodOxygenComplication(context, DisplayMode.NORMAL, colors, left));
        assertTrue(needles(draw(spo2)).isEmpty());
        assertEquals("Blood oxygen", spo2.getDescriptionText());
    }

    @Test
    public void bloodOxygenPlacesTheValueBetweenMinAndMax() {
        // 95 % between a minimum of 90 % and a maximum of 99 %: 5/9 of 166 degrees from -83, 9.2.
        provider.putData("spo2", "{\"value\":95,\"min\":90,\"max\":99}");
        BloodOxygenComplication spo2 = create(new BloodOxygenComplication(context, DisplayMode.NORMAL, colors, left));
        assertEquals(9.2, needle(draw(spo2)), 1.5);
    }

    @Test
    public void sleepLaysOutEachSlotSize() {
        // The no-data icon is 58 px in the 112-px slot and 48 px in the 92-px one.
        int icon = colors.getSelectedColor().colors[2];
        Bitmap large = draw(create(new SleepComplication(context, DisplayMode.NORMAL, colors, left)));
        // The 58 px icon reaches 29 px right of the centre, so 27 px is inside it.
        assertEquals(icon, large.getPixel(104 + 27, 180));
        Bitmap small = draw(create(new SleepComplication(context, DisplayMode.NORMAL, colors, ComplicationPosition.TOP)));
        // The TOP slot is centred at (180, 99); its 48 px icon ends 24 px out, so 22 is inside it
        // and 26 is outside.
        assertEquals(icon, small.getPixel(180 + 22, 99));
        assertNotEquals(icon, small.getPixel(180 + 26, 99));
    }

    @Test
    public void dailyActivityTellsTheFaceAboutPowerSaving() {
        ComplicationDailyActivity activity = create(new ComplicationDailyActivity(context, DisplayMode.NORMAL, colors, left));
        List<Boolean> reduced = new ArrayList<>();
        activity.setReducedListener(reduced::add);
        // This follows the same sequence as a real change: shadow state first, then the broadcast,
        // then idling so receivers run.
        Shadows.shadowOf(context.getSystemService(PowerManager.class)).setIsPowerSaveMode(true);
        context.sendBroadcast(new Intent(PowerManager.ACTION_POWER_SAVE_MODE_CHANGED));
        ShadowLooper.idleMainLooper();
        // Turning power saving on reaches the listener exactly once, as true.
        assertEquals(List.of(true), reduced);
    }
}
