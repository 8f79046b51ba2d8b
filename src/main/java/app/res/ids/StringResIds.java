/*
 * Lists int constants for string resources in two forms: the first group holds literal numbers,
 * and the second takes each value from the generated R class under a matching name. Callers read
 * the fields directly; there are no methods or state. A literal stays right only while the
 * resource table assigns that same number, whereas an R-backed field follows the table and fails
 * to compile if its R name disappears.
 */
package app.res.ids;

import com.samsung.android.watch.watchface.analogmodular.R;

public final class StringResIds {
    /**
     * The literal ids rise by one from 2131755008 to 2131755014, skip 2131755015, then resume at
     * 2131755016 with pd_reminders and run to 2131755024.
     */
    public static final int compl_value_day_counter_gone = 2131755008;

    public static final int compl_value_day_counter_remain = 2131755009;

    public static final int compl_value_timer_hours =
            2131755010;

    public static final int compl_value_timer_minutes =
            2131755011;

    public static final int compl_value_timer_seconds =
            2131755012;

    public static final int health_step_count =
            2131755013;

    public static final int health_step_target =
            2131755014;

    public static final int pd_reminders =
            2131755016;

    /**
     * The short_ and words_ triples cover days, hours and minutes with separate ids, so picking a
     * style means picking a different constant, not passing a flag.
     */
    public static final int time_difference_short_days = 2131755017;

    public static final int time_difference_short_hours = 2131755018;

    public static final int time_difference_short_minutes = 2131755019;

    public static final int time_difference_words_days = 2131755020;

    public static final int time_difference_words_hours = 2131755021;

    public static final int time_difference_words_minutes = 2131755022;

    /**
     * The two weather entries close the numbered run at 2131755023 and 2131755024, the highest
     * literal ids in the class.
     */
    public static final int weather_feels_like_pd_degrees =
            2131755023;

    public static final int weather_p1s_and_p2d_degrees =
            2131755024;

    /**
     * The health model's labels: string ids, given by the resource table (R), so no number is
     * fixed here. The two plural ids above are fixed by res/values/public_health.xml.
     */
    public static final int health_activity_calories = R.string.health_activity_calories;
    /**
     * Each R-backed field here mirrors an R.string name exactly, so renaming or dropping that
     * string stops this class compiling instead of leaving a stale number.
     */
    public static final int health_activity_time = R.string.health_activity_time;
    public static final int health_blood_oxygen = R.string.health_blood_oxygen;
    public static final int health_calories = R.string.health_calories;
    public static final int health_circuit_training = R.string.health_circuit_training;
    public static final int health_consumed = R.string.health_consumed;
    public static final int health_cycling = R.string.health_cycling;
    public static final int health_daily_activity = R.string.health_daily_activity;
    public static final int health_elliptical_trainer = R.string.health_elliptical_trainer;
    public static final int health_exercise_bike = R.string.health_exercise_bike;
    public static final int health_heart_rate = R.string.health_heart_rate;
    public static final int health_hiking = R.string.health_hiking;
    public static final int health_mins = R.string.health_mins;
    public static final int health_other_workout = R.string.health_other_workout;
    public static final int health_percentage = R.string.health_percentage;
    public static final int health_running = R.string.health_running;
    public static final int health_running_coach = R.string.health_running_coach;
    public static final int health_sleep = R.string.health_sleep;
    public static final int health_sleep_time = R.string.health_sleep_time;
    public static final int health_steps = R.string.health_steps;
    public static final int health_stress = R.string.health_stress;
    public static final int health_stress_with_value = R.string.health_stress_with_value;
    public static final int health_swimming_outdoor = R.string.health_swimming_outdoor;
    public static final int health_swimming_pool = R.string.health_swimming_pool;
    public static final int health_treadmill = R.string.health_treadmill;
    public static final int health_walking = R.string.health_walking;
    public static final int health_water = R.string.health_water;
    public static final int health_weight_machine = R.string.health_weight_machine;
    public static final int health_work_out = R.string.health_work_out;
}
