/*
 * Holds 556 named int constants in one final class, with values running without gaps from
 * 2131296256 for ALT up to 2131296811 for year, one higher per field in declaration order.
 * Declaration order is the character-code (ASCII) order of the names, so capitals sort before
 * lowercase letters, digits before both, and numeric suffixes compare as text rather than as
 * numbers. Each field is a static final int initialised with a literal, which makes it a
 * compile-time constant: code that reads it gets the number copied in when that code is compiled,
 * and can use it as a switch case label since no two values repeat.
 */
package app.common;

/**
 * Declares no methods, no instance state and no constructor of its own; the compiler adds a public
 * no-argument constructor, and final only stops subclassing, so callers use the class solely
 * through its static fields.
 */
public final class ViewIds {
  /**
   * Base of the sequence: every field equals this value plus its zero-based position in the list,
   * e.g. BallBeat is the fourth field and so equals 2131296256 + 3 = 2131296259.
   */
  public static final int ALT = 2131296256;

  public static final int BOTTOM_END = 2131296257;

  public static final int BOTTOM_START = 2131296258;

  public static final int BallBeat = 2131296259;

  public static final int BallClipRotate = 2131296260;

  public static final int BallClipRotateMultiple = 2131296261;

  public static final int BallClipRotatePulse = 2131296262;

  public static final int BallGridBeat = 2131296263;

  public static final int BallGridPulse = 2131296264;

  public static final int BallPulse = 2131296265;

  public static final int BallPulseRise = 2131296266;

  public static final int BallPulseSync = 2131296267;

  public static final int BallRotate = 2131296268;

  public static final int BallScale = 2131296269;

  public static final int BallScaleMultiple = 2131296270;

  public static final int BallScaleRipple = 2131296271;

  public static final int BallScaleRippleMultiple = 2131296272;

  public static final int BallSpinFadeLoader = 2131296273;

  public static final int BallTrianglePath = 2131296274;

  public static final int BallZigZag = 2131296275;

  public static final int BallZigZagDeflect = 2131296276;

  /**
   * Sits after BallZigZagDeflect and before CubeTransition because names compare one character
   * code at a time: 'C' follows 'B', and among the C names 'T' (84) comes before 'u' (117).
   */
  public static final int CTRL = 2131296277;

  public static final int CubeTransition = 2131296278;

  public static final int FUNCTION = 2131296279;

  public static final int LineScale = 2131296280;

  public static final int LineScaleParty = 2131296281;

  public static final int LineScalePulseOut = 2131296282;

  public static final int LineScalePulseOutRapid = 2131296283;

  public static final int LineSpinFadeLoader = 2131296284;

  /**
   * All-caps names are interleaved with the CamelCase ones, not grouped apart, because only the
   * first differing character decides order; META lands between LineSpinFadeLoader and Pacman on
   * its leading 'M'.
   */
  public static final int META = 2131296285;

  public static final int Pacman = 2131296286;

  public static final int SHIFT = 2131296287;

  public static final int SYM = 2131296288;

  public static final int SemiCircleSpin = 2131296289;

  public static final int SquareSpin = 2131296290;

  public static final int TOP_END = 2131296291;

  public static final int TOP_START = 2131296292;

  /**
   * Last name that starts with a capital; it holds 2131296256 + 37, and the next field,
   * accessibility_action_clickable_span, starts the lowercase run at 2131296256 + 38 = 2131296294.
   */
  public static final int TriangleSkewSpin = 2131296293;

  public static final int accessibility_action_clickable_span = 2131296294;

  /**
   * First of 32 numbered entries, _0 to _31, which sort as text: after _1 come _10 to _19, then
   * _2, _20 to _29, _3, _30, _31 and finally _4 to _9, so a suffix cannot be turned into a value
   * by adding it to this field's value.
   */
  public static final int accessibility_custom_action_0 = 2131296295;

  public static final int accessibility_custom_action_1 = 2131296296;

  public static final int accessibility_custom_action_10 = 2131296297;

