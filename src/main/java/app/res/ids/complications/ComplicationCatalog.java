/*
 * Maps each complication type to the names its providers are found by. Both names are built from
 * the enum constant's name, so renaming or adding a constant renames or adds a provider name with
 * no table to update.
 */
package app.res.ids.complications;

import android.content.ComponentName;

/**
 * The complication providers the face offers: its own (by provider class and data type) and the
 * system's (by component).
 */
public final class ComplicationCatalog {
    /** The package of the system's complication providers. */
    public static final String SYSTEM_PACKAGE = "android";

    public enum ComplicationType {
        ALARMS, BIXBY, BAROMETER, MEDIA_CONTROLLER, MESSAGES, RECENT_APPS, REMINDER, BLOOD_OXYGEN, BIA,
        BREATHE, CIRCUIT_TRAINING, FOOD, CYCLING, DAILY_ACTIVITY, ELLIPTICAL_TRAINER, EXERCISE_BIKE,
        HEART_RATE, HIKING, OTHER_WORKOUT, RUNNING, RUNNING_COACH, SLEEP, STEPS, STRESS, SWIMMING_OUTDOOR,
        SWIMMING_POOL, TOGETHER, TREADMILL, WALKING, WATER, WEIGHT_MACHINE, WOMENS_HEALTH, WORK_OUT,
        STOPWATCH, TIMER, CHANCE_OF_RAIN, FEEL_LIKE_TEMP, SUNRISE_SUNSET, UV_INDEX, WEATHER, WORLDCLOCK,
        DATE, DAY_AND_DATE, DAY_OF_WEEK, TIME_AND_DATE, DATE_AND_WEATHER, SYSTEM_SUNRISE_SUNSET,
        SYSTEM_WORLDCLOCK, APPS_SHORTCUT, SYSTEM_STEPS, WATCH_BATTERY, ALTIMETER, CALL_HISTORY, CALENDAR,
        UNREAD_NOTIFICATION_COUNT
    }

    private ComplicationCatalog() {
    }

    /** The class name of the face's own provider of this complication. */
    public static String getProviderClass(ComplicationType type) {
        // A nested-class binary name joined with '$': HEART_RATE gives
        // "app.res.ids.complications.ComplicationCatalog$HEART_RATE".
        return ComplicationCatalog.class.getName() + "$" + type.name();
    }

    /** Every provider of the catalog answers with short text, the one type the slots take. */
    public static c.a0.d.i.c_2 getDataType(ComplicationType type) {
        // The type is not read.
        return c.a0.d.i.c_2.SHORT_TEXT;
    }

    /** The system's provider of this complication. */
    public static ComponentName getComponent(ComplicationType type) {
        // HEART_RATE gives package "android" and class "complication.HEART_RATE".
        return new ComponentName(SYSTEM_PACKAGE, "complication." + type.name());
    }
}
