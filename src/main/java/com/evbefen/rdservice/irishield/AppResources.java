/*
 * Groups fixed integer identifiers for views and for text entries into two static nested holder
 * classes, IdRes and StringRes, read by qualified name such as AppResources.StringRes.app_name.
 * Every field in both holders is a public static final int, and neither holder keeps mutable
 * state. Most fields are compile-time constants. A few in each holder are blank finals set by a
 * static initializer at the end of that holder, which changes how callers can use them. The two
 * holders use disjoint numeric ranges, so an IdRes value never equals a StringRes value.
 */
package com.evbefen.rdservice.irishield;

/**
 * Declares nothing but the two holders and, being final, cannot be subclassed; every value is
 * reached through the nested class name.
 */
public final class AppResources {

	/** Application's identifiers */
	public static final class IdRes {
		/**
		 * Within IdRes the values rise strictly in declaration order, from 2131230723 here to
		 * 2131230945 at wrap_content, so no two ids share a value and a comparison against these
		 * fields matches at most one. Names are listed in case-sensitive character order, which is
		 * why ImageView01 comes first. A new entry keeps both orders only if it is placed by name
		 * and given a value between its neighbours.
		 */
		public static final int ImageView01 = 2131230723;

		/** About dialog */
		public static final int about_dialog_id = 2131230727;
		public static final int about_imageView = 2131230728;
		public static final int about_textView = 2131230730;
		/**
		 * action0 sorts before action_bar because the digit 0 precedes the underscore in character
		 * order; action0 through actions take the unbroken values 2131230731 to 2131230749.
		 */
		public static final int action0 = 2131230731;
		public static final int action_bar = 2131230732;
		public static final int action_bar_activity_content = 2131230733;
		public static final int action_bar_container = 2131230734;
		public static final int action_bar_root = 2131230735;
		public static final int action_bar_spinner = 2131230736;
		public static final int action_bar_subtitle = 2131230737;
		public static final int action_bar_title = 2131230738;
		public static final int action_container = 2131230739;
		public static final int action_context_bar = 2131230740;
		public static final int action_divider = 2131230741;
		public static final int action_image = 2131230742;
		public static final int action_menu_divider = 2131230743;
		public static final int action_menu_presenter = 2131230744;
		public static final int action_mode_bar = 2131230745;
		public static final int action_mode_bar_stub = 2131230746;
		public static final int action_mode_close_button = 2131230747;
		public static final int action_text = 2131230748;
		public static final int actions = 2131230749;
		public static final int activity_chooser_view_content = 2131230750;
		public static final int add = 2131230751;
		public static final int adjust_height = 2131230752;
		public static final int adjust_width = 2131230753;
		public static final int alertTitle = 2131230754;
		public static final int async = 2131230756;
		public static final int auto = 2131230757;

		/** Best image layout id */
		public static final int best_image_layout_id;
		/**
		 * best_image_layout_id, declared above without a value, belongs between auto and blocking
		 * in both name and value: the static block at the end of IdRes gives it 2131230759, just
		 * under 2131230760 here.
		 */
		public static final int blocking = 2131230760;
		public static final int bt_Cancel = 2131230762;
		/**
		 * bt_Ok and btn_ok are separate fields with the values 2131230763 and 2131230768, as
		 * bt_Cancel and cancel_action are; code comparing against one of a look-alike pair does
		 * not match the other.
		 */
		public static final int bt_Ok = 2131230763;
		public static final int btn_ok = 2131230768;
		public static final int buttonPanel = 2131230769;

		/** The id of the layout containing the registration button */
		public static final int buttons_layout_id = 2131230770;

		/** Camera surface view id */
		public static final int camerasurfaceview_id = 2131230771;
		public static final int cancel_action = 2131230772;

		/** Capture layout id */
		public static final int capture_layout_id = 2131230773;

		/** CaptureView id */
		public static final int captureview_id = 2131230774;