  public static final int accessibility_custom_action_11 = 2131296298;

  public static final int accessibility_custom_action_12 = 2131296299;

  public static final int accessibility_custom_action_13 = 2131296300;

  public static final int accessibility_custom_action_14 = 2131296301;

  public static final int accessibility_custom_action_15 = 2131296302;

  public static final int accessibility_custom_action_16 = 2131296303;

  public static final int accessibility_custom_action_17 = 2131296304;

  public static final int accessibility_custom_action_18 = 2131296305;

  public static final int accessibility_custom_action_19 = 2131296306;

  /**
   * Holds 2131296307, one more than _19 (2131296306) and twelve more than _0 (2131296295), because
   * the eleven entries _1 and _10 to _19 sort between _0 and _2.
   */
  public static final int accessibility_custom_action_2 = 2131296307;

  public static final int accessibility_custom_action_20 = 2131296308;

  public static final int accessibility_custom_action_21 = 2131296309;

  public static final int accessibility_custom_action_22 = 2131296310;

  public static final int accessibility_custom_action_23 = 2131296311;

  public static final int accessibility_custom_action_24 = 2131296312;

  public static final int accessibility_custom_action_25 = 2131296313;

  public static final int accessibility_custom_action_26 = 2131296314;

  public static final int accessibility_custom_action_27 = 2131296315;

  public static final int accessibility_custom_action_28 = 2131296316;

  public static final int accessibility_custom_action_29 = 2131296317;

  public static final int accessibility_custom_action_3 = 2131296318;

  public static final int accessibility_custom_action_30 = 2131296319;

  public static final int accessibility_custom_action_31 = 2131296320;

  public static final int accessibility_custom_action_4 = 2131296321;

  public static final int accessibility_custom_action_5 = 2131296322;

  public static final int accessibility_custom_action_6 = 2131296323;

  public static final int accessibility_custom_action_7 = 2131296324;

  public static final int accessibility_custom_action_8 = 2131296325;

  /**
   * Closes the numbered run at 2131296326; _0 to _31 fill the 32 consecutive values from
   * 2131296295 to 2131296326 with no other name between them.
   */
  public static final int accessibility_custom_action_9 = 2131296326;

  /**
   * The digit '0' (48) sorts below the underscore (95), so action0 precedes every action_ name.
   */
  public static final int action0 = 2131296327;

  public static final int action_bar = 2131296328;

  public static final int action_bar_activity_content = 2131296329;

  public static final int action_bar_container = 2131296330;

  public static final int action_bar_root = 2131296331;

  public static final int action_bar_spinner = 2131296332;

  public static final int action_bar_subtitle = 2131296333;

  public static final int action_bar_title = 2131296334;

  public static final int action_container = 2131296335;

  public static final int action_context_bar = 2131296336;

  public static final int action_divider = 2131296337;

  public static final int action_image = 2131296338;

  public static final int action_menu_divider = 2131296339;

  public static final int action_menu_presenter = 2131296340;

  public static final int action_mode_bar = 2131296341;

  public static final int action_mode_bar_stub = 2131296342;

  public static final int action_mode_close_button = 2131296343;

  public static final int action_text = 2131296344;

  /**
   * Comes after every action_ name because 's' (115) is above the underscore (95).
   */
  public static final int actions = 2131296345;

  public static final int activity_chooser_view_content = 2131296346;

  public static final int add = 2131296347;

  public static final int alertTitle = 2131296348;

  public static final int all = 2131296349;

  public static final int always = 2131296350;

  public static final int areaHint = 2131296351;

  public static final int area_edt = 2131296352;

  public static final int async = 2131296353;

  public static final int author_tv = 2131296354;

  public static final int auto = 2131296355;

  public static final int back = 2131296356;

  public static final int backIv = 2131296357;

  public static final int back_img = 2131296358;

  /**
   * backIv (2131296357) and back_iv (2131296359) are distinct fields with distinct values, with
   * back_img between them; code comparing a value against one of them will not match the other.
   */
  public static final int back_iv = 2131296359;

