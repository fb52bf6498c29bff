package com.dravinex.zqWeatherHD;

/**
 * Android resource ids for views and other id-type resources in this app. Each value follows the
 * 0xPPTTEEEE layout: 0x7f is the application package byte, 0x09 is the type byte shared by every
 * constant in this class, and the low 16 bits are the entry index. For example, 0x7f09002b is
 * package 0x7f, type 0x09, entry 0x002b (43). The values must match the resource table packaged
 * with the app. If a value is changed here and not in that table, findViewById returns null or a
 * different view.
 */
public final class R$id {

    /**
     * Java resource names match the XML id exactly, including case. This constant corresponds to
     * @+id/FrameLayout1, so renaming it without renaming the XML id breaks the link between them.
     */
    public static final int FrameLayout1 = 0x7f09002b;
    public static final int about_back = 0x7f0900bc;
    public static final int about_content = 0x7f0900bd;
    public static final int about_open_source = 0x7f0900c2;
    public static final int about_title = 0x7f0900bb;
    public static final int about_update = 0x7f0900c0;
    public static final int about_update_state = 0x7f0900c1;
    public static final int about_version = 0x7f0900be;
    public static final int about_version_num = 0x7f0900bf;
    public static final int accu = 0x7f090036;
    public static final int accu_source = 0x7f090213;
    public static final int achieve_achievement = 0x7f090181;
    public static final int achieve_exp = 0x7f090182;
    public static final int activitiesAndAniBg = 0x7f090054;
    public static final int activitiesBalloonId = 0x7f090056;
    public static final int activitiesBoxEx1Id = 0x7f090058;
    public static final int activitiesBoxEx2Id = 0x7f09005d;
    public static final int activitiesBoxId = 0x7f09005e;
    public static final int activities_festival = 0x7f0900d3;
    public static final int activities_festival_new = 0x7f0900d5;
    public static final int activities_festival_text = 0x7f0900d4;
    public static final int add_flower = 0x7f090252;
    public static final int ani_layout = 0x7f09005f;
    public static final int aqi = 0x7f090039;
    public static final int aqi_bg = 0x7f090261;
    public static final int aqi_city = 0x7f09011e;
    public static final int aqi_content = 0x7f0901f4;
    public static final int aqi_describe = 0x7f090120;
    public static final int aqi_detail = 0x7f09011b;
    public static final int aqi_frame = 0x7f090038;
    public static final int aqi_icon = 0x7f0901f2;
    public static final int aqi_img = 0x7f090262;
    public static final int aqi_level = 0x7f090263;
    public static final int aqi_num = 0x7f090264;
    public static final int aqi_pointer = 0x7f09011a;
    public static final int aqi_rank = 0x7f09012a;
    public static final int aqi_rank_list = 0x7f090124;
    public static final int aqi_suggest = 0x7f090121;
    public static final int aqi_title = 0x7f0901f3;
    public static final int aqi_trend = 0x7f090129;
    public static final int aqi_value = 0x7f090128;
    public static final int aqi_xx = 0x7f09011f;
    public static final int arrow = 0x7f09003e;
    public static final int back_arrow = 0x7f09001f;
    public static final int back_content = 0x7f090091;
    public static final int behind_add_city = 0x7f090139;
    public static final int behind_add_city_icon = 0x7f09013a;
    public static final int behind_america_button = 0x7f09008b;
    public static final int behind_america_src = 0x7f09008c;
    public static final int behind_america_text = 0x7f09008d;
    public static final int behind_china_button = 0x7f090088;
    public static final int behind_china_src = 0x7f090089;
    public static final int behind_china_text = 0x7f09008a;
    public static final int behind_city_pick = 0x7f09007e;
    public static final int behind_guide_gesture = 0x7f09012c;
    public static final int behind_header_add_city = 0x7f090138;
    public static final int behind_header_user = 0x7f090130;
    public static final int behind_layout = 0x7f09007d;
    public static final int behind_list = 0x7f09007f;
    public static final int behind_move_cache = 0x7f090083;
    public static final int behind_setting = 0x7f090085;
    public static final int behind_setting_layout = 0x7f090084;
    public static final int behind_user_course = 0x7f090136;
    public static final int behind_user_head = 0x7f090132;
    public static final int behind_user_head_layout = 0x7f090131;
    public static final int behind_user_level = 0x7f090134;
    public static final int behind_user_mood = 0x7f090137;
    public static final int behind_user_name = 0x7f090133;
    public static final int behind_user_upgrade = 0x7f090135;
    public static final int bg = 0x7f09017a;
    public static final int binding_back = 0x7f09001e;
    public static final int binding_content = 0x7f090021;
    public static final int binding_email = 0x7f090024;
    public static final int binding_qq = 0x7f090022;
    public static final int binding_sina = 0x7f090023;
    public static final int binding_title = 0x7f09001d;
    public static final int birthday_cancel = 0x7f090192;
    public static final int birthday_sure = 0x7f090191;
    public static final int board = 0x7f09003d;
    public static final int both = 0x7f09000c;
    public static final int bottle = 0x7f090299;
    public static final int bottom = 0x7f09003c;
    public static final int bottom_img = 0x7f090062;
    public static final int btn_arr = 0x7f0902b5;
    public static final int btn_back = 0x7f09028b;
    public static final int btn_share = 0x7f090186;
    public static final int btn_switch = 0x7f090185;
    public static final int cancel = 0x7f090208;
    public static final int cancelButton = 0x7f090095;
    public static final int child = 0x7f090238;
    public static final int child_detail = 0x7f090239;
    public static final int china = 0x7f090035;
    public static final int china_source = 0x7f090211;
    public static final int city = 0x7f090254;
    public static final int city_add_layout = 0x7f090147;
    public static final int city_id = 0x7f090143;
    public static final int city_item_city = 0x7f090144;
    public static final int city_item_province = 0x7f090146;
    public static final int city_item_text = 0x7f090145;
    public static final int city_layout = 0x7f090142;
    public static final int city_name = 0x7f090127;
    public static final int city_search_cancel = 0x7f090149;
    public static final int city_search_cancel_icon = 0x7f09014a;
    public static final int city_search_edit = 0x7f090148;
    public static final int clickRemove = 0x7f090004;
    public static final int cloud_1 = 0x7f09002f;
    public static final int cloud_2 = 0x7f090030;
    public static final int cloud_3 = 0x7f090031;
    public static final int constellation = 0x7f09026b;
    public static final int constellation_Z = 0x7f090197;
    public static final int constellation_Z_tv = 0x7f090198;
    public static final int constellation_all = 0x7f0901af;
    public static final int constellation_back = 0x7f0900c4;
    public static final int constellation_bar = 0x7f09026c;
    public static final int constellation_color_tv = 0x7f0901ad;
    public static final int constellation_content = 0x7f0900c5;
    public static final int constellation_date = 0x7f090196;
    public static final int constellation_health = 0x7f0901a5;
    public static final int constellation_health_bar = 0x7f0901a7;
    public static final int constellation_id = 0x7f0900c9;
    public static final int constellation_img = 0x7f090194;
    public static final int constellation_love = 0x7f09019c;
    public static final int constellation_love_bar = 0x7f09019e;
    public static final int constellation_luckycolor = 0x7f0901ab;
    public static final int constellation_luckynumber = 0x7f0901a8;
    public static final int constellation_money = 0x7f09019f;
    public static final int constellation_money_bar = 0x7f0901a1;
    public static final int constellation_number_tv = 0x7f0901aa;
    public static final int constellation_ratingbar_z = 0x7f090199;
    public static final int constellation_setting = 0x7f0900c8;
    public static final int constellation_sp = 0x7f09019a;
    public static final int constellation_sp_tv = 0x7f09019b;
    public static final int constellation_switch = 0x7f0900c6;
    public static final int constellation_switch_slip = 0x7f0900c7;
    public static final int constellation_title = 0x7f0900c3;
    public static final int constellation_tv = 0x7f090195;
    public static final int constellation_tv_long = 0x7f0901ae;
    public static final int constellation_work = 0x7f0901a2;
    public static final int constellation_work_bar = 0x7f0901a4;
    public static final int content = 0x7f09017e;
    public static final int cur_temp = 0x7f09025c;
    public static final int cur_temp_degree = 0x7f09025e;
    public static final int cur_temp_text = 0x7f09025d;
    public static final int current = 0x7f090187;
    public static final int current_aqi = 0x7f0902fd;
    public static final int current_aqi_index = 0x7f0902ff;
    public static final int current_aqi_level = 0x7f0902fe;
    public static final int current_festival = 0x7f0902fb;
    public static final int current_temp = 0x7f0902d4;
    public static final int current_temp_degree = 0x7f0902e7;
    public static final int current_temp_max = 0x7f0902f8;
    public static final int current_temp_max_degree = 0x7f0902fa;
    public static final int current_temp_max_value = 0x7f0902f9;
    public static final int current_temp_min = 0x7f0902f5;
    public static final int current_temp_min_degree = 0x7f0902f7;
    public static final int current_temp_min_value = 0x7f0902f6;
    /**
     * The current_temp ids run in the order minus 0x7f0902e4, tens 0x7f0902e5, unit 0x7f0902e6 and
     * degree 0x7f0902e7. This matches the order of the widget_t_ set.
     */
    public static final int current_temp_minus = 0x7f0902e4;
    public static final int current_temp_tens = 0x7f0902e5;
    public static final int current_temp_unit = 0x7f0902e6;
    public static final int current_wind = 0x7f0902fc;
    public static final int cut_off_rule = 0x7f09022b;
    public static final int date = 0x7f09023f;
    public static final int date_lunar = 0x7f090258;
    public static final int dayId = 0x7f09018f;
    public static final int describe = 0x7f090240;
    public static final int describe_bottom = 0x7f090242;
    public static final int detail_forecast = 0x7f090153;
    public static final int detail_forecast_bottom = 0x7f09015c;
    /**
     * Each detail section has a pair of ids: one for the view shown when data is present and one
     * for when it is absent. For this section, has_data is 0x7f090151 and no_data is 0x7f090152.
     */
    public static final int detail_forecast_has_data = 0x7f090151;
    public static final int detail_forecast_no_data = 0x7f090152;
    public static final int detail_living = 0x7f09024b;
    public static final int detail_living_has_data = 0x7f090165;
    public static final int detail_living_no_data = 0x7f090164;
    public static final int detail_six = 0x7f09024a;
    public static final int detail_six_has_data = 0x7f090173;
    public static final int detail_six_no_data = 0x7f090172;
    public static final int detail_treed = 0x7f09015b;
    public static final int dialog_achieve = 0x7f090180;
    public static final int dialog_aqi = 0x7f090183;
    public static final int dialog_birthday = 0x7f090189;
    public static final int dialog_constellation = 0x7f090193;
    public static final int dialog_festival = 0x7f0901b4;
    public static final int dialog_guess_answer = 0x7f0901cc;
    public static final int dialog_guess_btn_cancel = 0x7f0901ba;
    public static final int dialog_guess_btn_continue = 0x7f0901bc;
    public static final int dialog_guess_btn_download = 0x7f0901b9;
    public static final int dialog_guess_btn_exit = 0x7f0901bb;
    public static final int dialog_guess_btn_finish = 0x7f0901be;
    public static final int dialog_guess_btn_help = 0x7f0901c2;
    public static final int dialog_guess_btn_ok = 0x7f0901c0;
    public static final int dialog_guess_combo = 0x7f0901cd;
    public static final int dialog_guess_download = 0x7f0901b8;
    public static final int dialog_guess_finish = 0x7f0901bd;
    public static final int dialog_guess_hint = 0x7f0901bf;
    public static final int dialog_guess_not_enough = 0x7f0901c1;
    public static final int dialog_guess_right = 0x7f0901cb;
    public static final int dialog_guess_share = 0x7f0901ce;
    public static final int dialog_guess_share_friends = 0x7f0901cf;
    public static final int dialog_guess_share_wechat = 0x7f0901d0;
    public static final int dialog_guess_share_weibo = 0x7f0901d1;
    public static final int dialog_guessresultId = 0x7f0901c3;
    public static final int dialog_guessresult_text1 = 0x7f0901c5;
    public static final int dialog_guessresult_text2 = 0x7f0901c6;
    public static final int dialog_guessresult_text3 = 0x7f0901c7;
    public static final int dialog_guessresult_text_layout = 0x7f0901c4;
    public static final int dialog_guessresult_time = 0x7f0901c9;
    public static final int dialog_hint = 0x7f0901d2;
    public static final int dialog_hint_btn = 0x7f0901d9;
    public static final int dialog_hint_finish = 0x7f0901d5;
    public static final int dialog_levelup = 0x7f0901e1;
    public static final int dialog_main_share_friends = 0x7f0901e0;
    public static final int dialog_main_share_qqzone = 0x7f09020e;
    public static final int dialog_main_share_txWeibo = 0x7f0901de;
    public static final int dialog_main_share_wechat = 0x7f0901df;
    public static final int dialog_main_share_weibo = 0x7f0901dd;
    public static final int dialog_mood_moment = 0x7f0901f7;
    public static final int dialog_ok = 0x7f090205;
    public static final int dialog_ok_title = 0x7f090206;
    public static final int dialog_reward = 0x7f090209;
    public static final int dialog_save = 0x7f0901b0;
    public static final int dialog_select = 0x7f09020b;
    public static final int dialog_share = 0x7f0901da;
    public static final int dialog_text = 0x7f0901b1;
    public static final int dialog_tips = 0x7f090215;
    public static final int dialog_waiting = 0x7f09021b;
    public static final int dialog_warning = 0x7f09021e;
    public static final int disabled = 0x7f090009;
    public static final int divider = 0x7f0900ca;
    /**
     * divider_0 to divider_3 sit at 0xe5, 0xe9, 0xef and 0xf5. Each one comes directly after the
     * last id of the preceding group of update settings.
     */
    public static final int divider_0 = 0x7f0900e5;
    public static final int divider_1 = 0x7f0900e9;
    public static final int divider_2 = 0x7f0900ef;
    public static final int divider_3 = 0x7f0900f5;
    /**
     * up, down, left and right hold the four lowest entries, 0x0000 to 0x0003. They are ordinary
     * id values and follow the same uniqueness rule as every other constant.
     */
    public static final int down = 0x7f090001;
    public static final int downloading = 0x7f090184;
    public static final int email_back = 0x7f090041;
    public static final int email_content = 0x7f090042;
    public static final int email_login = 0x7f09004e;
    public static final int email_register = 0x7f090047;
    public static final int email_title = 0x7f090040;
    public static final int empty = 0x7f090098;
    public static final int emptyView = 0x7f090082;
    public static final int face_layout = 0x7f090223;
    public static final int feel_temp = 0x7f090260;
    public static final int festival_content = 0x7f0901b7;
    public static final int festival_image = 0x7f0901b6;
    public static final int festival_lunar = 0x7f090268;
    public static final int festival_solar = 0x7f090269;
    public static final int festival_title = 0x7f0901b5;
    public static final int findback = 0x7f090025;
    public static final int findback_back = 0x7f090027;
    public static final int findback_content = 0x7f090028;
    public static final int findback_email = 0x7f090029;
    public static final int findback_send = 0x7f09002a;
    public static final int findback_title = 0x7f090026;
    public static final int finish = 0x7f09017f;
    public static final int fl_inner = 0x7f090285;
    public static final int flingRemove = 0x7f090005;
    public static final int flip = 0x7f090011;
    public static final int flower = 0x7f09029a;
    public static final int flower0 = 0x7f090293;
    public static final int flower1 = 0x7f090294;
    public static final int flower2 = 0x7f090295;
    public static final int flower3 = 0x7f090296;
    /**
     * flower_0 to flower_3 step by 3: 0x7f0901e3, 0x7f0901e6, 0x7f0901e9 and 0x7f0901ec. The
     * curnum and neednum ids take the two entries after each flower, except for the last group,
     * where flower_bg_3 sits at 0x7f0901ed.
     */
    public static final int flower_0 = 0x7f0901e3;
    public static final int flower_1 = 0x7f0901e6;
    public static final int flower_2 = 0x7f0901e9;
    public static final int flower_3 = 0x7f0901ec;
    public static final int flower_activities_0 = 0x7f090059;
    public static final int flower_activities_1 = 0x7f09005a;
    public static final int flower_activities_2 = 0x7f09005b;
    public static final int flower_activities_3 = 0x7f09005c;
    /**
     * flower_bg_0 to flower_bg_2 are consecutive at 0x7f0901d6 to 0x7f0901d8, but flower_bg_3 is
     * at 0x7f0901ed. There is therefore no fixed stride across the four background ids.
     */
    public static final int flower_bg_0 = 0x7f0901d6;
    public static final int flower_bg_1 = 0x7f0901d7;
    public static final int flower_bg_2 = 0x7f0901d8;
    public static final int flower_bg_3 = 0x7f0901ed;
    public static final int flower_change = 0x7f09006b;
    public static final int flower_curnum_0 = 0x7f0901e4;
    public static final int flower_curnum_1 = 0x7f0901e7;
    public static final int flower_curnum_2 = 0x7f0901ea;
    public static final int flower_curnum_3 = 0x7f0901ee;
    public static final int flower_frame = 0x7f090063;
    public static final int flower_hint = 0x7f090068;
    public static final int flower_hint_face = 0x7f090069;
    public static final int flower_hint_weather_tip = 0x7f09006a;
    public static final int flower_layout = 0x7f090060;
    public static final int flower_neednum_0 = 0x7f0901e5;
    public static final int flower_neednum_1 = 0x7f0901e8;
    public static final int flower_neednum_2 = 0x7f0901eb;
    public static final int flower_neednum_3 = 0x7f0901ef;
    public static final int flower_num = 0x7f09022a;
    public static final int flower_parent = 0x7f090061;
    public static final int flower_petal = 0x7f090064;
    public static final int flower_progressbar = 0x7f090065;
    public static final int flower_progressbar_fill = 0x7f090067;
    public static final int flower_progressbar_frame = 0x7f090066;
    /**
     * forecast_has_data (0x7f090070) is one entry after forecast_no_data (0x7f09006f). In the
     * detail_ pairs the has/no order is not the same, so the two ids cannot be derived from each
     * other by adding or subtracting 1.
     */
    public static final int forecast_has_data = 0x7f090070;
    /**
     * The four forecast_icon values step by 4, from 0x7f090303 to 0x7f09030f. The week, range and
     * weather_forecast ids fill the entries in between. For example, weather_forecast_1 is
     * 0x7f090305, forecast_week_1 is 0x7f090306 and forecast_icon_1 is 0x7f090307.
     */
    public static final int forecast_icon_0 = 0x7f090303;
    public static final int forecast_icon_1 = 0x7f090307;
    public static final int forecast_icon_2 = 0x7f09030b;
    public static final int forecast_icon_3 = 0x7f09030f;
    public static final int forecast_no_data = 0x7f09006f;
    public static final int forecast_range_0 = 0x7f090304;
    public static final int forecast_range_1 = 0x7f090308;
    public static final int forecast_range_2 = 0x7f09030c;
    public static final int forecast_range_3 = 0x7f090310;
    public static final int forecast_week_0 = 0x7f090302;
    public static final int forecast_week_1 = 0x7f090306;
    public static final int forecast_week_2 = 0x7f09030a;
    public static final int forecast_week_3 = 0x7f09030e;
    public static final int fragment_right = 0x7f0900ba;
    public static final int fullscreen = 0x7f090016;
    public static final int go = 0x7f09003f;
    public static final int gps_icon = 0x7f090253;
    public static final int gridview = 0x7f090012;
    public static final int guess_back = 0x7f0900cf;
    public static final int guess_content = 0x7f0900d0;
    public static final int guess_dont_remind = 0x7f0901ca;
    public static final int guess_items = 0x7f090233;
    public static final int guess_join = 0x7f0900d1;
    public static final int guess_join_slip = 0x7f0900d2;
    public static final int guess_result_img_src = 0x7f0901c8;
    public static final int guess_title = 0x7f0900ce;
    public static final int guidePages = 0x7f09002c;
    public static final int guide_accu_icon = 0x7f09012f;
    public static final int guide_china_icon = 0x7f09012e;
    public static final int guide_header = 0x7f09012b;
    public static final int guide_source = 0x7f09012d;
    public static final int has_data = 0x7f090123;
    public static final int head_month = 0x7f09026d;
    public static final int help_back = 0x7f0900d7;
    public static final int help_content = 0x7f0900d8;
    public static final int help_title = 0x7f0900d6;
    public static final int hint = 0x7f09022e;
    public static final int hint_content = 0x7f0901d3;
    public static final int hint_image = 0x7f0901d4;
    public static final int icon = 0x7f09017b;
    public static final int icon_bottom = 0x7f090241;
    public static final int icons = 0x7f09003b;
    public static final int image = 0x7f09022d;
    public static final int image_1 = 0x7f09023b;
    public static final int image_2 = 0x7f09023d;
    public static final int img_accu = 0x7f090214;
    public static final int img_china = 0x7f090212;
    public static final int img_title = 0x7f09014f;
    public static final int info = 0x7f090256;
    public static final int info_1 = 0x7f090314;
    public static final int info_2 = 0x7f09031e;
    public static final int info_left = 0x7f09025b;
    public static final int info_right = 0x7f090257;
    public static final int item_T = 0x7f09013d;
    public static final int item_city = 0x7f09013b;
    public static final int item_delete = 0x7f090080;
    /**
     * item_forecast0 to item_forecast6 run from 0x7f090154 to 0x7f09015a with no gaps, seven
     * entries in all. That spacing comes from the current resources and is not a rule, so an id
     * should not be derived from item_forecast0 plus an index.
     */
    public static final int item_forecast0 = 0x7f090154;
    public static final int item_forecast1 = 0x7f090155;
    public static final int item_forecast2 = 0x7f090156;
    public static final int item_forecast3 = 0x7f090157;
    public static final int item_forecast4 = 0x7f090158;
    public static final int item_forecast5 = 0x7f090159;
    public static final int item_forecast6 = 0x7f09015a;
    /**
     * item_forecast_bottom0 to item_forecast_bottom6 follow directly after item_forecast6, at
     * 0x7f09015d to 0x7f090163. The same caution about computing ids from an offset applies.
     */
    public static final int item_forecast_bottom0 = 0x7f09015d;
    public static final int item_forecast_bottom1 = 0x7f09015e;
    public static final int item_forecast_bottom2 = 0x7f09015f;
    public static final int item_forecast_bottom3 = 0x7f090160;
    public static final int item_forecast_bottom4 = 0x7f090161;
    public static final int item_forecast_bottom5 = 0x7f090162;
    public static final int item_forecast_bottom6 = 0x7f090163;
    public static final int item_forecast_tv0 = 0x7f090071;
    public static final int item_forecast_tv1 = 0x7f090072;
    public static final int item_forecast_tv2 = 0x7f090073;
    public static final int item_forecast_tv3 = 0x7f090074;
    public static final int item_forecast_tv4 = 0x7f090075;
    public static final int item_forecast_tv5 = 0x7f090076;
    public static final int item_forecast_tv6 = 0x7f090077;
    public static final int item_handle = 0x7f090081;
    public static final int item_image = 0x7f09013f;
    /**
     * The twelve item_living values are consecutive in numeric order: item_living1 is 0x7f090166
     * and item_living12 is 0x7f090171. They appear here as 1, 10, 11, 12, 2 and so on only because
     * the names are sorted as text. Code that needs item_livingN should refer to each name
     * directly rather than add N to item_living1, because the layout can change when resources are
     * added.
     */
    public static final int item_living1 = 0x7f090166;
    public static final int item_living10 = 0x7f09016f;
    public static final int item_living11 = 0x7f090170;
    public static final int item_living12 = 0x7f090171;
    public static final int item_living2 = 0x7f090167;
    public static final int item_living3 = 0x7f090168;
    public static final int item_living4 = 0x7f090169;
    public static final int item_living5 = 0x7f09016a;
    public static final int item_living6 = 0x7f09016b;
    public static final int item_living7 = 0x7f09016c;
    public static final int item_living8 = 0x7f09016d;
    public static final int item_living9 = 0x7f09016e;
    public static final int item_locat_icon = 0x7f09013c;
    /**
     * item_six1 to item_six6 are consecutive, from 0x7f090174 to 0x7f090179. They come directly
     * after detail_six_has_data (0x7f090173).
     */
    public static final int item_six1 = 0x7f090174;
    public static final int item_six2 = 0x7f090175;
    public static final int item_six3 = 0x7f090176;
    public static final int item_six4 = 0x7f090177;
    public static final int item_six5 = 0x7f090178;
    public static final int item_six6 = 0x7f090179;
    public static final int item_temp_min_and_max_1 = 0x7f090078;
    public static final int item_temp_min_and_max_2 = 0x7f090079;
    public static final int item_temp_min_and_max_3 = 0x7f09007a;
    public static final int item_temp_min_and_max_4 = 0x7f09007b;
    public static final int item_temp_min_and_max_5 = 0x7f09007c;
    public static final int item_text = 0x7f090140;
    public static final int item_weather = 0x7f09013e;
    public static final int iv = 0x7f090297;
    public static final int iv_2 = 0x7f090298;
    public static final int iv_alpha_ani = 0x7f09006c;
    public static final int iv_face1 = 0x7f090224;
    public static final int iv_face2 = 0x7f090225;
    public static final int iv_face3 = 0x7f090226;
    public static final int iv_face4 = 0x7f090227;
    public static final int iv_face5 = 0x7f090228;
    public static final int iv_icon = 0x7f090018;
    public static final int iv_weather = 0x7f090278;
    public static final int label = 0x7f090243;
    public static final int layout1 = 0x7f090277;
    public static final int layout2 = 0x7f09027b;
    public static final int layout3 = 0x7f090280;
    public static final int layout_activities = 0x7f090055;
    public static final int layout_forecast = 0x7f09006e;
    public static final int layout_parent = 0x7f090229;
    public static final int layout_title = 0x7f090250;
    public static final int left = 0x7f090002;
    public static final int left_border = 0x7f09018a;
    public static final int left_line = 0x7f09001c;
    public static final int level = 0x7f090244;
    public static final int levelup_cancel = 0x7f0901f1;
    public static final int levelup_require = 0x7f0901e2;
    public static final int levelup_sure = 0x7f0901f0;
    public static final int line = 0x7f09017c;
    public static final int line1 = 0x7f09027a;
    public static final int line2 = 0x7f09027f;
    public static final int listView = 0x7f09020d;
    public static final int listViewId = 0x7f0900cd;
    public static final int list_parent = 0x7f09020c;
    public static final int locateButton = 0x7f090114;
    public static final int locateLayout = 0x7f090112;
    public static final int locateText = 0x7f090113;
    public static final int login_email = 0x7f09004f;
    public static final int login_forget_password = 0x7f090051;
    public static final int login_login = 0x7f090052;
    public static final int login_password = 0x7f090050;
    public static final int logout_cancel = 0x7f0901f6;
    public static final int logout_sure = 0x7f0901f5;
    public static final int lunar_text = 0x7f090320;
    public static final int manualOnly = 0x7f09000d;
    public static final int map = 0x7f090292;
    public static final int margin = 0x7f090015;
    public static final int menu = 0x7f090251;
    public static final int menu_menu = 0x7f090322;
    /**
     * menu_share, at entry 0x0323 (803), holds the highest value in this class, although other
     * names sort after it.
     */
    public static final int menu_share = 0x7f090323;
    public static final int mid_border_1 = 0x7f09018c;
    public static final int mid_border_2 = 0x7f09018e;
    /**
     * momentMood1 to momentMood5 step by 2, from 0x7f0901fb to 0x7f090203. moments1 to moments5
     * take the odd entries in between, so momentMood1 is followed by moments1 (0x7f0901fc).
     */
    public static final int momentMood1 = 0x7f0901fb;
    public static final int momentMood2 = 0x7f0901fd;
    public static final int momentMood3 = 0x7f0901ff;
    public static final int momentMood4 = 0x7f090201;
    public static final int momentMood5 = 0x7f090203;
    public static final int moments1 = 0x7f0901fc;
    public static final int moments2 = 0x7f0901fe;
    public static final int moments3 = 0x7f090200;
    public static final int moments4 = 0x7f090202;
    public static final int moments5 = 0x7f090204;
    public static final int monthId = 0x7f09018d;
    public static final int moodDay = 0x7f09026e;
    public static final int moodImg = 0x7f090270;
    public static final int moodLayout = 0x7f09026f;
    public static final int moodMark = 0x7f090271;
    public static final int mood_back = 0x7f090090;
    public static final int mood_share = 0x7f090092;
    public static final int mood_title = 0x7f09008f;
    public static final int moodicon = 0x7f090275;
    public static final int moodlist = 0x7f090097;
    public static final int moodtext1 = 0x7f090274;
    public static final int moodtext2 = 0x7f090276;
    public static final int moodtextLine = 0x7f090273;
    public static final int moodtext_s = 0x7f090272;
    public static final int name_layout = 0x7f0902ba;
    public static final int no_data = 0x7f090122;
    public static final int notify_slip = 0x7f09009d;
    public static final int nullViewId = 0x7f090057;
    public static final int number = 0x7f09029b;
    /**
     * onDown 0x06, onMove 0x07 and onLongPress 0x08 are consecutive. clickRemove 0x04 and
     * flingRemove 0x05 come directly before them.
     */
    public static final int onDown = 0x7f090006;
    public static final int onLongPress = 0x7f090008;
    public static final int onMove = 0x7f090007;
    public static final int orgin_layout = 0x7f0902b7;
    public static final int parent_layout = 0x7f090053;
    public static final int pm10 = 0x7f09011d;
    public static final int pm2d5 = 0x7f09011c;
    public static final int popLayout = 0x7f090096;
    public static final int pullDownFromTop = 0x7f09000e;
    public static final int pullFromEnd = 0x7f09000b;
    /**
     * The pull direction names also take low entries: pullFromStart 0x0a, pullFromEnd 0x0b, both
     * 0x0c, manualOnly 0x0d, pullDownFromTop 0x0e and pullUpFromBottom 0x0f.
     */
    public static final int pullFromStart = 0x7f09000a;
    public static final int pullUpFromBottom = 0x7f09000f;
    public static final int pull_down_ani = 0x7f09024d;
    public static final int pull_down_text = 0x7f09024c;
    public static final int pull_refresh = 0x7f090249;
    public static final int pull_to_refresh_image = 0x7f090286;
    public static final int pull_to_refresh_progress = 0x7f090287;
    public static final int pull_to_refresh_sub_text = 0x7f090289;
    public static final int pull_to_refresh_text = 0x7f090288;
    public static final int pull_up_ani = 0x7f09024e;
    public static final int pull_up_text = 0x7f09024f;
    public static final int question = 0x7f09022f;
    public static final int question_downloading = 0x7f090232;
    public static final int question_group = 0x7f09022c;
    public static final int question_index = 0x7f090230;
    public static final int question_total = 0x7f090231;
    public static final int radiobutton = 0x7f090141;
    public static final int range = 0x7f090248;
    public static final int rank = 0x7f090188;
    public static final int register_complete = 0x7f09004d;
    public static final int register_email = 0x7f090048;
    public static final int register_nick = 0x7f090049;
    public static final int register_password = 0x7f09004b;
    public static final int register_password_label = 0x7f09004a;
    public static final int register_show_password = 0x7f09004c;
    public static final int rel_city = 0x7f090125;
    public static final int rel_percent = 0x7f090126;
    public static final int remindText = 0x7f090094;
    public static final int remind_back = 0x7f0900da;
    public static final int remind_change = 0x7f0900de;
    public static final int remind_change_slip = 0x7f0900df;
    public static final int remind_content = 0x7f0900db;
    public static final int remind_title = 0x7f0900d9;
    public static final int remind_weather = 0x7f0900dc;
    public static final int remind_weather_slip = 0x7f0900dd;
    public static final int resource_diaglog = 0x7f09020f;
    public static final int resource_tv = 0x7f090210;
    public static final int reward_content = 0x7f09020a;
    public static final int right = 0x7f090003;
    public static final int right_border = 0x7f090190;
    public static final int rotate = 0x7f090010;
    public static final int save_cancel = 0x7f0901b3;
    public static final int save_sure = 0x7f0901b2;
    public static final int scale_image = 0x7f090236;
    public static final int scale_image_bg = 0x7f090235;
    /**
     * screen_1 to screen_4 are not evenly spaced: 0x2d, 0x32, 0x37 and 0x3a. The ids declared for
     * each screen lie between them.
     */
    public static final int screen_1 = 0x7f09002d;
    public static final int screen_2 = 0x7f090032;
    public static final int screen_3 = 0x7f090037;
    public static final int screen_4 = 0x7f09003a;
    public static final int scroll = 0x7f090291;
    public static final int scrollview = 0x7f090014;
    public static final int select_items = 0x7f090234;
    public static final int selected_view = 0x7f090017;
    public static final int setting = 0x7f090086;
    public static final int setting_constellation_arrow = 0x7f0900aa;
    public static final int setting_remind = 0x7f090087;
    public static final int settings_about = 0x7f0900b3;
    public static final int settings_about_new = 0x7f0900b5;
    public static final int settings_about_text = 0x7f0900b4;
    public static final int settings_activities_new = 0x7f0900ae;
    public static final int settings_activities_text = 0x7f0900ad;
    public static final int settings_back = 0x7f09009a;
    public static final int settings_constellation = 0x7f0900a7;
    public static final int settings_constellation_new = 0x7f0900a9;
    public static final int settings_constellation_state = 0x7f0900ab;
    public static final int settings_constellation_text = 0x7f0900a8;
    public static final int settings_content = 0x7f09009b;
    public static final int settings_guess = 0x7f0900ac;
    public static final int settings_guess_arrow = 0x7f0900af;
    public static final int settings_guess_state = 0x7f0900b0;
    public static final int settings_help = 0x7f0900b2;
    public static final int settings_notify = 0x7f09009c;
    public static final int settings_remind = 0x7f0900a1;
    public static final int settings_remind_arrow = 0x7f0900a2;
    public static final int settings_remind_state = 0x7f0900a3;
    public static final int settings_suggest = 0x7f0900b1;
    public static final int settings_title = 0x7f090099;
    public static final int settings_update = 0x7f09009e;
    public static final int settings_update_arrow = 0x7f09009f;
    public static final int settings_update_way = 0x7f0900a0;
    public static final int settings_wechat = 0x7f0900b8;
    public static final int settings_wechat_text = 0x7f0900b9;
    public static final int settings_weibo = 0x7f0900b6;
    public static final int settings_weibo_text = 0x7f0900b7;
    public static final int settings_widget = 0x7f0900a4;
    public static final int settings_widget_arrow = 0x7f0900a5;
    public static final int settings_widget_theme = 0x7f0900a6;
    public static final int share = 0x7f0900cb;
    public static final int share_back = 0x7f09010a;
    public static final int share_edtv = 0x7f09010e;
    public static final int share_img = 0x7f09010d;
    public static final int share_reward = 0x7f0901db;
    public static final int share_reward_num = 0x7f0901dc;
    public static final int share_send_button = 0x7f09010c;
    public static final int share_sina_edtv = 0x7f09028d;
    public static final int share_sina_send_button = 0x7f09028c;
    public static final int share_sina_title = 0x7f09028a;
    public static final int share_title = 0x7f090109;
    public static final int share_title_tv = 0x7f09010b;
    public static final int wordNum = 0x7f09010f;
    public static final int sinaIcon = 0x7f090110;
    public static final int slidingmenulayout = 0x7f09008e;
    public static final int slidingmenumain = 0x7f09028e;
    public static final int solar_terms = 0x7f09026a;
    public static final int source_tag = 0x7f09025f;
    public static final int spread = 0x7f09014c;
    public static final int spread_btn = 0x7f09014e;
    public static final int spread_info = 0x7f09014d;
    public static final int state = 0x7f090255;
    public static final int storage_back = 0x7f090290;
    public static final int storage_title = 0x7f09028f;
    public static final int suggest_text = 0x7f0902a9;
    public static final int sun = 0x7f09002e;
    public static final int sure = 0x7f090207;
    public static final int t_amOrPm = 0x7f09031a;
    public static final int t_colon = 0x7f090317;
    /**
     * The t_ clock ids run from t_hour1 at 0x7f090315 to t_amOrPm at 0x7f09031a. In this set the
     * am/pm id comes after the minutes, unlike the widget_time_ set.
     */
    public static final int t_hour1 = 0x7f090315;
    public static final int t_hour2 = 0x7f090316;
    public static final int t_minute1 = 0x7f090318;
    public static final int t_minute2 = 0x7f090319;
    public static final int tab_login = 0x7f090044;
    public static final int tab_login_index = 0x7f090046;
    public static final int tab_register = 0x7f090043;
    public static final int tab_register_index = 0x7f090045;
    public static final int temp_max = 0x7f090245;
    public static final int temp_min = 0x7f090246;
    public static final int temperature = 0x7f09031b;
    public static final int temperature_range = 0x7f09031c;
    public static final int tengxunIcon = 0x7f090111;
    public static final int text = 0x7f090237;
    public static final int text_1 = 0x7f09023a;
    public static final int text_2 = 0x7f09023c;
    public static final int time = 0x7f090247;
    public static final int tips_button = 0x7f090219;
    public static final int tips_content = 0x7f090218;
    public static final int tips_icon = 0x7f090216;
    public static final int tips_layout = 0x7f090093;
    public static final int tips_share = 0x7f09021a;
    public static final int tips_title = 0x7f090217;
    public static final int title = 0x7f09017d;
    public static final int title_content = 0x7f090020;
    public static final int title_layout = 0x7f0902b4;
    public static final int trend_accu = 0x7f090034;
    public static final int trend_china = 0x7f090033;
    public static final int tv_1 = 0x7f090019;
    public static final int tv_2 = 0x7f09001a;
    public static final int tv_3 = 0x7f09001b;
    public static final int tv_aqi = 0x7f090281;
    public static final int tv_city = 0x7f090282;
    public static final int tv_color = 0x7f0901ac;
    public static final int tv_feelTemp = 0x7f09027d;
    public static final int tv_health = 0x7f0901a6;
    public static final int tv_info = 0x7f09014b;
    public static final int tv_love = 0x7f09019d;
    public static final int tv_money = 0x7f0901a0;
    public static final int tv_number = 0x7f0901a9;
    public static final int tv_temp = 0x7f09027c;
    public static final int tv_temp_range = 0x7f09027e;
    public static final int tv_title = 0x7f090150;
    public static final int tv_update_time = 0x7f090284;
    public static final int tv_weather = 0x7f090279;
    public static final int tv_wind = 0x7f090283;
    public static final int tv_work = 0x7f0901a3;
    /**
     * The umeng_ names are shared with layouts that use those exact names. Renaming one here
     * without renaming the XML id breaks the match.
     */
    public static final int umeng_common_notification = 0x7f0902a0;
    public static final int umeng_common_notification_controller = 0x7f09029d;
    public static final int umeng_common_progress_bar = 0x7f0902a2;
    public static final int umeng_common_progress_text = 0x7f09029c;
    public static final int umeng_common_rich_notification_cancel = 0x7f09029f;
    public static final int umeng_common_rich_notification_continue = 0x7f09029e;
    public static final int umeng_common_title = 0x7f0902a1;
    public static final int umeng_fb_back = 0x7f0902a4;
    public static final int umeng_fb_contact_header = 0x7f0902a3;
    public static final int umeng_fb_contact_info = 0x7f0902a6;
    public static final int umeng_fb_contact_update_at = 0x7f0902a7;
    public static final int umeng_fb_conversation_contact_entry = 0x7f0902aa;
    public static final int umeng_fb_conversation_header = 0x7f0902a8;
    public static final int umeng_fb_conversation_list_wrapper = 0x7f0902ab;
    public static final int umeng_fb_conversation_umeng_logo = 0x7f0902b0;
    public static final int umeng_fb_list_reply_header = 0x7f0902b1;
    public static final int umeng_fb_reply_content = 0x7f0902af;
    public static final int umeng_fb_reply_content_wrapper = 0x7f0902ad;
    public static final int umeng_fb_reply_date = 0x7f0902b2;
    public static final int umeng_fb_reply_list = 0x7f0902ac;
    public static final int umeng_fb_save = 0x7f0902a5;
    public static final int umeng_fb_send = 0x7f0902ae;
    /**
     * Entry index 0 gives the full value 0x7f090000, which is not zero. A test that treats an id
     * of 0 as "no resource" still works for this constant.
     */
    public static final int up = 0x7f090000;
    public static final int update_back = 0x7f0900e1;
    public static final int update_content = 0x7f0900e2;
    public static final int update_end = 0x7f0900f0;
    public static final int update_end_arrow = 0x7f0900f2;
    public static final int update_end_text = 0x7f0900f1;
    public static final int update_end_time = 0x7f0900f3;
    public static final int update_end_timepicker = 0x7f0900f4;
    public static final int update_interval = 0x7f0900e6;
    public static final int update_interval_arrow = 0x7f0900e7;
    public static final int update_interval_time = 0x7f0900e8;
    public static final int update_start = 0x7f0900ea;
    public static final int update_start_arrow = 0x7f0900ec;
    public static final int update_start_text = 0x7f0900eb;
    public static final int update_start_time = 0x7f0900ed;
    public static final int update_start_timepicker = 0x7f0900ee;
    public static final int update_state = 0x7f0902f4;
    public static final int update_title = 0x7f0900e0;
    public static final int update_way = 0x7f0900e3;
    public static final int update_way_slip = 0x7f0900e4;
    public static final int userName = 0x7f0901f9;
    public static final int userTips = 0x7f0901fa;
    public static final int user_birth = 0x7f0902c7;
    public static final int user_birthday_button = 0x7f0902ca;
    public static final int user_birthday_layout = 0x7f0902c6;
    public static final int user_border = 0x7f0902c0;
    public static final int user_date = 0x7f0902c8;
    public static final int user_date_text = 0x7f0902c9;
    public static final int user_female = 0x7f0902c5;
    public static final int user_icon = 0x7f0901f8;
    public static final int user_img = 0x7f0902bf;
    public static final int user_img_layout = 0x7f0902bb;
    public static final int user_logout = 0x7f0902d0;
    public static final int user_lv_title = 0x7f0902c1;
    public static final int user_male = 0x7f0902c4;
    public static final int user_name = 0x7f0902bc;
    public static final int user_name_edit = 0x7f0902be;
    public static final int user_name_et = 0x7f0902bd;
    public static final int user_orgin_bg = 0x7f0902b8;
    public static final int user_orgin_text = 0x7f0902b9;
    public static final int user_save = 0x7f0902b6;
    public static final int user_sex = 0x7f0902c3;
    public static final int user_sex_layout = 0x7f0902c2;
    public static final int user_star_bg = 0x7f0902cd;
    public static final int user_star_ids = 0x7f0902ce;
    public static final int user_star_layout = 0x7f0902cb;
    public static final int user_star_tag = 0x7f0902cc;
    public static final int user_star_text = 0x7f0902cf;
    public static final int userprofile_layout = 0x7f0902b3;
    public static final int viewpager = 0x7f09006d;
    public static final int waiting_content = 0x7f09021d;
    public static final int waiting_icon = 0x7f09021c;
    public static final int warning_bg = 0x7f090266;
    public static final int warning = 0x7f090265;
    public static final int warning_content = 0x7f090221;
    public static final int warning_dont_remind = 0x7f090222;
    public static final int warning_fall = 0x7f090267;
    public static final int warning_icon = 0x7f09021f;
    public static final int warning_title = 0x7f090220;
    public static final int weather = 0x7f090259;
    public static final int weather_current = 0x7f0902f3;
    public static final int weather_forecast = 0x7f090300;
    public static final int weather_forecast_0 = 0x7f090301;
    public static final int weather_forecast_1 = 0x7f090305;
    public static final int weather_forecast_2 = 0x7f090309;
    public static final int weather_forecast_3 = 0x7f09030d;
    public static final int weather_text = 0x7f09031d;
    public static final int webId = 0x7f0900cc;
    public static final int webview = 0x7f090013;
    public static final int week = 0x7f09023e;
    public static final int welcome = 0x7f090115;
    public static final int welcome_appstore_debut = 0x7f090119;
    public static final int welcome_icon = 0x7f090116;
    public static final int welcome_image = 0x7f090117;
    public static final int welcome_name = 0x7f090118;
    public static final int wind = 0x7f09025a;
    public static final int weather_icon = 0x7f090313;
    public static final int widget_2x1 = 0x7f0902d1;
    public static final int widget_4x1 = 0x7f0902df;
    public static final int widget_4x2 = 0x7f0902e8;
    public static final int widget_alpha = 0x7f090103;
    public static final int widget_alpha_rate = 0x7f090104;
    public static final int widget_back = 0x7f0900f7;
    public static final int widget_bg = 0x7f090312;
    public static final int widget_black = 0x7f090100;
    public static final int widget_black_checked = 0x7f090102;
    public static final int widget_black_unchecked = 0x7f090101;
    public static final int widget_board = 0x7f0902d2;
    public static final int widget_city = 0x7f0902d9;
    public static final int widget_city_underline = 0x7f0902e1;
    public static final int widget_complete = 0x7f0900f8;
    public static final int widget_content = 0x7f0900f9;
    public static final int widget_date = 0x7f0902e2;
    public static final int widget_divider = 0x7f0902f1;
    public static final int widget_festival = 0x7f09031f;
    public static final int widget_flower = 0x7f0902f0;
    public static final int widget_flower_slip = 0x7f090108;
    public static final int widget_green = 0x7f0900fd;
    public static final int widget_green_checked = 0x7f0900ff;
    public static final int widget_green_unchecked = 0x7f0900fe;
    public static final int widget_info = 0x7f0902d3;
    public static final int widget_lunar = 0x7f0902e3;
    public static final int widget_mark = 0x7f090311;
    public static final int widget_other = 0x7f090107;
    public static final int widget_progress = 0x7f090105;
    public static final int widget_slip = 0x7f090106;
    public static final int widget_t_degree = 0x7f0902d8;
    /**
     * The widget temperature ids run in the order minus 0x7f0902d5, tens 0x7f0902d6, unit
     * 0x7f0902d7 and degree 0x7f0902d8.
     */
    public static final int widget_t_minus = 0x7f0902d5;
    public static final int widget_t_tens = 0x7f0902d6;
    public static final int widget_t_unit = 0x7f0902d7;
    public static final int widget_time = 0x7f0902e9;
    public static final int widget_time_am_pm = 0x7f0902ea;
    public static final int widget_time_colon = 0x7f0902ed;
    /**
     * The clock uses a separate id for each position: hour1, hour2, colon, minute1 and minute2, at
     * 0x7f0902eb to 0x7f0902ef. The am/pm id comes just before them, at 0x7f0902ea.
     */
    public static final int widget_time_hour1 = 0x7f0902eb;
    public static final int widget_time_hour2 = 0x7f0902ec;
    public static final int widget_time_info = 0x7f0902e0;
    public static final int widget_time_minute1 = 0x7f0902ee;
    public static final int widget_time_minute2 = 0x7f0902ef;
    public static final int widget_title = 0x7f0900f6;
    public static final int widget_update_btn = 0x7f0902de;
    public static final int widget_update_icon = 0x7f0902db;
    public static final int widget_update_pb = 0x7f0902dc;
    public static final int widget_weather_icon = 0x7f0902dd;
    public static final int widget_weather_info = 0x7f0902f2;
    public static final int widget_weather_text = 0x7f0902da;
    public static final int widget_week = 0x7f090321;
    public static final int widget_white = 0x7f0900fa;
    public static final int widget_white_checked = 0x7f0900fc;
    public static final int widget_white_unchecked = 0x7f0900fb;
    /**
     * yearId, monthId and dayId are interleaved with the border ids in numeric order. The sequence
     * is left_border 0x18a, yearId 0x18b, mid_border_1 0x18c, monthId 0x18d, mid_border_2 0x18e,
     * dayId 0x18f and right_border 0x190.
     */
    public static final int yearId = 0x7f09018b;
}
