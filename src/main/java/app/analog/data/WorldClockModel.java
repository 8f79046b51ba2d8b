/*
 * Keeps one CityInfo. The constructor and each onStart read it from the provider by slot, falling
 * back to the device zone. A content observer registered in onStart rereads it and notifies only
 * when the name or zone changed. hide, called by onStop, drops the observer, so the next onStart
 * picks up changes made while stopped without reporting them. getContentDescription and
 * getTapIntent build text and an intent from the current city.
 */
package app.analog.data;

import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.icu.text.SimpleDateFormat;
import android.icu.util.Calendar;
import android.icu.util.TimeZone;
import android.icu.util.ULocale;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.util.Objects;

import app.data.DataBinder;
import app.data.DataKey;
import app.data.DataSource;

/**
 * The city one face slot shows, read from the world clock app's provider (CONTENT_URI, the row
 * whose slot is this model's key). Without such a row it is the device's own zone. While bound it
 * observes the provider and reports WORLDCLOCK_CITYINFO with the city name when the city changes.
 */
public class WorldClockModel extends DataBinder {
    public static final String AUTHORITY = "com.samsung.android.watch.worldclock.cities";
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/cities");
    public static final String COLUMN_SLOT = "slot";
    public static final String COLUMN_NAME = "name";
    public static final String COLUMN_TIMEZONE = "timezone";
    public static final String WORLDCLOCK_PACKAGE = "com.samsung.android.watch.worldclock";

    /** A city: its name and its time zone id. */
    public static final class CityInfo {
        private final String cityName;
        private final String timeZoneId;

        public CityInfo(String cityName, String timeZoneId) {
            this.cityName = cityName;
            this.timeZoneId = timeZoneId;
        }

        public String getCityName() {
            return cityName;
        }

        public String getTimeZoneId() {
            return timeZoneId;
        }

        @Override
        public boolean equals(Object o) {
            // Equality over both name and zone lets onChange skip a notice when the provider
            // changed but this slot's city did not.
            return o instanceof CityInfo && ((CityInfo) o).cityName.equals(cityName)
                    && ((CityInfo) o).timeZoneId.equals(timeZoneId);
        }

        @Override
        public int hashCode() {
            return Objects.hash(cityName, timeZoneId);
        }
    }

    private CityInfo cityInfo;
    private ContentObserver observer;

    public WorldClockModel(Context context, String morphId) {
        super(context, morphId);
        // readCity never returns null, so getCityInfo and getContentDescription have a city even
        // before the first start.
        cityInfo = readCity();
    }

    public CityInfo getCityInfo() {
        return cityInfo;
    }

    /** The city and its time now, e.g. "Seoul, 9:05 PM" or "Seoul, 21:05". */
    public String getContentDescription(Boolean is24HourMode) {
        SimpleDateFormat format = new SimpleDateFormat(is24HourMode ? "HH:mm" : "h:mm a", ULocale.getDefault());
        // Formats the current instant in the city's zone, not the device's. At 12:05 UTC, a city
        // in Asia/Seoul reads "Seoul, 21:05" in 24-hour mode.
        format.setTimeZone(TimeZone.getTimeZone(cityInfo.getTimeZoneId()));
        return cityInfo.getCityName() + ", " + format.format(Calendar.getInstance().getTime());
    }

    /** Opens the world clock app. */
    public Intent getTapIntent() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(WORLDCLOCK_PACKAGE).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    /** The slot no longer shows the city: stop following the app until the model starts again. */
    public void hide(Context context) {
        if (observer != null) {
            context.getContentResolver().unregisterContentObserver(observer);
            // Clearing the field lets the next onStart register a fresh observer.
            observer = null;
        }
    }

    @Override
    public void onStart() {
        // Rereads because no observer was watching while stopped; this read sends no notice.
        cityInfo = readCity();
        if (observer == null) {
            observer = new ContentObserver(new Handler(Looper.getMainLooper())) {
                @Override
                public void onChange(boolean selfChange) {
                    CityInfo old = cityInfo;
                    cityInfo = readCity();
                    if (!cityInfo.equals(old)) {
                        notifyDataChanged(DataKey.WORLDCLOCK_CITYINFO, new DataSource(cityInfo.getCityName()));
                    }
                }
            };
            // Passing true for notifyForDescendants also delivers changes to row URIs under the
            // cities path.
            context.getContentResolver().registerContentObserver(CONTENT_URI, true, observer);
        }
    }

    @Override
    public void onStop() {
        hide(context);
    }

    private CityInfo readCity() {
        // Selects this slot's row by matching the slot column to morphId. The projection order
        // makes column 0 the name and column 1 the zone id.
        try (Cursor cursor = context.getContentResolver().query(CONTENT_URI,
                new String[] {COLUMN_NAME, COLUMN_TIMEZONE}, COLUMN_SLOT + " = ?", new String[] {morphId}, null)) {
            // try-with-resources closes the cursor on every path and skips the close when the
            // query returned null. No cursor or no row falls through to the device zone.
            if (cursor != null && cursor.moveToFirst()) {
                return new CityInfo(cursor.getString(0), cursor.getString(1));
            }
        }
        return localCity();
    }

    /** The device's zone as a city: "Europe/Isle_of_Man" gives "Isle of Man". */
    static CityInfo localCity() {
        String id = java.util.TimeZone.getDefault().getID();
        // Takes the part after the last slash. "UTC" has no slash, so lastIndexOf gives -1 and the
        // whole id is kept.
        return new CityInfo(id.substring(id.lastIndexOf('/') + 1).replace('_', ' '), id);
    }
}
