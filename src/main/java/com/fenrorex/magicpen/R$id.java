/*
 * Defines a table of named int constants: 674 public static final fields whose values start at
 * 0x7f090000 and rise by exactly one per field in declaration order, ending at 0x7f0902a1. Because
 * every field is a compile-time constant, the Java compiler copies the number into any class that
 * names it, so a value changed here reaches only classes compiled again against the new table.
 * There are no methods, no mutable state and no call order to respect. The table keeps two rules:
 * no two fields share a value, and the names run in character-code order, with every capital
 * letter, digit and underscore sorting before lowercase letters.
 */
package com.fenrorex.magicpen;

/**
 * The dollar sign is an ordinary identifier character here, so the top-level class is literally
 * named R$id and a constant is written R$id.title, not R.id.title. With no constructor declared,
 * Java supplies a public no-argument one, but an instance would hold nothing because every member
 * is static.
 */
public final class R$id {
  /**
   * First entry and base of the table: 0x7f090000, decimal 2131296256. Any field's value is this
   * base plus its zero-based position in the list, so ALT is position 0. As a worked case, auto
   * further down is at position 48, and 0x7f090000 + 48 gives 0x7f090030.
   */
  public static final int ALT = 0x7f090000;

  /**
   * Field names are case-sensitive, so this mixed-case, underscored name has to be written exactly
   * as declared. A reference with different capitalization does not compile.
   */
  public static final int BaseQuickAdapter_databinding_support = 0x7f090001;

  /**
   * The four BaseQuickAdapter_ fields form one block, from 0x7f090001 to 0x7f090004. Within it
   * they are ordered by the text after the shared prefix: databinding, dragging, swiping,
   * viewholder.
   */
  public static final int BaseQuickAdapter_dragging_support = 0x7f090002;

  public static final int BaseQuickAdapter_swiping_support = 0x7f090003;

  public static final int BaseQuickAdapter_viewholder_support = 0x7f090004;

  /**
   * CTRL follows the BaseQuickAdapter_ block because 'C' sorts after 'B'. Its position is 5, which
   * gives 0x7f090000 + 5 = 0x7f090005.
   */
  public static final int CTRL = 0x7f090005;

  /**
   * FUNCTION comes before FixedBehind because names compare by character code rather than
   * dictionary order. After the shared 'F', 'U' is 0x55 and 'i' is 0x69, so the all-capital name
   * wins.
   */
  public static final int FUNCTION = 0x7f090006;

  /**
   * FixedBehind precedes FixedFront because 'B' is below 'F'. Their values, 0x7f090007 and
   * 0x7f090008, differ by one only because the two fields are neighbours in the list.
   */
  public static final int FixedBehind = 0x7f090007;

  public static final int FixedFront = 0x7f090008;

  public static final int META = 0x7f090009;

  public static final int SHIFT = 0x7f09000a;

  public static final int SYM = 0x7f09000b;

  /**
   * Scale, at 0x7f09000c, and lowercase scale, at 0x7f0901c8, are two separate fields that differ
   * only in the case of the first letter. Using one where the other was meant still compiles but
   * yields a different number.
   */
  public static final int Scale = 0x7f09000c;

  public static final int Translate = 0x7f09000d;

  /**
   * Digits sort below the underscore ('0' is 0x30, '_' is 0x5f). That puts action0 ahead of
   * action_bar and every other action_ name.
   */
  public static final int action0 = 0x7f09000e;

  public static final int action_bar = 0x7f09000f;

  /**
   * Position 16, so this is the first value whose running count needs two hex digits: 0x7f090000 +
   * 0x10 = 0x7f090010. The carry stays in the low part and leaves the 0x7f09 prefix unchanged.
   */
  public static final int action_bar_activity_content = 0x7f090010;

  public static final int action_bar_container = 0x7f090011;

  public static final int action_bar_root = 0x7f090012;

  public static final int action_bar_spinner = 0x7f090013;

  public static final int action_bar_subtitle = 0x7f090014;

  public static final int action_bar_title = 0x7f090015;

  public static final int action_container = 0x7f090016;

  public static final int action_context_bar = 0x7f090017;

  public static final int action_divider = 0x7f090018;

  public static final int action_image = 0x7f090019;

  public static final int action_menu_divider = 0x7f09001a;

  public static final int action_menu_presenter = 0x7f09001b;

  public static final int action_mode_bar = 0x7f09001c;

  public static final int action_mode_bar_stub = 0x7f09001d;

  public static final int action_mode_close_button = 0x7f09001e;

  public static final int action_text = 0x7f09001f;

  public static final int actions = 0x7f090020;

  public static final int activity_chooser_view_content = 0x7f090021;

  public static final int add = 0x7f090022;

  public static final int age = 0x7f090023;

  public static final int alarm_header_back = 0x7f090024;

  public static final int alarm_header_left_text = 0x7f090025;

  public static final int alarm_header_right_icon = 0x7f090026;

  public static final int alarm_header_right_icon_two = 0x7f090027;

  public static final int alarm_header_right_text = 0x7f090028;

  public static final int alarm_header_title = 0x7f090029;

  public static final int alertTitle = 0x7f09002a;

  public static final int all = 0x7f09002b;

  public static final int all_language_list = 0x7f09002c;

  public static final int all_language_title = 0x7f09002d;

  public static final int always = 0x7f09002e;

  public static final int async = 0x7f09002f;

  public static final int auto = 0x7f090030;

  public static final int auto_center = 0x7f090031;

  public static final int auto_focus = 0x7f090032;