  public static final int back_tiny = 2131296360;

  public static final int battery_level = 2131296361;

  public static final int battery_time_layout = 2131296362;

  public static final int beginning = 2131296363;

  public static final int blocking = 2131296364;

  public static final int bottom = 2131296365;

  public static final int bottom_layout = 2131296366;

  public static final int bottom_progress = 2131296367;

  public static final int bottom_seek_progress = 2131296368;

  public static final int brightness_progressbar = 2131296369;

  public static final int btnCancel = 2131296370;

  public static final int btnSubmit = 2131296371;

  public static final int btn_close = 2131296372;

  public static final int btn_fill = 2131296373;

  public static final int btn_fitmode = 2131296374;

  public static final int btn_play = 2131296375;

  public static final int btn_resolution = 2131296376;

  public static final int btn_skip = 2131296377;

  public static final int buttonPanel = 2131296378;

  public static final int camera_preview = 2131296379;

  public static final int cancel_action = 2131296380;

  public static final int cancel_button = 2131296381;

  public static final int cancel_tv = 2131296382;

  public static final int cap_view = 2131296383;

  public static final int center = 2131296384;

  public static final int centerCrop = 2131296385;

  public static final int centerInside = 2131296386;

  public static final int center_horizontal = 2131296387;

  public static final int center_vertical = 2131296388;

  public static final int checkList = 2131296389;

  public static final int checkbox = 2131296390;

  public static final int checked = 2131296391;

  public static final int chip = 2131296392;

  public static final int chip_group = 2131296393;

  public static final int chronometer = 2131296394;

  public static final int clarity = 2131296395;

  public static final int clear_iv = 2131296396;

  public static final int clear_text = 2131296397;

  public static final int clip_horizontal = 2131296398;

  public static final int clip_vertical = 2131296399;

  public static final int code_btn = 2131296400;

  public static final int code_edt = 2131296401;

  public static final int collapseActionView = 2131296402;

  public static final int collect_iv = 2131296403;

  public static final int collect_tv = 2131296404;

  public static final int commit_btn = 2131296405;

  public static final int confirm_button = 2131296406;

  public static final int container = 2131296407;

  public static final int content = 2131296408;

  public static final int contentEdt = 2131296409;

  public static final int contentPanel = 2131296410;

  public static final int content_container = 2131296411;

  public static final int content_layout = 2131296412;

  public static final int content_tv = 2131296413;

  public static final int coordinator = 2131296414;

  public static final int count_tv = 2131296415;

  public static final int course_tv = 2131296416;

  public static final int current = 2131296417;

  public static final int custom = 2131296418;

  public static final int customPanel = 2131296419;

  public static final int cut = 2131296420;

  public static final int date_picker_actions = 2131296421;

  public static final int day = 2131296422;

  public static final int decor_content_parent = 2131296423;

  public static final int default_activity_button = 2131296424;

  public static final int deleteHis = 2131296425;

  public static final int design_bottom_sheet = 2131296426;

  public static final int design_menu_item_action_area = 2131296427;

  public static final int design_menu_item_action_area_stub = 2131296428;

  public static final int design_menu_item_text = 2131296429;

  public static final int design_navigation_view = 2131296430;

  public static final int dialog_button = 2131296431;

  public static final int dialog_view = 2131296432;

  public static final int disableHome = 2131296433;

  public static final int download_tv = 2131296434;

  public static final int dropdown_menu = 2131296435;

  public static final int duration_image_tip = 2131296436;

  public static final int duration_progressbar = 2131296437;

  public static final int edit_query = 2131296438;

  public static final int end = 2131296439;

  public static final int end_padder = 2131296440;

  public static final int enterAlways = 2131296441;

  public static final int enterAlwaysCollapsed = 2131296442;

  public static final int exerCard = 2131296443;

  public static final int exerPaper = 2131296444;

  public static final int exercise_tv = 2131296445;

