/*
 * A fixed lookup. A static table maps complication keys to string resource ids and is filled once
 * when the class loads. format resolves the id through the given Context, so the name comes out in
 * the current language. Keys with no entry fall through unchanged, so a stored value the table
 * does not know still shows as readable text.
 */
package app.res.ids.complication;

import android.content.Context;

import com.samsung.android.watch.watchface.analogmodular.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Turns a complication slot's stored value (a complication key such as "circle_hr", or "none")
 * into the name shown for it (the name the face's complication list gives that key).
 */
public class ValueFormatter {
    /**
     * Keys are matched exactly and by case, so "circle_recentApp" must be stored with its capital
     * A. Some keys share a name: "circle_running" and "circle_running_coach" both give
     * compl_name_running, and "circle_call_history" uses app_name_phone rather than a compl_name
     * string.
     */
    private static final Map<String, Integer> NAMES = new HashMap<>();

    static {
        NAMES.put("circle_alarm", R.string.compl_name_alarms);
        NAMES.put("circle_battery", R.string.compl_name_battery);
        NAMES.put("circle_bixby", R.string.compl_name_bixby);
        NAMES.put("circle_calendar", R.string.compl_name_calendar);
        NAMES.put("circle_barometer", R.string.compl_name_barometer);
        NAMES.put("circle_media_controller", R.string.compl_name_media_controller);
        NAMES.put("circle_messages", R.string.compl_name_messages);
        NAMES.put("circle_moonphase", R.string.compl_name_moon_phase);
        NAMES.put("circle_call_history", R.string.app_name_phone);
        NAMES.put("circle_recentApp", R.string.compl_name_recent_apps);
        NAMES.put("circle_reminder", R.string.compl_name_reminders);
        NAMES.put("circle_blood_oxygen", R.string.compl_name_blood_oxygen);
        NAMES.put("circle_blood_pressure", R.string.compl_name_blood_pressure);
        NAMES.put("circle_body_composition", R.string.compl_name_body_composition);
        NAMES.put("circle_breathe", R.string.compl_name_breathe);
        NAMES.put("circle_circuit_training", R.string.compl_name_circuit_training);
        NAMES.put("circle_food", R.string.compl_name_consumed);
        NAMES.put("circle_cycling", R.string.compl_name_cycling);
        NAMES.put("circle_daily", R.string.compl_name_daily_activity);
        NAMES.put("circle_ecg", R.string.compl_name_ecg);
        NAMES.put("circle_elliptical", R.string.compl_name_elliptical_trainer);
        NAMES.put("circle_bike", R.string.compl_name_exercise_bike);
        NAMES.put("circle_hr", R.string.compl_name_heart_rate);
        NAMES.put("circle_hiking", R.string.compl_name_hiking);
        NAMES.put("circle_other_workout", R.string.compl_name_other_workout);
        NAMES.put("circle_running", R.string.compl_name_running);
        NAMES.put("circle_running_coach", R.string.compl_name_running);
        NAMES.put("circle_sleep", R.string.compl_name_sleep);
        NAMES.put("circle_steps", R.string.compl_name_steps);
        NAMES.put("circle_stress", R.string.compl_name_stress);
        NAMES.put("circle_swimming_outside", R.string.compl_name_swimming_outdoor);
        NAMES.put("circle_swimming", R.string.compl_name_swimming_pool);
        NAMES.put("circle_together", R.string.compl_name_together);
        NAMES.put("circle_treadmill", R.string.compl_name_treadmill);
        NAMES.put("circle_walking", R.string.compl_name_walking);
        NAMES.put("circle_water", R.string.compl_name_water);
        NAMES.put("circle_weight_machine", R.string.compl_name_weight_machine);
        NAMES.put("circle_women_health", R.string.compl_name_womens_health);
        NAMES.put("circle_workout", R.string.compl_name_work_out);
        NAMES.put("circle_stopwatch", R.string.compl_name_stopwatch);
        NAMES.put("circle_time", R.string.compl_name_time);
        NAMES.put("circle_timer", R.string.compl_name_timer);
        NAMES.put("circle_chance_of_rain", R.string.compl_name_chance_of_rain);
        NAMES.put("circle_feel_like_temp", R.string.compl_name_feels_like_temp);
        NAMES.put("circle_finedust", R.string.compl_name_fine_dust);
        NAMES.put("circle_sunrise", R.string.compl_name_sunrise_sunset);
        NAMES.put("circle_ultra_finedust", R.string.compl_name_ultra_fine_dust);
        NAMES.put("circle_uv_index", R.string.compl_name_uv_index);
        NAMES.put("circle_weather", R.string.compl_name_weather);
        NAMES.put("circle_worldclock", R.string.compl_name_world_clock);
        NAMES.put("none", R.string.compl_name_none);
    }

    /** The complication's name; a value that names no complication is shown as it is. */
    public static String format(Context context, String value) {
        // A null value finds no entry in the HashMap and so comes back as null.
        Integer name = NAMES.get(value);
        if (name == null) {
            // For example, "circle_foo" is returned as "circle_foo", while "circle_hr" gives the
            // text of compl_name_heart_rate.
            return value;
        }
        return context.getString(name);
    }
}
