/*
 * Checks that the weather model turns rows from the weather app's provider into per-key
 * notifications, and how it picks day or night values. setUp registers the provider, adds one
 * listener to every DataKey whose name starts with WEATHER_, and binds the model, so each test
 * only has to write a row. heard keeps the latest text seen for each key, which shows both what
 * was reported and which keys were left out. The sun-state and no-data tests pin down the sunrise
 * and sunset bounds and the marker values used when there is no row.
 */
package app.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentValues;

import app.display.DisplayMode;
import host.WeatherAppProvider;

import java.util.EnumMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class WeatherProviderTest {
    /**
     * An EnumMap keeps one entry per key in enum order, so a later event for the same key replaces
     * the earlier one and toString gives a stable order.
     */
    private final Map<DataKey, String> heard = new EnumMap<>(DataKey.class);
    private Application app;
    private WeatherProvider weather;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Creates the test provider under the weather authority before the model is bound and
        // starts reading.
        Robolectric.buildContentProvider(WeatherAppProvider.class).create(WeatherProvider.AUTHORITY);
        DataManager.getInstance().setContext(app);
        weather = (WeatherProvider) DataManager.getInstance().getModel(ModelType.WEATHER);
        for (DataKey key : DataKey.values()) {
            if (key.name().startsWith("WEATHER_")) {
                // One listener for every WEATHER_ key, so any key the model reports ends up in
                // heard.
                weather.addListener(key, (event, source) -> heard.put(event.getKey(), source.toString()));
            }
        }
        DataBinder.bind(weather, DisplayMode.NORMAL);
    }

    private void put(ContentValues values) {
        app.getContentResolver().insert(WeatherProvider.CONTENT_URI, values);
        // The insert's change notification runs on the main looper; idling lets the model re-read
        // the row and notify before the assertions.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void weatherReachesListenersAndFollowsChanges() {
        ContentValues values = new ContentValues();
        values.put(WeatherProvider.TEMPERATURE, 21f);
        values.put(WeatherProvider.FEELS_LIKE, 19.5f);
        values.put(WeatherProvider.RAIN_DAY, 30);
        values.put(WeatherProvider.RAIN_NIGHT, 70);
        values.put(WeatherProvider.UV_INDEX, 5.4f);
        values.put(WeatherProvider.FINE_DUST, 35);
        values.put(WeatherProvider.ULTRA_FINE_DUST, 15);
        values.put(WeatherProvider.SUNRISE, 1000L);
        values.put(WeatherProvider.SUNSET, 5000L);
        put(values);
        assertEquals("21.0", heard.get(DataKey.WEATHER_CURRENT_TEMPERATURE));
        assertEquals("19.5", heard.get(DataKey.WEATHER_FEELSLIKE_TEMPERATURE));
        assertEquals("30", heard.get(DataKey.WEATHER_DAY_CHANCE_OF_RAIN));
        assertEquals("70", heard.get(DataKey.WEATHER_NIGHT_CHANCE_OF_RAIN));
        // A UV index of 5.4 is reported as the whole number 5.
        assertEquals("5", heard.get(DataKey.WEATHER_UV_LEVEL));
        assertEquals("35", heard.get(DataKey.WEATHER_FINEDUST_VALUE));
        assertEquals("15", heard.get(DataKey.WEATHER_ULTRA_FINEDUST_VALUE));
        assertEquals("1000", heard.get(DataKey.WEATHER_SUNRISE_TIMESTAMP));
        assertEquals("5000", heard.get(DataKey.WEATHER_SUNSET_TIMESTAMP));

        heard.clear();
        values.put(WeatherProvider.TEMPERATURE, 18f);
        put(values);
        // Writing the same row with only the temperature changed reports that one key and no
        // other.
        assertEquals("{WEATHER_CURRENT_TEMPERATURE=18.0}", heard.toString());
        assertEquals(18f, weather.getCurrentTemperature(), 0f);
    }

    @Test
    public void sunStateAroundSunriseAndSunset() {
        assertEquals(WeatherProvider.NIGHT, WeatherProvider.getSunState(999, 1000, 5000));
        assertEquals(WeatherProvider.DAY, WeatherProvider.getSunState(1000, 1000, 5000));
        assertEquals(WeatherProvider.DAY, WeatherProvider.getSunState(4999, 1000, 5000));
        // Sunrise counts as day and sunset counts as night: day is sunrise ≤ t < sunset, as 999
        // and 5000 show.
        assertEquals(WeatherProvider.NIGHT, WeatherProvider.getSunState(5000, 1000, 5000));
    }

    @Test
    public void dayOrNightChoosesTheChanceOfRain() {
        long now = System.currentTimeMillis();
        ContentValues values = new ContentValues();
        values.put(WeatherProvider.RAIN_DAY, 30);
        values.put(WeatherProvider.RAIN_NIGHT, 70);
        values.put(WeatherProvider.SUNRISE, now - 3600_000L);
        values.put(WeatherProvider.SUNSET, now + 3600_000L);
        put(values);
        // The current time lies between sunrise one hour ago and sunset one hour ahead, so it is
        // day and the day chance of rain (30) is described.
        assertTrue(weather.isDay());
        assertEquals("Chance of rain 30%", weather.getDescription(null));

        values.put(WeatherProvider.SUNSET, now - 60_000L);
        put(values);
        assertFalse(weather.isDay());
        // With sunset moved a minute into the past it is now night, and the description switches
        // to the night value of 70.
        assertEquals("Chance of rain 70%", weather.getDescription(null));
    }

    @Test
    public void noDataGivesTheNoDataMarkers() {
        ContentValues values = new ContentValues();
        values.put(WeatherProvider.TEMPERATURE, 21f);
        values.put(WeatherProvider.SUNRISE, 1000L);
        put(values);
        app.getContentResolver().delete(WeatherProvider.CONTENT_URI, null, null);
        ShadowLooper.idleMainLooper();
        // After the row is deleted, the temperature is reported as INVALID_TEMPERATURE in its
        // float form.
        assertEquals(String.valueOf((float) WeatherProvider.INVALID_TEMPERATURE),
                heard.get(DataKey.WEATHER_CURRENT_TEMPERATURE));
        // Timestamps fall back to NO_VALUE, while getDayChanceOfRain on the next check returns
        // INVALID_VALUE, and the label drops to plain "Weather".
        assertEquals(String.valueOf(WeatherProvider.NO_VALUE), heard.get(DataKey.WEATHER_SUNRISE_TIMESTAMP));
        assertEquals(WeatherProvider.INVALID_VALUE, weather.getDayChanceOfRain());
        assertEquals("Weather", weather.getWeatherLabel());
    }
}