  public static final int exitUntilCollapsed = 2131296446;

  public static final int expand_activities_button = 2131296447;

  public static final int expanded_menu = 2131296448;

  public static final int expend_tv = 2131296449;

  public static final int fade = 2131296450;

  public static final int feed_content = 2131296451;

  public static final int fill = 2131296452;

  public static final int fill_horizontal = 2131296453;

  public static final int fill_vertical = 2131296454;

  public static final int filled = 2131296455;

  public static final int filter_chip = 2131296456;

  public static final int fitBottomStart = 2131296457;

  public static final int fitCenter = 2131296458;

  public static final int fitEnd = 2131296459;

  public static final int fitStart = 2131296460;

  public static final int fitToContents = 2131296461;

  public static final int fitXY = 2131296462;

  public static final int fixed = 2131296463;

  public static final int fl_content = 2131296464;

  public static final int focusCrop = 2131296465;

  public static final int forever = 2131296466;

  public static final int fullscreen = 2131296467;

  public static final int ghost_view = 2131296468;

  public static final int ghost_view_holder = 2131296469;

  public static final int grade0 = 2131296470;

  public static final int grade1 = 2131296471;

  /**
   * grade10 falls between grade1 (2131296471) and grade2 (2131296473) by text order, so from
   * grade2 onward a field's offset from grade0 is one more than its suffix, e.g. grade9 =
   * 2131296480 = grade0 + 10.
   */
  public static final int grade10 = 2131296472;

  public static final int grade2 = 2131296473;

  public static final int grade3 = 2131296474;

  public static final int grade4 = 2131296475;

  public static final int grade5 = 2131296476;

  public static final int grade6 = 2131296477;

  public static final int grade7 = 2131296478;

  public static final int grade8 = 2131296479;

  public static final int grade9 = 2131296480;

  /**
   * Capital 'H' (72) sorts below the underscore (95), so gradeHint precedes grade_edt and
   * grade_tv, while the digit-suffixed grade fields, whose digits are lower still, come before all
   * three.
   */
  public static final int gradeHint = 2131296481;

  public static final int grade_edt = 2131296482;

  public static final int grade_tv = 2131296483;

  public static final int groudpViews = 2131296484;

  public static final int group_divider = 2131296485;

  public static final int headImg = 2131296486;

  public static final int headTitle = 2131296487;

  public static final int head_arrowImageView = 2131296488;

  public static final int head_contentLayout = 2131296489;

  public static final int head_img = 2131296490;

  public static final int head_lastUpdatedTextView = 2131296491;

  public static final int head_progressBar = 2131296492;

  public static final int head_tipsTextView = 2131296493;

  public static final int header_refresh_time_container = 2131296494;

  public static final int hideable = 2131296495;

  public static final int his_layout = 2131296496;

  public static final int his_list = 2131296497;

  public static final int his_tv = 2131296498;

  public static final int his_view = 2131296499;

  public static final int hisrecylerview = 2131296500;

  public static final int home = 2131296501;

  public static final int homeAsUp = 2131296502;

  public static final int hot_layout = 2131296503;

  public static final int hot_tv = 2131296504;

  public static final int hot_view = 2131296505;

  public static final int hour = 2131296506;

  public static final int ibtn_download = 2131296507;

  public static final int ibtn_next = 2131296508;

  public static final int ibtn_play = 2131296509;

  public static final int ibtn_previous = 2131296510;

  public static final int ibtn_snapshot = 2131296511;

  public static final int icon = 2131296512;

  public static final int icon_group = 2131296513;

  public static final int ifRoom = 2131296514;

  public static final int image = 2131296515;

  /**
   * img, img1 and img2 hold three consecutive values, 2131296516 to 2131296518, because no other
   * name sorts between them.
   */
  public static final int img = 2131296516;

  public static final int img1 = 2131296517;

  public static final int img2 = 2131296518;

  public static final int index_tv = 2131296519;

  public static final int info = 2131296520;

