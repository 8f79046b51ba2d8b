/*
 * Robolectric tests of the weather, air-quality, rain, UV and pressure complications in the large
 * LEFT slot. A host weather provider is built fresh before each test. weather() inserts a row and
 * idles the main looper so observers see it. make() builds any complication from a constructor
 * reference and creates it for a 360 by 360 face. Results come from description text, public value
 * fields and bitmap probes. textX takes the horizontal middle of the near-white pixels as the
 * position of drawn text. tearDown releases the DataManager singleton so its observers do not
 * carry into the next test.
 */
package app.watchface.complication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.samsung.android.watch.watchface.analogmodular.R;

import app.analog.modular.ComplicationColorStorage;
import app.analog.modular.ModularComplicationItem.ComplicationPosition;
import app.data.DataManager;
import app.data.WeatherProvider;
import app.display.DisplayMode;
import app.watchface.base.BaseComplication;
import app.watchface.data.AltimeterSensor;
import host.CompassAppProvider;
import host.WeatherAppProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.util.ArrayList;
import java.util.List;

/** The weather and pressure complications, built as ModularComplicationItem builds them, on the LEFT (large) slot. */
@RunWith(RobolectricTestRunner.class)
public class WeatherComplicationsTest {
    /**
     * One hour in milliseconds, used to put sunrise and sunset before or after the current time.
     */
    private static final long HOUR = 3600_000L;
    private final Application app = RuntimeEnvironment.getApplication();
    private final ComplicationColorStorage colors = new ComplicationColorStorage(app);

    /**
     * Matches the constructor shared by every complication under test, so Class::new references
     * can be kept in one array.
     */
    interface Maker {
        BaseComplication make(Context context, DisplayMode mode, ComplicationColorStorage colors, ComplicationPosition position);
    }

    @Before
    public void setUp() {
        // A new provider instance is created under the weather authority for each test, so each
        // test starts from no weather row.
        Robolectric.buildContentProvider(WeatherAppProvider.class).create(WeatherProvider.AUTHORITY);
    }

    @After
    public void tearDown() {
        DataManager.getInstance().release();
    }

    /** Puts the weather app's latest row: temperature, feels like, day and night rain, UV, fine and ultra fine dust, sunset. */
    private void weather(float temp, float feels, int day, int night, float uv, int fine, int ultra, long sunset) {
        ContentValues row = new ContentValues();
        row.put(WeatherProvider.TEMPERATURE, temp);
        row.put(WeatherProvider.FEELS_LIKE, feels);
        row.put(WeatherProvider.ICON_NUMBER, 0);
        row.put(WeatherProvider.CONDITION, "Sunny");
        row.put(WeatherProvider.RAIN_DAY, day);
        row.put(WeatherProvider.RAIN_NIGHT, night);
        row.put(WeatherProvider.UV_INDEX, uv);
        row.put(WeatherProvider.FINE_DUST, fine);
        row.put(WeatherProvider.ULTRA_FINE_DUST, ultra);
        // Sunrise is always two hours ago. The caller's sunset decides day or night: the rain test
        // passes a past sunset and gets the night chance.
        row.put(WeatherProvider.SUNRISE, System.currentTimeMillis() - 2 * HOUR);
        row.put(WeatherProvider.SUNSET, sunset);
        app.getContentResolver().insert(WeatherProvider.CONTENT_URI, row);
        // Runs the change observers queued on the main looper, so complications have read the row
        // before weather returns.
        ShadowLooper.idleMainLooper();
    }

    private <T extends BaseComplication> T make(Maker maker, DisplayMode mode) {
        // Because of erasure, the cast checks nothing here. A wrong pairing of maker and declared
        // type fails with ClassCastException at the caller's assignment.
        @SuppressWarnings("unchecked")
        T complication = (T) maker.make(app, mode, colors, ComplicationPosition.LEFT);
        complication.create(null, 360, 360);
        return complication;
    }

    private static Bitmap draw(BaseComplication complication) {
        Bitmap face = Bitmap.createBitmap(360, 360, Bitmap.Config.ARGB_8888);
        complication.draw(new Canvas(face));
        return face;
    }

