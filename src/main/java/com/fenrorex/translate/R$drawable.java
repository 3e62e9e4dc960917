/*
 * Holds integer identifiers for drawable assets as public static final int fields, looked up by
 * name from other classes. Most fields are compile-time constants with inline initializers. Five
 * are blank finals that the static block at the end assigns, which changes how callers compile
 * against them. The final class and private constructor make it a pure namespace: nothing reads or
 * writes instance state, and nothing needs to be called in any particular order.
 */
package com.fenrorex.translate;

/**
 * drawable
 *
 */
public final class R$drawable {
    /**
     * The abc_ values run in declaration order, each one greater than the last. For example,
     * abc_vector_test is 83 fields later, so it is 2131230727 + 83 = 2131230810. Because this
     * initializer is a constant expression, javac copies the value into any class that reads it,
     * so changing it means recompiling those readers.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 2131230727;

    public static final int abc_action_bar_item_background_material = 2131230728;

    public static final int abc_btn_borderless_material = 2131230729;

    public static final int abc_btn_check_material = 2131230730;

    public static final int abc_btn_check_to_on_mtrl_000 = 2131230731;

    public static final int abc_btn_check_to_on_mtrl_015 = 2131230732;

    public static final int abc_btn_colored_material = 2131230733;

    public static final int abc_btn_default_mtrl_shape = 2131230734;

    public static final int abc_btn_radio_material = 2131230735;

    public static final int abc_btn_radio_to_on_mtrl_000 = 2131230736;

    public static final int abc_btn_radio_to_on_mtrl_015 = 2131230737;

    public static final int abc_btn_switch_to_on_mtrl_00001 = 2131230738;

    public static final int abc_btn_switch_to_on_mtrl_00012 = 2131230739;

    public static final int abc_cab_background_internal_bg = 2131230740;

    public static final int abc_cab_background_top_material = 2131230741;

    public static final int abc_cab_background_top_mtrl_alpha = 2131230742;

    public static final int abc_control_background_material = 2131230743;

    public static final int abc_dialog_material_background = 2131230744;

    public static final int abc_edit_text_material = 2131230745;

    public static final int abc_ic_ab_back_material = 2131230746;

    public static final int abc_ic_arrow_drop_right_black_24dp = 2131230747;

    public static final int abc_ic_clear_material = 2131230748;

    public static final int abc_ic_commit_search_api_mtrl_alpha = 2131230749;

    public static final int abc_ic_go_search_api_material = 2131230750;

    public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131230751;

    public static final int abc_ic_menu_cut_mtrl_alpha = 2131230752;

    public static final int abc_ic_menu_overflow_material = 2131230753;

    public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131230754;

    public static final int abc_ic_menu_selectall_mtrl_alpha = 2131230755;

    public static final int abc_ic_menu_share_mtrl_alpha = 2131230756;

    public static final int abc_ic_search_api_material = 2131230757;

    public static final int abc_ic_star_black_16dp = 2131230758;

    public static final int abc_ic_star_black_36dp = 2131230759;

    public static final int abc_ic_star_black_48dp = 2131230760;

    public static final int abc_ic_star_half_black_16dp = 2131230761;

    public static final int abc_ic_star_half_black_36dp = 2131230762;

    public static final int abc_ic_star_half_black_48dp = 2131230763;

    public static final int abc_ic_voice_search_api_material = 2131230764;

    public static final int abc_item_background_holo_dark = 2131230765;

    public static final int abc_item_background_holo_light = 2131230766;

    public static final int abc_list_divider_material = 2131230767;

    public static final int abc_list_divider_mtrl_alpha = 2131230768;

    public static final int abc_list_focused_holo = 2131230769;

    public static final int abc_list_longpressed_holo = 2131230770;

    public static final int abc_list_pressed_holo_dark = 2131230771;

    public static final int abc_list_pressed_holo_light = 2131230772;

    public static final int abc_list_selector_background_transition_holo_dark = 2131230773;

    public static final int abc_list_selector_background_transition_holo_light = 2131230774;

    public static final int abc_list_selector_disabled_holo_dark = 2131230775;

    public static final int abc_list_selector_disabled_holo_light = 2131230776;

    public static final int abc_list_selector_holo_dark = 2131230777;

    public static final int abc_list_selector_holo_light = 2131230778;

    public static final int abc_menu_hardkey_panel_mtrl_mult = 2131230779;

    public static final int abc_popup_background_mtrl_mult = 2131230780;

    public static final int abc_ratingbar_indicator_material = 2131230781;

    public static final int abc_ratingbar_material = 2131230782;

    public static final int abc_ratingbar_small_material = 2131230783;

    public static final int abc_scrubber_control_off_mtrl_alpha = 2131230784;

    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131230785;

    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131230786;

    public static final int abc_scrubber_primary_mtrl_alpha = 2131230787;

    public static final int abc_scrubber_track_mtrl_alpha = 2131230788;

    public static final int abc_seekbar_thumb_material = 2131230789;

    public static final int abc_seekbar_tick_mark_material = 2131230790;

    public static final int abc_seekbar_track_material = 2131230791;

    public static final int abc_spinner_mtrl_am_alpha = 2131230792;

    public static final int abc_spinner_textfield_background_material = 2131230793;

    public static final int abc_switch_thumb_material = 2131230794;

    public static final int abc_switch_track_mtrl_alpha = 2131230795;

    public static final int abc_tab_indicator_material = 2131230796;

    public static final int abc_tab_indicator_mtrl_alpha = 2131230797;

    public static final int abc_text_cursor_material = 2131230798;

    public static final int abc_text_select_handle_left_mtrl_dark = 2131230799;

    public static final int abc_text_select_handle_left_mtrl_light = 2131230800;

    public static final int abc_text_select_handle_middle_mtrl_dark = 2131230801;

    public static final int abc_text_select_handle_middle_mtrl_light = 2131230802;

    public static final int abc_text_select_handle_right_mtrl_dark = 2131230803;

    public static final int abc_text_select_handle_right_mtrl_light = 2131230804;

    public static final int abc_textfield_activated_mtrl_alpha = 2131230805;

    public static final int abc_textfield_default_mtrl_alpha = 2131230806;

    public static final int abc_textfield_search_activated_mtrl_alpha = 2131230807;

    public static final int abc_textfield_search_default_mtrl_alpha = 2131230808;

    public static final int abc_textfield_search_material = 2131230809;

    public static final int abc_vector_test = 2131230810;

    /**
     * A blank final with no initializer, so the Java compiler requires the static block to assign
     * it exactly once. Its value, 2131230811, falls between abc_vector_test (2131230810) and
     * activity_title_map_icon (2131230812), keeping the sequence unbroken.
     */
    public static final int activity_title_back_icon;