  public static final int info_btn = 2131296521;

  public static final int info_layout = 2131296522;

  public static final int info_tv = 2131296523;

  public static final int italic = 2131296524;

  public static final int item_touch_helper_previous_elevation = 2131296525;

  public static final int labeled = 2131296526;

  public static final int largeLabel = 2131296527;

  public static final int last_course = 2131296528;

  public static final int last_refresh_time = 2131296529;

  public static final int layout_bottom = 2131296530;

  public static final int layout_top = 2131296531;

  public static final int left = 2131296532;

  public static final int leftImg = 2131296533;

  public static final int line1 = 2131296534;

  public static final int line3 = 2131296535;

  public static final int listMode = 2131296536;

  public static final int list_item = 2131296537;

  public static final int listview_foot_more = 2131296538;

  public static final int listview_foot_progress = 2131296539;

  public static final int listview_header_arrow = 2131296540;

  public static final int listview_header_content = 2131296541;

  public static final int listview_header_progressbar = 2131296542;

  public static final int listview_header_text = 2131296543;

  public static final int liverecylerview = 2131296544;

  public static final int livesView = 2131296545;

  public static final int ll_control_bar = 2131296546;

  public static final int loading = 2131296547;

  public static final int login = 2131296548;

  public static final int mainTitle = 2131296549;

  /**
   * mainTitle (2131296549) and main_title (2131296550) are separate constants; a comparison
   * against one never equals the other.
   */
  public static final int main_title = 2131296550;

  public static final int masked = 2131296551;

  public static final int media_actions = 2131296552;

  public static final int media_controller_bar = 2131296553;

  public static final int message = 2131296554;

  public static final int middle = 2131296555;

  public static final int min = 2131296556;

  public static final int mini = 2131296557;

  public static final int month = 2131296558;

  public static final int month_grid = 2131296559;

  public static final int month_navigation_bar = 2131296560;

  public static final int month_navigation_fragment_toggle = 2131296561;

  public static final int month_navigation_next = 2131296562;

  public static final int month_navigation_previous = 2131296563;

  public static final int month_title = 2131296564;

  public static final int msgListView = 2131296565;

  public static final int mtrl_calendar_day_selector_frame = 2131296566;

  public static final int mtrl_calendar_days_of_week = 2131296567;

  public static final int mtrl_calendar_frame = 2131296568;

  public static final int mtrl_calendar_main_pane = 2131296569;

  public static final int mtrl_calendar_months = 2131296570;

  public static final int mtrl_calendar_selection_frame = 2131296571;

  public static final int mtrl_calendar_text_input_frame = 2131296572;

  public static final int mtrl_calendar_year_selector_frame = 2131296573;

  public static final int mtrl_card_checked_layer_id = 2131296574;

  public static final int mtrl_child_content_container = 2131296575;

  public static final int mtrl_internal_children_alpha_tag = 2131296576;

  public static final int mtrl_picker_fullscreen = 2131296577;

  public static final int mtrl_picker_header = 2131296578;

  public static final int mtrl_picker_header_selection_text = 2131296579;

  public static final int mtrl_picker_header_title_and_selection = 2131296580;

  public static final int mtrl_picker_header_toggle = 2131296581;

  public static final int mtrl_picker_text_input_date = 2131296582;

  public static final int mtrl_picker_text_input_range_end = 2131296583;

  public static final int mtrl_picker_text_input_range_start = 2131296584;

  public static final int mtrl_picker_title_text = 2131296585;

  public static final int multiply = 2131296586;

  public static final int myPager = 2131296587;

  public static final int my_head = 2131296588;

  public static final int mytab = 2131296589;

  public static final int nameHint = 2131296590;

  public static final int name_edt = 2131296591;

  public static final int name_tv = 2131296592;

  public static final int navigation_header_container = 2131296593;

  public static final int never = 2131296594;

  public static final int nickHint = 2131296595;

  public static final int nick_edt = 2131296596;

  public static final int nick_tv = 2131296597;

