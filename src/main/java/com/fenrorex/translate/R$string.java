/*
 * Maps each string resource name to its integer ID in the app's resource table. Code passes these
 * IDs to calls such as Context.getString to get the text for the current locale. Every field is a
 * static final int compile-time constant that is inlined into the classes reading it, and the
 * class holds no state. Every value shares package byte 0x7F and type byte 0x10, so no string ID
 * can equal a mipmap ID (type 0x0E) or a raw ID (type 0x0F).
 */
package com.fenrorex.translate;

public final class R$string {
    /**
     * Worked example: 2131755013 minus 2130706432 (0x7F000000) is 1048581, or 0x100005, which
     * gives type byte 0x10 and entry index 5. The abc_ entries carry the name prefix that the
     * AppCompat library uses for its own resources, which are merged into this same table.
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
     * The value jumps from 2131755051 to 2131755081, so entries are not contiguous and a string ID
     * is only valid when taken from its named constant.
     */
    public static final int app_name = 2131755081;
    /**
     * This ID is separate from commono_asr_fail. The two entries can hold different text, so using
     * one in place of the other changes which message is shown.
     */
    public static final int asr_fail = 2131755083;
    public static final int child_title_all_language = 2131755118;
    public static final int child_title_last_language = 2131755119;
    /**
     * common_OK and common_dialog_ok are separate entries with distinct IDs, so changing the text
     * of one leaves the other as it is.
     */
    public static final int common_OK = 2131755126;
    public static final int common_back = 2131755127;
    public static final int common_cancel = 2131755128;
    public static final int common_dialog_ok = 2131755129;
    public static final int common_jump_conv = 2131755141;
    public static final int common_jump_intercom = 2131755142;
    public static final int common_jump_phone = 2131755143;
    public static final int common_network_error = 2131755144;
    public static final int common_prompt = 2131755145;
    public static final int commono_asr_fail = 2131755146;
    public static final int hint_version_can_upgrade = 2131755184;
    public static final int hint_version_low_change = 2131755186;
    public static final int hint_version_ok = 2131755187;
    public static final int loading = 2131755231;
    public static final int picture_classiii_translate_engine = 2131755277;
    public static final int picture_csv_confirm_generate_all_tips = 2131755278;
    public static final int picture_csv_confirm_generate_tips = 2131755279;
    public static final int picture_csv_file_generate_sure = 2131755280;
    public static final int picture_csv_file_generate_tips = 2131755281;
    public static final int picture_csv_null_select_tips = 2131755282;
    public static final int picture_csv_null_tips = 2131755283;
    public static final int picture_csv_please_select_picture_tips = 2131755284;
    public static final int picture_csv_store_full_tips = 2131755285;
    public static final int picture_delete_history_pictrue = 2131755286;
    public static final int picture_delete_history_pictrue_sure = 2131755287;
    public static final int picture_engine_expire_prompt = 2131755288;
    public static final int picture_engine_prompt = 2131755289;
    public static final int picture_engine_tips = 2131755290;
    public static final int picture_engine_tips_content = 2131755291;
    public static final int picture_engine_tips_content_sub = 2131755292;
    public static final int picture_selected_translate_engine = 2131755293;
    public static final int picture_standard_translate_engine = 2131755294;
    public static final int picture_trans_back = 2131755295;
    public static final int picture_trans_cancel = 2131755296;
    public static final int picture_trans_edit = 2131755297;
    public static final int picture_trans_failure = 2131755298;
    public static final int picture_trans_focus_prompt_text = 2131755299;
    public static final int picture_trans_history_album = 2131755300;
    public static final int picture_trans_history_album_all_check = 2131755301;
    public static final int picture_trans_history_album_empty = 2131755302;
    public static final int picture_trans_loading = 2131755303;
    /**
     * The preference_ entries hold key text, but the int here is only the resource ID. The actual
     * key String must come from getString on this ID, because String.valueOf on the int would give
     * its digits rather than the key.
     */
    public static final int preference_key_conv_font_size = 2131755310;
    public static final int preference_playback_setting_key = 2131755349;
    public static final int prompt_loading = 2131755369;
    public static final int prompt_low_store_space = 2131755370;
    public static final int search_menu_title = 2131755389;
    public static final int status_bar_notification_info_overflow = 2131755419;
    /**
     * tip1 and tip2 are independent entries whose IDs differ by one only because of name order, so
     * each must be looked up by its own constant.
     */
    public static final int takumi_app_ocr_camera_permission_tip1 = 2131755422;
    public static final int takumi_app_ocr_camera_permission_tip2 = 2131755423;
    public static final int title_select_language = 2131755430;
    public static final int title_trans_picture = 2131755432;
    public static final int title_trans_text = 2131755433;

    /**
     * The only constructor is private, so no instance can be created, and none is needed because
     * every member is static.
     */
    private R$string() {
    }
}
