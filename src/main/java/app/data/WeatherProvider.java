/*
 * Keeps the latest weather row in memory and turns it into typed values and display labels. load
 * queries the provider with COLUMNS as the projection, so cursor index i is column i. Each cell is
 * read with the Java type of its NO_DATA marker and compared with the stored value. Changed values
 * are sent, keyed by KEYS at the same index, through notifyDataChanged. onCreate loads silently
 * and reload loads with notices, while the getters cast values[i] to its marker's type and the
 * label methods fall back to the bare name string on a marker.
 */
package app.data;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.format.DateFormat;

import com.samsung.android.watch.watchface.analogmodular.R;

import java.util.Date;
import java.util.EnumMap;
import java.util.Map;
import java.util.Objects;

/**
 * The weather app's current weather: temperature, condition icon, feels-like temperature, chance
 * of rain by day and by night, UV, fine and ultra fine dust, sunrise and sunset. Read from that
 * app's content provider (CONTENT_URI, its latest row) and read again when it reports a change;
 * each WEATHER_* key is told when its value changes. A value the app does not give (a null cell,
 * or no row, or no app) reads as the no-data marker of its kind: INVALID_TEMPERATURE for
 * temperatures, INVALID_VALUE for the other numbers, NO_VALUE for the sunrise and sunset times.
 */
public class WeatherProvider extends ProviderModel {
    /** The weather app's provider; its table "weather" holds the columns below. */
    public static final String AUTHORITY = "com.samsung.android.weather.watchface";
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/weather");
    /** Degrees, in the unit the weather app shows. */
    public static final String TEMPERATURE = "temperature";
    public static final String FEELS_LIKE = "feels_like";
    /** The condition: its icon number and the app's text for it ("Sunny"). */
    public static final String ICON_NUMBER = "icon_number";
    public static final String CONDITION = "condition";
    /** Percent. */
    public static final String RAIN_DAY = "rain_day";
    public static final String RAIN_NIGHT = "rain_night";
    /** The UV index as measured (e.g. 5.4). */
    public static final String UV_INDEX = "uv_index";
    /** Micrograms per cubic metre. */
    public static final String FINE_DUST = "fine_dust";
    public static final String ULTRA_FINE_DUST = "ultra_fine_dust";
    /** Today's sunrise and sunset, epoch ms. */
    public static final String SUNRISE = "sunrise";
    public static final String SUNSET = "sunset";
    /** The zone id of the weather's place. */
    public static final String TIMEZONE = "timezone";

    /**
     * The temperature marker is -999, not -1, so a reading of -1 degrees is not taken for missing;
     * INVALID_VALUE and NO_VALUE share -1.
     */
    public static final int INVALID_TEMPERATURE = -999;
    public static final int INVALID_VALUE = -1;
    public static final int NO_VALUE = -1;

    /** getSunState: between sunrise and sunset (the next event is sunset), or not. */
    public static final int DAY = 1;
    public static final int NIGHT = 0;

    /** The UV index scale the levels lie on: 0 to 11 (11 and more is extreme). */
    private static final int UV_MIN_LEVEL = 0;
    private static final int UV_MAX_LEVEL = 11;

    /** Each column, the key told when it changes (none for the condition) and its no-data marker. */
    private static final String[] COLUMNS = {TEMPERATURE, ICON_NUMBER, FEELS_LIKE, RAIN_DAY, RAIN_NIGHT,
            UV_INDEX, FINE_DUST, ULTRA_FINE_DUST, SUNRISE, SUNSET, TIMEZONE, CONDITION};
    /**
     * COLUMNS, KEYS and NO_DATA are parallel: index i of each describes the same column, and the
     * getters read values at fixed indexes (0 temperature through 11 condition), so a column added
     * or moved must move in all three arrays and in the getters.
     */
    private static final DataKey[] KEYS = {DataKey.WEATHER_CURRENT_TEMPERATURE, DataKey.WEATHER_ICON_NUMBER,
            DataKey.WEATHER_FEELSLIKE_TEMPERATURE, DataKey.WEATHER_DAY_CHANCE_OF_RAIN,
            DataKey.WEATHER_NIGHT_CHANCE_OF_RAIN, DataKey.WEATHER_UV_VALUE, DataKey.WEATHER_FINEDUST_VALUE,
            DataKey.WEATHER_ULTRA_FINEDUST_VALUE, DataKey.WEATHER_SUNRISE_TIMESTAMP,
            DataKey.WEATHER_SUNSET_TIMESTAMP, DataKey.WEATHER_TIMEZONE, null};
    /**
     * The boxed type of each marker also decides how load reads the cell: Float through getFloat,
     * Integer through getInt, Long through getLong, and null through getString.
     */
    private static final Object[] NO_DATA = {(float) INVALID_TEMPERATURE, INVALID_VALUE, (float) INVALID_TEMPERATURE,
            INVALID_VALUE, INVALID_VALUE, (float) INVALID_VALUE, INVALID_VALUE, INVALID_VALUE, (long) NO_VALUE,
            (long) NO_VALUE, null, null};