  public static final int barrier = 0x7f090033;

  public static final int beginning = 0x7f090034;

  public static final int below_section_mark = 0x7f090035;

  public static final int bg_view = 0x7f090036;

  /**
   * Placed after bg_view because '_' (0x5f) sorts below 'a' (0x61). Its position is 55, giving
   * 0x7f090000 + 0x37 = 0x7f090037.
   */
  public static final int bgaqrcode_camera_preview = 0x7f090037;

  public static final int blocking = 0x7f090038;

  public static final int bottom = 0x7f090039;

  public static final int bottom_sides = 0x7f09003a;

  public static final int bt_dialog_content = 0x7f09003b;

  /**
   * 'C' (0x43) is below '_' (0x5f), so the camel-case btnCancel and btnSubmit come before every
   * btn_ name. They take 0x7f09003c and 0x7f09003d.
   */
  public static final int btnCancel = 0x7f09003c;

  public static final int btnSubmit = 0x7f09003d;

  public static final int btn_alarm_delete = 0x7f09003e;

  public static final int btn_alarm_dialog_confirm = 0x7f09003f;

  public static final int btn_alarm_dialog_delay = 0x7f090040;

  public static final int btn_dialog_engine_sure = 0x7f090041;

  public static final int btn_intercom_press_talk = 0x7f090042;

  public static final int buttonPanel = 0x7f090043;

  public static final int buy_list_title_bar = 0x7f090044;

  public static final int camera_view = 0x7f090045;

  public static final int cancel_action = 0x7f090046;

  public static final int capacity_tv = 0x7f090047;

  public static final int cb_capture_flash = 0x7f090048;

  public static final int cb_item_alarm_toggle = 0x7f090049;

  public static final int cb_picture_tans_header_check = 0x7f09004a;

  public static final int cd_desc = 0x7f09004b;

  public static final int cd_second = 0x7f09004c;

  /**
   * center, centerCrop, centerInside, center_horizontal and center_vertical fill 0x7f09004d to
   * 0x7f090051. The camel-case pair sorts ahead of the underscored pair because 'C' and 'I' are
   * below '_'.
   */
  public static final int center = 0x7f09004d;

  public static final int centerCrop = 0x7f09004e;

  public static final int centerInside = 0x7f09004f;

  public static final int center_horizontal = 0x7f090050;

  public static final int center_vertical = 0x7f090051;

  public static final int chains = 0x7f090052;

  public static final int chat_reserver_nmt = 0x7f090053;

  public static final int chat_title_img = 0x7f090054;

  public static final int chat_title_right1_img = 0x7f090055;

  public static final int chat_title_right_img = 0x7f090056;

  public static final int checkbox = 0x7f090057;

  public static final int chronometer = 0x7f090058;

  public static final int circle = 0x7f090059;

  public static final int cl_capture_function_area = 0x7f09005a;

  public static final int cl_capture_header_area = 0x7f09005b;

  public static final int cl_capture_header_dst_language = 0x7f09005c;

  public static final int cl_capture_header_src_language = 0x7f09005d;

  public static final int clip_horizontal = 0x7f09005e;

  public static final int clip_vertical = 0x7f09005f;

  public static final int clip_view = 0x7f090060;

  public static final int collapseActionView = 0x7f090061;

  public static final int color = 0x7f090062;

  public static final int commonmodel_module_loading_view_progress = 0x7f090063;

  public static final int container = 0x7f090064;

  public static final int content = 0x7f090065;

  public static final int contentPanel = 0x7f090066;

  public static final int content_container = 0x7f090067;

  public static final int content_view = 0x7f090068;

  public static final int conv_pager = 0x7f090069;

  public static final int coordinator = 0x7f09006a;

  public static final int create_icm = 0x7f09006b;

  public static final int create_icm_hint = 0x7f09006c;

  public static final int custom = 0x7f09006d;

  public static final int customPanel = 0x7f09006e;

  public static final int day = 0x7f09006f;

  /**
   * decode, decode_failed and decode_succeeded hold three different values, 0x7f090070, 0x7f090071
   * and 0x7f090072. Java rejects a switch whose case labels repeat a constant value. The distinct
   * values therefore matter wherever these constants serve as labels in the same switch. An edit
   * that gave two fields the same number would stop such a switch from compiling.
   */
  public static final int decode = 0x7f090070;

  public static final int decode_failed = 0x7f090071;

  public static final int decode_succeeded = 0x7f090072;

  public static final int decor_content_parent = 0x7f090073;

  public static final int default_activity_button = 0x7f090074;

  public static final int design_bottom_sheet = 0x7f090075;

  public static final int design_menu_item_action_area = 0x7f090076;

  public static final int design_menu_item_action_area_stub = 0x7f090077;

  public static final int design_menu_item_text = 0x7f090078;

  public static final int design_navigation_view = 0x7f090079;

  public static final int dialog_engine_line = 0x7f09007a;

  public static final int dialog_title = 0x7f09007b;

  public static final int dimensions = 0x7f09007c;

  public static final int direct = 0x7f09007d;

  public static final int disableHome = 0x7f09007e;

  public static final int divider = 0x7f09007f;

  public static final int drawerLayout = 0x7f090080;

  public static final int drop = 0x7f090081;

  public static final int edit_query = 0x7f090082;

  public static final int empty_retry_view = 0x7f090083;

  public static final int empty_view = 0x7f090084;

  public static final int empty_view_tv = 0x7f090085;

  public static final int encode_failed = 0x7f090086;

  public static final int encode_succeeded = 0x7f090087;