		/** Capture layout */
		public static final int captureview_layout_id = 2131230775;
		public static final int captureview_left_id = 2131230776;
		public static final int checkbox = 2131230777;
		public static final int chronometer = 2131230778;
		public static final int contentPanel = 2131230780;
		public static final int custom = 2131230781;
		public static final int customPanel = 2131230782;
		public static final int dark = 2131230783;
		public static final int decor_content_parent = 2131230784;
		public static final int default_activity_button = 2131230785;
		public static final int dummy_image_view_id = 2131230789;
		public static final int edit_query = 2131230790;
		public static final int end_padder = 2131230795;

		/** The id of the registration button */
		public static final int enroll_button_id = 2131230796;
		public static final int expand_activities_button = 2131230797;
		public static final int expanded_menu = 2131230798;
		/**
		 * eye_percent_1 and eye_percent_2 hold adjacent values, as percent_1_bar and percent_2_bar
		 * do further down, but code should name each field rather than add 1 to the first, because
		 * other runs in this class contain gaps.
		 */
		public static final int eye_percent_1 = 2131230799;
		public static final int eye_percent_2 = 2131230800;
		public static final int forever = 2131230801;
		public static final int guide_bar = 2131230802;
		public static final int guide_bar_oneeye = 2131230803;
		public static final int home = 2131230804;
		public static final int icon = 2131230806;
		public static final int icon_group = 2131230808;
		public static final int icon_only = 2131230809;

		/** The id of the identify button */
		public static final int identify_button_id = 2131230810;
		public static final int image = 2131230812;
		/**
		 * imv_left, imv_right and imv_unknown, like ln_left, ln_right and ln_unknown below, form a
		 * trio of consecutive values; the two trios do not overlap, 2131230815 to 2131230817
		 * against 2131230834 to 2131230836.
		 */
		public static final int imv_left = 2131230815;
		public static final int imv_right = 2131230816;
		public static final int imv_unknown = 2131230817;
		public static final int info = 2131230818;
		public static final int italic = 2131230819;
		public static final int left_guide = 2131230823;
		public static final int left_mask = 2131230824;
		public static final int light = 2131230825;
		/**
		 * line1 and line3 hold consecutive values with no line2 field between them, so the digits
		 * in these names do not follow the numeric values.
		 */
		public static final int line1 = 2131230826;
		public static final int line3 = 2131230827;
		public static final int listMode = 2131230829;
		public static final int list_item = 2131230830;
		public static final int list_of_devices_id = 2131230832;
		public static final int ln_left = 2131230834;
		public static final int ln_right = 2131230835;
		public static final int ln_unknown = 2131230836;

		/** Matching layout id */
		public static final int matching_layout_id = 2131230839;
		public static final int media_actions = 2131230840;

		/** The id of the menu button */
		public static final int menu_button_id = 2131230841;
		public static final int message = 2131230842;
		public static final int multiply = 2131230844;
		public static final int none = 2131230846;
		public static final int normal = 2131230847;
		public static final int notification_background = 2131230848;
		public static final int notification_main_column = 2131230849;
		public static final int notification_main_column_container = 2131230850;
		public static final int one_eye_percent_text = 2131230851;
		public static final int oneeye_guide = 2131230852;
		public static final int parentPanel = 2131230853;
		public static final int percent_1_bar = 2131230854;
		public static final int percent_2_bar = 2131230855;
		public static final int progress_circular = 2131230857;
		public static final int progress_horizontal = 2131230858;
		public static final int radio = 2131230859;

		/** The id of the layout containing the registration buttons */
		public static final int registration_buttons_layout_id = 2131230860;

		/** The id of the main layout containing the registration buttons */
		public static final int registration_buttons_main_layout_id = 2131230861;

		/** The id of the registration layout */
		public static final int registration_layout_id = 2131230862;