    /**
     * Read as a constant, so it can serve as a switch case label. activity_title_back_icon cannot,
     * because it is assigned in the static block.
     */
    public static final int activity_title_map_icon = 2131230812;

    /**
     * The value jumps from 2131230812 to 2131230822 here, so the identifiers are not contiguous
     * across the class. Code must look each one up by name rather than derive it from a neighbour
     * by arithmetic.
     */
    public static final int back_selector = 2131230822;

    public static final int bg_all_n = 2131230824;

    public static final int bg_blue_button_shape = 2131230825;

    public static final int bg_chat_m = 2131230826;

    public static final int bg_chat_y = 2131230827;

    public static final int bg_gray_button_shape = 2131230828;

    public static final int bg_trans_pick_chat = 2131230829;

    public static final int bg_trans_pick_picture = 2131230830;

    public static final int bg_trans_pick_text = 2131230831;

    public static final int bg_translate_bottom = 2131230832;

    public static final int bg_translate_top = 2131230833;

    /**
     * The private constructor blocks instantiation, and the final class blocks subclassing, so the
     * fields are only reachable statically.
     */
    private R$drawable() {
    }

    /**
     * Static fields declared after the constructor are still class members initialised with the
     * class. Source position does not matter here because these initializers are constants.
     */
    public static final int button_gray_bg = 2131230838;

