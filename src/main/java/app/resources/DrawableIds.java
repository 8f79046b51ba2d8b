/*
 * Holds a flat table of named int constants that the rest of the program uses as drawable
 * identifiers, with no methods and no state that changes at run time. Every field is public static
 * final with a literal value, so it is a compile-time constant: Java copies the number into each
 * class that reads it. Editing a value here therefore leaves old copies in callers until those
 * callers are recompiled too. Values rise strictly in declaration order from 0x7f08006f to
 * 0x7f080279, so no two names share a number.
 */
package app.resources;

/**
 * The class is final and declares no instance fields, so there is nothing to subclass or construct
 * for; callers read members statically, as in DrawableIds.abc_vector_test.
 */
public final class DrawableIds{

	/**
	 * Each value shares the upper half 0x7f08, so entries differ only in their low 16 bits. All of
	 * them stay below 0x80000000 and are therefore positive as Java ints.
	 */
	public static final int abc_ab_share_pack_mtrl_alpha=0x7f08006f;

	public static final int abc_action_bar_item_background_material=0x7f080070;

	public static final int abc_btn_check_material=0x7f080071;

	public static final int abc_btn_check_material_anim=0x7f080072;

	/**
	 * The _000 and _015 suffixed names sit next to each other and differ by exactly one
	 * (0x7f080073 and 0x7f080074). Code should still name both constants rather than derive one
	 * from the other by adding one, since nothing here enforces that spacing.
	 */
	public static final int abc_btn_check_to_on_mtrl_000=0x7f080073;

	public static final int abc_btn_check_to_on_mtrl_015=0x7f080074;

	public static final int abc_btn_radio_material=0x7f080075;

	public static final int abc_btn_radio_material_anim=0x7f080076;

	public static final int abc_btn_radio_to_on_mtrl_000=0x7f080077;

	public static final int abc_btn_radio_to_on_mtrl_015=0x7f080078;

	/**
	 * The numeric suffixes 00001 and 00012 are part of the names as written. Their values,
	 * 0x7f080079 and 0x7f08007a, are consecutive, like the rest of this abc_ run.
	 */
	public static final int abc_btn_switch_to_on_mtrl_00001=0x7f080079;

	public static final int abc_btn_switch_to_on_mtrl_00012=0x7f08007a;

	public static final int abc_cab_background_internal_bg=0x7f08007b;

	public static final int abc_cab_background_top_material=0x7f08007c;

	public static final int abc_cab_background_top_mtrl_alpha=0x7f08007d;

	public static final int abc_control_background_material=0x7f08007e;

	public static final int abc_dialog_material_background=0x7f08007f;

	public static final int abc_edit_text_material=0x7f080080;

	/**
	 * From abc_ab_share_pack_mtrl_alpha at 0x7f08006f through abc_vector_test at 0x7f0800c1 the
	 * values step by one with no gaps. That gives 83 consecutive numbers for the abc_ names.
	 */
	public static final int abc_ic_ab_back_material=0x7f080081;

	public static final int abc_ic_arrow_drop_right_black_24dp=0x7f080082;

	public static final int abc_ic_clear_material=0x7f080083;

	public static final int abc_ic_commit_search_api_mtrl_alpha=0x7f080084;

	public static final int abc_ic_go_search_api_material=0x7f080085;

	public static final int abc_ic_menu_copy_mtrl_am_alpha=0x7f080086;

	public static final int abc_ic_menu_cut_mtrl_alpha=0x7f080087;

	public static final int abc_ic_menu_overflow_material=0x7f080088;

	public static final int abc_ic_menu_paste_mtrl_am_alpha=0x7f080089;

	public static final int abc_ic_menu_selectall_mtrl_alpha=0x7f08008a;

	public static final int abc_ic_menu_share_mtrl_alpha=0x7f08008b;

	public static final int abc_ic_search_api_material=0x7f08008c;

	/**
	 * The star entries come in 16dp, 36dp and 48dp variants for both the full and half names, six
	 * constants in all, ordered by name rather than by size.
	 */
	public static final int abc_ic_star_black_16dp=0x7f08008d;

	public static final int abc_ic_star_black_36dp=0x7f08008e;

	public static final int abc_ic_star_black_48dp=0x7f08008f;

	public static final int abc_ic_star_half_black_16dp=0x7f080090;

	public static final int abc_ic_star_half_black_36dp=0x7f080091;

	public static final int abc_ic_star_half_black_48dp=0x7f080092;

	public static final int abc_ic_voice_search_api_material=0x7f080093;

