/*
 * Maps string resource names to fixed int identifiers, so code can refer to a string by a named
 * static constant instead of a bare literal id.
 */
package com.fenrorex.google.speech;

/**
 * Declared final and holding only static constants, so it cannot be subclassed and works purely as
 * a namespace for the ids.
 */
public final class R$string {

	/**
	 * The private constructor blocks instantiation from outside the class; every member is static,
	 * so an instance would carry no state.
	 */
	private R$string() {
	}

	/**
	 * From here through abc_toolbar_collapse_description the ids run without gaps: 2131755051
	 * minus 2131755013 is 38, which gives 39 entries in name order.
	 */
	public static final int abc_action_bar_home_description = 2131755013;
	public static final int abc_action_bar_up_description = 2131755014;
	public static final int abc_action_menu_overflow_description = 2131755015;
	public static final int abc_action_mode_done = 2131755016;
	public static final int abc_activity_chooser_view_see_all = 2131755017;
	public static final int abc_activitychooserview_choose_application = 2131755018;
	public static final int abc_capital_off = 2131755019;
	public static final int abc_capital_on = 2131755020;
	public static final int abc_font_family_body_1_material = 2131755021;
	public static final int abc_font_family_body_2_material = 2131755022;
	public static final int abc_font_family_button_material = 2131755023;
	public static final int abc_font_family_caption_material = 2131755024;
	public static final int abc_font_family_display_1_material = 2131755025;
	public static final int abc_font_family_display_2_material = 2131755026;
	public static final int abc_font_family_display_3_material = 2131755027;
	public static final int abc_font_family_display_4_material = 2131755028;
	public static final int abc_font_family_headline_material = 2131755029;
	public static final int abc_font_family_menu_material = 2131755030;
	public static final int abc_font_family_subhead_material = 2131755031;
	public static final int abc_font_family_title_material = 2131755032;
	public static final int abc_menu_alt_shortcut_label = 2131755033;
	public static final int abc_menu_ctrl_shortcut_label = 2131755034;
	public static final int abc_menu_delete_shortcut_label = 2131755035;
	public static final int abc_menu_enter_shortcut_label = 2131755036;
	public static final int abc_menu_function_shortcut_label = 2131755037;
	public static final int abc_menu_meta_shortcut_label = 2131755038;
	public static final int abc_menu_shift_shortcut_label = 2131755039;
	public static final int abc_menu_space_shortcut_label = 2131755040;
	public static final int abc_menu_sym_shortcut_label = 2131755041;
	public static final int abc_prepend_shortcut_label = 2131755042;
	public static final int abc_search_hint = 2131755043;
	public static final int abc_searchview_description_clear = 2131755044;
	public static final int abc_searchview_description_query = 2131755045;
	public static final int abc_searchview_description_search = 2131755046;
	public static final int abc_searchview_description_submit = 2131755047;
	public static final int abc_searchview_description_voice = 2131755048;
	public static final int abc_shareactionprovider_share_with = 2131755049;
	public static final int abc_shareactionprovider_share_with_application = 2131755050;
	public static final int abc_toolbar_collapse_description = 2131755051;
	/**
	 * The last three constants jump ahead, for example from 2131755051 to 2131755081 and then to
	 * 2131755389. Values are therefore not contiguous across the class, and one id cannot be
	 * computed as an offset from another. Each must be read by its name, and editing a value by
	 * hand would point that name at a different resource.
	 */
	public static final int app_name = 2131755081;
	public static final int search_menu_title = 2131755389;
	public static final int status_bar_notification_info_overflow = 2131755419;

}
