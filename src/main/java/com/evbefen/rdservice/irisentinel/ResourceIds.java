/*
 * Holds compile-time integer identifiers, one per name, inside the nested StringIds holder, so
 * other code can refer to an entry by a Java name instead of a raw number. There are no methods
 * and no mutable state; every member is a public static final int. The values rise in the same
 * order as the ASCII order of the names, mostly one apart, with some values taken by no name.
 * Because each is a constant expression, Java inlines it into every class that reads it, so a
 * changed value only reaches those classes once they are recompiled.
 */
package com.evbefen.rdservice.irisentinel;

/**
 * Nothing here needs an instance; the class only wraps the nested holder, and its sole constructor
 * is the implicit public one.
 */
public final class ResourceIds {
    /**
     * Every value lies between 2131558400 and 2131558629, far below Integer.MAX_VALUE of
     * 2147483647, so int holds them all without overflow, and no two names share a value, so a
     * switch over these constants has no duplicate labels.
     */
    public static final class StringIds {
        /**
         * The abc_ names open the sequence at 2131558400 and climb by one per entry to
         * abc_toolbar_collapse_description at 2131558430, which makes 31 names with no gap.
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
        /**
         * The about_ names continue directly from 2131558431 to 2131558434; no name here takes
         * 2131558435, so app_name below sits at 2131558436.
         */
        public static final int about_shortcut = 2131558431;
        public static final int about_text = 2131558432;
        public static final int about_title = 2131558433;
        public static final int about_web = 2131558434;
        public static final int app_name = 2131558436;
        public static final int apply = 2131558437;
        public static final int automatic = 2131558438;
        public static final int cam_not_init = 2131558439;
        public static final int cam_ready = 2131558440;
        public static final int cancel = 2131558441;
        public static final int cannot_create_best_folder = 2131558442;
        /**
         * From app_name through client_service_perm the values run unbroken from 2131558436 to
         * 2131558451, with the capture_ names ordered by spelling, so capture_again_require at
         * 2131558444 comes before capture_eyey_detected at 2131558445.
         */
        public static final int capture_aborted = 2131558443;
        public static final int capture_again_require = 2131558444;
        public static final int capture_eyey_detected = 2131558445;
        public static final int capture_finish = 2131558446;
        public static final int capture_finished = 2131558447;
        public static final int capture_mode_button_label = 2131558448;
        public static final int capture_noqualified = 2131558449;
        public static final int check_label = 2131558450;
        public static final int client_service_perm = 2131558451;
        /**
         * The common_google_play_services_ names take 2131558452 through 2131558466, and the
         * common_ run ends with common_open_on_phone and the two sign-in entries at 2131558467 to
         * 2131558469.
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
        /**
         * config_get_failed through device_info cover 2131558470 to 2131558476; 2131558477 and
         * 2131558478 belong to no name, so the enroll_ names start at 2131558479.
         */
        public static final int config_get_failed = 2131558470;
        public static final int confirmation = 2131558471;
        public static final int connection_failed = 2131558472;
        public static final int connection_restart_ask = 2131558473;
        public static final int deep_sleep = 2131558474;
        public static final int device_disconnected = 2131558475;
        public static final int device_info = 2131558476;
        /**
         * The thirteen enroll_ names run from 2131558479 to 2131558491 in name order, which puts
         * enroll_succesful and enroll_theID before the two enroll_warning entries.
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
         * error sits at 2131558494, so 2131558492 and 2131558493 are unassigned; exit_label then
         * jumps to 2131558498, passing over 2131558495 to 2131558497.
         */
        public static final int error = 2131558494;
        public static final int exit_label = 2131558498;
        public static final int exit_shortcut = 2131558499;
        /**
         * force_deinit continues at 2131558500, one after exit_shortcut;
         * greyzone_suggest_retake_iris is at 2131558502, and identification follows at 2131558504,
         * one past the unassigned 2131558503.
         */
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
         * logo_RDService sorts before logo_company because uppercase letters come ahead of
         * lowercase in ASCII, and the values match that order at 2131558513 and 2131558514.
         */
        public static final int logo_RDService = 2131558513;
        public static final int logo_company = 2131558514;
        public static final int manual = 2131558515;
        /**
         * No name takes 2131558516 before this group, or 2131558520, 2131558521 and 2131558528
         * within it, so msg_get_device_info_failed is 2131558522 and msg_scan_device_failed is
         * 2131558529.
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
        public static final int no = 2131558532;
        public static final int no_internet_err = 2131558533;
        public static final int no_match_found = 2131558534;
        public static final int ok = 2131558535;
        /**
         * The six opendevice_ names are contiguous from 2131558536 to 2131558541, ordered by the
         * spelling of their suffixes.
         */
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
         * After permission_warning_2 at 2131558544, the twelve values from 2131558545 to
         * 2131558556 belong to no name, and request_update_msg resumes the sequence at 2131558557.
         */
        public static final int request_update_msg = 2131558557;
        public static final int right_eye = 2131558558;
        public static final int sdkinit_error = 2131558559;
        public static final int search_menu_title = 2131558560;
        public static final int secs = 2131558561;
        /**
         * The 23 settings_ names fill 2131558562 to 2131558584 without a gap; settings_pre_default
         * comes before settings_prefix because the underscore sorts before the letter f.
         */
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
        /**
         * sleep through stream_disable run unbroken up to 2131558595, then tab_capture is at
         * 2131558597, so 2131558596 is unassigned.
         */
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
        public static final int text = 2131558601;
        public static final int textedit_label = 2131558602;
        public static final int title = 2131558603;
        /**
         * title_about and title_deinit_device take 2131558604 and 2131558605; 2131558606 is
         * unassigned, so title_get_device_info is 2131558607.
         */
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
        /**
         * After usable_area at 2131558619, values 2131558620 and 2131558621 belong to no name, and
         * verification opens the last run at 2131558622.
         */
        public static final int unknown_eye = 2131558618;
        public static final int usable_area = 2131558619;
        public static final int verification = 2131558622;
        public static final int verify_button_label = 2131558623;
        public static final int verify_enter_enrollee_ID = 2131558624;
        public static final int verify_no_match = 2131558625;
        public static final int verify_reject = 2131558626;
        public static final int warning = 2131558627;
        public static final int welcome = 2131558628;
        /**
         * yes closes the table at 2131558629, its largest value, so the table spans 230 values
         * from 2131558400 while declaring 201 names, with the other 29 values being the unassigned
         * ones noted above.
         */
        public static final int yes = 2131558629;
    }
}