	/**
	 * Names ending in _dark and _light are declared in adjacent pairs here and further down. The
	 * _dark entry always takes the lower of the two values, for example 0x7f080094 before
	 * 0x7f080095.
	 */
	public static final int abc_item_background_holo_dark=0x7f080094;

	public static final int abc_item_background_holo_light=0x7f080095;

	public static final int abc_list_divider_material=0x7f080096;

	public static final int abc_list_divider_mtrl_alpha=0x7f080097;

	public static final int abc_list_focused_holo=0x7f080098;

	public static final int abc_list_longpressed_holo=0x7f080099;

	public static final int abc_list_pressed_holo_dark=0x7f08009a;

	public static final int abc_list_pressed_holo_light=0x7f08009b;

	/**
	 * Because these are compile-time constants, they can serve directly as case labels in a
	 * switch. The distinct values guarantee that no two labels clash.
	 */
	public static final int abc_list_selector_background_transition_holo_dark=0x7f08009c;

	public static final int abc_list_selector_background_transition_holo_light=0x7f08009d;

	public static final int abc_list_selector_disabled_holo_dark=0x7f08009e;

	public static final int abc_list_selector_disabled_holo_light=0x7f08009f;

	public static final int abc_list_selector_holo_dark=0x7f0800a0;

	public static final int abc_list_selector_holo_light=0x7f0800a1;

	public static final int abc_menu_hardkey_panel_mtrl_mult=0x7f0800a2;

	public static final int abc_popup_background_mtrl_mult=0x7f0800a3;

	public static final int abc_ratingbar_indicator_material=0x7f0800a4;

	public static final int abc_ratingbar_material=0x7f0800a5;

	public static final int abc_ratingbar_small_material=0x7f0800a6;

	/**
	 * The scrubber names with _000 and _005 suffixes are consecutive values, 0x7f0800a8 and
	 * 0x7f0800a9, following the same pattern as the check and radio pairs above.
	 */
	public static final int abc_scrubber_control_off_mtrl_alpha=0x7f0800a7;

	public static final int abc_scrubber_control_to_pressed_mtrl_000=0x7f0800a8;

	public static final int abc_scrubber_control_to_pressed_mtrl_005=0x7f0800a9;

	public static final int abc_scrubber_primary_mtrl_alpha=0x7f0800aa;

	public static final int abc_scrubber_track_mtrl_alpha=0x7f0800ab;

	public static final int abc_seekbar_thumb_material=0x7f0800ac;

	public static final int abc_seekbar_tick_mark_material=0x7f0800ad;

	public static final int abc_seekbar_track_material=0x7f0800ae;

	public static final int abc_spinner_mtrl_am_alpha=0x7f0800af;

	public static final int abc_spinner_textfield_background_material=0x7f0800b0;

	public static final int abc_switch_thumb_material=0x7f0800b1;

	public static final int abc_switch_track_mtrl_alpha=0x7f0800b2;

	public static final int abc_tab_indicator_material=0x7f0800b3;

	public static final int abc_tab_indicator_mtrl_alpha=0x7f0800b4;

	public static final int abc_text_cursor_material=0x7f0800b5;

	/**
	 * Six text_select_handle entries cover left, middle and right, each with a _dark and a _light
	 * name, and run from 0x7f0800b6 to 0x7f0800bb.
	 */
	public static final int abc_text_select_handle_left_mtrl_dark=0x7f0800b6;

	public static final int abc_text_select_handle_left_mtrl_light=0x7f0800b7;

	public static final int abc_text_select_handle_middle_mtrl_dark=0x7f0800b8;

	public static final int abc_text_select_handle_middle_mtrl_light=0x7f0800b9;

	public static final int abc_text_select_handle_right_mtrl_dark=0x7f0800ba;

	public static final int abc_text_select_handle_right_mtrl_light=0x7f0800bb;

	public static final int abc_textfield_activated_mtrl_alpha=0x7f0800bc;

	public static final int abc_textfield_default_mtrl_alpha=0x7f0800bd;

	public static final int abc_textfield_search_activated_mtrl_alpha=0x7f0800be;

	public static final int abc_textfield_search_default_mtrl_alpha=0x7f0800bf;

	public static final int abc_textfield_search_material=0x7f0800c0;

	/**
	 * This is the last abc_ value. The next declared value, 0x7f0800d1, is 16 higher, so an index
	 * or range computed across this boundary would not land on a declared name.
	 */
	public static final int abc_vector_test=0x7f0800c1;

	/**
	 * The btn_ group runs from 0x7f0800d1 to 0x7f0800d8 without gaps. It alternates still-state
	 * names with _animation names.
	 */
	public static final int btn_checkbox_checked_mtrl=0x7f0800d1;

