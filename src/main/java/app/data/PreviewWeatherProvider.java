/*
 * Keeps a user count; the first start computes sunrise and sunset, and the release that brings the
 * count back to zero resets both to the live provider's NO_VALUE, so a caller can tell an unheld
 * model from a held one. Every other getter returns a constant, independent of the count.
 */
package app.data;

import android.content.Context;

import java.util.Calendar;

/**
 * The fixed weather the editor shows on the weather complications: sunny, 21 degrees (feels like
 * 23), rain 30% by day and 60% by night, UV 5 on the 0-11 scale, fine dust 35 and ultra fine dust
 * 15, sunrise at 6:00 and sunset at 18:30. Each complication starts it when it is made and
 * releases it when destroyed; the first start sets the sun times on that day.
 */
public class PreviewWeatherProvider extends DataBinder {
    private int users;
    /**
     * NO_VALUE until the first start and again after the last release.
     */
    private long sunrise = WeatherProvider.NO_VALUE;
    private long sunset = WeatherProvider.NO_VALUE;

    public PreviewWeatherProvider(Context context, String morphId) {
        super(context, morphId);
    }

    public void start() {
        // Post-increment: only the call that sees zero sets the times, and later users share them.
        if (users++ == 0) {
            sunrise = today(6, 0);
            sunset = today(18, 30);
        }
    }

    public void release() {
        if (--users == 0) {
            sunrise = WeatherProvider.NO_VALUE;
            sunset = WeatherProvider.NO_VALUE;
        }
    }

    public int getIconNumber() {
        return 0;
    }

    public float getCurrentTemperature() {
        return 21f;
    }

    public float getPreviewFeelsLikeTemperature() {
        return 23f;
    }

    public int getDayChanceOfRain() {
        return 30;
    }

    public int getNightChanceOfRain() {
        return 60;
    }

    public int getPreviewCurrentLevel() {
        return 5;
    }

    /**
     * With getPreviewMaxLevel, the bounds of the UV scale around the current level: 5 within 0 to
     * 11.
     */
    public int getPreviewMinLevel() {
        return 0;
    }

    public int getPreviewMaxLevel() {
        return 11;
    }

    public int getPreviewFinedust() {
        return 35;
    }

    public int getPreviewUltraFinedustValue() {
        return 15;
    }

    public long getSunrise() {
        return sunrise;
    }

    public long getSunset() {
        return sunset;
    }

    private static long today(int hour, int minute) {
        // Default time zone at the current date, with the time of day replaced: today(18, 30)
        // gives today's 18:30:00.000.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }
}
