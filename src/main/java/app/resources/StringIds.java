/*
 * Holds named int constants sharing the high half 0x7f0f. The abc_ names take every low half from
 * 0x0000 to 0x001a in name order, and the last two jump to 0x0070 and 0x0072. Inline values are
 * compile-time constants copied into callers, while the blank finals get their values in the
 * static block at class initialization and cannot serve as switch case labels.
 */
package app.resources;

public final class StringIds {

	public static final int abc_action_bar_home_description = 0x7f0f0000;
	public static final int abc_action_bar_up_description;
	public static final int abc_action_menu_overflow_description = 0x7f0f0002;
	public static final int abc_action_mode_done = 0x7f0f0003;
	public static final int abc_activity_chooser_view_see_all;
	public static final int abc_activitychooserview_choose_application;
	public static final int abc_capital_off = 0x7f0f0006;
	public static final int abc_capital_on = 0x7f0f0007;
	public static final int abc_menu_alt_shortcut_label;
	public static final int abc_menu_ctrl_shortcut_label;
	public static final int abc_menu_delete_shortcut_label;
	public static final int abc_menu_enter_shortcut_label;
	public static final int abc_menu_function_shortcut_label;
	public static final int abc_menu_meta_shortcut_label;
	public static final int abc_menu_shift_shortcut_label;
	public static final int abc_menu_space_shortcut_label;
	public static final int abc_menu_sym_shortcut_label;
	public static final int abc_prepend_shortcut_label;
	public static final int abc_search_hint = 0x7f0f0012;
	public static final int abc_searchview_description_clear = 0x7f0f0013;
	public static final int abc_searchview_description_query = 0x7f0f0014;
	public static final int abc_searchview_description_search;
	public static final int abc_searchview_description_submit = 0x7f0f0016;
	public static final int abc_searchview_description_voice = 0x7f0f0017;
	public static final int abc_shareactionprovider_share_with;
	public static final int abc_shareactionprovider_share_with_application;
	public static final int abc_toolbar_collapse_description = 0x7f0f001a;
	/**
	 * The value 0x7f0f0071 lies between this one and the next, and no field here uses it.
	 */
	public static final int search_menu_title = 0x7f0f0070;
	public static final int status_bar_notification_info_overflow = 0x7f0f0072;

	static {
		// Each assignment fills a blank final declared above, in declaration order; all of them
		// run once, on the first active use of the class.
		abc_action_bar_up_description = 0x7f0f0001;
		abc_activity_chooser_view_see_all = 0x7f0f0004;
		abc_activitychooserview_choose_application = 0x7f0f0005;
		abc_menu_alt_shortcut_label = 0x7f0f0008;
		abc_menu_ctrl_shortcut_label = 0x7f0f0009;
		abc_menu_delete_shortcut_label = 0x7f0f000a;
		abc_menu_enter_shortcut_label = 0x7f0f000b;
		abc_menu_function_shortcut_label = 0x7f0f000c;
		abc_menu_meta_shortcut_label = 0x7f0f000d;
		abc_menu_shift_shortcut_label = 0x7f0f000e;
		abc_menu_space_shortcut_label = 0x7f0f000f;
		abc_menu_sym_shortcut_label = 0x7f0f0010;
		abc_prepend_shortcut_label = 0x7f0f0011;
		abc_searchview_description_search = 0x7f0f0015;
		abc_shareactionprovider_share_with = 0x7f0f0018;
		abc_shareactionprovider_share_with_application = 0x7f0f0019;
	}
}
