/*
 * Groups integer resource identifiers into four nested holder classes, one for each kind of
 * resource: drawables, layouts, strings and view ids. There are no methods, instances or mutable
 * state, and no call order to follow. Callers read a qualified constant such as
 * R2.LayoutRes.capture_layout. Every field is a static final int set from a literal, so it is a
 * compile-time constant that javac copies into each class that reads it. A changed value here
 * therefore reaches a caller only after that caller is recompiled. Each nested class takes its
 * values from its own numeric band, so one int never names entries in two groups.
 */
package com.evbefen.rdservice.capture;

//! This class contains all constants used in this project
public final class R2 {
	
	
	//! This class contains all constants under res/drawable
	public static final class DrawableRes {
		/**
		 * The drawable band starts here at 2131165184 and ends at 2131165356, and no other group's
		 * values fall inside it. The id band (2131230723 to 2131230945) lies numerically between
		 * the drawable and layout bands, even though IdRes is declared last. Code that must tell
		 * groups apart from a bare int can compare it against these bounds. Code that assumes the
		 * declaration order of the nested classes matches numeric order would get the wrong
		 * answer.
		 */
		public static final int abc_ab_share_pack_mtrl_alpha = 2131165184;
		public static final int abc_action_bar_item_background_material = 2131165185;
		public static final int abc_btn_borderless_material = 2131165186;
		public static final int abc_btn_check_material = 2131165187;
		/**
		 * Entries in this group are listed in name order, and values rise by one from entry to
		 * entry wherever nothing is skipped. Here abc_btn_check_to_on_mtrl_000 is 2131165188 and
		 * the next name, ending in 015, is 2131165189. A constant inserted between two names
		 * therefore cannot take the next integer without colliding with its neighbour.
		 */
		public static final int abc_btn_check_to_on_mtrl_000 = 2131165188;
		public static final int abc_btn_check_to_on_mtrl_015 = 2131165189;
		/**
		 * These values are distinct and strictly increasing, so they can all serve as case labels
		 * in one switch without a duplicate-label compile error. Because the bands do not overlap,
		 * that also holds for a switch that mixes labels from this class and another nested class.
		 */
		public static final int abc_btn_colored_material = 2131165190;
		public static final int abc_btn_default_mtrl_shape = 2131165191;
		public static final int abc_btn_radio_material = 2131165192;
		public static final int abc_btn_radio_to_on_mtrl_000 = 2131165193;
		public static final int abc_btn_radio_to_on_mtrl_015 = 2131165194;
		public static final int abc_btn_switch_to_on_mtrl_00001 = 2131165195;
		public static final int abc_btn_switch_to_on_mtrl_00012 = 2131165196;
		public static final int abc_cab_background_internal_bg = 2131165197;
		public static final int abc_cab_background_top_material = 2131165198;
		public static final int abc_cab_background_top_mtrl_alpha = 2131165199;
		public static final int abc_control_background_material = 2131165200;
		public static final int abc_dialog_material_background = 2131165201;
		public static final int abc_edit_text_material = 2131165202;
		public static final int abc_ic_ab_back_material = 2131165203;
		public static final int abc_ic_arrow_drop_right_black_24dp = 2131165204;
		public static final int abc_ic_clear_material = 2131165205;
		public static final int abc_ic_commit_search_api_mtrl_alpha = 2131165206;
		public static final int abc_ic_go_search_api_material = 2131165207;
		public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131165208;
		public static final int abc_ic_menu_cut_mtrl_alpha = 2131165209;
		public static final int abc_ic_menu_overflow_material = 2131165210;
		public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131165211;
		public static final int abc_ic_menu_selectall_mtrl_alpha = 2131165212;
		public static final int abc_ic_menu_share_mtrl_alpha = 2131165213;
		public static final int abc_ic_search_api_material = 2131165214;
		public static final int abc_ic_star_black_16dp = 2131165215;
		public static final int abc_ic_star_black_36dp = 2131165216;
		public static final int abc_ic_star_black_48dp = 2131165217;
		public static final int abc_ic_star_half_black_16dp = 2131165218;
		public static final int abc_ic_star_half_black_36dp = 2131165219;
		public static final int abc_ic_star_half_black_48dp = 2131165220;
		public static final int abc_ic_voice_search_api_material = 2131165221;
		public static final int abc_item_background_holo_dark = 2131165222;
		public static final int abc_item_background_holo_light = 2131165223;
		public static final int abc_list_divider_mtrl_alpha = 2131165224;
		public static final int abc_list_focused_holo = 2131165225;
		public static final int abc_list_longpressed_holo = 2131165226;
		public static final int abc_list_pressed_holo_dark = 2131165227;
		public static final int abc_list_pressed_holo_light = 2131165228;
		public static final int abc_list_selector_background_transition_holo_dark = 2131165229;
		public static final int abc_list_selector_background_transition_holo_light = 2131165230;
		public static final int abc_list_selector_disabled_holo_dark = 2131165231;
		public static final int abc_list_selector_disabled_holo_light = 2131165232;
		public static final int abc_list_selector_holo_dark = 2131165233;
		public static final int abc_list_selector_holo_light = 2131165234;
		public static final int abc_menu_hardkey_panel_mtrl_mult = 2131165235;
		public static final int abc_popup_background_mtrl_mult = 2131165236;
		public static final int abc_ratingbar_indicator_material = 2131165237;
		public static final int abc_ratingbar_material = 2131165238;
		public static final int abc_ratingbar_small_material = 2131165239;
		public static final int abc_scrubber_control_off_mtrl_alpha = 2131165240;
		public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131165241;
		public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131165242;
		public static final int abc_scrubber_primary_mtrl_alpha = 2131165243;
		public static final int abc_scrubber_track_mtrl_alpha = 2131165244;
		public static final int abc_seekbar_thumb_material = 2131165245;
		public static final int abc_seekbar_tick_mark_material = 2131165246;
		public static final int abc_seekbar_track_material = 2131165247;
		public static final int abc_spinner_mtrl_am_alpha = 2131165248;
		public static final int abc_spinner_textfield_background_material = 2131165249;
		public static final int abc_switch_thumb_material = 2131165250;
		public static final int abc_switch_track_mtrl_alpha = 2131165251;
		public static final int abc_tab_indicator_material = 2131165252;
		public static final int abc_tab_indicator_mtrl_alpha = 2131165253;
		public static final int abc_text_cursor_material = 2131165254;
		public static final int abc_text_select_handle_left_mtrl_dark = 2131165255;
		public static final int abc_text_select_handle_left_mtrl_light = 2131165256;
		public static final int abc_text_select_handle_middle_mtrl_dark = 2131165257;
		public static final int abc_text_select_handle_middle_mtrl_light = 2131165258;
		public static final int abc_text_select_handle_right_mtrl_dark = 2131165259;
		public static final int abc_text_select_handle_right_mtrl_light = 2131165260;
		public static final int abc_textfield_activated_mtrl_alpha = 2131165261;
		public static final int abc_textfield_default_mtrl_alpha = 2131165262;
		public static final int abc_textfield_search_activated_mtrl_alpha = 2131165263;
		public static final int abc_textfield_search_default_mtrl_alpha = 2131165264;
		public static final int abc_textfield_search_material = 2131165265;
		/**
		 * The switch from names beginning with abc_ to the plain name bg is still one step in the
		 * same sequence: abc_vector_test is 2131165266 and bg is 2131165267. The ordering follows
		 * the whole name, not a prefix grouping.
		 */
		public static final int abc_vector_test = 2131165266;
		public static final int bg = 2131165267;
		public static final int border = 2131165268;
		public static final int border_screen_bg = 2131165269;
		public static final int button = 2131165270;
		public static final int button_round = 2131165271;
		public static final int common_full_open_on_phone = 2131165272;
		public static final int common_google_signin_btn_icon_dark = 2131165273;
		public static final int common_google_signin_btn_icon_dark_focused = 2131165274;
		public static final int common_google_signin_btn_icon_dark_normal = 2131165275;
		public static final int common_google_signin_btn_icon_dark_normal_background = 2131165276;
		public static final int common_google_signin_btn_icon_disabled = 2131165277;
		public static final int common_google_signin_btn_icon_light = 2131165278;
		public static final int common_google_signin_btn_icon_light_focused = 2131165279;
		public static final int common_google_signin_btn_icon_light_normal = 2131165280;
		public static final int common_google_signin_btn_icon_light_normal_background = 2131165281;
		public static final int common_google_signin_btn_text_dark = 2131165282;
		public static final int common_google_signin_btn_text_dark_focused = 2131165283;
		public static final int common_google_signin_btn_text_dark_normal = 2131165284;
		public static final int common_google_signin_btn_text_dark_normal_background = 2131165285;
		public static final int common_google_signin_btn_text_disabled = 2131165286;
		public static final int common_google_signin_btn_text_light = 2131165287;
		public static final int common_google_signin_btn_text_light_focused = 2131165288;
		public static final int common_google_signin_btn_text_light_normal = 2131165289;
		public static final int common_google_signin_btn_text_light_normal_background = 2131165290;
		public static final int device = 2131165291;
		public static final int googleg_disabled_color_18 = 2131165292;
		public static final int googleg_standard_color_18 = 2131165293;
		public static final int ic_about_bg = 2131165294;
		/**
		 * ic_about_bg_ with the trailing underscore is a separate identifier from ic_about_bg
		 * above it. Its value is one higher (2131165295 against 2131165294). Mixing the two up
		 * compiles fine but selects a different drawable.
		 */
		public static final int ic_about_bg_ = 2131165295;
		public static final int ic_actionbar_background = 2131165296;
		public static final int ic_app_about = 2131165297;
		public static final int ic_app_logo = 2131165298;
		public static final int ic_button = 2131165299;
		public static final int ic_button2 = 2131165300;
		public static final int ic_button3 = 2131165301;
		public static final int ic_button_background = 2131165302;
		public static final int ic_button_background2 = 2131165303;
		public static final int ic_button_capture_mode = 2131165304;
		public static final int ic_button_padding_pressed = 2131165305;
		public static final int ic_button_pressed = 2131165306;
		public static final int ic_button_start = 2131165307;
		public static final int ic_button_stop = 2131165308;
		public static final int ic_button_switch = 2131165309;
		public static final int ic_button_unpressed = 2131165310;
		public static final int ic_button_unselected = 2131165311;
		public static final int ic_circle = 2131165312;
		/**
		 * After ic_dummy_background at 2131165313 the next constant, ic_evbefen_logo, is
		 * 2131165316. So 2131165314 and 2131165315 belong to no constant here. Code that walks
		 * from a base value by adding an index would land on these unlisted numbers.
		 */
		public static final int ic_dummy_background = 2131165313;
		public static final int ic_evbefen_logo = 2131165316;
		public static final int ic_launcher = 2131165317;
		public static final int ic_line = 2131165318;
		public static final int ic_line_green = 2131165319;
		public static final int ic_media_play = 2131165320;
		public static final int ic_menu_about = 2131165321;
		public static final int ic_menu_add = 2131165322;
		public static final int ic_menu_exit = 2131165323;
		public static final int ic_menu_info_details = 2131165324;
		/**
		 * 2131165325 is skipped between ic_menu_info_details (2131165324) and
		 * ic_menu_notifications (2131165326). This is another hole in the sequence that index
		 * arithmetic must not assume is filled.
		 */
		public static final int ic_menu_notifications = 2131165326;
		public static final int ic_menu_refresh = 2131165327;
		public static final int ic_menu_settings = 2131165328;
		public static final int ic_tab_background = 2131165329;
		public static final int ic_tab_capture_grey = 2131165330;
		public static final int ic_tab_content_background = 2131165331;
		public static final int ic_tab_divider = 2131165332;
		public static final int ic_tab_matching_grey = 2131165333;
		public static final int ic_tab_pressed = 2131165334;
		public static final int ic_tab_registration_grey = 2131165335;
		public static final int ic_tab_selected = 2131165336;
		public static final int ic_tab_text = 2131165337;
		public static final int ic_tab_unselected = 2131165338;
		public static final int ic_tab_unselected2 = 2131165339;
		/**
		 * DrawableRes.icon (2131165340) shares its simple name with IdRes.icon (2131230806) but
		 * not its value. Static-importing both nested classes makes the bare name icon ambiguous,
		 * and the compiler rejects it. Always qualify it with the nested class.
		 */
		public static final int icon = 2131165340;
		public static final int logo = 2131165341;
		public static final int notification_action_background = 2131165342;
		public static final int notification_bg = 2131165343;
		public static final int notification_bg_low = 2131165344;
		public static final int notification_bg_low_normal = 2131165345;
		public static final int notification_bg_low_pressed = 2131165346;
		public static final int notification_bg_normal = 2131165347;
		public static final int notification_bg_normal_pressed = 2131165348;
		public static final int notification_icon_background = 2131165349;
		public static final int notification_template_icon_bg = 2131165350;
		public static final int notification_template_icon_low_bg = 2131165351;
		public static final int notification_tile_bg = 2131165352;
		public static final int notify_panel_notification_icon_bg = 2131165353;
		/**
		 * 2131165354 is skipped before tooltip_frame_dark. The group has 169 constants spread over
		 * the 173 numbers from 2131165184 to 2131165356, which leaves four numbers with no
		 * constant: 2131165314, 2131165315, 2131165325 and 2131165354.
		 */
		public static final int tooltip_frame_dark = 2131165355;
		public static final int tooltip_frame_light = 2131165356;
	}
	