		/** The id of the layout containing the registration EditText field */
		public static final int registration_textedit_layout_id = 2131230863;
		public static final int right_guide = 2131230864;
		public static final int right_icon = 2131230865;
		public static final int right_mask = 2131230866;
		public static final int right_side = 2131230867;
		public static final int screen = 2131230868;
		public static final int scrollIndicatorDown = 2131230869;
		public static final int scrollIndicatorUp = 2131230870;
		public static final int scrollView = 2131230871;
		public static final int search_badge = 2131230872;
		public static final int search_bar = 2131230873;
		public static final int search_button = 2131230874;
		public static final int search_close_btn = 2131230875;
		public static final int search_edit_frame = 2131230876;
		public static final int search_go_btn = 2131230877;
		public static final int search_mag_icon = 2131230878;
		public static final int search_plate = 2131230879;
		public static final int search_src_text = 2131230880;
		public static final int search_voice_btn = 2131230881;
		public static final int select_dialog_listview = 2131230884;
		public static final int shortcut = 2131230888;
		public static final int spacer = 2131230892;
		public static final int split_action_bar = 2131230894;
		public static final int src_atop = 2131230895;
		public static final int src_in = 2131230896;
		public static final int src_over = 2131230897;
		public static final int standard = 2131230898;
		public static final int status_bar_latest_event_content = 2131230899;

		/** status Layout id */
		public static final int status_layout_id = 2131230900;
		public static final int submenuarrow = 2131230901;
		public static final int submit_area = 2131230902;
		public static final int tabFrameLayout = 2131230904;
		public static final int tabImageView = 2131230905;
		public static final int tabMode = 2131230906;
		public static final int tabsLayout = 2131230907;
		public static final int tabsText = 2131230908;
		/**
		 * text and title also exist in StringRes with other values, 2131558601 and 2131558603.
		 * Code that imports both nested classes must qualify these two names. Because every field
		 * is a plain int, passing the other holder's field still compiles.
		 */
		public static final int text = 2131230909;
		public static final int text2 = 2131230910;
		public static final int textSpacerNoButtons = 2131230911;
		public static final int textSpacerNoTitle = 2131230912;
		public static final int textView2 = 2131230914;
		public static final int textView4 = 2131230916;
		public static final int textView5 = 2131230917;
		public static final int textedit_id = 2131230918;
		public static final int textlabel_id = 2131230919;
		public static final int time = 2131230920;
		public static final int time_textView = 2131230921;
		public static final int title = 2131230922;
		public static final int titleDividerNoCustom = 2131230923;
		public static final int title_template = 2131230924;
		public static final int topPanel = 2131230926;
		public static final int txtIndicator = 2131230928;
		public static final int txt_message = 2131230929;

		/** The id of the unenroll button */
		public static final int unenroll_button_id = 2131230932;

		/** The id of the unenrollall button */
		public static final int unenrollall_button_id = 2131230933;
		public static final int uniform = 2131230934;
		public static final int up = 2131230935;

		/** The id of the verify button */
		public static final int verify_button_id = 2131230937;

		/** The id of the verify layout */
		public static final int verify_layout_id = 2131230938;

		/** The id of the verify EditText field */
		public static final int verify_textedit_id = 2131230939;

		/** Layout of the TextView label of verify operation */
		public static final int verify_textedit_label_id = 2131230940;

		/** Layout of the EditText field of verify operation */
		public static final int verify_textedit_layout_id = 2131230941;
		public static final int web_textView = 2131230942;
		public static final int wide = 2131230943;
		/**
		 * wrap_content holds the highest IdRes value. That keeps the IdRes range below the lowest
		 * StringRes value, 2131558400, so the two ranges stay disjoint.
		 */
		public static final int wrap_content = 2131230945;

		static {
			// best_image_layout_id is the only blank final in IdRes and gets its value here when
			// IdRes is first initialised. It is not a constant variable, so code using it reads
			// the field at run time rather than having 2131230759 copied in when compiled. Unlike
			// the other IdRes fields, it cannot serve as a switch case label.
			best_image_layout_id = 2131230759;
		}
	}

