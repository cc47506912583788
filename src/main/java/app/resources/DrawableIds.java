/*
 * Holds a fixed table of named int constants with no methods, so other code reads the values
 * straight off the class. Some fields get their value in the declaration, and the rest are blank
 * finals filled once by the static initializer at the end. Both kinds end up as final ints, but
 * they behave differently to callers. Every value shares the high half 0x7f08, and the low halves
 * rise in the same order as the field names: 0x0000 to 0x0055 without a gap, then 0x005b to
 * 0x0062, then 0x05ea to 0x05f7.
 */
package app.resources;

public final class DrawableIds {

	/**
	 * A blank final: it has no initializer here, so Java requires the static block below to assign
	 * it exactly once. It is not a compile-time constant, so callers read it at run time after the
	 * class is initialized, and it cannot appear as a switch case label.
	 */
	public static final int abc_ab_share_pack_mtrl_alpha;
	/**
	 * Initialized with a literal, this is a compile-time constant. javac copies the value into
	 * every class that uses it, so changing it here has no effect on callers until they are
	 * recompiled. It can be a switch case label, unlike blank finals such as
	 * abc_ab_share_pack_mtrl_alpha.
	 */
	public static final int abc_action_bar_item_background_material = 0x7f080001;
	public static final int abc_btn_borderless_material;
	public static final int abc_btn_check_material;
	public static final int abc_btn_check_material_anim;
	/**
	 * Adjacent names take adjacent values: abc_btn_check_material_anim gets 0x7f080004 in the
	 * static block, this field takes 0x7f080005 and the next takes 0x7f080006. The range 0x0000 to
	 * 0x0055 has no unused value left for a new name placed between these.
	 */
	public static final int abc_btn_check_to_on_mtrl_000 = 0x7f080005;
	public static final int abc_btn_check_to_on_mtrl_015 = 0x7f080006;
	public static final int abc_btn_colored_material;
	public static final int abc_btn_default_mtrl_shape;
	public static final int abc_btn_radio_material;
	public static final int abc_btn_radio_material_anim;
	public static final int abc_btn_radio_to_on_mtrl_000 = 0x7f08000b;
	public static final int abc_btn_radio_to_on_mtrl_015 = 0x7f08000c;
	/**
	 * Only two numbered frames appear for this name stem, 00001 and 00012, yet they take
	 * consecutive values 0x7f08000d and 0x7f08000e. The values follow field order, not the digits
	 * in the names.
	 */
	public static final int abc_btn_switch_to_on_mtrl_00001 = 0x7f08000d;
	public static final int abc_btn_switch_to_on_mtrl_00012 = 0x7f08000e;
	public static final int abc_cab_background_internal_bg;
	public static final int abc_cab_background_top_material;
	public static final int abc_cab_background_top_mtrl_alpha;
	public static final int abc_control_background_material = 0x7f080012;
	public static final int abc_dialog_material_background;
	public static final int abc_edit_text_material;
	public static final int abc_ic_ab_back_material = 0x7f080015;
	public static final int abc_ic_arrow_drop_right_black_24dp = 0x7f080016;
	public static final int abc_ic_clear_material = 0x7f080017;
	public static final int abc_ic_commit_search_api_mtrl_alpha;
	public static final int abc_ic_go_search_api_material = 0x7f080019;
	public static final int abc_ic_menu_copy_mtrl_am_alpha;
	public static final int abc_ic_menu_cut_mtrl_alpha;
	public static final int abc_ic_menu_overflow_material = 0x7f08001c;
	public static final int abc_ic_menu_paste_mtrl_am_alpha;
	public static final int abc_ic_menu_selectall_mtrl_alpha;
	public static final int abc_ic_menu_share_mtrl_alpha;
	public static final int abc_ic_search_api_material = 0x7f080020;
	public static final int abc_ic_star_black_16dp = 0x7f080021;
	public static final int abc_ic_star_black_36dp = 0x7f080022;
	public static final int abc_ic_star_black_48dp = 0x7f080023;
	public static final int abc_ic_star_half_black_16dp = 0x7f080024;
	public static final int abc_ic_star_half_black_36dp = 0x7f080025;
	public static final int abc_ic_star_half_black_48dp = 0x7f080026;
	public static final int abc_ic_voice_search_api_material = 0x7f080027;
	public static final int abc_item_background_holo_dark = 0x7f080028;
	public static final int abc_item_background_holo_light = 0x7f080029;
	public static final int abc_list_divider_material = 0x7f08002a;
	/**
	 * Its value 0x7f08002b, set in the static block, falls between the inline 0x7f08002a above and
	 * 0x7f08002c below, so finding a field by number means checking both the declarations and the
	 * static block.
	 */
	public static final int abc_list_divider_mtrl_alpha;
	public static final int abc_list_focused_holo = 0x7f08002c;
	public static final int abc_list_longpressed_holo = 0x7f08002d;
	public static final int abc_list_pressed_holo_dark = 0x7f08002e;
	public static final int abc_list_pressed_holo_light = 0x7f08002f;
	public static final int abc_list_selector_background_transition_holo_dark = 0x7f080030;
	public static final int abc_list_selector_background_transition_holo_light = 0x7f080031;
	public static final int abc_list_selector_disabled_holo_dark = 0x7f080032;
	public static final int abc_list_selector_disabled_holo_light = 0x7f080033;
	public static final int abc_list_selector_holo_dark = 0x7f080034;
	public static final int abc_list_selector_holo_light = 0x7f080035;
	public static final int abc_menu_hardkey_panel_mtrl_mult;
	public static final int abc_popup_background_mtrl_mult;
	public static final int abc_ratingbar_indicator_material;
	public static final int abc_ratingbar_material;
	public static final int abc_ratingbar_small_material;
	public static final int abc_scrubber_control_off_mtrl_alpha = 0x7f08003b;
	public static final int abc_scrubber_control_to_pressed_mtrl_000 = 0x7f08003c;
	public static final int abc_scrubber_control_to_pressed_mtrl_005 = 0x7f08003d;
	public static final int abc_scrubber_primary_mtrl_alpha = 0x7f08003e;
	public static final int abc_scrubber_track_mtrl_alpha = 0x7f08003f;
	public static final int abc_seekbar_thumb_material;
	public static final int abc_seekbar_tick_mark_material;
	public static final int abc_seekbar_track_material;
	public static final int abc_spinner_mtrl_am_alpha;
	public static final int abc_spinner_textfield_background_material;
	public static final int abc_switch_thumb_material;
	public static final int abc_switch_track_mtrl_alpha;
	public static final int abc_tab_indicator_material;
	public static final int abc_tab_indicator_mtrl_alpha = 0x7f080048;
	public static final int abc_text_cursor_material;
	public static final int abc_text_select_handle_left_mtrl_dark;
	public static final int abc_text_select_handle_left_mtrl_light;
	public static final int abc_text_select_handle_middle_mtrl_dark;
	public static final int abc_text_select_handle_middle_mtrl_light;
	public static final int abc_text_select_handle_right_mtrl_dark;
	public static final int abc_text_select_handle_right_mtrl_light;
	public static final int abc_textfield_activated_mtrl_alpha;
	public static final int abc_textfield_default_mtrl_alpha;
	public static final int abc_textfield_search_activated_mtrl_alpha;
	public static final int abc_textfield_search_default_mtrl_alpha;
	public static final int abc_textfield_search_material;
	/**
	 * Last of the abc_ names, at 0x7f080055; the next field jumps to 0x7f08005b, leaving 0x0056
	 * through 0x005a unused in this class.
	 */
	public static final int abc_vector_test = 0x7f080055;
	public static final int btn_checkbox_checked_mtrl = 0x7f08005b;
	public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 0x7f08005c;
	public static final int btn_checkbox_unchecked_mtrl = 0x7f08005d;
	public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 0x7f08005e;
	public static final int btn_radio_off_mtrl = 0x7f08005f;
	public static final int btn_radio_off_to_on_mtrl_animation = 0x7f080060;
	public static final int btn_radio_on_mtrl = 0x7f080061;
	public static final int btn_radio_on_to_off_mtrl_animation = 0x7f080062;
	/**
	 * The low half jumps from 0x0062 to 0x05ea here, and no field in this class uses the values
	 * between; from here to the end of the list every field is initialized inline.
	 */
	public static final int notification_action_background = 0x7f0805ea;
	public static final int notification_bg = 0x7f0805eb;
	public static final int notification_bg_low = 0x7f0805ec;
	public static final int notification_bg_low_normal = 0x7f0805ed;
	public static final int notification_bg_low_pressed = 0x7f0805ee;
	public static final int notification_bg_normal = 0x7f0805ef;
	public static final int notification_bg_normal_pressed = 0x7f0805f0;
	public static final int notification_icon_background = 0x7f0805f1;
	public static final int notification_template_icon_bg = 0x7f0805f2;
	public static final int notification_template_icon_low_bg = 0x7f0805f3;
	public static final int notification_tile_bg = 0x7f0805f4;
	public static final int notify_panel_notification_icon_bg = 0x7f0805f5;
	public static final int tooltip_frame_dark = 0x7f0805f6;
	/**
	 * Highest value in the class, 0x7f0805f7; no two fields here share a value, so a lookup from
	 * value back to name finds at most one match.
	 */
	public static final int tooltip_frame_light = 0x7f0805f7;