    /** The middle of the text's (near white) pixels across, or -1 when no text is drawn. */
    private static float textX(Bitmap face) {
        // left starts past the right edge and right before the left edge, so the first hit sets
        // both; if right stays at -1, no text was drawn.
        int left = 360;
        int right = -1;
        for (int y = 0; y < 360; y++) {
            for (int x = 0; x < 360; x++) {
                int c = face.getPixel(x, y);
                // All three channels must exceed 240, so coloured icons, gauges and backgrounds
                // are ignored and only near-white text counts.
                if (Color.red(c) > 240 && Color.green(c) > 240 && Color.blue(c) > 240) {
                    left = Math.min(left, x);
                    right = Math.max(right, x);
                }
            }
        }
        // For example, white pixels spanning x 90 to 118 give a centre of 104.
        return right < 0 ? -1 : (left + right) / 2f;
    }

    private List<String> labels(List<BaseComplication> all) {
        List<String> out = new ArrayList<>();
        for (BaseComplication complication : all) {
            out.add(complication.getDescriptionText());
        }
        return out;
    }

    @Test
    public void weatherFamilyShowsNoDataThenTheHostsWeatherAndThePreview() {
        Maker[] makers = {WeatherComplication::new, FeelsLikeComplication::new, FinedustComplication::new,
                UltraFinedustComplication::new, RainComplication::new, UltraVioletComplication::new};
        List<BaseComplication> all = new ArrayList<>();
        for (Maker maker : makers) {
            all.add(make(maker, DisplayMode.NORMAL));
        }
        UltraVioletComplication uv = (UltraVioletComplication) all.get(5);
        // The reference background is sampled at (104, 130), above the slot's middle, from the
        // first complication.
        int background = draw(all.get(0)).getPixel(104, 130);
        // Only the first five complications are checked here. The UV gauge's empty state is
        // checked through its needle instead.
        for (BaseComplication complication : all.subList(0, 5)) {
            Bitmap face = draw(complication);
            // An expected value of -1 with zero tolerance means not a single near-white pixel may
            // be drawn.
            assertEquals(complication.getClass().getSimpleName(), -1, textX(face), 0f);
            // The no-data image covers the slot's middle, (104, 180).
            assertNotEquals(complication.getClass().getSimpleName(), background, face.getPixel(104, 180));
        }
        // No UV index: the needle hides (it is not clamped to the scale's start).
        assertFalse(uv.needleWidget.getVisible());
        assertEquals(List.of("Weather", "Feels like", "Fine dust", "Ultra fine dust", "Chance of rain", "UV index"), labels(all));

        // Sunset is an hour ahead, so it is day and rain shows the day chance of 40. In the
        // labels, 18.4 and 16.9 become 18 and 16, and the UV of 7.2 becomes 7.
        weather(18.4f, 16.9f, 40, 70, 7.2f, 48, 22, System.currentTimeMillis() + HOUR);
        for (BaseComplication complication : all.subList(0, 5)) {
            assertTrue(complication.getClass().getSimpleName(), textX(draw(complication)) > 0);
        }
        assertTrue(uv.needleWidget.getVisible());
        assertEquals(List.of("Sunny and 18 degrees", "Feels like 16 degrees", "Fine dust 48 µg/m³",
                "Ultra fine dust 22 µg/m³", "Chance of rain 40%", "UV index 7"), labels(all));

        // The editor's fixed weather: 21°, feels like 23, fine dust 35, ultra fine dust 15, rain 30% by day, UV 5.
        List<BaseComplication> preview = new ArrayList<>();
        for (Maker maker : makers) {
            preview.add(make(maker, DisplayMode.CUSTOMIZATION));
        }
        // The weather complication's sample is read from its temperature field rather than its
        // drawing.
        assertEquals(21f, ((WeatherComplication) preview.get(0)).temperature, 0f);
        // These are the editor values for preview items 1 to 4, in maker order: feels like, fine
        // dust, ultra fine dust and rain.
        int[] values = {23, 35, 15, 30};
        for (int i = 0; i < values.length; i++) {
            ProgressTextIconComplication complication = (ProgressTextIconComplication) preview.get(i + 1);
            assertEquals(complication.getClass().getSimpleName(), values[i], complication.value);
            assertTrue(textX(draw(complication)) > 0);
        }
        assertEquals(5, ((UltraVioletComplication) preview.get(5)).currentLevel);
    }