	/** Application's strings */
	public static final class StringRes {
		/**
		 * StringRes keeps the same two orders as IdRes, by name and by strictly rising value, from
		 * 2131558400 here to 2131558629 at yes; the abc_ run through
		 * abc_toolbar_collapse_description takes the unbroken values 2131558400 to 2131558430.
		 */
		public static final int abc_action_bar_home_description = 2131558400;
		public static final int abc_action_bar_home_description_format = 2131558401;
		public static final int abc_action_bar_home_subtitle_description_format = 2131558402;
		public static final int abc_action_bar_up_description = 2131558403;
		public static final int abc_action_menu_overflow_description = 2131558404;
		public static final int abc_action_mode_done = 2131558405;
		public static final int abc_activity_chooser_view_see_all = 2131558406;
		public static final int abc_activitychooserview_choose_application = 2131558407;
		public static final int abc_capital_off = 2131558408;
		public static final int abc_capital_on = 2131558409;
		public static final int abc_font_family_body_1_material = 2131558410;
		public static final int abc_font_family_body_2_material = 2131558411;
		public static final int abc_font_family_button_material = 2131558412;
		public static final int abc_font_family_caption_material = 2131558413;
		public static final int abc_font_family_display_1_material = 2131558414;
		public static final int abc_font_family_display_2_material = 2131558415;
		public static final int abc_font_family_display_3_material = 2131558416;
		public static final int abc_font_family_display_4_material = 2131558417;
		public static final int abc_font_family_headline_material = 2131558418;
		public static final int abc_font_family_menu_material = 2131558419;
		public static final int abc_font_family_subhead_material = 2131558420;
		public static final int abc_font_family_title_material = 2131558421;
		public static final int abc_search_hint = 2131558422;
		public static final int abc_searchview_description_clear = 2131558423;
		public static final int abc_searchview_description_query = 2131558424;
		public static final int abc_searchview_description_search = 2131558425;
		public static final int abc_searchview_description_submit = 2131558426;
		public static final int abc_searchview_description_voice = 2131558427;
		public static final int abc_shareactionprovider_share_with = 2131558428;
		public static final int abc_shareactionprovider_share_with_application = 2131558429;
		public static final int abc_toolbar_collapse_description = 2131558430;

		/** About preferences: about shortcut */
		public static final int about_shortcut = 2131558431;

		/** About - About text */
		public static final int about_text = 2131558432;

		/** About - About title */
		public static final int about_title = 2131558433;

		/** About - About web */
		public static final int about_web = 2131558434;

		/** Name of the application */
		public static final int app_name = 2131558436;
		public static final int apply = 2131558437;
		public static final int automatic = 2131558438;

		/** Camera is not initialized */
		public static final int cam_not_init;

		/** Camera is ready */
		public static final int cam_ready;

		/** "Cancel" button */
		public static final int cancel = 2131558441;
		/**
		 * cam_not_init and cam_ready, declared above without values, get 2131558439 and 2131558440
		 * from the static block, filling the slot between automatic at 2131558438 and cancel at
		 * 2131558441.
		 */
		public static final int cannot_create_best_folder = 2131558442;

		/** Capture aborted */
		public static final int capture_aborted = 2131558443;

		/** Capture again message */
		public static final int capture_again_require = 2131558444;

		/** Capture eye detected */
		public static final int capture_eyey_detected;

		/** Capture finished */
		public static final int capture_finish = 2131558446;

		/** Capture finished */
		public static final int capture_finished;

		/** Capture tab label */
		public static final int capture_mode_button_label = 2131558448;
		/**
		 * capture_noqualified is a blank final set to 2131558449 in the static block, as
		 * capture_eyey_detected and capture_finished are. capture_finish and capture_finished
		 * share the same description but hold 2131558446 and 2131558447, so one cannot stand in
		 * for the other.
		 */
		public static final int capture_noqualified;