	//! This class contains all constants under res/layout
	public static final class LayoutRes {
		/**
		 * The layout band starts at 2131361792, well above the drawable and id bands. A layout
		 * constant passed where a drawable or string is expected still compiles, because every
		 * field here is a plain int. Only the numeric band shows which group a value came from.
		 */
		public static final int abc_action_bar_title_item = 2131361792;
		public static final int abc_action_bar_up_container = 2131361793;
		public static final int abc_action_bar_view_list_nav_layout = 2131361794;
		public static final int abc_action_menu_item_layout = 2131361795;
		public static final int abc_action_menu_layout = 2131361796;
		public static final int abc_action_mode_bar = 2131361797;
		public static final int abc_action_mode_close_item_material = 2131361798;
		public static final int abc_activity_chooser_view = 2131361799;
		public static final int abc_activity_chooser_view_list_item = 2131361800;
		public static final int abc_alert_dialog_button_bar_material = 2131361801;
		public static final int abc_alert_dialog_material = 2131361802;
		public static final int abc_alert_dialog_title_material = 2131361803;
		public static final int abc_dialog_title_material = 2131361804;
		public static final int abc_expanded_menu_layout = 2131361805;
		public static final int abc_list_menu_item_checkbox = 2131361806;
		public static final int abc_list_menu_item_icon = 2131361807;
		public static final int abc_list_menu_item_layout = 2131361808;
		public static final int abc_list_menu_item_radio = 2131361809;
		public static final int abc_popup_menu_header_item_layout = 2131361810;
		public static final int abc_popup_menu_item_layout = 2131361811;
		public static final int abc_screen_content_include = 2131361812;
		public static final int abc_screen_simple = 2131361813;
		public static final int abc_screen_simple_overlay_action_mode = 2131361814;
		public static final int abc_screen_toolbar = 2131361815;
		public static final int abc_search_dropdown_item_icons_2line = 2131361816;
		public static final int abc_search_view = 2131361817;
		public static final int abc_select_dialog_material = 2131361818;
		/**
		 * about_layout is 2131361819 and the next constant is 2131361821, so 2131361820 is
		 * unlisted. Layout values are sparser than drawable values, and lookups must use the named
		 * constants rather than offsets from the first one.
		 */
		public static final int about_layout = 2131361819;
		public static final int activity_request_update = 2131361821;
		public static final int best_image_layout = 2131361824;
		public static final int capture_layout = 2131361825;
		public static final int capture_tw_layout = 2131361827;
		public static final int frr_iris_capture_layout = 2131361829;
		public static final int iris_capture_layout = 2131361830;
		public static final int main_layout = 2131361831;
		public static final int matching_layout = 2131361832;
		/**
		 * After notification_action at 2131361834, the values continue one by one up to
		 * notification_template_part_time at 2131361848.
		 */
		public static final int notification_action = 2131361834;
		public static final int notification_action_tombstone = 2131361835;
		public static final int notification_media_action = 2131361836;
		public static final int notification_media_cancel_action = 2131361837;
		public static final int notification_template_big_media = 2131361838;
		public static final int notification_template_big_media_custom = 2131361839;
		public static final int notification_template_big_media_narrow = 2131361840;
		public static final int notification_template_big_media_narrow_custom = 2131361841;
		public static final int notification_template_custom_big = 2131361842;
		public static final int notification_template_icon_group = 2131361843;
		public static final int notification_template_lines_media = 2131361844;
		public static final int notification_template_media = 2131361845;
		public static final int notification_template_media_custom = 2131361846;
		public static final int notification_template_part_chronometer = 2131361847;
		public static final int notification_template_part_time = 2131361848;
		/**
		 * registration_layout jumps from the previous 2131361848 to 2131361865, so the sixteen
		 * numbers 2131361849 to 2131361864 belong to no constant here. This is the widest hole in
		 * the layout band.
		 */
		public static final int registration_layout = 2131361865;
		public static final int select_dialog_item_material = 2131361866;
		public static final int select_dialog_multichoice_material = 2131361867;
		public static final int select_dialog_singlechoice_material = 2131361868;
		public static final int spinner_text_style = 2131361869;
		public static final int support_simple_spinner_dropdown_item = 2131361870;
		public static final int tab_background_layout = 2131361871;
		/**
		 * The layout band ends at 2131361872. It holds 59 constants over 81 consecutive numbers,
		 * which leaves 22 numbers unlisted. They come from the holes at 2131361820, 2131361822 to
		 * 2131361823, 2131361826, 2131361828, 2131361833 and 2131361849 to 2131361864.
		 */
		public static final int tooltip = 2131361872;
	}
	
