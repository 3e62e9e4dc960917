/*
 * Maps each mipmap image resource name to the integer ID under which the Android resource table
 * stores it, so code and layouts can fetch an image by constant instead of by name. Every field is
 * a static final int with a literal value, which makes it a compile-time constant that javac
 * copies into each class reading it, so the class holds no state and is never instantiated. The
 * IDs follow the Android layout of package byte, type byte and entry index, and every field here
 * shares package byte 0x7F and type byte 0x0E.
 */
package com.fenrorex.translate;

/**
 * Declared final with only a private constructor, so it acts purely as a namespace of constants
 * and cannot be subclassed or created.
 */
public final class R$mipmap {
    /**
     * Worked example: 2131623936 minus 2130706432 (0x7F000000) is 917504, so the value is
     * 0x7F0E0000, meaning package byte 0x7F, type byte 0x0E and entry index 0. The next field,
     * 2131623937, is entry 1 of the same type. These values can differ between builds when the
     * resource set changes, and because they are inlined, every class using them must be compiled
     * against the same values.
     */
    public static final int activity_title_back_normal = 2131623936;
    public static final int activity_title_back_pressed = 2131623937;
    public static final int activity_title_map_normal = 2131623938;
    public static final int activity_title_map_pressed = 2131623939;
    /**
     * Entry indexes are not contiguous: this value is 0x7F0E000C, entry 12, nine past the previous
     * field's entry 3. An ID must therefore never be derived by adding an offset to a neighbouring
     * constant.
     */
    public static final int back_img = 2131623948;
    public static final int back_img_press = 2131623949;
    /**
     * Each _normal field sits one entry before its _pressed partner only because the entries
     * follow name order, not because of any pairing rule, so each state must be referenced by its
     * own constant.
     */
    public static final int bg_trans_pick_chat_normal = 2131623953;
    public static final int bg_trans_pick_chat_pressed = 2131623954;
    public static final int bg_trans_pick_picture_normal = 2131623955;
    public static final int bg_trans_pick_picture_pressed = 2131623956;
    public static final int bg_trans_pick_text_normal = 2131623957;
    public static final int bg_trans_pick_text_pressed = 2131623958;
    public static final int capture_viewfinder_frame = 2131623964;
    /**
     * The defaultflag_ entries are ordered by name as text, not by their numeric suffix, so the
     * suffix does not predict the ID. For example, defaultflag_1 is 2131623986, defaultflag_10 is
     * 2131623987 and defaultflag_110 is 2131623989, all before defaultflag_12 at 2131623997.
     */
    public static final int defaultflag_0 = 2131623985;
    public static final int defaultflag_1 = 2131623986;
    public static final int defaultflag_10 = 2131623987;
    public static final int defaultflag_11 = 2131623988;
    public static final int defaultflag_110 = 2131623989;
    public static final int defaultflag_111 = 2131623990;
    public static final int defaultflag_112 = 2131623991;
    public static final int defaultflag_113 = 2131623992;
    public static final int defaultflag_114 = 2131623993;
    public static final int defaultflag_117 = 2131623994;
    public static final int defaultflag_118 = 2131623995;
    public static final int defaultflag_119 = 2131623996;
    /**
     * Suffix values skip numbers, for example there is no defaultflag_2 between defaultflag_1 and
     * defaultflag_3, so code that turns a number into one of these constants has to handle a
     * number with no matching field.
     */
    public static final int defaultflag_12 = 2131623997;
    public static final int defaultflag_121 = 2131623998;
    public static final int defaultflag_122 = 2131623999;
    public static final int defaultflag_124 = 2131624000;
    public static final int defaultflag_125 = 2131624001;
    public static final int defaultflag_127 = 2131624002;
    public static final int defaultflag_128 = 2131624003;
    public static final int defaultflag_13 = 2131624004;
    public static final int defaultflag_14 = 2131624005;
    public static final int defaultflag_16 = 2131624006;
    public static final int defaultflag_17 = 2131624007;
    public static final int defaultflag_18 = 2131624008;
    public static final int defaultflag_19 = 2131624009;
    public static final int defaultflag_20 = 2131624010;
    public static final int defaultflag_21 = 2131624011;
    public static final int defaultflag_22 = 2131624012;
    public static final int defaultflag_23 = 2131624013;
    public static final int defaultflag_24 = 2131624014;
    public static final int defaultflag_25 = 2131624015;
    public static final int defaultflag_27 = 2131624016;
    public static final int defaultflag_28 = 2131624017;
    public static final int defaultflag_3 = 2131624018;
    public static final int defaultflag_30 = 2131624019;
    public static final int defaultflag_33 = 2131624020;
    public static final int defaultflag_34 = 2131624021;
    public static final int defaultflag_35 = 2131624022;
    public static final int defaultflag_36 = 2131624023;
    public static final int defaultflag_37 = 2131624024;
    public static final int defaultflag_38 = 2131624025;
    public static final int defaultflag_4 = 2131624026;
    public static final int defaultflag_45 = 2131624027;
    public static final int defaultflag_47 = 2131624028;
    public static final int defaultflag_5 = 2131624029;
    public static final int defaultflag_53 = 2131624030;
    public static final int defaultflag_55 = 2131624031;
    public static final int defaultflag_57 = 2131624032;
    public static final int defaultflag_59 = 2131624033;
    public static final int defaultflag_6 = 2131624034;
    public static final int defaultflag_60 = 2131624035;
    public static final int defaultflag_61 = 2131624036;
    public static final int defaultflag_62 = 2131624037;
    public static final int defaultflag_63 = 2131624038;
    public static final int defaultflag_64 = 2131624039;
    public static final int defaultflag_65 = 2131624040;
    public static final int defaultflag_66 = 2131624041;
    public static final int defaultflag_67 = 2131624042;
    public static final int defaultflag_68 = 2131624043;
    public static final int defaultflag_69 = 2131624044;
    public static final int defaultflag_7 = 2131624045;
    public static final int defaultflag_70 = 2131624046;
    public static final int defaultflag_71 = 2131624047;
    public static final int defaultflag_72 = 2131624048;
    public static final int defaultflag_73 = 2131624049;
    public static final int defaultflag_76 = 2131624050;
    public static final int defaultflag_77 = 2131624051;
    public static final int defaultflag_78 = 2131624052;
    public static final int defaultflag_80 = 2131624053;
    public static final int defaultflag_81 = 2131624054;
    public static final int defaultflag_83 = 2131624055;
    public static final int defaultflag_84 = 2131624056;
    public static final int defaultflag_85 = 2131624057;
    public static final int defaultflag_86 = 2131624058;
    public static final int defaultflag_87 = 2131624059;
    public static final int defaultflag_9 = 2131624060;
    public static final int defaultflag_92 = 2131624061;
    /**
     * The entry index jumps here as well, from 0x3C for defaultflag_92 to 0x3E for div_down.
     */
    public static final int div_down = 2131624062;
    public static final int ic_capture_back = 2131624071;
    public static final int ic_capture_confirm = 2131624072;
    public static final int ic_capture_crop = 2131624073;
    public static final int ic_capture_language_select_arrow = 2131624074;
    public static final int ic_capture_language_select_arrow_down = 2131624075;
    public static final int ic_capture_nav_back = 2131624076;
    public static final int ic_capture_take_photo = 2131624077;
    public static final int ic_pic_history_delete = 2131624119;
    public static final int icon_album = 2131624187;
    public static final int icon_arrow_down = 2131624188;
    public static final int icon_back = 2131624189;
    public static final int icon_cancel_s = 2131624192;
    public static final int icon_capture = 2131624193;
    public static final int icon_capture_return = 2131624194;
    public static final int icon_chat_trans = 2131624195;
    public static final int icon_chat_trans_play = 2131624196;
    public static final int icon_close_white_normal = 2131624198;
    public static final int icon_close_white_pressed = 2131624199;
    public static final int icon_crop = 2131624200;
    public static final int icon_crop_cancel = 2131624201;
    public static final int icon_crop_done = 2131624202;
    public static final int icon_gray_album = 2131624203;
    public static final int icon_gray_camera = 2131624204;
    public static final int icon_lan_revert = 2131624216;
    public static final int icon_noticeyi = 2131624220;
    public static final int icon_photo_csv_export = 2131624221;
    public static final int icon_pictrue_setting = 2131624222;
    public static final int icon_picture_album_all_check_n = 2131624223;
    public static final int icon_picture_album_all_check_p = 2131624224;
    public static final int icon_picture_album_check_n = 2131624225;
    public static final int icon_picture_album_check_p = 2131624226;
    public static final int icon_picture_album_delete = 2131624227;
    public static final int icon_picture_album_edit = 2131624228;
    public static final int icon_picture_album_empty = 2131624229;
    public static final int icon_picture_normal = 2131624230;
    public static final int icon_picture_pressed = 2131624231;
    public static final int icon_picture_trans = 2131624232;
    public static final int icon_picture_trans_arrow_right = 2131624233;
    public static final int icon_selected = 2131624234;
    public static final int icon_text_trans = 2131624236;
    public static final int icon_text_trans_play_normal = 2131624237;
    public static final int icon_text_trans_play_pressed = 2131624238;
    public static final int icon_trans_close_normal = 2131624239;
    public static final int icon_trans_close_pressed = 2131624240;
    public static final int icon_trans_flag_down = 2131624241;
    public static final int icon_trans_flag_down_white = 2131624242;
    public static final int icon_trans_flag_up = 2131624243;
    public static final int icon_trans_lang_turn_normal = 2131624244;
    public static final int icon_trans_lang_turn_pressed = 2131624245;
    public static final int icon_trans_lang_turn_white_normal = 2131624246;
    public static final int icon_trans_lang_turn_white_pressed = 2131624247;
    public static final int icon_trans_search_normal = 2131624248;
    public static final int icon_trans_search_pressed = 2131624249;
    public static final int icon_trans_selected_engine = 2131624250;
    public static final int icon_turnyi = 2131624251;
    public static final int img_nopic = 2131624252;
    public static final int lang_default = 2131624255;
    public static final int lianjiez = 2131624256;
    public static final int pho_leftdown = 2131624293;
    public static final int pho_leftup = 2131624294;
    public static final int pho_rightdown = 2131624295;
    public static final int pho_rightup = 2131624296;
    public static final int qrcode_default_grid_scan_line = 2131624299;
    public static final int qrcode_default_scan_line = 2131624300;
    /**
     * These two frames have consecutive IDs, 2131624305 and 2131624306, only because their names
     * sort next to each other, so stepping from one to the other by adding 1 is not something the
     * resource layout promises.
     */
    public static final int text_trans_playing_1 = 2131624305;
    public static final int text_trans_playing_2 = 2131624306;

    /**
     * The private constructor, the only one declared, keeps other classes from creating an
     * instance, and none is needed because every member is static.
     */
    private R$mipmap() {
    }
}