		/** "Check" button */
		public static final int check_label = 2131558450;
		/**
		 * The common_google_play_services_ run takes the unbroken values 2131558452 to 2131558466,
		 * followed by common_open_on_phone and the two common_signin_button_text entries at
		 * 2131558467 to 2131558469.
		 */
		public static final int common_google_play_services_enable_button = 2131558452;
		public static final int common_google_play_services_enable_text = 2131558453;
		public static final int common_google_play_services_enable_title = 2131558454;
		public static final int common_google_play_services_install_button = 2131558455;
		public static final int common_google_play_services_install_text = 2131558456;
		public static final int common_google_play_services_install_title = 2131558457;
		public static final int common_google_play_services_notification_channel_name = 2131558458;
		public static final int common_google_play_services_notification_ticker = 2131558459;
		public static final int common_google_play_services_unknown_issue = 2131558460;
		public static final int common_google_play_services_unsupported_text = 2131558461;
		public static final int common_google_play_services_update_button = 2131558462;
		public static final int common_google_play_services_update_text = 2131558463;
		public static final int common_google_play_services_update_title = 2131558464;
		public static final int common_google_play_services_updating_text = 2131558465;
		public static final int common_google_play_services_wear_update_text = 2131558466;
		public static final int common_open_on_phone = 2131558467;
		public static final int common_signin_button_text = 2131558468;
		public static final int common_signin_button_text_long = 2131558469;

		/** Alert indicating failure to get device config **/
		public static final int config_get_failed;

		/** Alert message */
		public static final int confirmation = 2131558471;
		/**
		 * config_get_failed, declared above without a value, receives 2131558470 in the static
		 * block, so it sits just before confirmation at 2131558471 in value as it does in name.
		 */
		public static final int connection_failed = 2131558472;
		public static final int connection_restart_ask = 2131558473;
		public static final int deep_sleep = 2131558474;

		/** Device disconnected */
		public static final int device_disconnected;

		/** Device info label */
		public static final int device_info = 2131558476;

		/** Alert indicating that this template has been enrolled */
		public static final int enroll_been_enrolled = 2131558479;

		/** Alert indicating that this template has been enrolled */
		public static final int enroll_failed_already_enrolled = 2131558480;

		/** Alert indicating that some ID that need to verify not exist */
		public static final int enroll_id_not_exist = 2131558481;

		/** Alert indicating that the ID entered in the enrollment text field is incorrect */
		public static final int enroll_id_wrong_format = 2131558482;
		/**
		 * enroll_been_enrolled and enroll_failed_already_enrolled carry the same description but
		 * the values 2131558479 and 2131558480, so each names a distinct entry.
		 */
		public static final int enroll_iris = 2131558483;

		/** Enroll label */
		public static final int enroll_label = 2131558484;
		public static final int enroll_more_ask = 2131558485;
		public static final int enroll_proceed_ask = 2131558486;
		public static final int enroll_reject = 2131558487;
		public static final int enroll_succesful = 2131558488;

		/** Input message in order to enroll */
		public static final int enroll_theID = 2131558489;
		public static final int enroll_warning = 2131558490;
		public static final int enroll_warning_onequalify = 2131558491;

		/** Error */
		public static final int error;

		/** Exit label */
		public static final int exit_label = 2131558498;
		public static final int exit_shortcut = 2131558499;
		public static final int force_deinit = 2131558500;
		public static final int force_init = 2131558501;
		public static final int greyzone_suggest_retake_iris = 2131558502;
		public static final int identification = 2131558504;

		/** Identify button label */
		public static final int identify_button_label = 2131558505;
		public static final int identify_greyzone_suggest_retake_iris = 2131558506;

		/** Identify label */
		public static final int identify_label = 2131558507;
		public static final int identify_no_match = 2131558508;
		public static final int identify_reject = 2131558509;
		public static final int identify_successful = 2131558510;
		public static final int information = 2131558511;