	//! This class contains all constants of String under values 
	public static final class StringRes {
		/**
		 * The string band starts at 2131558400, the highest of the four bands. Nothing here checks
		 * that a value read from this group is used only for text. A StringRes int handed to code
		 * that expects an IdRes int compiles without a warning.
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
		public static final int about_shortcut = 2131558431;
		public static final int about_text = 2131558432;
		public static final int about_title = 2131558433;
		public static final int about_web = 2131558434;
		/**
		 * app_name is 2131558436, one past about_web at 2131558434, so 2131558435 is unlisted
		 * here.
		 */
		public static final int app_name = 2131558436;
		public static final int apply = 2131558437;
		public static final int automatic = 2131558438;
		public static final int cam_not_init = 2131558439;
		public static final int cam_ready = 2131558440;
		public static final int cancel = 2131558441;
		public static final int cannot_create_best_folder = 2131558442;
		public static final int capture_aborted = 2131558443;
		public static final int capture_again_require = 2131558444;
		public static final int capture_eyey_detected = 2131558445;
		public static final int capture_finish = 2131558446;
		public static final int capture_finished = 2131558447;
		public static final int capture_mode_button_label = 2131558448;
		public static final int capture_noqualified = 2131558449;
		public static final int check_label = 2131558450;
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
		public static final int config_get_failed = 2131558470;
		public static final int confirmation = 2131558471;
		public static final int connection_failed = 2131558472;
		public static final int connection_restart_ask = 2131558473;
		public static final int deep_sleep = 2131558474;
		public static final int device_disconnected = 2131558475;
		public static final int device_info = 2131558476;
		/**
		 * 2131558477 and 2131558478 are unlisted: device_info is 2131558476 and
		 * enroll_been_enrolled is 2131558479.
		 */
		public static final int enroll_been_enrolled = 2131558479;
		public static final int enroll_failed_already_enrolled = 2131558480;
		public static final int enroll_id_not_exist = 2131558481;
		public static final int enroll_id_wrong_format = 2131558482;
		public static final int enroll_iris = 2131558483;
		public static final int enroll_label = 2131558484;
		public static final int enroll_more_ask = 2131558485;
		public static final int enroll_proceed_ask = 2131558486;
		public static final int enroll_reject = 2131558487;
		public static final int enroll_succesful = 2131558488;
		public static final int enroll_theID = 2131558489;
		public static final int enroll_warning = 2131558490;
		public static final int enroll_warning_onequalify = 2131558491;
		/**
		 * error (2131558494) follows enroll_warning_onequalify (2131558491), which leaves two
		 * numbers unlisted. Another three are unlisted before exit_label at 2131558498.
		 */
		public static final int error = 2131558494;
		public static final int exit_label = 2131558498;
		public static final int exit_shortcut = 2131558499;
		public static final int force_deinit = 2131558500;
		public static final int force_init = 2131558501;
		public static final int greyzone_suggest_retake_iris = 2131558502;
		public static final int identification = 2131558504;
		public static final int identify_button_label = 2131558505;
		public static final int identify_greyzone_suggest_retake_iris = 2131558506;
		public static final int identify_label = 2131558507;
		public static final int identify_no_match = 2131558508;
		public static final int identify_reject = 2131558509;
		public static final int identify_successful = 2131558510;
		public static final int information = 2131558511;
		public static final int left_eye = 2131558512;
		/**
		 * logo_RDService (2131558513) comes before logo_company (2131558514) because the ordering
		 * compares characters by code, and the uppercase R sorts before the lowercase c. The same
		 * rule puts ImageView01 first in IdRes.
		 */
		public static final int logo_RDService = 2131558513;
		public static final int logo_company = 2131558514;
		public static final int manual = 2131558515;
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
		public static final int no = 2131558532;
		public static final int no_internet_err = 2131558533;
		public static final int no_match_found = 2131558534;
		public static final int ok = 2131558535;
		public static final int opendevice_accessdenied = 2131558536;
		public static final int opendevice_connected = 2131558537;
		public static final int opendevice_failed = 2131558538;
		public static final int opendevice_notfound = 2131558539;
		public static final int opendevice_unsupport_dev = 2131558540;
		public static final int opendevice_version_incompatible = 2131558541;
		public static final int operate_label = 2131558542;
		public static final int permission_warning_1 = 2131558543;
		public static final int permission_warning_2 = 2131558544;
		/**
		 * request_update_msg is 2131558557 and the previous constant is 2131558544. That leaves
		 * the twelve numbers 2131558545 to 2131558556 unlisted, the largest hole in the string
		 * band.
		 */
		public static final int request_update_msg = 2131558557;
		public static final int right_eye = 2131558558;
		public static final int sdkinit_error = 2131558559;
		public static final int search_menu_title = 2131558560;
		public static final int secs = 2131558561;
		public static final int settings_advanced_label = 2131558562;
		public static final int settings_autocapture = 2131558563;
		public static final int settings_capture_mode = 2131558564;
		public static final int settings_correct_number = 2131558565;
		public static final int settings_count_interval = 2131558566;
		public static final int settings_dedup = 2131558567;
		public static final int settings_dedup_info = 2131558568;
		public static final int settings_label = 2131558569;
		public static final int settings_operation_mode = 2131558570;
		public static final int settings_operator = 2131558571;
		public static final int settings_output_summary = 2131558572;
		public static final int settings_outputdir = 2131558573;
		public static final int settings_pre_default = 2131558574;
		public static final int settings_prefix = 2131558575;
		public static final int settings_quality_high = 2131558576;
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
		public static final int sleep_mode = 2131558587;
		public static final int sleep_mode_title = 2131558588;
		public static final int spinner_list_devices = 2131558589;
		public static final int spinner_list_env = 2131558590;
		public static final int standby = 2131558591;
		public static final int start_label = 2131558592;
		public static final int status_bar_notification_info_overflow = 2131558593;
		public static final int stop_label = 2131558594;
		public static final int stream_disable = 2131558595;
		public static final int tab_capture = 2131558597;
		public static final int tab_matching = 2131558598;
		public static final int tab_registration = 2131558599;
		public static final int test_capture = 2131558600;
		/**
		 * StringRes.text (2131558601) and StringRes.title (2131558603) reuse the simple names of
		 * IdRes.text (2131230909) and IdRes.title (2131230922). Each pair holds different values,
		 * so the enclosing class must be named to pick the right one.
		 */
		public static final int text = 2131558601;
		public static final int textedit_label = 2131558602;
		public static final int title = 2131558603;
		public static final int title_about = 2131558604;
		public static final int title_deinit_device = 2131558605;
		public static final int title_get_device_info = 2131558607;
		public static final int title_init_device = 2131558608;
		public static final int title_item = 2131558609;
		public static final int title_scan_device = 2131558610;
		public static final int total_score = 2131558611;
		public static final int txt_information = 2131558612;
		public static final int txt_please_wait = 2131558613;
		public static final int unenroll_all_label = 2131558614;
		public static final int unenroll_label = 2131558615;
		public static final int unenroll_succesfully = 2131558616;
		public static final int unenrollall_question = 2131558617;
		public static final int unknown_eye = 2131558618;
		public static final int usable_area = 2131558619;
		/**
		 * usable_area is 2131558619 and verification is 2131558622, so 2131558620 and 2131558621
		 * are unlisted.
		 */
		public static final int verification = 2131558622;
		public static final int verify_button_label = 2131558623;
		public static final int verify_enter_enrollee_ID = 2131558624;
		public static final int verify_no_match = 2131558625;
		public static final int verify_reject = 2131558626;
		public static final int warning = 2131558627;
		public static final int welcome = 2131558628;
		/**
		 * The string band ends at 2131558629. It holds 200 constants spread over 230 numbers. This
		 * is also the largest value anywhere here, and it sits 15925018 below Integer.MAX_VALUE
		 * (2147483647). Adding an offset larger than that to any of these ints overflows to a
		 * negative number.
		 */
		public static final int yes = 2131558629;

	}
	