  public static final int noScroll = 2131296598;

  public static final int no_data_tv = 2131296599;

  public static final int none = 2131296600;

  public static final int normal = 2131296601;

  public static final int notification_background = 2131296602;

  public static final int notification_main_column = 2131296603;

  public static final int notification_main_column_container = 2131296604;

  public static final int num_tv = 2131296605;

  public static final int off = 2131296606;

  public static final int on = 2131296607;

  /**
   * options1 to options3 run 2131296608 to 2131296610, so here optionsN equals options1 + (N − 1);
   * optionspicker follows at 2131296611 because 'p' sorts above every digit.
   */
  public static final int options1 = 2131296608;

  public static final int options2 = 2131296609;

  public static final int options3 = 2131296610;

  public static final int optionspicker = 2131296611;

  public static final int other_head = 2131296612;

  public static final int outline = 2131296613;

  public static final int outmost_container = 2131296614;

  public static final int parallax = 2131296615;

  public static final int parentPanel = 2131296616;

  public static final int parent_matrix = 2131296617;

  public static final int password_toggle = 2131296618;

  public static final int peekHeight = 2131296619;

  public static final int phoneHint = 2131296620;

  public static final int phone_edt = 2131296621;

  public static final int phone_layout = 2131296622;

  public static final int phone_tv = 2131296623;

  public static final int pin = 2131296624;

  public static final int play_img = 2131296625;

  public static final int progress_circular = 2131296626;

  public static final int progress_horizontal = 2131296627;

  public static final int progress_tv = 2131296628;

  public static final int radio = 2131296629;

  /**
   * radio (2131296629) is followed directly by radio1 to radio4, so for N from 1 to 4 radioN
   * equals radio + N, e.g. radio4 = 2131296633.
   */
  public static final int radio1 = 2131296630;

  public static final int radio2 = 2131296631;

  public static final int radio3 = 2131296632;

  public static final int radio4 = 2131296633;

  public static final int refresh_status_textview = 2131296634;

  public static final int replay_text = 2131296635;

  public static final int resultRecycler = 2131296636;

  public static final int result_layout = 2131296637;

  public static final int retry_btn = 2131296638;

  public static final int retry_layout = 2131296639;

  public static final int right = 2131296640;

  public static final int rightTv = 2131296641;

  public static final int right_icon = 2131296642;

  public static final int right_iv = 2131296643;

  public static final int right_side = 2131296644;

  public static final int rl_appVersion = 2131296645;

  public static final int rl_control_bar_info = 2131296646;

  public static final int rl_feedback = 2131296647;

  public static final int rl_history = 2131296648;

  public static final int rl_seekbar = 2131296649;

  public static final int rl_share = 2131296650;

  public static final int rl_splash = 2131296651;

  public static final int rl_test = 2131296652;

  public static final int root = 2131296653;

  public static final int rootView = 2131296654;

  public static final int root_layout = 2131296655;

  /**
   * root (2131296653), rootView, root_layout and root_view (2131296656) are four distinct values
   * ordered by 'V' (86) below '_' (95) below nothing, and root_layout before root_view by 'l'
   * below 'v'.
   */
  public static final int root_view = 2131296656;

  public static final int round_process = 2131296657;

  public static final int rounded = 2131296658;

  public static final int rv_topbar = 2131296659;

  public static final int save_non_transition_alpha = 2131296660;

  public static final int save_overlay_view = 2131296661;

  public static final int scale = 2131296662;

  public static final int schoolHint = 2131296663;

  public static final int school_edt = 2131296664;

  public static final int school_tv = 2131296665;

  public static final int screen = 2131296666;

  public static final int screen_iv = 2131296667;

  public static final int scroll = 2131296668;

  public static final int scrollIndicatorDown = 2131296669;

  public static final int scrollIndicatorUp = 2131296670;

  public static final int scrollView = 2131296671;

  public static final int scrollable = 2131296672;

