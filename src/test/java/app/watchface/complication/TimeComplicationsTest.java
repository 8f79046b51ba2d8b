/*
 * Robolectric tests of the time and date complications in the LEFT slot of a 360 by 360 face. The
 * clock is pinned to NOW in UTC, the 12-hour setting is on, and the host's timer, world clock and
 * weather content providers are installed. Results are read in two ways: by sampling pixels of
 * drawn bitmaps (digit bars, icon colours) and by reflecting into TextWidget's private node lists
 * to rebuild the text it shows. NORMAL mode shows live data and CUSTOMIZATION shows the editor's
 * sample values. tearDown releases the DataManager singleton and restores the default time zone,
 * so no state leaks between tests.
 */
package app.watchface.complication;

import static org.junit.Assert.assertEquals;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.SystemClock;
import android.provider.Settings;

import com.samsung.android.watch.watchface.analogmodular.R;
import com.samsung.android.watch.watchface.widget.TextWidget;

import app.analog.data.AlarmModel;
import app.analog.data.WorldClockModel;
import app.analog.modular.ComplicationColorStorage;
import app.analog.modular.ModularComplicationItem.ComplicationPosition;
import app.data.DataManager;
import app.data.WeatherProvider;
import app.display.DisplayMode;
import app.res.ids.data.TimerModel;
import app.watchface.base.BaseComplication;
import app.watchface.data.MoonPhaseSensor;
import host.TimerAppProvider;
import host.WeatherAppProvider;
import host.WorldClockAppProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/** The time and date complications, built as ModularComplicationItem builds them, drawn on a 360×360 canvas. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"app.data", "app.watchface.complication"})
public class TimeComplicationsTest {
    /** Monday 5 March 2035, 14:07:30 UTC. */
    private static final long NOW = 2_056_716_450_000L;
    // One hour in milliseconds, used to place the alarm and sun times relative to NOW.
    private static final long HOUR = 3_600_000L;
    private static final ComplicationPosition LEFT = ComplicationPosition.LEFT;
    private static final DisplayMode NORMAL = DisplayMode.NORMAL;
    private static final DisplayMode EDITOR = DisplayMode.CUSTOMIZATION;

    private final Context context = RuntimeEnvironment.getApplication();
    private final ComplicationColorStorage colors = new ComplicationColorStorage(context);
    // Index 2 of the selected colour set, the shade that no-data images, icons and hour digits are
    // expected to take.
    private final int palette = colors.getSelectedColor().colors[2];
    // setUp replaces the JVM-wide default zone, so the previous default is kept here for tearDown
    // to restore.
    private TimeZone zone;

    @Before
    public void setUp() {
        zone = TimeZone.getDefault();
        // In UTC, NOW reads 14:07:30, which every expected time below is derived from.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        SystemClock.setCurrentTimeMillis(NOW);
        // The 12-hour setting is why 14:07 is drawn as the digits 0207 and Seoul's time reads
        // "11:07 PM".
        Settings.System.putString(context.getContentResolver(), Settings.System.TIME_12_24, "12");
        // Each host provider is registered under the authority its model queries, so inserts made
        // through put reach it.
        Robolectric.setupContentProvider(TimerAppProvider.class, TimerModel.AUTHORITY);
        Robolectric.setupContentProvider(WorldClockAppProvider.class, WorldClockModel.AUTHORITY);
        Robolectric.setupContentProvider(WeatherAppProvider.class, WeatherProvider.AUTHORITY);
    }

    @After
    public void tearDown() {
        // DataManager is a process-wide singleton, and releasing it drops what this test set up
        // before the next test runs.
        DataManager.getInstance().release();
        TimeZone.setDefault(zone);
    }

    private static <T extends BaseComplication> T create(T complication) {
        // Creates the complication for the full face and returns it with its own type, so callers
        // can chain straight to fields such as textWidget.
        complication.create(null, 360, 360);
        return complication;
    }

    private static Bitmap draw(BaseComplication complication) {
        Bitmap face = Bitmap.createBitmap(360, 360, Bitmap.Config.ARGB_8888);
        complication.draw(new Canvas(face));
        return face;
    }

    /** What a text widget shows: its runs one after another, an inline image as ":". */
    private static String text(TextWidget widget) throws ReflectiveOperationException {
        StringBuilder out = new StringBuilder();
        // Walks textNodes, then each line's nodes. A node with a null text field is written as
        // ":", so a timer showing digits, the colon image and digits reads "01:05".
        for (Object line : (List<?>) field(field(widget, "textNodes"), "lines")) {
            for (Object node : (List<?>) field(line, "nodes")) {
                Object run = field(node, "text");
                out.append(run != null ? run : ":");
            }
        }
        return out.toString();
    }

    /** How many inline images (the colon image) a text widget shows. */
    private static int images(TextWidget widget) throws ReflectiveOperationException {
        int count = 0;
        for (Object line : (List<?>) field(field(widget, "textNodes"), "lines")) {
            for (Object node : (List<?>) field(line, "nodes")) {
                // A node counts as an image when its overlay field is set, whatever its text
                // holds.
                count += field(node, "overlay") != null ? 1 : 0;
            }
        }
        return count;
    }

    private static Object field(Object owner, String name) throws ReflectiveOperationException {
        // getDeclaredField looks only at the runtime class itself, not its superclasses, so each
        // named field must be declared directly on that class.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /**
     * The four digits ComplicationTime draws in the left slot. Each digit placeholder is a bar
     * 3·(d+1) px wide from the left of its 30 px box; the hour digits take the palette colour, the
     * minutes white.
     */
    private String digits(Bitmap face) {
        // Each row holds a bar's start x, its y and its expected colour. The hour digits sit at y
        // 144 and the minutes at y 214, in columns starting at x 75 and 103.
        int[][] starts = {{75, 144, palette}, {103, 144, palette}, {75, 214, 0xFFFFFFFF}, {103, 214, 0xFFFFFFFF}};
        StringBuilder out = new StringBuilder();
        for (int[] start : starts) {
            int width = 0;
            // Counts the matching pixels running rightwards from the start until the colour
            // changes.
            while (face.getPixel(start[0] + width, start[1]) == start[2]) {
                width++;
            }
            // A width of 3·(d+1) gives d back: a 9 px bar reads 2 and a 3 px bar reads 0. A
            // missing bar (width 0) reads -1.
            out.append(width / 3 - 1);
        }
        return out.toString();
    }

    private void put(android.net.Uri uri, ContentValues values) {
        context.getContentResolver().insert(uri, values);
        // Observers of the insert run on the main looper, so idling it lets the complication see
        // the row before anything is asserted.
        ShadowLooper.idleMainLooper();
    }

    private void setAlarm(long time) {
        // setAlarmClock needs a PendingIntent. An empty immutable one is used because the tests
        // compare only the trigger time.
        PendingIntent show = PendingIntent.getActivity(context, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE);
        context.getSystemService(AlarmManager.class).setAlarmClock(new AlarmManager.AlarmClockInfo(time, show), show);
    }

    @Test
    public void timeFamilyDrawsTheHostsTimes() throws Exception {
        ContentValues timer = new ContentValues();
        timer.put(TimerModel.COLUMN_TITLE, "Tea");
        timer.put(TimerModel.COLUMN_STATE, TimerModel.STATE_PAUSED);
        timer.put(TimerModel.COLUMN_REMAINING, 65_000L);
        // A paused timer with 65 000 ms left reads 1 minute 5 seconds, hence "01:05".
        put(TimerModel.CONTENT_URI, timer);
        ContentValues city = new ContentValues();
        // The slot key ties this city row to the LEFT position.
        city.put(WorldClockModel.COLUMN_SLOT, "worldClockLEFT");
        city.put(WorldClockModel.COLUMN_NAME, "Seoul");
        city.put(WorldClockModel.COLUMN_TIMEZONE, "Asia/Seoul");
        put(WorldClockModel.CONTENT_URI, city);
        ContentValues sun = new ContentValues();
        // NOW minus 8 h 7 min 30 s puts sunrise at 6:00. NOW plus 4 h 22 min 30 s puts sunset at
        // 18:30, which is still ahead, so it is the next event.
        sun.put(WeatherProvider.SUNRISE, NOW - 8 * HOUR - 450_000L);
        sun.put(WeatherProvider.SUNSET, NOW + 4 * HOUR + 22 * 60_000L + 30_000L);
        put(WeatherProvider.CONTENT_URI, sun);
        // Three hours after NOW, so the alarm falls at 17:07:30.
        long alarm = NOW + 3 * HOUR;
        setAlarm(alarm);

        ComplicationTime time = create(new ComplicationTime(context, NORMAL, colors, LEFT));
        // 14:07 in 12-hour form gives the hour digits 0 and 2 and the minute digits 0 and 7.
        assertEquals("0207", digits(draw(time)));
        assertEquals("Time 2, 7", time.getDescriptionText());

        ComplicationTimer timerItem = create(new ComplicationTimer(context, NORMAL, colors, LEFT));
        // Advancing the main looper one second lets the timer's scheduled refresh run before its
        // widget is read. Because the timer is paused, the remaining time stays 65 s.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("01:05", text(timerItem.textWidget));
        assertEquals(1, images(timerItem.textWidget));
        assertEquals("Tea", timerItem.getDescriptionText());

        ComplicationWorldClock clock = create(new ComplicationWorldClock(context, NORMAL, colors, LEFT));
        // Seoul is nine hours ahead of UTC, so 14:07 becomes 23:07, shown as 11:07 PM.
        assertEquals("Seoul 11:07 PM", text(clock.primaryText) + " " + text(clock.secondaryText) + " " + text(clock.tertiaryText));
        assertEquals("Seoul, 11:07 PM", clock.getDescriptionText());
        // The AM/PM line sits under the time, across the slot.
        assertEquals(new Rect(11, 75, 101, 97), clock.tertiaryText.getGeometry());

        // By day the next sun event is the sunset, at 18:30.
        ComplicationSunriseSunset sunItem = create(new ComplicationSunriseSunset(context, NORMAL, colors, LEFT));
        assertEquals("6:30", text(sunItem.textWidget));
        assertEquals(1, images(sunItem.textWidget));

        AlarmComplicationItem alarmItem = create(new AlarmComplicationItem(context, NORMAL, colors, LEFT));
        // The expected text comes from AlarmModel.formatTime12 itself, so this check follows that
        // formatter rather than a fixed literal.
        assertEquals(AlarmModel.formatTime12(alarm), text(alarmItem.textWidget));
    }

    @Test
    public void timeFamilyShowsNoDataWithoutTheHostsAndPreviewValuesInTheEditor() throws Exception {
        // No timer runs, the weather app has no sun times and no alarm is set: each shows its
        // no-data image, in the palette colour, where the value would be.
        ComplicationTimer timer = create(new ComplicationTimer(context, NORMAL, colors, LEFT));
        // (104, 180) is the centre of the LEFT slot's icon box, where the no-data image is drawn.
        assertEquals(palette, draw(timer).getPixel(104, 180));
        assertEquals(context.getString(R.string.compl_name_timer), timer.getDescriptionText());
        ComplicationSunriseSunset sun = create(new ComplicationSunriseSunset(context, NORMAL, colors, LEFT));
        assertEquals(palette, draw(sun).getPixel(104, 180));
        AlarmComplicationItem alarm = create(new AlarmComplicationItem(context, NORMAL, colors, LEFT));
        assertEquals(palette, draw(alarm).getPixel(104, 180));

        // The editor's sample values: 10:08, a 5 minute timer, the next sunrise at 6:00 and an alarm at 7:00.
        ComplicationTime time = create(new ComplicationTime(context, EDITOR, colors, LEFT));
        // The editor's 10:08 gives the bars 1, 0, 0, 8.
        assertEquals("1008", digits(draw(time)));
        assertEquals("05:00", text(create(new ComplicationTimer(context, EDITOR, colors, LEFT)).textWidget));
        assertEquals("6:00", text(create(new ComplicationSunriseSunset(context, EDITOR, colors, LEFT)).textWidget));
        assertEquals("7:00", text(create(new AlarmComplicationItem(context, EDITOR, colors, LEFT)).textWidget));
    }

    @Test
    public void dateFamilyDrawsTheDayAndTheMoon() throws Exception {
        DateComplication date = create(new DateComplication(context, NORMAL, colors, LEFT));
        // The weekday abbreviation and the two-digit day of NOW, which is the same in live and
        // editor modes.
        assertEquals("MON 05", text(date.primaryText) + " " + text(date.secondaryText));
        assertEquals("Date 05", date.getDescriptionText());
        DateComplication preview = create(new DateComplication(context, EDITOR, colors, LEFT));
        assertEquals("MON 05", text(preview.primaryText) + " " + text(preview.secondaryText));

        DayCounterComplication dDay = create(new DayCounterComplication(context, NORMAL, colors, LEFT));
        assertEquals("D day -9", text(dDay.primaryText) + " " + text(dDay.secondaryText));
        assertEquals(context.getString(R.string.compl_name_day_counter), dDay.getDescriptionText());

        // Each phase's placeholder is a disc of grey-blue (30k, 30k, 60 + 20k) for key k.
        int phase = MoonPhaseSensor.phaseAt(NOW);
        MoonPhaseComplication moon = create(new MoonPhaseComplication(context, NORMAL, colors, LEFT));
        assertEquals(0xFF000000 | 30 * phase << 16 | 30 * phase << 8 | (60 + 20 * phase), draw(moon).getPixel(104, 180));
        MoonPhaseComplication sample = create(new MoonPhaseComplication(context, EDITOR, colors, LEFT));
        // The editor's sample fits the same formula with k = 3: red and green 90, blue 120.
        assertEquals(0xFF5A5A78, draw(sample).getPixel(104, 180));
    }

    @Test
    public void bothRunningNamesShowTheRunningExercise() {
        // "circle_running" had no case: it got type NONE and an empty label.
        for (String name : new String[] {"circle_running", "circle_exercise_running"}) {
            // Both spellings must map to the running type and label and draw the palette-coloured
            // icon at the slot centre.
            HealthExerciseComplication running = create(new HealthExerciseComplication(context, NORMAL, colors, LEFT, name));
            assertEquals(BaseComplication.ComplicationType.EXERCISE_RUNNING, running.getDescription().type);
            assertEquals("Running", running.getDescriptionText());
            assertEquals(palette, draw(running).getPixel(104, 180));
        }
    }

    @Test
    public void alarmShowsThePreviewOnceTheEditorPreviewsIt() throws Exception {
        // setPreviewMode did not pass the flag on, so isPreviewMode stayed false and the live
        // alarm kept showing.
        setAlarm(NOW + 3 * HOUR);
        AlarmComplicationItem alarm = create(new AlarmComplicationItem(context, NORMAL, colors, LEFT));
        alarm.setPreviewMode(true);
        // Turning on preview after creation has to replace the live 17:07 alarm with the editor's
        // 7:00 sample.
        assertEquals("7:00", text(alarm.textWidget));
    }

    @Test
    public void tappingTheMediaControllerWithoutASessionSaysItCannotPlay() {
        MediaComplicationItem media = create(new MediaComplicationItem(context, NORMAL, colors, LEFT));
        // No media session exists in this environment, so a tap is expected to post the
        // unable-to-play toast, which ShadowToast reports as the latest one.
        media.onComplicationTapped();
        assertEquals(context.getString(R.string.compl_data_unable_play), ShadowToast.getTextOfLatestToast());
    }
}