  public static final int end = 0x7f090088;

  public static final int end_padder = 0x7f090089;

  public static final int enterAlways = 0x7f09008a;

  public static final int enterAlwaysCollapsed = 0x7f09008b;

  public static final int error_retry_view = 0x7f09008c;

  public static final int error_view = 0x7f09008d;

  public static final int error_view_tv = 0x7f09008e;

  public static final int et_activation_input_code = 0x7f09008f;

  public static final int et_matter = 0x7f090090;

  public static final int et_rename_text = 0x7f090091;

  public static final int exitUntilCollapsed = 0x7f090092;

  public static final int expand_activities_button = 0x7f090093;

  public static final int expanded_menu = 0x7f090094;

  public static final int fill = 0x7f090095;

  public static final int fill_horizontal = 0x7f090096;

  public static final int fill_vertical = 0x7f090097;

  /**
   * filled follows fill_vertical, not fill. After the shared 'fill', '_' (0x5f) sorts below 'e'
   * (0x65), so all three fill names precede it.
   */
  public static final int filled = 0x7f090098;

  public static final int fixed = 0x7f090099;

  public static final int fl_bottom_tab = 0x7f09009a;

  public static final int fl_context = 0x7f09009b;

  public static final int fl_zxing_container = 0x7f09009c;

  public static final int focus_prompt = 0x7f09009d;

  public static final int forever = 0x7f09009e;

  public static final int fragment_content = 0x7f09009f;

  public static final int ghost_view = 0x7f0900a0;

  public static final int gone = 0x7f0900a1;

  public static final int grid = 0x7f0900a2;

  public static final int group_divider = 0x7f0900a3;

  public static final int groups = 0x7f0900a4;

  public static final int head_view = 0x7f0900a5;

  public static final int hint_new_layout = 0x7f0900a6;

  public static final int home = 0x7f0900a7;

  public static final int homeAsUp = 0x7f0900a8;

  public static final int horizontal = 0x7f0900a9;

  public static final int hour = 0x7f0900aa;

  public static final int icm_anim_view = 0x7f0900ab;

  public static final int icm_chat_list = 0x7f0900ac;

  public static final int icon = 0x7f0900ad;

  public static final int icon_group = 0x7f0900ae;

  public static final int id_tv_loadingmsg = 0x7f0900af;

  public static final int ifRoom = 0x7f0900b0;

  public static final int image = 0x7f0900b1;

  public static final int imageview = 0x7f0900b2;

  public static final int img = 0x7f0900b3;

  /**
   * img1 and img2 sort ahead of img_asr_play and the other img_ names because '1' and '2' are
   * below '_'. img itself, the shortest name, comes first of the group at 0x7f0900b3.
   */
  public static final int img1 = 0x7f0900b4;

  public static final int img2 = 0x7f0900b5;

  public static final int img_asr_play = 0x7f0900b6;

  public static final int img_b = 0x7f0900b7;

  public static final int img_cancel = 0x7f0900b8;

  public static final int img_channel = 0x7f0900b9;

  public static final int img_collection = 0x7f0900ba;

  public static final int img_delete = 0x7f0900bb;

  public static final int img_flag = 0x7f0900bc;

  public static final int img_hintmsg = 0x7f0900bd;

  public static final int img_lang_a = 0x7f0900be;

  public static final int img_lang_b = 0x7f0900bf;

  public static final int img_play = 0x7f0900c0;

  public static final int img_trans_play = 0x7f0900c1;

  public static final int indicator1 = 0x7f0900c2;

  public static final int indicator2 = 0x7f0900c3;

  public static final int info = 0x7f0900c4;

  public static final int input_keyboard = 0x7f0900c5;

  public static final int inside = 0x7f0900c6;

  public static final int intercom_anim_layout = 0x7f0900c7;

  public static final int intercom_msg_hint = 0x7f0900c8;

  public static final int invisible = 0x7f0900c9;

  public static final int italic = 0x7f0900ca;

  public static final int item_btn_delete = 0x7f0900cb;

  public static final int item_content = 0x7f0900cc;

  public static final int item_img = 0x7f0900cd;

  public static final int item_img_down_state = 0x7f0900ce;

  public static final int item_img_select = 0x7f0900cf;

  public static final int item_langfrom = 0x7f0900d0;

  public static final int item_langto = 0x7f0900d1;

  public static final int item_name = 0x7f0900d2;

  public static final int item_text = 0x7f0900d3;

  public static final int item_touch_helper_previous_elevation = 0x7f0900d4;

  public static final int item_tv_packet = 0x7f0900d5;

  public static final int item_tv_packetsize = 0x7f0900d6;

  public static final int item_tv_progress = 0x7f0900d7;

  public static final int item_value = 0x7f0900d8;

  /**
   * Position 217 gives 0x7f0900d9. ivAvatar and ivAvatar_trans come before every iv_ name for the
   * same reason as btnCancel: a capital letter sorts below the underscore.
   */
  public static final int ivAvatar = 0x7f0900d9;

  public static final int ivAvatar_trans = 0x7f0900da;

  public static final int iv_capture = 0x7f0900db;

  public static final int iv_capture_album = 0x7f0900dc;

  public static final int iv_capture_header_dst_arrow = 0x7f0900dd;

  public static final int iv_capture_header_middle_arrow = 0x7f0900de;

  public static final int iv_capture_header_src_arrow = 0x7f0900df;

  public static final int iv_capture_take_photo = 0x7f0900e0;

  public static final int iv_classiii_engine_selected = 0x7f0900e1;