	static {
		// Runs once, on the first active use of the class such as reading one of the blank finals,
		// and assigns each blank final declared above exactly once. Leaving one out or assigning
		// one twice is a compile error. Reading only the inline constants does not trigger it,
		// since those are copied into callers.
		abc_ab_share_pack_mtrl_alpha = 0x7f080000;
		abc_btn_borderless_material = 0x7f080002;
		abc_btn_check_material = 0x7f080003;
		abc_btn_check_material_anim = 0x7f080004;
		abc_btn_colored_material = 0x7f080007;
		abc_btn_default_mtrl_shape = 0x7f080008;
		abc_btn_radio_material = 0x7f080009;
		abc_btn_radio_material_anim = 0x7f08000a;
		abc_cab_background_internal_bg = 0x7f08000f;
		abc_cab_background_top_material = 0x7f080010;
		abc_cab_background_top_mtrl_alpha = 0x7f080011;
		abc_dialog_material_background = 0x7f080013;
		abc_edit_text_material = 0x7f080014;
		abc_ic_commit_search_api_mtrl_alpha = 0x7f080018;
		abc_ic_menu_copy_mtrl_am_alpha = 0x7f08001a;
		abc_ic_menu_cut_mtrl_alpha = 0x7f08001b;
		abc_ic_menu_paste_mtrl_am_alpha = 0x7f08001d;
		abc_ic_menu_selectall_mtrl_alpha = 0x7f08001e;
		abc_ic_menu_share_mtrl_alpha = 0x7f08001f;
		abc_list_divider_mtrl_alpha = 0x7f08002b;
		abc_menu_hardkey_panel_mtrl_mult = 0x7f080036;
		abc_popup_background_mtrl_mult = 0x7f080037;
		abc_ratingbar_indicator_material = 0x7f080038;
		abc_ratingbar_material = 0x7f080039;
		abc_ratingbar_small_material = 0x7f08003a;
		abc_seekbar_thumb_material = 0x7f080040;
		abc_seekbar_tick_mark_material = 0x7f080041;
		abc_seekbar_track_material = 0x7f080042;
		abc_spinner_mtrl_am_alpha = 0x7f080043;
		abc_spinner_textfield_background_material = 0x7f080044;
		abc_switch_thumb_material = 0x7f080045;
		abc_switch_track_mtrl_alpha = 0x7f080046;
		abc_tab_indicator_material = 0x7f080047;
		abc_text_cursor_material = 0x7f080049;
		abc_text_select_handle_left_mtrl_dark = 0x7f08004a;
		abc_text_select_handle_left_mtrl_light = 0x7f08004b;
		abc_text_select_handle_middle_mtrl_dark = 0x7f08004c;
		abc_text_select_handle_middle_mtrl_light = 0x7f08004d;
		abc_text_select_handle_right_mtrl_dark = 0x7f08004e;
		abc_text_select_handle_right_mtrl_light = 0x7f08004f;
		abc_textfield_activated_mtrl_alpha = 0x7f080050;
		abc_textfield_default_mtrl_alpha = 0x7f080051;
		abc_textfield_search_activated_mtrl_alpha = 0x7f080052;
		abc_textfield_search_default_mtrl_alpha = 0x7f080053;
		// Last assignment; none of these assignments reads another field, so reordering them
		// changes no value.
		abc_textfield_search_material = 0x7f080054;
	}
}