    /** The value of each column, at its index in COLUMNS. */
    private final Object[] values = NO_DATA.clone();
    /** The UV index rounded to a whole level, as UV indexes are told; WEATHER_UV_LEVEL. */
    private int uvLevel = INVALID_VALUE;

    public WeatherProvider(Context context, String morphId) {
        super(context, morphId, CONTENT_URI);
    }

    /**
     * DAY when now lies from sunrise up to sunset, else NIGHT (also when either time is NO_VALUE).
     */
    public static int getSunState(long now, long sunrise, long sunset) {
        // A half-open range, so at exactly the sunset millisecond the state is already NIGHT; with
        // sunrise at 6:00 and sunset at 18:00, 12:00 gives DAY.
        return sunrise <= now && now < sunset ? DAY : NIGHT;
    }

    /** The first read tells no one: the binding caller reads the getters itself. */
    @Override
    public void onCreate() {
        load(false);
    }

    @Override
    protected void reload() {
        // Unlike onCreate, this passes notify, so listeners learn of each changed key.
        load(true);
    }

    public float getCurrentTemperature() {
        // The cast holds because load only ever stores a Float, read value or marker, at index 0.
        return (Float) values[0];
    }

    public int getIconNumber() {
        return (Integer) values[1];
    }

    public float getFeelsLikeTemperature() {
        return (Float) values[2];
    }

    public int getDayChanceOfRain() {
        return (Integer) values[3];
    }

    public int getNightChanceOfRain() {
        return (Integer) values[4];
    }

    /**
     * Index 5, the UV index, has no raw getter; it is exposed only as the rounded uvLevel.
     */
    public int getFinedust() {
        return (Integer) values[6];
    }

    public int getUltraFinedustValue() {
        return (Integer) values[7];
    }

    public long getSunriseTimestamp() {
        return (Long) values[8];
    }

    public long getSunsetTimestamp() {
        return (Long) values[9];
    }

    /** The UV level now, on the scale from getMinLevel() to getMaxLevel(). */
    public int getCurrentLevel() {
        return uvLevel;
    }

    public int getMinLevel() {
        return UV_MIN_LEVEL;
    }

    public int getMaxLevel() {
        return UV_MAX_LEVEL;
    }

    /** True between today's sunrise and sunset. */
    public boolean isDay() {
        return getSunState(System.currentTimeMillis(), getSunriseTimestamp(), getSunsetTimestamp()) == DAY;
    }

    /** "Sunny and 21 degrees" (or "Weather and 21 degrees" without the app's text), "Weather" without data. */
    public String getWeatherLabel() {
        String name = context.getString(R.string.weather_name_weather);
        // The float is compared with the int marker after widening, so only exactly -999 means no
        // data.
        if (getCurrentTemperature() == INVALID_TEMPERATURE) {
            return name;
        }
        String condition = (String) values[11];
        // The cast drops the fraction toward zero: 21.7 shows as 21 degrees, -0.5 as 0.
        return context.getString(R.string.weather_p1s_and_p2d_degrees, condition != null ? condition : name,
                (int) getCurrentTemperature());
    }

    public String getFeelsLikeLabel() {
        // text() tests INVALID_VALUE, but the feels-like marker is -999, so it is mapped first;
        // otherwise the label would read "-999 degrees".
        return text(R.string.weather_name_feels_like, R.string.weather_feels_like_pd_degrees,
                getFeelsLikeTemperature() == INVALID_TEMPERATURE ? INVALID_VALUE : (int) getFeelsLikeTemperature());
    }

    /** The chance of rain by day (isDay true), by night (false) or, for null, at this time of day. */
    public String getDescription(Boolean isDay) {
        // The boxed Boolean lets a caller pass null to get the current half of the day, which
        // isDay() works out from the stored sunrise and sunset.
        boolean day = isDay != null ? isDay : isDay();
        return text(R.string.weather_name_chance_of_rain, R.string.weather_chance_of_rain_pd,
                day ? getDayChanceOfRain() : getNightChanceOfRain());
    }

    public String getUvTitle() {
        // Uses the rounded level, not the measured index: 5.4 shows as 5.
        return text(R.string.weather_name_uv_index, R.string.weather_uv_index_pd, uvLevel);
    }