  public static final int iv_clear_edit_text = 0x7f0900e2;

  public static final int iv_clip = 0x7f0900e3;

  public static final int iv_dialog_engine_qr = 0x7f0900e4;

  public static final int iv_dst_language_image = 0x7f0900e5;

  public static final int iv_intercom_message_delete = 0x7f0900e6;

  public static final int iv_item_alarm_delete = 0x7f0900e7;

  public static final int iv_item_alarm_edit_state_arrow = 0x7f0900e8;

  public static final int iv_item_capture_history_check = 0x7f0900e9;

  public static final int iv_item_capture_history_image = 0x7f0900ea;

  public static final int iv_load_page_img = 0x7f0900eb;

  public static final int iv_not_reach_date_refresh = 0x7f0900ec;

  public static final int iv_overdue_refresh = 0x7f0900ed;

  public static final int iv_pic_capture_title_back = 0x7f0900ee;

  public static final int iv_picture_tans_header_csv_export = 0x7f0900ef;

  public static final int iv_picture_tans_header_delete = 0x7f0900f0;

  public static final int iv_preview_album = 0x7f0900f1;

  public static final int iv_preview_camera = 0x7f0900f2;

  public static final int iv_reCapture = 0x7f0900f3;

  public static final int iv_selected_classiii_qr = 0x7f0900f4;

  public static final int iv_set_top = 0x7f0900f5;

  public static final int iv_src_language_image = 0x7f0900f6;

  public static final int iv_src_picture = 0x7f0900f7;

  public static final int iv_standard_engine_selected = 0x7f0900f8;

  public static final int iv_tran_history_delete = 0x7f0900f9;

  public static final int iv_trans_engine_set = 0x7f0900fa;

  public static final int iv_translate = 0x7f0900fb;

  public static final int join_channel = 0x7f0900fc;

  public static final int join_channel_icon = 0x7f0900fd;

  public static final int join_hint_layout = 0x7f0900fe;

  public static final int join_icm_hint = 0x7f0900ff;

  /**
   * Position 256, so this is the first value whose count needs three hex digits: 0x7f090000 +
   * 0x100 = 0x7f090100. As with any addition, the carry moves into the next digit and leaves the
   * 0x7f09 prefix untouched.
   */
  public static final int key_layout = 0x7f090100;

  public static final int key_val = 0x7f090101;

  public static final int keyboard = 0x7f090102;

  /**
   * The name starts with a lowercase l followed by a capital L. It sorts before labeled because
   * 'L' (0x4c) is below 'a' (0x61).
   */
  public static final int lLayout_mainProgressView = 0x7f090103;

  public static final int labeled = 0x7f090104;

  public static final int lang_name = 0x7f090105;

  public static final int lang_second_name = 0x7f090106;

  public static final int lang_select_bar = 0x7f090107;

  public static final int lang_select_item = 0x7f090108;

  public static final int lang_selected = 0x7f090109;

  public static final int largeLabel = 0x7f09010a;

  public static final int last_click_time = 0x7f09010b;

  public static final int launch_product_query = 0x7f09010c;

  public static final int layout_anim_img = 0x7f09010d;

  public static final int layout_bottom = 0x7f09010e;

  public static final int layout_indicator1 = 0x7f09010f;

  public static final int layout_indicator2 = 0x7f090110;

  public static final int left = 0x7f090111;

  public static final int line1 = 0x7f090112;

  public static final int line3 = 0x7f090113;

  public static final int linear = 0x7f090114;

  public static final int linear_bottom = 0x7f090115;

  public static final int linear_content = 0x7f090116;

  public static final int linear_content_b = 0x7f090117;

  public static final int linear_left = 0x7f090118;

  public static final int linear_ok = 0x7f090119;

  public static final int listMode = 0x7f09011a;

  public static final int list_item = 0x7f09011b;

  public static final int list_settings1 = 0x7f09011c;

  public static final int list_settings2 = 0x7f09011d;

  public static final int list_settings3 = 0x7f09011e;

  public static final int ll_activation_date_layout = 0x7f09011f;

  public static final int ll_activation_input_layout = 0x7f090120;

  public static final int ll_activation_not_reach_date_layout = 0x7f090121;

  public static final int ll_activation_overdue_layout = 0x7f090122;

  public static final int ll_buy_list_back = 0x7f090123;

  public static final int ll_container = 0x7f090124;

  public static final int ll_content = 0x7f090125;

  public static final int ll_dst_language_view = 0x7f090126;

  public static final int ll_engine_classiii = 0x7f090127;

  public static final int ll_engine_standard = 0x7f090128;

  public static final int ll_history_album_empty_view = 0x7f090129;

  public static final int ll_item_alarm_common_view = 0x7f09012a;

  public static final int ll_item_alarm_delete_view = 0x7f09012b;

  public static final int ll_item_alarm_rootView = 0x7f09012c;

  public static final int ll_language_revert_view = 0x7f09012d;

  public static final int ll_picture_tans_header_all_check_view = 0x7f09012e;

  public static final int ll_setting_bar_back = 0x7f09012f;

  public static final int ll_src_language_view = 0x7f090130;

  public static final int ll_sure_and_cancel_view = 0x7f090131;

  public static final int ll_top = 0x7f090132;

  public static final int ll_top_layout = 0x7f090133;

  public static final int ll_tran_header_return = 0x7f090134;

  public static final int ll_trans_lang_left_view = 0x7f090135;

  public static final int ll_trans_lang_right_view = 0x7f090136;

  public static final int load_more_load_end_view = 0x7f090137;