    @Test
    public void pressureFamilyShowsTheSensorInTheChosenUnitOrThePreview() {
        ShadowSensorManager sensors = shadowOf(app.getSystemService(SensorManager.class));
        Sensor sensor = ShadowSensor.newInstance(Sensor.TYPE_PRESSURE);
        // Adding a pressure sensor to the shadow manager gives the complications a sensor to
        // register listeners on.
        sensors.addSensor(sensor);
        Robolectric.setupContentProvider(CompassAppProvider.class, AltimeterSensor.AUTHORITY);
        ContentValues inHg = new ContentValues();
        // A unit value of 1 is what makes the barometer report inHg, as the later check on
        // pressureUnit shows.
        inHg.put("value", 1);
        app.getContentResolver().insert(AltimeterSensor.PRESSURE_UNIT_URI, inHg);

        AltimeterComplication altimeter = make(AltimeterComplication::new, DisplayMode.NORMAL);
        BarometerComplication barometer = make(BarometerComplication::new, DisplayMode.NORMAL);
        // No reading yet: the sensor's 0.
        assertEquals("Altimeter 0 hPa", altimeter.getDescriptionText());
        // A single reading of 1013.7 hPa is delivered to every registered listener before the next
        // line runs.
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sensor).setValues(new float[] {1013.7f}).build());
        // The altimeter drops the fraction and shows 1013.
        assertEquals("Altimeter 1013 hPa", altimeter.getDescriptionText());
        assertEquals(1013, altimeter.value);
        assertEquals("Barometer1013.7 hPa", barometer.getDescriptionText());
        // 1013.7 hPa is about 29.93 inHg, which the barometer's value field holds as 30 while its
        // description keeps the hPa reading.
        assertEquals(30, barometer.value);
        assertEquals("inHg", barometer.pressureUnit);
        assertTrue(textX(draw(barometer)) > 0);

        // The icon (centred on (104, 150)) takes the selected colour, and another choice recolours it.
        assertEquals(colors.getSelectedColor().colors[2], draw(altimeter).getPixel(104, 150));
        colors.getSelectedIndex().g(0);
        assertEquals(app.getColor(R.color.complication_icon_altibarometer_color), draw(altimeter).getPixel(104, 150));
        // Puts the selection back to index 1 after the recolour check.
        colors.getSelectedIndex().g(1);

        // In CUSTOMIZATION mode both pressure complications show the fixed sample of 1013,
        // whatever the sensor last reported.
        assertEquals(1013, ((AltimeterComplication) make(AltimeterComplication::new, DisplayMode.CUSTOMIZATION)).value);
        assertEquals(1013, ((BarometerComplication) make(BarometerComplication::new, DisplayMode.CUSTOMIZATION)).value);
    }

    @Test
    public void rainRedrawsWhenOnlyTheNightChanceChanges() {
        // Sunset was an hour ago, so it is night and rain shows the night chance of 70, not the
        // day chance of 20.
        long sunset = System.currentTimeMillis() - HOUR;
        weather(10f, 8f, 20, 70, 1f, 10, 5, sunset);
        RainComplication rain = make(RainComplication::new, DisplayMode.NORMAL);
        assertEquals(70, rain.value);
        // Only the night chance changes, from 70 to 80. The value must still update even though
        // the day chance stays at 20.
        weather(10f, 8f, 20, 80, 1f, 10, 5, sunset);
        assertEquals(80, rain.value);
        assertEquals("Chance of rain 80%", rain.getDescriptionText());
    }

    @Test
    public void fineDustAndFeelsLikeReadLiveDataInAmbientAndThePreviewInPreview() {
        weather(18f, 16f, 40, 70, 7f, 48, 22, System.currentTimeMillis() + HOUR);
        FinedustComplication fineDust = new FinedustComplication(app, DisplayMode.NORMAL, colors, ComplicationPosition.LEFT);
        FeelsLikeComplication feelsLike = new FeelsLikeComplication(app, DisplayMode.NORMAL, colors, ComplicationPosition.LEFT);
        // Prepared with setup instead of create. The live values 48 and 16 come from the row
        // inserted above.
        fineDust.setup(true, true, false);
        feelsLike.setup(true, true, false);
        assertEquals(48, fineDust.value);
        assertEquals(16, feelsLike.value);
        // Turning on preview replaces the live readings with the editor's fixed 35 and 23.
        fineDust.setPreviewMode(true);
        feelsLike.setPreviewMode(true);
        assertEquals(35, fineDust.value);
        assertEquals(23, feelsLike.value);
    }

    @Test
    public void feelsLikeCentresItsDigitsBetweenASpacerAndTheDegreeMark() {
        // A feels-like value of 88 gives two digits to centre.
        weather(18f, 88f, 40, 70, 7f, 48, 22, System.currentTimeMillis() + HOUR);
        FeelsLikeComplication feelsLike = make(FeelsLikeComplication::new, DisplayMode.NORMAL);
        // The slot's middle is x 104 (48 + 112 / 2).
        assertEquals(104f, textX(draw(feelsLike)), 1.5f);
    }
}