	//! This class contains all constants of Id under values 
	public static final class IdRes {
		/**
		 * The id band starts at 2131230723. ImageView01 heads the list because its uppercase first
		 * letter sorts before every lowercase name. The next constant is 2131230727, so 2131230724
		 * to 2131230726 are unlisted.
		 */
		public static final int ImageView01 = 2131230723;
		
		public static final int about_dialog_id = 2131230727;
		/**
		 * about_imageView (2131230728) and about_textView (2131230730) skip 2131230729. Ids are
		 * the sparsest group here, so any loop over them must use the named fields, not a counted
		 * range.
		 */
		public static final int about_imageView = 2131230728;
		public static final int about_textView = 2131230730;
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
		public static final int best_image_layout_id = 2131230759;
		public static final int blocking = 2131230760;
		public static final int bt_Cancel = 2131230762;
		public static final int bt_Ok = 2131230763;
		public static final int btn_ok = 2131230768;
		public static final int buttonPanel = 2131230769;
		public static final int buttons_layout_id = 2131230770;
		public static final int camerasurfaceview_id = 2131230771;
		public static final int cancel_action = 2131230772;
		public static final int capture_layout_id = 2131230773;
		public static final int captureview_id = 2131230774;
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
		public static final int enroll_button_id = 2131230796;
		public static final int expand_activities_button = 2131230797;
		public static final int expanded_menu = 2131230798;
		public static final int eye_percent_1 = 2131230799;
		public static final int eye_percent_2 = 2131230800;
		public static final int forever = 2131230801;
		public static final int guide_bar = 2131230802;
		public static final int guide_bar_oneeye = 2131230803;
		public static final int home = 2131230804;
		/**
		 * IdRes.icon (2131230806) is a view id. DrawableRes.icon (2131165340) is unrelated despite
		 * the shared name, and passing one where the other is expected compiles but refers to a
		 * different resource kind.
		 */
		public static final int icon = 2131230806;
		public static final int icon_group = 2131230808;
		public static final int icon_only = 2131230809;
		public static final int identify_button_id = 2131230810;
		public static final int image = 2131230812;
		public static final int imv_left = 2131230815;
		public static final int imv_right = 2131230816;
		public static final int imv_unknown = 2131230817;
		public static final int info = 2131230818;
		public static final int italic = 2131230819;
		public static final int left_guide = 2131230823;
		public static final int left_mask = 2131230824;
		public static final int light = 2131230825;
		public static final int line1 = 2131230826;
		public static final int line3 = 2131230827;
		public static final int listMode = 2131230829;
		public static final int list_item = 2131230830;
		public static final int list_of_devices_id = 2131230832;
		public static final int ln_left = 2131230834;
		public static final int ln_right = 2131230835;
		public static final int ln_unknown = 2131230836;
		public static final int matching_layout_id = 2131230839;
		public static final int media_actions = 2131230840;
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
		/**
		 * percent_1_bar and percent_2_bar are consecutive (2131230854 and 2131230855), matching
		 * eye_percent_1 and eye_percent_2 (2131230799 and 2131230800). Adjacency in value comes
		 * only from name order, so it does not link the two pairs.
		 */
		public static final int percent_1_bar = 2131230854;
		public static final int percent_2_bar = 2131230855;
		public static final int progress_circular = 2131230857;
		public static final int progress_horizontal = 2131230858;
		public static final int radio = 2131230859;
		public static final int registration_buttons_layout_id = 2131230860;
		public static final int registration_buttons_main_layout_id = 2131230861;
		public static final int registration_layout_id = 2131230862;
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
		public static final int status_layout_id = 2131230900;
		public static final int submenuarrow = 2131230901;
		public static final int submit_area = 2131230902;
		public static final int tabFrameLayout = 2131230904;
		public static final int tabImageView = 2131230905;
		public static final int tabMode = 2131230906;
		public static final int tabsLayout = 2131230907;
		public static final int tabsText = 2131230908;
		/**
		 * IdRes.text and IdRes.title share their simple names with the StringRes entries of the
		 * same name, as noted there. Under static imports of both classes the bare names are
		 * ambiguous, and the code will not compile until they are qualified.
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
		public static final int unenroll_button_id = 2131230932;
		public static final int unenrollall_button_id = 2131230933;
		public static final int uniform = 2131230934;
		public static final int up = 2131230935;
		public static final int verify_button_id = 2131230937;
		public static final int verify_layout_id = 2131230938;
		public static final int verify_textedit_id = 2131230939;
		public static final int verify_textedit_label_id = 2131230940;
		public static final int verify_textedit_layout_id = 2131230941;
		public static final int web_textView = 2131230942;
		public static final int wide = 2131230943;
		/**
		 * The id band ends at 2131230945 after 170 constants over 223 numbers, so 53 numbers in
		 * this band belong to no constant. Because each value here is a compile-time constant,
		 * renumbering one means recompiling every class that reads it.
		 */
		public static final int wrap_content = 2131230945;

	}
}