    public static final int capture_flash_toggle_selector = 2131230839;

    public static final int common_dialog_bg_shape = 2131230850;

    public static final int conn_edit_bg = 2131230856;

    public static final int default_image = 2131230859;

    public static final int dialog_common_bg = 2131230866;

    public static final int dialog_corner_bg = 2131230867;

    public static final int dialog_left_bg = 2131230868;

    public static final int dialog_loading = 2131230869;

    public static final int dialog_right_bg = 2131230870;

    public static final int flashlight_off = 2131230871;

    public static final int flashlight_on = 2131230872;

    /**
     * A blank final assigned 2131230873 in the static block, between flashlight_on (2131230872)
     * and ic_loading_bg (2131230878).
     */
    public static final int h_divider_line_gallery;

    public static final int ic_loading_bg = 2131230878;

    public static final int icon_close_white = 2131230901;

    public static final int icon_picture = 2131230903;

    /**
     * A blank final assigned 2131230904 in the static block, filling the slot between icon_picture
     * (2131230903) and icon_trans_clean (2131230905).
     */
    public static final int icon_text_trans_play;

    public static final int icon_trans_clean = 2131230905;

    public static final int icon_trans_lang_turn = 2131230906;

    public static final int icon_trans_lang_turn_white = 2131230907;

    public static final int icon_trans_search = 2131230908;

    public static final int item_picture_album_all_check_selector = 2131230909;

    public static final int item_picture_album_check_selector = 2131230910;

    public static final int lang_select_item_bg = 2131230911;

    public static final int loading_bg = 2131230912;

    public static final int nav_trans_back = 2131230917;

    public static final int notification_action_background = 2131230919;

    public static final int notification_bg = 2131230920;

    public static final int notification_bg_low = 2131230921;

    public static final int notification_bg_low_normal = 2131230922;

    public static final int notification_bg_low_pressed = 2131230923;

    public static final int notification_bg_normal = 2131230924;

    public static final int notification_bg_normal_pressed = 2131230925;

    public static final int notification_icon_background = 2131230926;

    public static final int notification_template_icon_bg = 2131230927;

    public static final int notification_template_icon_low_bg = 2131230928;

    public static final int notification_tile_bg = 2131230929;

    public static final int notify_panel_notification_icon_bg = 2131230930;

    /**
     * A blank final assigned 2131230939 in the static block, between
     * notify_panel_notification_icon_bg (2131230930) and scan_image (2131230941).
     */
    public static final int recycler_bg;

    public static final int scan_image = 2131230941;

    public static final int scan_light = 2131230942;

    public static final int shadow_bottom = 2131230947;

    public static final int shadow_left = 2131230948;

    public static final int shadow_right = 2131230949;

    /**
     * A blank final assigned 2131230962 in the static block. Readers fetch it at run time rather
     * than having it inlined, so it cannot appear in a switch case label or an annotation value.
     */
    public static final int text_trans_playing_anim;

    public static final int tooltip_frame_dark = 2131230965;

    public static final int tooltip_frame_light = 2131230966;

    /**
     * The last and highest value in the class, 2131230970. Any new constant that keeps the
     * ascending pattern would need a value above this one.
     */
    public static final int white_round_corners_bg = 2131230970;

    // Assigned at class initialization, so these are not compile-time constants
    static {
        // Each blank final must be assigned exactly once before the block ends, or the class fails
        // to compile. A second assignment is also a compile error.
        activity_title_back_icon = 2131230811;
        // The first read of this field from another class triggers initialisation of this class,
        // which runs the block and sets the value before the read returns.
        h_divider_line_gallery = 2131230873;
        // The assignment order among these five lines has no effect, because none of them reads
        // another field.
        icon_text_trans_play = 2131230904;
        // Unlike the constant fields, a new value here reaches callers without recompiling them,
        // since they load it through the field at run time.
        recycler_bg = 2131230939;
        // The last blank final. Once the block finishes, all five blank finals hold their values
        // and stay fixed for the life of the class.
        text_trans_playing_anim = 2131230962;
    }
}