	public static final int btn_checkbox_checked_to_unchecked_mtrl_animation=0x7f0800d2;

	public static final int btn_checkbox_unchecked_mtrl=0x7f0800d3;

	public static final int btn_checkbox_unchecked_to_checked_mtrl_animation=0x7f0800d4;

	/**
	 * The radio names follow the checkbox names, and each _animation entry comes right after the
	 * state it starts from.
	 */
	public static final int btn_radio_off_mtrl=0x7f0800d5;

	public static final int btn_radio_off_to_on_mtrl_animation=0x7f0800d6;

	public static final int btn_radio_on_mtrl=0x7f0800d7;

	public static final int btn_radio_on_to_off_mtrl_animation=0x7f0800d8;

	/**
	 * The notification and notify_panel names form one unbroken run from 0x7f080199 to 0x7f0801a4.
	 * That run starts well above the btn_ group, at a jump of 0xc1.
	 */
	public static final int notification_action_background=0x7f080199;

	public static final int notification_bg=0x7f08019a;

	public static final int notification_bg_low=0x7f08019b;

	public static final int notification_bg_low_normal=0x7f08019c;

	public static final int notification_bg_low_pressed=0x7f08019d;

	public static final int notification_bg_normal=0x7f08019e;

	public static final int notification_bg_normal_pressed=0x7f08019f;

	public static final int notification_icon_background=0x7f0801a0;

	public static final int notification_template_icon_bg=0x7f0801a1;

	public static final int notification_template_icon_low_bg=0x7f0801a2;

	public static final int notification_tile_bg=0x7f0801a3;

	public static final int notify_panel_notification_icon_bg=0x7f0801a4;

	/**
	 * The seslw_ names begin here at 0x7f0801b6. Unlike the earlier groups, their values skip in
	 * several places further down.
	 */
	public static final int seslw_alert_dialog_button_bar_background=0x7f0801b6;

	public static final int seslw_bottom_left_round=0x7f0801b7;

	public static final int seslw_bottom_right_round=0x7f0801b8;

	public static final int seslw_btn_bottom=0x7f0801b9;

	public static final int seslw_btn_bottom_background=0x7f0801ba;

	public static final int seslw_btn_buttonbar_shape=0x7f0801bb;

	/**
	 * The check, radio and small_check families each list a base name, then off, off_disable,
	 * off_on, on, on_disable and on_off variants in that order. Adding or renaming one keeps the
	 * others untouched, because each holds a fixed literal.
	 */
	public static final int seslw_btn_check=0x7f0801bc;

	public static final int seslw_btn_check_off=0x7f0801bd;

	public static final int seslw_btn_check_off_disable=0x7f0801be;

	public static final int seslw_btn_check_off_on=0x7f0801bf;

	public static final int seslw_btn_check_on=0x7f0801c0;

	public static final int seslw_btn_check_on_disable=0x7f0801c1;

	public static final int seslw_btn_check_on_off=0x7f0801c2;

	public static final int seslw_btn_check_small=0x7f0801c3;

	public static final int seslw_btn_colored=0x7f0801c4;

	public static final int seslw_btn_colored_background=0x7f0801c5;

	public static final int seslw_btn_default=0x7f0801c6;

	public static final int seslw_btn_default_background=0x7f0801c7;

	public static final int seslw_btn_default_mask=0x7f0801c8;

	/**
	 * The image_selectmode and list_selectmode families have no off_disable variant, so each holds
	 * six names where the plain check family holds seven.
	 */
	public static final int seslw_btn_image_selectmode_check=0x7f0801c9;

	public static final int seslw_btn_image_selectmode_check_off=0x7f0801ca;

	public static final int seslw_btn_image_selectmode_check_off_on=0x7f0801cb;

	public static final int seslw_btn_image_selectmode_check_on=0x7f0801cc;

	public static final int seslw_btn_image_selectmode_check_on_disable=0x7f0801cd;

	public static final int seslw_btn_image_selectmode_check_on_off=0x7f0801ce;

	public static final int seslw_btn_indepth_icon=0x7f0801cf;

	public static final int seslw_btn_list_selectmode_check=0x7f0801d0;

	public static final int seslw_btn_list_selectmode_check_off=0x7f0801d1;

	public static final int seslw_btn_list_selectmode_check_off_on=0x7f0801d2;

	public static final int seslw_btn_list_selectmode_check_on=0x7f0801d3;

	public static final int seslw_btn_list_selectmode_check_on_disable=0x7f0801d4;

	public static final int seslw_btn_list_selectmode_check_on_off=0x7f0801d5;

	public static final int seslw_btn_radio=0x7f0801d6;

	public static final int seslw_btn_radio_off=0x7f0801d7;