  public static final int load_more_load_fail_view = 0x7f090138;

  public static final int load_more_loading_view = 0x7f090139;

  public static final int loading_progress = 0x7f09013a;

  public static final int loading_text = 0x7f09013b;

  public static final int loading_view = 0x7f09013c;

  public static final int lv_activation_buy_list = 0x7f09013d;

  public static final int lv_font_size_listview = 0x7f09013e;

  public static final int main_view = 0x7f09013f;

  public static final int masked = 0x7f090140;

  public static final int masterclear_btn = 0x7f090141;

  public static final int media_actions = 0x7f090142;

  public static final int menu_activation = 0x7f090143;

  public static final int menu_display = 0x7f090144;

  public static final int menu_store = 0x7f090145;

  public static final int menu_upgrade = 0x7f090146;

  public static final int message = 0x7f090147;

  public static final int middle = 0x7f090148;

  public static final int min = 0x7f090149;

  public static final int mini = 0x7f09014a;

  public static final int month = 0x7f09014b;

  public static final int more_close = 0x7f09014c;

  public static final int more_exit_chat = 0x7f09014d;

  public static final int more_invite = 0x7f09014e;

  public static final int more_lang_set = 0x7f09014f;

  public static final int more_lang_text = 0x7f090150;

  public static final int more_location = 0x7f090151;

  public static final int more_mute = 0x7f090152;

  public static final int more_mute_icon = 0x7f090153;

  public static final int more_mute_text = 0x7f090154;

  public static final int more_rename = 0x7f090155;

  public static final int more_rename_divider = 0x7f090156;

  public static final int more_rename_icon = 0x7f090157;

  public static final int more_rename_text = 0x7f090158;

  public static final int msg_cb_select = 0x7f090159;

  public static final int msg_divide = 0x7f09015a;

  public static final int msg_duration = 0x7f09015b;

  public static final int msg_layout = 0x7f09015c;

  public static final int msg_logding = 0x7f09015d;

  public static final int msg_play_icon = 0x7f09015e;

  public static final int msg_rename_info = 0x7f09015f;

  public static final int msg_rename_time = 0x7f090160;

  public static final int msg_text = 0x7f090161;

  public static final int msg_time = 0x7f090162;

  public static final int msg_translate = 0x7f090163;

  public static final int msg_translate_layout = 0x7f090164;

  public static final int msg_user_id = 0x7f090165;

  public static final int mtrl_child_content_container = 0x7f090166;

  public static final int mtrl_internal_children_alpha_tag = 0x7f090167;

  public static final int multiply = 0x7f090168;

  public static final int myCameraView = 0x7f090169;

  public static final int name = 0x7f09016a;

  public static final int navigation = 0x7f09016b;

  public static final int navigation_header_container = 0x7f09016c;

  public static final int never = 0x7f09016d;

  public static final int new_channel = 0x7f09016e;

  public static final int new_channel_icon = 0x7f09016f;

  public static final int no_network_retry_view = 0x7f090170;

  public static final int no_network_view = 0x7f090171;

  public static final int no_network_view_tv = 0x7f090172;

  public static final int none = 0x7f090173;

  public static final int normal = 0x7f090174;

  public static final int notification_background = 0x7f090175;

  public static final int notification_main_column = 0x7f090176;

  public static final int notification_main_column_container = 0x7f090177;

  public static final int off = 0x7f090178;

  public static final int on = 0x7f090179;

  public static final int options1 = 0x7f09017a;

  public static final int options2 = 0x7f09017b;

  public static final int options3 = 0x7f09017c;

  public static final int optionspicker = 0x7f09017d;

  public static final int outline = 0x7f09017e;

  public static final int outmost_container = 0x7f09017f;

  public static final int oval = 0x7f090180;

  public static final int packed = 0x7f090181;

  public static final int page_chating_content = 0x7f090182;

  public static final int parallax = 0x7f090183;

  public static final int parent = 0x7f090184;

  public static final int parentPanel = 0x7f090185;

  public static final int parent_matrix = 0x7f090186;

  /**
   * password_1 through password_4 occupy 0x7f090187 to 0x7f09018a. The trailing digits belong only
   * to the names. The values are consecutive because the four fields are adjacent in the list, not
   * because of those digits.
   */
  public static final int password_1 = 0x7f090187;

  public static final int password_2 = 0x7f090188;

  public static final int password_3 = 0x7f090189;

  public static final int password_4 = 0x7f09018a;

  public static final int pbSending = 0x7f09018b;

  public static final int pb_mainProgressView = 0x7f09018c;

  public static final int percent = 0x7f09018d;

  public static final int picture_tans_header_back = 0x7f09018e;

  public static final int picture_tans_header_left_text = 0x7f09018f;

  public static final int picture_tans_header_right_icon_two = 0x7f090190;

  public static final int picture_tans_header_right_text = 0x7f090191;

  public static final int picture_tans_header_title = 0x7f090192;

  public static final int picture_trans = 0x7f090193;

  public static final int picture_trans_history_layout = 0x7f090194;

  public static final int picture_trans_history_recycle = 0x7f090195;

  public static final int picture_trans_photo = 0x7f090196;

  public static final int picture_trans_picture = 0x7f090197;

  public static final int picture_trans_picture_layout = 0x7f090198;

  public static final int pin = 0x7f090199;

  public static final int preview_view = 0x7f09019a;

  public static final int progress_circular = 0x7f09019b;

  public static final int progress_horizontal = 0x7f09019c;

  public static final int ptrrv_buy_recycler_view = 0x7f09019d;