  /**
   * scrollable sits between scrollView (2131296671) and scrollview (2131296673) because 'V' (86) <
   * 'a' (97) < 'v' (118); the two scroll-view names differ only by case and hold different values.
   */
  public static final int scrollview = 2131296673;

  public static final int search_badge = 2131296674;

  public static final int search_bar = 2131296675;

  public static final int search_button = 2131296676;

  public static final int search_close_btn = 2131296677;

  public static final int search_edit_frame = 2131296678;

  public static final int search_edt = 2131296679;

  public static final int search_go_btn = 2131296680;

  public static final int search_iv = 2131296681;

  public static final int search_mag_icon = 2131296682;

  public static final int search_plate = 2131296683;

  public static final int search_src_text = 2131296684;

  public static final int search_voice_btn = 2131296685;

  public static final int second = 2131296686;

  public static final int seekbar = 2131296687;

  public static final int select_dialog_listview = 2131296688;

  public static final int selected = 2131296689;

  public static final int sendBtn = 2131296690;

  public static final int share_iv = 2131296691;

  public static final int shortcut = 2131296692;

  public static final int showCustom = 2131296693;

  public static final int showHome = 2131296694;

  public static final int showTitle = 2131296695;

  public static final int skipCollapsed = 2131296696;

  public static final int slide = 2131296697;

  public static final int smallLabel = 2131296698;

  public static final int snackbar_action = 2131296699;

  public static final int snackbar_text = 2131296700;

  public static final int snap = 2131296701;

  public static final int snapMargins = 2131296702;

  public static final int spacer = 2131296703;

  public static final int split_action_bar = 2131296704;

  public static final int src_atop = 2131296705;

  public static final int src_in = 2131296706;

  public static final int src_over = 2131296707;

  public static final int stage_iv = 2131296708;

  public static final int stage_tv = 2131296709;

  public static final int start = 2131296710;

  public static final int start_layout = 2131296711;

  public static final int status_bar_latest_event_content = 2131296712;

  public static final int status_tv = 2131296713;

  public static final int stretch = 2131296714;

  public static final int subject_iv = 2131296715;

  public static final int submenuarrow = 2131296716;

  public static final int submit_area = 2131296717;

  public static final int surface_container = 2131296718;

  /**
   * Each tab group takes three consecutive values (tabN, tabN_layout, tabN_tv), so tabN is
   * 2131296719 + 3 × (N − 1) for N from 1 to 3, e.g. tab3 = 2131296719 + 6 = 2131296725; tabMode
   * follows at 2131296728 because 'M' sorts above every digit.
   */
  public static final int tab1 = 2131296719;

  public static final int tab1_layout = 2131296720;

  public static final int tab1_tv = 2131296721;

  public static final int tab2 = 2131296722;

  public static final int tab2_layout = 2131296723;

  public static final int tab2_tv = 2131296724;

  public static final int tab3 = 2131296725;

  public static final int tab3_layout = 2131296726;

  public static final int tab3_tv = 2131296727;

  public static final int tabMode = 2131296728;

  public static final int tag_accessibility_actions = 2131296729;

  public static final int tag_accessibility_clickable_spans = 2131296730;

  public static final int tag_accessibility_heading = 2131296731;

  public static final int tag_accessibility_pane_title = 2131296732;

  public static final int tag_screen_reader_focusable = 2131296733;

  public static final int tag_transition_group = 2131296734;

  /**
   * tag_tv is placed among the tag_ names purely by its characters, so it lands between
   * tag_transition_group and tag_unhandled_key_event_manager rather than beside the other _tv
   * fields.
   */
  public static final int tag_tv = 2131296735;

  public static final int tag_unhandled_key_event_manager = 2131296736;

  public static final int tag_unhandled_key_listeners = 2131296737;

  public static final int teacher_tv = 2131296738;

  public static final int test_checkbox_android_button_tint = 2131296739;

  public static final int test_checkbox_app_button_tint = 2131296740;

  public static final int text = 2131296741;

  public static final int text2 = 2131296742;