	public static final int seslw_btn_radio_off_disable=0x7f0801d8;

	public static final int seslw_btn_radio_off_on=0x7f0801d9;

	public static final int seslw_btn_radio_on=0x7f0801da;

	public static final int seslw_btn_radio_on_disable=0x7f0801db;

	public static final int seslw_btn_radio_on_off=0x7f0801dc;

	/**
	 * seslw_btn_small_check_on_off, declared below at 0x7f0801e3, is followed by
	 * seslw_control_background at 0x7f0801e5. That step of 2 is the first gap inside the seslw_
	 * names.
	 */
	public static final int seslw_btn_small_check=0x7f0801dd;

	public static final int seslw_btn_small_check_off=0x7f0801de;

	public static final int seslw_btn_small_check_off_disable=0x7f0801df;

	public static final int seslw_btn_small_check_off_on=0x7f0801e0;

	public static final int seslw_btn_small_check_on=0x7f0801e1;

	public static final int seslw_btn_small_check_on_disable=0x7f0801e2;

	public static final int seslw_btn_small_check_on_off=0x7f0801e3;

	/**
	 * The control_background pair, 0x7f0801e5 and 0x7f0801e6, is consecutive, but the next
	 * declared value, 0x7f0801eb, skips four numbers.
	 */
	public static final int seslw_control_background=0x7f0801e5;

	public static final int seslw_control_small_background=0x7f0801e6;

	/**
	 * go_to_top and list_go_to_top both come as _dark and _light pairs, with fast_scroll and
	 * list_divider entries between them.
	 */
	public static final int seslw_go_to_top_dark=0x7f0801eb;

	public static final int seslw_go_to_top_light=0x7f0801ec;

	public static final int seslw_indicator_fast_scroll_arrow=0x7f0801ef;

	public static final int seslw_indicator_fast_scroll_bg=0x7f0801f0;

	public static final int seslw_list_divider_dark=0x7f0801f1;

	public static final int seslw_list_divider_light=0x7f0801f2;

	public static final int seslw_list_go_to_top_dark=0x7f0801f3;

	public static final int seslw_list_go_to_top_light=0x7f0801f4;

	public static final int seslw_list_selector_dark=0x7f0801f5;

	public static final int seslw_list_selector_light=0x7f0801f6;

	public static final int seslw_negative_btn_buttonbar_shape=0x7f0801f7;

	public static final int seslw_neutral_btn_shape=0x7f0801f8;

	public static final int seslw_positive_btn_buttonbar_shape=0x7f0801f9;

	/**
	 * The four progress names run from 0x7f0801fc to 0x7f0801ff, three above the preceding
	 * seslw_positive_btn_buttonbar_shape at 0x7f0801f9.
	 */
	public static final int seslw_progress=0x7f0801fc;

	public static final int seslw_progress_circle=0x7f0801fd;

	public static final int seslw_progress_circle_small=0x7f0801fe;

	public static final int seslw_progress_small=0x7f0801ff;

	/**
	 * The switch names fill 0x7f080200 through 0x7f08020a without gaps. Thumb and track entries
	 * each split into off and on states, with a separate selector name for each.
	 */
	public static final int seslw_switch_background=0x7f080200;

	public static final int seslw_switch_thumb_off_default=0x7f080201;

	public static final int seslw_switch_thumb_off_disabled_dark=0x7f080202;

	public static final int seslw_switch_thumb_on_default=0x7f080203;

	public static final int seslw_switch_thumb_on_disabled_dark=0x7f080204;

	public static final int seslw_switch_thumb_selector_dark=0x7f080205;

	public static final int seslw_switch_track_off_default=0x7f080206;

	public static final int seslw_switch_track_off_disabled=0x7f080207;

	public static final int seslw_switch_track_on_default=0x7f080208;

	public static final int seslw_switch_track_on_disabled=0x7f080209;

	public static final int seslw_switch_track_selector=0x7f08020a;

	/**
	 * After the switch names the values jump from 0x7f08020a to 0x7f08020e. The corner and vector
	 * progress names that follow are consecutive.
	 */
	public static final int seslw_top_left_round=0x7f08020e;

	public static final int seslw_top_right_round=0x7f08020f;

	public static final int seslw_vector_drawable_progress=0x7f080210;

	public static final int seslw_vector_drawable_progress_small=0x7f080211;

	/**
	 * The two tooltip_frame entries hold the highest values here, 0x7f080278 and 0x7f080279, far
	 * above the last seslw_ value, 0x7f080211.
	 */
	public static final int tooltip_frame_dark=0x7f080278;

	public static final int tooltip_frame_light=0x7f080279;
}