  public static final int quit = 0x7f09019e;

  public static final int radio = 0x7f09019f;

  public static final int rc_preview_recyclerView = 0x7f0901a0;

  public static final int rc_recyclerView = 0x7f0901a1;

  public static final int rectangle = 0x7f0901a2;

  /**
   * recycler_view, recycleview and recycleview_int are three distinct constants: 0x7f0901a3,
   * 0x7f0901a4 and 0x7f0901a5. Their near-identical spellings do not make them interchangeable,
   * and swapping one for another still compiles.
   */
  public static final int recycler_view = 0x7f0901a3;

  public static final int recycleview = 0x7f0901a4;

  public static final int recycleview_int = 0x7f0901a5;

  public static final int restart_preview = 0x7f0901a6;

  public static final int return_scan_result = 0x7f0901a7;

  public static final int reverse_layout = 0x7f0901a8;

  public static final int right = 0x7f0901a9;

  public static final int right_icon = 0x7f0901aa;

  public static final int right_side = 0x7f0901ab;

  public static final int rl_intercom_common_layout = 0x7f0901ac;

  public static final int rl_intercom_edit_layout = 0x7f0901ad;

  public static final int rl_more_close_layout = 0x7f0901ae;

  public static final int rl_not_reach_date_refresh_button = 0x7f0901af;

  public static final int rl_overdue_refresh_button = 0x7f0901b0;

  public static final int rl_right_layout = 0x7f0901b1;

  /**
   * root, rootLayout, rootView and root_view are four separate values, 0x7f0901b2 through
   * 0x7f0901b5. The capitals 'L' and 'V' sort below '_', which leaves root_view last of the four.
   */
  public static final int root = 0x7f0901b2;

  public static final int rootLayout = 0x7f0901b3;

  public static final int rootView = 0x7f0901b4;

  public static final int root_view = 0x7f0901b5;

  public static final int round = 0x7f0901b6;

  public static final int rt_bottom = 0x7f0901b7;

  public static final int rt_check = 0x7f0901b8;

  public static final int rt_collection = 0x7f0901b9;

  public static final int rt_content = 0x7f0901ba;

  public static final int rt_curr = 0x7f0901bb;

  public static final int rt_delete = 0x7f0901bc;

  public static final int rt_language_A = 0x7f0901bd;

  public static final int rt_language_B = 0x7f0901be;

  public static final int rt_new = 0x7f0901bf;

  public static final int rt_prompt = 0x7f0901c0;

  public static final int rt_right = 0x7f0901c1;

  public static final int rt_splash = 0x7f0901c2;

  public static final int rt_sure = 0x7f0901c3;

  public static final int rv_topbar = 0x7f0901c4;

  public static final int save_image_matrix = 0x7f0901c5;

  public static final int save_non_transition_alpha = 0x7f0901c6;

  public static final int save_scale_type = 0x7f0901c7;

  /**
   * Lowercase counterpart of Scale. The two values are 0x7f0901c8 and 0x7f09000c, which puts them
   * 0x1bc, or 444, positions apart (456 minus 12).
   */
  public static final int scale = 0x7f0901c8;

  public static final int scale_down = 0x7f0901c9;

  public static final int screen = 0x7f0901ca;

  /**
   * scroll comes first, followed by scrollIndicatorDown, scrollIndicatorUp and scrollView, with
   * scrollable last. This holds because capital 'I' and 'V' are below lowercase 'a'.
   */
  public static final int scroll = 0x7f0901cb;

  public static final int scrollIndicatorDown = 0x7f0901cc;

  public static final int scrollIndicatorUp = 0x7f0901cd;

  public static final int scrollView = 0x7f0901ce;

  public static final int scrollable = 0x7f0901cf;

  public static final int search_badge = 0x7f0901d0;

  public static final int search_bar = 0x7f0901d1;

  public static final int search_book_contents_failed = 0x7f0901d2;

  public static final int search_book_contents_succeeded = 0x7f0901d3;

  public static final int search_button = 0x7f0901d4;

  public static final int search_close_btn = 0x7f0901d5;

  public static final int search_edit_frame = 0x7f0901d6;

  public static final int search_go_btn = 0x7f0901d7;

  public static final int search_mag_icon = 0x7f0901d8;

  public static final int search_plate = 0x7f0901d9;

  public static final int search_src_text = 0x7f0901da;

  public static final int search_voice_btn = 0x7f0901db;

  public static final int second = 0x7f0901dc;

  public static final int seek_bar = 0x7f0901dd;

  public static final int select_dialog_listview = 0x7f0901de;

  public static final int selected = 0x7f0901df;

  public static final int set_title_right_icon = 0x7f0901e0;

  public static final int setting_item = 0x7f0901e1;

  public static final int setting_item_img = 0x7f0901e2;

  public static final int setting_upgrade = 0x7f0901e3;

  public static final int shortcut = 0x7f0901e4;

  public static final int showCustom = 0x7f0901e5;

  public static final int showHome = 0x7f0901e6;

  public static final int showTitle = 0x7f0901e7;

  public static final int sides = 0x7f0901e8;

  public static final int slide = 0x7f0901e9;

  public static final int smallLabel = 0x7f0901ea;

  public static final int smart = 0x7f0901eb;

  public static final int snackbar_action = 0x7f0901ec;

  public static final int snackbar_text = 0x7f0901ed;

  public static final int snap = 0x7f0901ee;

  public static final int snapMargins = 0x7f0901ef;

  public static final int spacer = 0x7f0901f0;