		/** Eye type - Left icon **/
		public static final int left_eye = 2131558512;
		public static final int logo_RDService = 2131558513;
		public static final int logo_company = 2131558514;
		public static final int manual = 2131558515;
		/**
		 * The msg_ entries run from 2131558517 to 2131558531 with gaps at 2131558520, 2131558521
		 * and 2131558528, so they cannot be walked by adding 1 to msg_deinit_device_failed.
		 */
		public static final int msg_deinit_device_failed = 2131558517;
		public static final int msg_deinit_device_success = 2131558518;
		public static final int msg_device_not_connected = 2131558519;
		public static final int msg_get_device_info_failed = 2131558522;
		public static final int msg_get_device_info_success = 2131558523;
		public static final int msg_init_device_failed = 2131558524;
		public static final int msg_init_device_success = 2131558525;
		public static final int msg_mail_company = 2131558526;
		public static final int msg_no_device = 2131558527;
		public static final int msg_scan_device_failed = 2131558529;
		public static final int msg_technical_support = 2131558530;
		public static final int msg_url_company = 2131558531;

		/** "No" button */
		public static final int no = 2131558532;
		public static final int no_internet_err = 2131558533;

		/** No match found */
		public static final int no_match_found = 2131558534;
		public static final int ok = 2131558535;
		/**
		 * All six opendevice_ fields are blank finals. The static block gives them the consecutive
		 * values 2131558536 to 2131558541, between ok at 2131558535 and operate_label at
		 * 2131558542, and none of them can label a switch case.
		 */
		public static final int opendevice_accessdenied;
		public static final int opendevice_connected;
		public static final int opendevice_failed;
		public static final int opendevice_notfound;
		public static final int opendevice_unsupport_dev;
		public static final int opendevice_version_incompatible;
		public static final int operate_label = 2131558542;

		/** Permission deny warning 1 */
		public static final int permission_warning_1 = 2131558543;
		/** Permission deny warning 2 */
		public static final int permission_warning_2 = 2131558544;
		/**
		 * After permission_warning_2 at 2131558544 the next value is 2131558557 here; no StringRes
		 * field takes 2131558545 to 2131558556.
		 */
		public static final int request_update_msg = 2131558557;

		/** Eye type - Right icon **/
		public static final int right_eye = 2131558558;
		/**
		 * sdkinit_error, settings_autocapture, settings_correct_number and settings_pre_default
		 * are blank finals placed among constant fields. The static block gives them 2131558559,
		 * 2131558563, 2131558565 and 2131558574, keeping the rising order around each.
		 */
		public static final int sdkinit_error;
		public static final int search_menu_title = 2131558560;
		public static final int secs = 2131558561;
		public static final int settings_advanced_label = 2131558562;
		public static final int settings_autocapture;

		/** Settings preferences: capture mode */
		public static final int settings_capture_mode = 2131558564;
		public static final int settings_correct_number;
		public static final int settings_count_interval = 2131558566;

		/** Settings preferences: de-duplication */
		public static final int settings_dedup = 2131558567;

		/** Settings preferences: de-duplication information */
		public static final int settings_dedup_info = 2131558568;
		public static final int settings_label = 2131558569;

		/** Settings preferences: operation mode */
		public static final int settings_operation_mode = 2131558570;

		/** Settings preferences: operator name */
		public static final int settings_operator = 2131558571;
		public static final int settings_output_summary = 2131558572;
		public static final int settings_outputdir = 2131558573;
		public static final int settings_pre_default;
		public static final int settings_prefix = 2131558575;
		/**
		 * The three settings_quality_ fields follow name order, so high at 2131558576 is below
		 * normal at 2131558578 and veryhigh at 2131558579; comparing their values does not rank
		 * them.
		 */
		public static final int settings_quality_high = 2131558576;

		/** Settings preferences: quality threshold */
		public static final int settings_quality_mode = 2131558577;
		public static final int settings_quality_normal = 2131558578;
		public static final int settings_quality_veryhigh = 2131558579;
		public static final int settings_savebest = 2131558580;
		public static final int settings_savebest_info = 2131558581;
		public static final int settings_shortcut = 2131558582;
		public static final int settings_timebased = 2131558583;
		public static final int settings_title = 2131558584;
		public static final int sleep = 2131558585;
		public static final int sleep_after = 2131558586;