  public static final int textEnd = 2131296743;

  public static final int textSpacerNoButtons = 2131296744;

  public static final int textSpacerNoTitle = 2131296745;

  public static final int textStart = 2131296746;

  public static final int text_input_end_icon = 2131296747;

  public static final int text_input_start_icon = 2131296748;

  public static final int text_view_spinner = 2131296749;

  public static final int textinput_counter = 2131296750;

  public static final int textinput_error = 2131296751;

  public static final int textinput_helper_text = 2131296752;

  public static final int thumb = 2131296753;

  public static final int time = 2131296754;

  public static final int time_iv = 2131296755;

  public static final int time_tv = 2131296756;

  public static final int timepicker = 2131296757;

  public static final int title = 2131296758;

  public static final int titleDividerNoCustom = 2131296759;

  public static final int title_template = 2131296760;

  public static final int title_tv = 2131296761;

  /**
   * top, topPanel, top_layout, top_linear and topview run 2131296762 to 2131296766 because after
   * the shared prefix 'P' (80) < '_' (95) < 'v' (118).
   */
  public static final int top = 2131296762;

  public static final int topPanel = 2131296763;

  public static final int top_layout = 2131296764;

  public static final int top_linear = 2131296765;

  public static final int topview = 2131296766;

  public static final int total = 2131296767;

  public static final int total_tv = 2131296768;

  public static final int touch_outside = 2131296769;

  public static final int transition_current_scene = 2131296770;

  public static final int transition_layout_save = 2131296771;

  public static final int transition_position = 2131296772;

  public static final int transition_scene_layoutid_cache = 2131296773;

  public static final int transition_transform = 2131296774;

  /**
   * tv1 to tv4 hold 2131296775 to 2131296778, so tvN equals tv1 + (N − 1) for N from 1 to 4;
   * tvTitle comes next because 'T' sorts above every digit.
   */
  public static final int tv1 = 2131296775;

  public static final int tv2 = 2131296776;

  public static final int tv3 = 2131296777;

  public static final int tv4 = 2131296778;

  /**
   * 'T' (84) is below the underscore (95), so tvTitle precedes every tv_ field such as
   * tv_brightness at 2131296780.
   */
  public static final int tvTitle = 2131296779;

  public static final int tv_brightness = 2131296780;

  public static final int tv_current = 2131296781;

  public static final int tv_duration = 2131296782;

  public static final int tv_logout = 2131296783;

  public static final int tv_netspeed = 2131296784;

  public static final int tv_position = 2131296785;

  public static final int tv_resolution = 2131296786;

  public static final int tv_volume = 2131296787;

  public static final int unchecked = 2131296788;

  public static final int uniform = 2131296789;

  public static final int unlabeled = 2131296790;

  public static final int up = 2131296791;

  public static final int useLogo = 2131296792;

  public static final int versionTv = 2131296793;

  /**
   * video_ names precede videoplayer, videorecylerview and videoview because the underscore (95)
   * is below 'p' (112), 'r' (114) and 'v' (118).
   */
  public static final int video_current_time = 2131296794;

  public static final int video_img = 2131296795;

  public static final int video_item = 2131296796;

  public static final int video_quality_wrapper_area = 2131296797;

  public static final int videoplayer = 2131296798;

  public static final int videorecylerview = 2131296799;

  public static final int videoview = 2131296800;

  public static final int view_holder = 2131296801;

  public static final int view_iv = 2131296802;

  public static final int view_offset_helper = 2131296803;

  public static final int visible = 2131296804;

  public static final int volume_image_tip = 2131296805;

  public static final int volume_progressbar = 2131296806;

  public static final int watch_tv = 2131296807;

  public static final int withText = 2131296808;

  public static final int wrap_content = 2131296809;

  public static final int xRecyclerView = 2131296810;

  /**
   * Last field, at 2131296811 = 2131296256 + 555, so the 556 values fill that closed range with no
   * gaps and no repeats.
   */
  public static final int year = 2131296811;
}