    /** The fine dust label. */
    public String getLabel() {
        return text(R.string.weather_name_fine_dust, R.string.weather_fine_dust_pd, getFinedust());
    }

    public String getUltraFinedustTitle() {
        return text(R.string.weather_name_ultra_fine_dust, R.string.weather_ultra_fine_dust_pd, getUltraFinedustValue());
    }

    /** "Sunrise 6:05" (the time in the device's format) when withTime and known, else "Sunrise". */
    public String getSunriseText(boolean withTime) {
        return sunText(R.string.weather_sunrise, R.string.weather_sunrise_ps, withTime, getSunriseTimestamp());
    }

    public String getSunsetText(boolean withTime) {
        return sunText(R.string.weather_sunset, R.string.weather_sunset_ps, withTime, getSunsetTimestamp());
    }

    private String text(int name, int format, int value) {
        // A value equal to INVALID_VALUE shows only the name string; any other value, including 0,
        // fills the format.
        return value == INVALID_VALUE ? context.getString(name) : context.getString(format, value);
    }

    private String sunText(int name, int format, boolean withTime, long time) {
        if (!withTime || time == NO_VALUE) {
            return context.getString(name);
        }
        // DateFormat.getTimeFormat follows the device's 12- or 24-hour setting, so the same time
        // shows in either form.
        return context.getString(format, DateFormat.getTimeFormat(context).format(new Date(time)));
    }

    /** Reads the app's latest row and, when notify, tells each key whose value changed. */
    private void load(boolean notify) {
        // Starting from a fresh copy of the markers means that a column now null, or a missing
        // row, resets its value to no data rather than keeping the old one.
        Object[] read = NO_DATA.clone();
        // Null when the weather app is not installed: then there is no weather data.
        try (Cursor cursor = context.getContentResolver().query(CONTENT_URI, COLUMNS, null, null, "_id DESC")) {
            // moveToFirst is false on an empty table, which leaves every value at its marker.
            if (cursor != null && cursor.moveToFirst()) {
                for (int i = 0; i < COLUMNS.length; i++) {
                    if (cursor.isNull(i)) {
                        continue;
                    }
                    Object noData = NO_DATA[i];
                    // The marker's type picks the getter, so the stored object always matches what
                    // the getters cast to.
                    read[i] = noData instanceof Float ? (Object) cursor.getFloat(i)
                            : noData instanceof Integer ? (Object) cursor.getInt(i)
                            : noData instanceof Long ? (Object) cursor.getLong(i) : cursor.getString(i);
                }
            }
        }
        // An EnumMap iterates in DataKey's declared order, so notices go out in that order, not in
        // column order.
        Map<DataKey, DataSource> changed = new EnumMap<>(DataKey.class);
        for (int i = 0; i < COLUMNS.length; i++) {
            // Objects.equals compares the boxed values and accepts null, so a timezone going from
            // null to a zone counts as a change.
            if (!Objects.equals(read[i], values[i])) {
                values[i] = read[i];
                // The condition has a null key: it is stored but announced by no key, and reaches
                // views only through getWeatherLabel.
                if (KEYS[i] != null) {
                    changed.put(KEYS[i], source(read[i]));
                }
            }
        }
        float uvIndex = (Float) values[5];
        // Math.round rounds half up, so 5.4 gives 5 and 5.5 gives 6. Because the level is tracked
        // apart from the index, 5.4 to 5.6 notifies both WEATHER_UV_VALUE and WEATHER_UV_LEVEL,
        // while 5.4 to 4.6 notifies only the value.
        int level = uvIndex == INVALID_VALUE ? INVALID_VALUE : Math.round(uvIndex);
        if (level != uvLevel) {
            uvLevel = level;
            changed.put(DataKey.WEATHER_UV_LEVEL, new DataSource(level));
        }
        // values and uvLevel are updated even when notify is false, so the first load fills the
        // getters silently.
        if (notify) {
            for (Map.Entry<DataKey, DataSource> entry : changed.entrySet()) {
                notifyDataChanged(entry.getKey(), entry.getValue());
            }
        }
    }

    private static DataSource source(Object value) {
        // Picks the DataSource constructor by the boxed type; a null, such as the timezone with no
        // data, falls through to the String constructor.
        if (value instanceof Float) {
            return new DataSource((Float) value);
        } else if (value instanceof Integer) {
            return new DataSource((Integer) value);
        } else if (value instanceof Long) {
            return new DataSource((Long) value);
        }
        return new DataSource((String) value);
    }
}
