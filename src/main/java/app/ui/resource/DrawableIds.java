/*
 * Holds a flat table of named int constants with no methods and no mutable state, so callers just
 * read the fields. Declaration order follows the name prefixes, and values climb with it in runs
 * of consecutive numbers with occasional skips, so no two fields share a value. Most fields are
 * compile-time constants, which the Java compiler copies into each calling class. Two fields are
 * left blank at declaration and set by the static initializer at the end, so reads of those go to
 * the live field and first trigger class initialization.
 */
package app.ui.resource;

/**
 * The class is final, so it cannot be subclassed, and every member is a public static final int,
 * so nothing here changes after class initialization.
 */
public final class DrawableIds {
    /**
     * A public static final primitive with a constant initializer is a constant variable. Code
     * that reads it gets the number baked in when it compiles, so editing a value here does not
     * reach callers that are already compiled until they are rebuilt. Within a run each line is
     * one more than the last, for example 2131230831 here and 2131230832 on the next field.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 2131230831;
    public static final int abc_action_bar_item_background_material = 2131230832;
    public static final int abc_btn_check_material = 2131230833;
    public static final int abc_btn_check_material_anim = 2131230834;
    public static final int abc_btn_check_to_on_mtrl_000 = 2131230835;
    public static final int abc_btn_check_to_on_mtrl_015 = 2131230836;
    public static final int abc_btn_radio_material = 2131230837;
    public static final int abc_btn_radio_material_anim = 2131230838;
    public static final int abc_btn_radio_to_on_mtrl_000 = 2131230839;
    public static final int abc_btn_radio_to_on_mtrl_015 = 2131230840;
    public static final int abc_btn_switch_to_on_mtrl_00001 = 2131230841;
    public static final int abc_btn_switch_to_on_mtrl_00012 = 2131230842;
    public static final int abc_cab_background_internal_bg = 2131230843;
    public static final int abc_cab_background_top_material = 2131230844;
    public static final int abc_cab_background_top_mtrl_alpha = 2131230845;
    public static final int abc_control_background_material = 2131230846;
    public static final int abc_dialog_material_background = 2131230847;
    public static final int abc_edit_text_material = 2131230848;
    public static final int abc_ic_ab_back_material = 2131230849;
    public static final int abc_ic_arrow_drop_right_black_24dp = 2131230850;
    public static final int abc_ic_clear_material = 2131230851;
    public static final int abc_ic_commit_search_api_mtrl_alpha = 2131230852;
    public static final int abc_ic_go_search_api_material = 2131230853;
    public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131230854;
    public static final int abc_ic_menu_cut_mtrl_alpha = 2131230855;
    public static final int abc_ic_menu_overflow_material = 2131230856;
    public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131230857;
    public static final int abc_ic_menu_selectall_mtrl_alpha = 2131230858;
    public static final int abc_ic_menu_share_mtrl_alpha = 2131230859;
    public static final int abc_ic_search_api_material = 2131230860;
    public static final int abc_ic_star_black_16dp = 2131230861;
    public static final int abc_ic_star_black_36dp = 2131230862;
    public static final int abc_ic_star_black_48dp = 2131230863;
    public static final int abc_ic_star_half_black_16dp = 2131230864;
    public static final int abc_ic_star_half_black_36dp = 2131230865;
    public static final int abc_ic_star_half_black_48dp = 2131230866;
    public static final int abc_ic_voice_search_api_material = 2131230867;
    public static final int abc_item_background_holo_dark = 2131230868;
    public static final int abc_item_background_holo_light = 2131230869;
    public static final int abc_list_divider_material = 2131230870;
    public static final int abc_list_divider_mtrl_alpha = 2131230871;
    public static final int abc_list_focused_holo = 2131230872;
    public static final int abc_list_longpressed_holo = 2131230873;
    public static final int abc_list_pressed_holo_dark = 2131230874;
    public static final int abc_list_pressed_holo_light = 2131230875;
    public static final int abc_list_selector_background_transition_holo_dark = 2131230876;
    public static final int abc_list_selector_background_transition_holo_light = 2131230877;
    public static final int abc_list_selector_disabled_holo_dark = 2131230878;
    public static final int abc_list_selector_disabled_holo_light = 2131230879;
    public static final int abc_list_selector_holo_dark = 2131230880;
    public static final int abc_list_selector_holo_light = 2131230881;
    public static final int abc_menu_hardkey_panel_mtrl_mult = 2131230882;
    public static final int abc_popup_background_mtrl_mult = 2131230883;
    public static final int abc_ratingbar_indicator_material = 2131230884;
    public static final int abc_ratingbar_material = 2131230885;
    public static final int abc_ratingbar_small_material = 2131230886;
    public static final int abc_scrubber_control_off_mtrl_alpha = 2131230887;
    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131230888;
    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131230889;
    public static final int abc_scrubber_primary_mtrl_alpha = 2131230890;
    public static final int abc_scrubber_track_mtrl_alpha = 2131230891;
    public static final int abc_seekbar_thumb_material = 2131230892;
    public static final int abc_seekbar_tick_mark_material = 2131230893;
    public static final int abc_seekbar_track_material = 2131230894;
    public static final int abc_spinner_mtrl_am_alpha = 2131230895;
    public static final int abc_spinner_textfield_background_material = 2131230896;
    public static final int abc_switch_thumb_material = 2131230897;
    public static final int abc_switch_track_mtrl_alpha = 2131230898;
    public static final int abc_tab_indicator_material = 2131230899;
    public static final int abc_tab_indicator_mtrl_alpha = 2131230900;
    public static final int abc_text_cursor_material = 2131230901;
    public static final int abc_text_select_handle_left_mtrl_dark = 2131230902;
    public static final int abc_text_select_handle_left_mtrl_light = 2131230903;
    public static final int abc_text_select_handle_middle_mtrl_dark = 2131230904;
    public static final int abc_text_select_handle_middle_mtrl_light = 2131230905;
    public static final int abc_text_select_handle_right_mtrl_dark = 2131230906;
    public static final int abc_text_select_handle_right_mtrl_light = 2131230907;
    public static final int abc_textfield_activated_mtrl_alpha = 2131230908;
    public static final int abc_textfield_default_mtrl_alpha = 2131230909;
    public static final int abc_textfield_search_activated_mtrl_alpha = 2131230910;
    public static final int abc_textfield_search_default_mtrl_alpha = 2131230911;
    public static final int abc_textfield_search_material = 2131230912;
    /**
     * Last value in the first run; the next field starts at 2131230929, so no field in this class
     * holds 2131230914 through 2131230928.
     */
    public static final int abc_vector_test = 2131230913;
    /**
     * This group keeps the one-per-line step, running 2131230929 through 2131230936.
     */
    public static final int btn_checkbox_checked_mtrl = 2131230929;
    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131230930;
    public static final int btn_checkbox_unchecked_mtrl = 2131230931;
    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131230932;
    public static final int btn_radio_off_mtrl = 2131230933;
    public static final int btn_radio_off_to_on_mtrl_animation = 2131230934;
    public static final int btn_radio_on_mtrl = 2131230935;
    public static final int btn_radio_on_to_off_mtrl_animation = 2131230936;
    /**
     * The values jump from 2131230936 to 2131231129 here, while name order and rising values still
     * match.
     */
    public static final int notification_action_background = 2131231129;
    public static final int notification_bg = 2131231130;
    public static final int notification_bg_low = 2131231131;
    public static final int notification_bg_low_normal = 2131231132;
    public static final int notification_bg_low_pressed = 2131231133;
    public static final int notification_bg_normal = 2131231134;
    public static final int notification_bg_normal_pressed = 2131231135;
    public static final int notification_icon_background = 2131231136;
    public static final int notification_template_icon_bg = 2131231137;
    public static final int notification_template_icon_low_bg = 2131231138;
    public static final int notification_tile_bg = 2131231139;
    public static final int notify_panel_notification_icon_bg = 2131231140;
    /**
     * The seslw_ names begin a new run at 2131231158, and from here to the end of the file values
     * keep rising in declaration order.
     */
    public static final int seslw_alert_dialog_button_bar_background = 2131231158;
    public static final int seslw_bottom_left_round = 2131231159;
    public static final int seslw_bottom_right_round = 2131231160;
    public static final int seslw_btn_bottom = 2131231161;
    public static final int seslw_btn_bottom_background = 2131231162;
    public static final int seslw_btn_buttonbar_shape = 2131231163;
    public static final int seslw_btn_check = 2131231164;
    public static final int seslw_btn_check_off = 2131231165;
    public static final int seslw_btn_check_off_disable = 2131231166;
    public static final int seslw_btn_check_off_on = 2131231167;
    public static final int seslw_btn_check_on = 2131231168;
    public static final int seslw_btn_check_on_disable = 2131231169;
    public static final int seslw_btn_check_on_off = 2131231170;
    public static final int seslw_btn_check_small = 2131231171;
    public static final int seslw_btn_colored = 2131231172;
    public static final int seslw_btn_colored_background = 2131231173;
    public static final int seslw_btn_default = 2131231174;
    public static final int seslw_btn_default_background = 2131231175;
    public static final int seslw_btn_default_mask = 2131231176;
    public static final int seslw_btn_image_selectmode_check = 2131231177;
    public static final int seslw_btn_image_selectmode_check_off = 2131231178;
    public static final int seslw_btn_image_selectmode_check_off_on = 2131231179;
    public static final int seslw_btn_image_selectmode_check_on = 2131231180;
    public static final int seslw_btn_image_selectmode_check_on_disable = 2131231181;
    public static final int seslw_btn_image_selectmode_check_on_off = 2131231182;
    public static final int seslw_btn_indepth_icon = 2131231183;
    public static final int seslw_btn_list_selectmode_check = 2131231184;
    public static final int seslw_btn_list_selectmode_check_off = 2131231185;
    public static final int seslw_btn_list_selectmode_check_off_on = 2131231186;
    public static final int seslw_btn_list_selectmode_check_on = 2131231187;
    public static final int seslw_btn_list_selectmode_check_on_disable = 2131231188;
    public static final int seslw_btn_list_selectmode_check_on_off = 2131231189;
    public static final int seslw_btn_radio = 2131231190;
    public static final int seslw_btn_radio_off = 2131231191;
    public static final int seslw_btn_radio_off_disable = 2131231192;
    public static final int seslw_btn_radio_off_on = 2131231193;
    public static final int seslw_btn_radio_on = 2131231194;
    public static final int seslw_btn_radio_on_disable = 2131231195;
    public static final int seslw_btn_radio_on_off = 2131231196;
    public static final int seslw_btn_small_check = 2131231197;
    public static final int seslw_btn_small_check_off = 2131231198;
    public static final int seslw_btn_small_check_off_disable = 2131231199;
    public static final int seslw_btn_small_check_off_on = 2131231200;
    public static final int seslw_btn_small_check_on = 2131231201;
    public static final int seslw_btn_small_check_on_disable = 2131231202;
    public static final int seslw_btn_small_check_on_off = 2131231203;
    /**
     * The step between seslw_btn_small_check_on_off at 2131231203 and this field at 2131231205
     * skips one value.
     */
    public static final int seslw_control_background = 2131231205;
    public static final int seslw_control_small_background = 2131231206;
    /**
     * Values resume at 2131231211 after the previous field's 2131231206.
     */
    public static final int seslw_go_to_top_dark = 2131231211;
    public static final int seslw_go_to_top_light = 2131231212;
    /**
     * Declared without a value, so this is a blank final. Java requires the static initializer
     * below to assign it exactly once before the class finishes initializing. Because it is not a
     * constant variable, callers read the field at run time rather than a copied number, and it
     * cannot serve as a case label in a switch statement.
     */
    public static final int seslw_indicator_dot;
    /**
     * Another blank final assigned in the static initializer, with the same run-time read and no
     * use as a switch case label as the field above.
     */
    public static final int seslw_indicator_dot_bezel;
    /**
     * 2131231215 follows directly from the two values the static initializer assigns, 2131231213
     * and 2131231214. Those values close the gap after seslw_go_to_top_light's 2131231212, so this
     * stretch stays consecutive.
     */
    public static final int seslw_indicator_fast_scroll_arrow = 2131231215;
    public static final int seslw_indicator_fast_scroll_bg = 2131231216;
    public static final int seslw_list_divider_dark = 2131231217;
    public static final int seslw_list_divider_light = 2131231218;
    public static final int seslw_list_go_to_top_dark = 2131231219;
    public static final int seslw_list_go_to_top_light = 2131231220;
    public static final int seslw_list_selector_dark = 2131231221;
    public static final int seslw_list_selector_light = 2131231222;
    public static final int seslw_negative_btn_buttonbar_shape = 2131231223;
    public static final int seslw_neutral_btn_shape = 2131231224;
    public static final int seslw_positive_btn_buttonbar_shape = 2131231225;
    /**
     * Values skip from 2131231225 on the previous field to 2131231228 here.
     */
    public static final int seslw_progress = 2131231228;
    public static final int seslw_progress_circle = 2131231229;
    public static final int seslw_progress_circle_small = 2131231230;
    public static final int seslw_progress_small = 2131231231;
    public static final int seslw_switch_background = 2131231232;
    public static final int seslw_switch_thumb_off_default = 2131231233;
    public static final int seslw_switch_thumb_off_disabled_dark = 2131231234;
    public static final int seslw_switch_thumb_on_default = 2131231235;
    public static final int seslw_switch_thumb_on_disabled_dark = 2131231236;
    public static final int seslw_switch_thumb_selector_dark = 2131231237;
    public static final int seslw_switch_track_off_default = 2131231238;
    public static final int seslw_switch_track_off_disabled = 2131231239;
    public static final int seslw_switch_track_on_default = 2131231240;
    public static final int seslw_switch_track_on_disabled = 2131231241;
    public static final int seslw_switch_track_selector = 2131231242;
    /**
     * After seslw_switch_track_selector at 2131231242 the next value used is 2131231246.
     */
    public static final int seslw_top_left_round = 2131231246;
    public static final int seslw_top_right_round = 2131231247;
    /**
     * The final run jumps to 2131231352, still above every earlier value, so the ascending order
     * holds to the end of the class.
     */
    public static final int tooltip_frame_dark = 2131231352;
    public static final int tooltip_frame_light = 2131231353;

    static {
        // Runs once when the class initializes. Field reads that rely on this assignment see
        // 2131231213, the number between seslw_go_to_top_light (2131231212) and
        // seslw_indicator_fast_scroll_arrow (2131231215).
        seslw_indicator_dot = 2131231213;
        // Assigned after the line above in textual order; 2131231214 takes the last free slot
        // before seslw_indicator_fast_scroll_arrow.
        seslw_indicator_dot_bezel = 2131231214;
    }
}
