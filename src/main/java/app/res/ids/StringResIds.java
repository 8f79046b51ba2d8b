package app.res.ids;

/**
 * Holds string resource ids in the same layout, with type byte 0x10 instead of 0x08, so none can
 * equal a drawable id. For example, 2131755008 is 0x7F100000, entry 0.
 */
public final class StringResIds {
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

    /**
     * Values jump from 2131755014 to 2131755016 here, so ids are not contiguous.
     */
    public static final int pd_reminders =
            2131755016;

    public static final int time_difference_short_days = 2131755017;

    public static final int time_difference_short_hours = 2131755018;

    public static final int time_difference_short_minutes = 2131755019;

    public static final int time_difference_words_days = 2131755020;

    public static final int time_difference_words_hours = 2131755021;

    public static final int time_difference_words_minutes = 2131755022;

    public static final int weather_feels_like_pd_degrees =
            2131755023;

    public static final int weather_p1s_and_p2d_degrees =
            2131755024;
}