  public static final int split_action_bar = 0x7f0901f1;

  public static final int spread = 0x7f0901f2;

  public static final int spread_inside = 0x7f0901f3;

  public static final int src_atop = 0x7f0901f4;

  public static final int src_in = 0x7f0901f5;

  public static final int src_over = 0x7f0901f6;

  public static final int stagger = 0x7f0901f7;

  public static final int standard = 0x7f0901f8;

  public static final int start = 0x7f0901f9;

  public static final int status_bar_latest_event_content = 0x7f0901fa;

  public static final int stretch = 0x7f0901fb;

  public static final int submenuarrow = 0x7f0901fc;

  public static final int submit_area = 0x7f0901fd;

  public static final int swap = 0x7f0901fe;

  public static final int swipe = 0x7f0901ff;

  public static final int swipe_layout = 0x7f090200;

  public static final int swiperefresh = 0x7f090201;

  public static final int tab = 0x7f090202;

  public static final int tabMode = 0x7f090203;

  public static final int tab_icon = 0x7f090204;

  public static final int tab_text = 0x7f090205;

  public static final int tag_transition_group = 0x7f090206;

  public static final int tag_unhandled_key_event_manager = 0x7f090207;

  public static final int tag_unhandled_key_listeners = 0x7f090208;

  public static final int test1 = 0x7f090209;

  public static final int test2 = 0x7f09020a;

  public static final int test3 = 0x7f09020b;

  public static final int text = 0x7f09020c;

  public static final int text2 = 0x7f09020d;

  public static final int textSpacerNoButtons = 0x7f09020e;

  public static final int textSpacerNoTitle = 0x7f09020f;

  public static final int textStart = 0x7f090210;

  public static final int text_input_password_toggle = 0x7f090211;

  public static final int text_trans = 0x7f090212;

  public static final int text_trans_history = 0x7f090213;

  public static final int textinput_counter = 0x7f090214;

  public static final int textinput_error = 0x7f090215;

  public static final int textinput_helper_text = 0x7f090216;

  public static final int thinWorm = 0x7f090217;

  public static final int time = 0x7f090218;

  public static final int timepicker = 0x7f090219;

  public static final int title = 0x7f09021a;

  public static final int titleDividerNoCustom = 0x7f09021b;

  /**
   * title_bar at 0x7f09021c and titlebar at 0x7f090228 are different fields, 12 positions apart.
   * Their names differ only by the underscore.
   */
  public static final int title_bar = 0x7f09021c;

  public static final int title_close = 0x7f09021d;

  public static final int title_layout = 0x7f09021e;

  public static final int title_left_image = 0x7f09021f;

  public static final int title_left_text = 0x7f090220;

  public static final int title_right_image = 0x7f090221;

  public static final int title_right_image_three = 0x7f090222;

  public static final int title_right_image_two = 0x7f090223;

  public static final int title_right_text = 0x7f090224;

  public static final int title_template = 0x7f090225;

  public static final int title_text = 0x7f090226;

  public static final int title_to = 0x7f090227;

  /**
   * titlebar follows every title_ name because '_' (0x5f) is below 'b' (0x62). Its position is
   * 552, giving 0x7f090000 + 0x228.
   */
  public static final int titlebar = 0x7f090228;

  public static final int titlebar_back = 0x7f090229;

  public static final int titlebar_icon1 = 0x7f09022a;

  public static final int titlebar_icon2 = 0x7f09022b;

  public static final int titlebar_icon3 = 0x7f09022c;

  public static final int titlebar_text = 0x7f09022d;

  public static final int toast_msg_tv = 0x7f09022e;

  public static final int top = 0x7f09022f;

  public static final int topPanel = 0x7f090230;

  public static final int touch_outside = 0x7f090231;

  public static final int trans_clean = 0x7f090232;

  public static final int trans_dst_play = 0x7f090233;

  public static final int trans_dst_text = 0x7f090234;

  public static final int trans_header_layout = 0x7f090235;

  public static final int trans_input_text = 0x7f090236;

  public static final int trans_lang_left = 0x7f090237;

  public static final int trans_lang_right = 0x7f090238;

  public static final int trans_lang_turn = 0x7f090239;

  public static final int trans_src_clean = 0x7f09023a;

  public static final int trans_src_play = 0x7f09023b;

  public static final int trans_src_text = 0x7f09023c;

  public static final int trans_submit = 0x7f09023d;

  /**
   * The transition_ names come after trans_submit. After the shared 'trans', the next characters
   * compare '_' (0x5f) against 'i' (0x69), which puts every trans_ name first.
   */
  public static final int transition_current_scene = 0x7f09023e;

  public static final int transition_layout_save = 0x7f09023f;

  public static final int transition_position = 0x7f090240;

  public static final int transition_scene_layoutid_cache = 0x7f090241;

  public static final int transition_transform = 0x7f090242;

  public static final int triangle_view = 0x7f090243;

  /**
   * tv1, tv2 and tv3 are the first tv names, because digits are below both 'T' and '_'. tvTitle
   * follows them at 0x7f090247 and comes before every tv_ name.
   */
  public static final int tv1 = 0x7f090244;

  public static final int tv2 = 0x7f090245;

  public static final int tv3 = 0x7f090246;

  public static final int tvTitle = 0x7f090247;

  public static final int tv_activation_code = 0x7f090248;

  public static final int tv_activation_code_fail_state = 0x7f090249;

  public static final int tv_activation_confirm = 0x7f09024a;

  public static final int tv_activation_date = 0x7f09024b;