		/** SleepMode label */
		public static final int sleep_mode = 2131558587;

		/** SleepMode title */
		public static final int sleep_mode_title = 2131558588;

		/** Dialog: spinner select device */
		public static final int spinner_list_devices = 2131558589;

		/** Dialog: select environment */
		public static final int spinner_list_env = 2131558590;
		public static final int standby = 2131558591;

		/** Start label */
		public static final int start_label = 2131558592;
		public static final int status_bar_notification_info_overflow = 2131558593;

		/** Stop label */
		public static final int stop_label = 2131558594;

		/** Stream is disabled */
		public static final int stream_disable;

		/** Tab Capture */
		public static final int tab_capture = 2131558597;

		/** Tab Matching */
		public static final int tab_matching = 2131558598;

		/** Tab Registration */
		public static final int tab_registration = 2131558599;
		/**
		 * stream_disable, declared above without a value, gets 2131558595 in the static block; the
		 * tab_ entries follow at 2131558597 to 2131558599, leaving 2131558596 unassigned.
		 */
		public static final int test_capture = 2131558600;
		public static final int text = 2131558601;

		/** Text tab label */
		public static final int textedit_label = 2131558602;
		public static final int title = 2131558603;

		/** About preferences: About */
		public static final int title_about = 2131558604;
		public static final int title_deinit_device = 2131558605;
		public static final int title_get_device_info = 2131558607;
		public static final int title_init_device = 2131558608;
		public static final int title_item = 2131558609;
		public static final int title_scan_device = 2131558610;
		public static final int total_score = 2131558611;
		public static final int txt_information = 2131558612;

		/** Progress dialog: Please wait */
		public static final int txt_please_wait = 2131558613;

		/** Unenroll all label */
		public static final int unenroll_all_label = 2131558614;

		/** Unenroll label */
		public static final int unenroll_label = 2131558615;
		public static final int unenroll_succesfully = 2131558616;

		/** Question message for unenroll all */
		public static final int unenrollall_question = 2131558617;

		/** Eye type - Unknown eye icon **/
		public static final int unknown_eye = 2131558618;

		/** Eye Polygon - usable Iris **/
		public static final int usable_area = 2131558619;
		public static final int verification = 2131558622;

		/** Verify button label */
		public static final int verify_button_label = 2131558623;

		/** Input message in order to verify */
		public static final int verify_enter_enrollee_ID = 2131558624;
		public static final int verify_no_match = 2131558625;
		public static final int verify_reject = 2131558626;

		/** Warning */
		public static final int warning;

		/** Welcome message */
		public static final int welcome = 2131558628;

		/** "Yes" button */
		public static final int yes = 2131558629;

		static {
			// Each of the twenty fields left blank in StringRes is assigned exactly once here, as
			// Java requires of a static blank final before the class finishes initialising. The
			// values fall into the gaps of the rising sequence: for example, error takes
			// 2131558494, between enroll_warning_onequalify at 2131558491 and exit_label at
			// 2131558498.
			cam_not_init = 2131558439;
			cam_ready = 2131558440;
			capture_eyey_detected = 2131558445;
			capture_finished = 2131558447;
			capture_noqualified = 2131558449;
			config_get_failed = 2131558470;
			device_disconnected = 2131558475;
			error = 2131558494;
			opendevice_accessdenied = 2131558536;
			opendevice_connected = 2131558537;
			opendevice_failed = 2131558538;
			opendevice_notfound = 2131558539;
			opendevice_unsupport_dev = 2131558540;
			opendevice_version_incompatible = 2131558541;
			sdkinit_error = 2131558559;
			settings_autocapture = 2131558563;
			settings_correct_number = 2131558565;
			settings_pre_default = 2131558574;
			stream_disable = 2131558595;
			// warning takes 2131558627, between verify_reject at 2131558626 and welcome at
			// 2131558628, which completes the StringRes sequence without breaking its rising
			// order.
			warning = 2131558627;
		}
	}

}