  public static final int tv_activation_hint_contact_company = 0x7f09024c;

  public static final int tv_activation_invalid_code = 0x7f09024d;

  public static final int tv_activation_not_reach_date_code = 0x7f09024e;

  public static final int tv_alarm_remind_content = 0x7f09024f;

  public static final int tv_asr = 0x7f090250;

  public static final int tv_bright = 0x7f090251;

  public static final int tv_buy_item_buy_duration = 0x7f090252;

  public static final int tv_buy_item_date = 0x7f090253;

  public static final int tv_buy_item_end_time = 0x7f090254;

  public static final int tv_buy_item_remain_time = 0x7f090255;

  public static final int tv_buy_item_start_time = 0x7f090256;

  public static final int tv_cancel = 0x7f090257;

  public static final int tv_capture_header_dst_text = 0x7f090258;

  public static final int tv_capture_header_src_text = 0x7f090259;

  public static final int tv_congrats = 0x7f09025a;

  public static final int tv_content = 0x7f09025b;

  public static final int tv_csv_file_generate_cancel = 0x7f09025c;

  public static final int tv_csv_file_generate_single_sure = 0x7f09025d;

  public static final int tv_csv_file_generate_sure = 0x7f09025e;

  public static final int tv_csv_file_generate_tips = 0x7f09025f;

  public static final int tv_curr_name = 0x7f090260;

  public static final int tv_curr_value = 0x7f090261;

  public static final int tv_dark = 0x7f090262;

  public static final int tv_delete_ok = 0x7f090263;

  public static final int tv_device_id = 0x7f090264;

  public static final int tv_dialog_engine_content = 0x7f090265;

  public static final int tv_dialog_engine_tips = 0x7f090266;

  public static final int tv_dst_language_text = 0x7f090267;

  public static final int tv_freesize = 0x7f090268;

  public static final int tv_fw_name = 0x7f090269;

  public static final int tv_fw_value = 0x7f09026a;

  public static final int tv_item_alarm_edit_state_time = 0x7f09026b;

  public static final int tv_item_alarm_tag = 0x7f09026c;

  public static final int tv_item_alarm_time = 0x7f09026d;

  public static final int tv_language_A = 0x7f09026e;

  public static final int tv_language_B = 0x7f09026f;

  public static final int tv_left = 0x7f090270;

  public static final int tv_load_page_hint = 0x7f090271;

  public static final int tv_load_page_reload_btn = 0x7f090272;

  public static final int tv_load_page_state = 0x7f090273;

  public static final int tv_loadingProgressView = 0x7f090274;

  public static final int tv_name = 0x7f090275;

  public static final int tv_not_reach_date_refresh_text = 0x7f090276;

  public static final int tv_nowifi = 0x7f090277;

  public static final int tv_ok = 0x7f090278;

  public static final int tv_overdue_refresh_text = 0x7f090279;

  public static final int tv_pic_review_dst = 0x7f09027a;

  public static final int tv_pic_review_src = 0x7f09027b;

  public static final int tv_pic_tran_edit = 0x7f09027c;

  public static final int tv_progress = 0x7f09027d;

  public static final int tv_prompt = 0x7f09027e;

  public static final int tv_rename_confirm = 0x7f09027f;

  public static final int tv_reverse = 0x7f090280;

  public static final int tv_selected_classiii_tips = 0x7f090281;

  public static final int tv_setting_activation = 0x7f090282;

  public static final int tv_setting_bar_title = 0x7f090283;

  public static final int tv_splash1 = 0x7f090284;

  public static final int tv_splash2 = 0x7f090285;

  public static final int tv_src_language_text = 0x7f090286;

  public static final int tv_title = 0x7f090287;

  /**
   * tv_trans, at 0x7f090288, and tv_trans_header_title, at 0x7f090289, are neighbours. The shorter
   * name sorts first because it is a prefix of the longer one.
   */
  public static final int tv_trans = 0x7f090288;

  public static final int tv_trans_header_title = 0x7f090289;

  public static final int uniform = 0x7f09028a;

  public static final int unlabeled = 0x7f09028b;

  public static final int up = 0x7f09028c;

  public static final int upgrade_cancel = 0x7f09028d;

  public static final int upgrade_curr_name = 0x7f09028e;

  public static final int upgrade_curr_value = 0x7f09028f;

  public static final int upgrade_fw_name = 0x7f090290;

  public static final int upgrade_fw_value = 0x7f090291;

  public static final int upgrade_ok = 0x7f090292;

  public static final int upgrade_sure = 0x7f090293;

  public static final int useLogo = 0x7f090294;

  public static final int validity_hint = 0x7f090295;

  public static final int vertical = 0x7f090296;

  public static final int view_offset_helper = 0x7f090297;

  public static final int viewfinder_view = 0x7f090298;

  public static final int visible = 0x7f090299;

  public static final int voice_a_key = 0x7f09029a;

  public static final int voice_b_key = 0x7f09029b;

  public static final int wifi_conn_pwd = 0x7f09029c;

  public static final int withText = 0x7f09029d;

  public static final int worm = 0x7f09029e;

  public static final int wrap = 0x7f09029f;

  public static final int wrap_content = 0x7f0902a0;

  /**
   * Last field, at position 673: 0x7f090000 + 0x2a1 = 0x7f0902a1, decimal 2131296929, so the table
   * holds 674 values. The top byte 0x7f is below 0x80, so the sign bit is clear. Every value in
   * the table is therefore a positive int well under 2147483647.
   */
  public static final int year = 0x7f0902a1;
}
