/*
 * Holds Android resource IDs as int constants, split into four nested classes by kind: drawables,
 * layouts, views and strings. There are no methods or state here; other code refers to a value by
 * its qualified name, such as ClientMgmtResourceIds.StringIds.ok. Every field is static final with
 * a literal initializer, so each is a compile-time constant that javac copies into the class files
 * of the code that uses it. Within each nested class every value shares its top 16 bits, and only
 * the low 16 bits, the entry index in the standard Android 0xPPTTEEEE resource ID layout, tell one
 * resource from another.
 */
package com.evbefen.clientmgmtservice;

/**
 * Only nested holder classes live here, one per resource kind, and that split is what keeps equal
 * names apart: icon, text and title each appear in more than one nested class with different
 * values, so a reference must name the nested class. Because every field is a compile-time
 * constant, changing a number here has no effect on callers that are already compiled until they
 * are rebuilt. The constants can also be used directly as case labels in a switch.
 */
public final class ClientMgmtResourceIds {

    // aapt-generated IDs.
    public static final class DrawableIds {
        /**
         * Every constant in DrawableIds starts with 0x7f07, the package byte 0x7f followed by the
         * type byte, and this one is entry 0. Going down the list, the entries rise with the names
         * sorted by character code, so line order matches numeric order except for the constant
         * declared at the bottom of this class.
         */
        public static final int abc_ab_share_pack_mtrl_alpha = 0x7f070000;
        public static final int abc_action_bar_item_background_material = 0x7f070001;
        public static final int abc_btn_borderless_material = 0x7f070002;
        public static final int abc_btn_check_material = 0x7f070003;
        /**
         * abc_btn_check_to_on_mtrl_000 and _015 differ only in their numeric suffix and take the
         * adjacent entries 4 and 5. The suffix is part of the name, not an offset: 015 does not
         * mean 0x7f070004 plus 15.
         */
        public static final int abc_btn_check_to_on_mtrl_000 = 0x7f070004;
        public static final int abc_btn_check_to_on_mtrl_015 = 0x7f070005;
        public static final int abc_btn_colored_material = 0x7f070006;
        public static final int abc_btn_default_mtrl_shape = 0x7f070007;
        public static final int abc_btn_radio_material = 0x7f070008;
        public static final int abc_btn_radio_to_on_mtrl_000 = 0x7f070009;
        public static final int abc_btn_radio_to_on_mtrl_015 = 0x7f07000a;
        /**
         * The same applies to the five-digit suffixes 00001 and 00012. They are name text, and the
         * two IDs are consecutive, 0x7f07000b and 0x7f07000c.
         */
        public static final int abc_btn_switch_to_on_mtrl_00001 = 0x7f07000b;
        public static final int abc_btn_switch_to_on_mtrl_00012 = 0x7f07000c;
        public static final int abc_cab_background_internal_bg = 0x7f07000d;
        public static final int abc_cab_background_top_material = 0x7f07000e;
        public static final int abc_cab_background_top_mtrl_alpha = 0x7f07000f;
        public static final int abc_control_background_material = 0x7f070010;
        public static final int abc_dialog_material_background = 0x7f070011;
        public static final int abc_edit_text_material = 0x7f070012;
        /**
         * Worked decoding of the low half: 0x7f070013 minus the class base 0x7f070000 leaves 0x13,
         * which is entry 19, counted from abc_ab_share_pack_mtrl_alpha at entry 0.
         */
        public static final int abc_ic_ab_back_material = 0x7f070013;
        public static final int abc_ic_arrow_drop_right_black_24dp = 0x7f070014;
        public static final int abc_ic_clear_material = 0x7f070015;
        public static final int abc_ic_commit_search_api_mtrl_alpha = 0x7f070016;
        public static final int abc_ic_go_search_api_material = 0x7f070017;
        public static final int abc_ic_menu_copy_mtrl_am_alpha = 0x7f070018;
        public static final int abc_ic_menu_cut_mtrl_alpha = 0x7f070019;
        public static final int abc_ic_menu_overflow_material = 0x7f07001a;
        public static final int abc_ic_menu_paste_mtrl_am_alpha = 0x7f07001b;
        public static final int abc_ic_menu_selectall_mtrl_alpha = 0x7f07001c;
        public static final int abc_ic_menu_share_mtrl_alpha = 0x7f07001d;
        public static final int abc_ic_search_api_material = 0x7f07001e;
        /**
         * The six star constants run from 0x7f07001f to 0x7f070024 without a break. All three
         * star_black sizes come before the star_half sizes because 'b' sorts before 'h', and
         * within each group 16dp, 36dp and 48dp follow digit order.
         */
        public static final int abc_ic_star_black_16dp = 0x7f07001f;
        public static final int abc_ic_star_black_36dp = 0x7f070020;
        public static final int abc_ic_star_black_48dp = 0x7f070021;
        public static final int abc_ic_star_half_black_16dp = 0x7f070022;
        public static final int abc_ic_star_half_black_36dp = 0x7f070023;
        public static final int abc_ic_star_half_black_48dp = 0x7f070024;
        public static final int abc_ic_voice_search_api_material = 0x7f070025;
        public static final int abc_item_background_holo_dark = 0x7f070026;
        public static final int abc_item_background_holo_light = 0x7f070027;
        public static final int abc_list_divider_mtrl_alpha = 0x7f070028;
        public static final int abc_list_focused_holo = 0x7f070029;
        public static final int abc_list_longpressed_holo = 0x7f07002a;
        public static final int abc_list_pressed_holo_dark = 0x7f07002b;
        public static final int abc_list_pressed_holo_light = 0x7f07002c;
        /**
         * This _dark constant comes directly before its _light twin at 0x2e. The other abc_
         * dark/light pairs here follow the same pattern because 'd' sorts before 'l', so swapping
         * a suffix in a reference silently picks the neighbouring drawable.
         */
        public static final int abc_list_selector_background_transition_holo_dark = 0x7f07002d;
        public static final int abc_list_selector_background_transition_holo_light = 0x7f07002e;
        public static final int abc_list_selector_disabled_holo_dark = 0x7f07002f;
        public static final int abc_list_selector_disabled_holo_light = 0x7f070030;
        public static final int abc_list_selector_holo_dark = 0x7f070031;
        public static final int abc_list_selector_holo_light = 0x7f070032;
        public static final int abc_menu_hardkey_panel_mtrl_mult = 0x7f070033;
        public static final int abc_popup_background_mtrl_mult = 0x7f070034;
        public static final int abc_ratingbar_indicator_material = 0x7f070035;
        public static final int abc_ratingbar_material = 0x7f070036;
        public static final int abc_ratingbar_small_material = 0x7f070037;
        public static final int abc_scrubber_control_off_mtrl_alpha = 0x7f070038;
        public static final int abc_scrubber_control_to_pressed_mtrl_000 = 0x7f070039;
        public static final int abc_scrubber_control_to_pressed_mtrl_005 = 0x7f07003a;
        public static final int abc_scrubber_primary_mtrl_alpha = 0x7f07003b;
        public static final int abc_scrubber_track_mtrl_alpha = 0x7f07003c;
        public static final int abc_seekbar_thumb_material = 0x7f07003d;
        public static final int abc_seekbar_tick_mark_material = 0x7f07003e;
        public static final int abc_seekbar_track_material = 0x7f07003f;
        public static final int abc_spinner_mtrl_am_alpha = 0x7f070040;
        public static final int abc_spinner_textfield_background_material = 0x7f070041;
        public static final int abc_switch_thumb_material = 0x7f070042;
        public static final int abc_switch_track_mtrl_alpha = 0x7f070043;
        public static final int abc_tab_indicator_material = 0x7f070044;
        public static final int abc_tab_indicator_mtrl_alpha = 0x7f070045;
        public static final int abc_text_cursor_material = 0x7f070046;
        public static final int abc_text_select_handle_left_mtrl_dark = 0x7f070047;
        public static final int abc_text_select_handle_left_mtrl_light = 0x7f070048;
        public static final int abc_text_select_handle_middle_mtrl_dark = 0x7f070049;
        public static final int abc_text_select_handle_middle_mtrl_light = 0x7f07004a;
        public static final int abc_text_select_handle_right_mtrl_dark = 0x7f07004b;
        public static final int abc_text_select_handle_right_mtrl_light = 0x7f07004c;
        public static final int abc_textfield_activated_mtrl_alpha = 0x7f07004d;
        public static final int abc_textfield_default_mtrl_alpha = 0x7f07004e;
        public static final int abc_textfield_search_activated_mtrl_alpha = 0x7f07004f;
        public static final int abc_textfield_search_default_mtrl_alpha = 0x7f070050;
        public static final int abc_textfield_search_material = 0x7f070051;
        /**
         * abc_vector_test at 0x7f070052 (entry 82) is the last abc_ name. bg follows at 0x53
         * (entry 83), so the abc_ block fills entries 0 through 82 with no break.
         */
        public static final int abc_vector_test = 0x7f070052;
        public static final int bg = 0x7f070053;
        public static final int border = 0x7f070054;
        public static final int border_screen_bg = 0x7f070055;
        public static final int button = 0x7f070056;
        public static final int button_round = 0x7f070057;
        /**
         * The common_ block spans 0x7f070058 to 0x7f07006a, nineteen consecutive entries.
         * common_full_open_on_phone comes first, followed by eighteen common_google_signin_btn
         * constants: nine for icon and nine for text.
         */
        public static final int common_full_open_on_phone = 0x7f070058;
        public static final int common_google_signin_btn_icon_dark = 0x7f070059;
        public static final int common_google_signin_btn_icon_dark_focused = 0x7f07005a;
        public static final int common_google_signin_btn_icon_dark_normal = 0x7f07005b;
        public static final int common_google_signin_btn_icon_dark_normal_background = 0x7f07005c;
        public static final int common_google_signin_btn_icon_disabled = 0x7f07005d;
        public static final int common_google_signin_btn_icon_light = 0x7f07005e;
        public static final int common_google_signin_btn_icon_light_focused = 0x7f07005f;
        public static final int common_google_signin_btn_icon_light_normal = 0x7f070060;
        public static final int common_google_signin_btn_icon_light_normal_background = 0x7f070061;
        public static final int common_google_signin_btn_text_dark = 0x7f070062;
        public static final int common_google_signin_btn_text_dark_focused = 0x7f070063;
        public static final int common_google_signin_btn_text_dark_normal = 0x7f070064;
        public static final int common_google_signin_btn_text_dark_normal_background = 0x7f070065;
        public static final int common_google_signin_btn_text_disabled = 0x7f070066;
        public static final int common_google_signin_btn_text_light = 0x7f070067;
        public static final int common_google_signin_btn_text_light_focused = 0x7f070068;
        public static final int common_google_signin_btn_text_light_normal = 0x7f070069;
        public static final int common_google_signin_btn_text_light_normal_background = 0x7f07006a;
        public static final int device = 0x7f07006b;
        public static final int googleg_disabled_color_18 = 0x7f07006c;
        public static final int googleg_standard_color_18 = 0x7f07006d;
        /**
         * ic_about_bg and ic_about_bg_ differ only by a trailing underscore, yet they are separate
         * constants at entries 0x6e and 0x6f. Choosing the wrong one compiles without complaint
         * and selects the other drawable.
         */
        public static final int ic_about_bg = 0x7f07006e;
        public static final int ic_about_bg_ = 0x7f07006f;
        public static final int ic_actionbar_background = 0x7f070070;
        public static final int ic_app_about = 0x7f070071;
        public static final int ic_app_logo = 0x7f070072;
        public static final int ic_button = 0x7f070073;
        /**
         * ic_button, ic_button2 and ic_button3 take the consecutive entries 0x73 to 0x75. The
         * digit only orders the names and is not tied to the entry number.
         */
        public static final int ic_button2 = 0x7f070074;
        public static final int ic_button3 = 0x7f070075;
        public static final int ic_button_background = 0x7f070076;
        public static final int ic_button_background2 = 0x7f070077;
        /**
         * The numbering steps from 0x7f070077 on ic_button_background2 to 0x7f070079 here. Entry
         * 0x78 belongs to ic_button_capture_mode, declared at the bottom of this class, so the
         * order of these lines is not a reliable guide to the order of the numbers.
         */
        public static final int ic_button_padding_pressed = 0x7f070079;
        public static final int ic_button_pressed = 0x7f07007a;
        public static final int ic_button_start = 0x7f07007b;
        public static final int ic_button_stop = 0x7f07007c;
        public static final int ic_button_switch = 0x7f07007d;
        public static final int ic_button_unpressed = 0x7f07007e;
        public static final int ic_button_unselected = 0x7f07007f;
        public static final int ic_circle = 0x7f070080;
        public static final int ic_dummy_background = 0x7f070081;
        /**
         * ic_dummy_background is 0x7f070081 and this constant is 0x7f070084, and no constant here
         * holds 0x82 or 0x83. Neighbouring IDs therefore cannot be worked out from one another by
         * adding one.
         */
        public static final int ic_evbefen_logo = 0x7f070084;
        public static final int ic_launcher = 0x7f070085;
        public static final int ic_line = 0x7f070086;
         /**
          * ic_line_green follows ic_line directly at 0x87, because a name sorts just after any
          * shorter name it extends.
          */
         public static final int ic_line_green = 0x7f070087;
        public static final int ic_media_play = 0x7f070088;
        public static final int ic_menu_about = 0x7f070089;
        public static final int ic_menu_add = 0x7f07008a;
        public static final int ic_menu_exit = 0x7f07008b;
        public static final int ic_menu_info_details = 0x7f07008c;
        /**
         * The numbering moves from ic_menu_info_details at 0x8c to 0x8e here, and no drawable in
         * this class holds 0x8d.
         */
        public static final int ic_menu_notifications = 0x7f07008e;
        public static final int ic_menu_refresh = 0x7f07008f;
        public static final int ic_menu_settings = 0x7f070090;
        /**
         * The eleven ic_tab_ constants fill 0x91 to 0x9b in name order. ic_tab_unselected2 at 0x9b
         * comes right after ic_tab_unselected because it extends that name.
         */
        public static final int ic_tab_background = 0x7f070091;
        public static final int ic_tab_capture_grey = 0x7f070092;
        public static final int ic_tab_content_background = 0x7f070093;
        public static final int ic_tab_divider = 0x7f070094;
        public static final int ic_tab_matching_grey = 0x7f070095;
        public static final int ic_tab_pressed = 0x7f070096;
        public static final int ic_tab_registration_grey = 0x7f070097;
        public static final int ic_tab_selected = 0x7f070098;
        public static final int ic_tab_text = 0x7f070099;
        public static final int ic_tab_unselected = 0x7f07009a;
        public static final int ic_tab_unselected2 = 0x7f07009b;
        /**
         * DrawableIds.icon is 0x7f07009c, while ViewIds declares its own icon as 0x7f080056. With
         * wildcard static imports of both nested classes, a bare icon is ambiguous and fails to
         * compile, so the class name must be given.
         */
        public static final int icon = 0x7f07009c;
        public static final int logo = 0x7f07009d;
        /**
         * The notification_ and notify_ drawables run from 0x9e to 0xa9 without a break, twelve
         * entries. notify_panel_notification_icon_bg comes after every notification_ name because
         * 'y' sorts after 'i' at the sixth character.
         */
        public static final int notification_action_background = 0x7f07009e;
        public static final int notification_bg = 0x7f07009f;
        public static final int notification_bg_low = 0x7f0700a0;
        public static final int notification_bg_low_normal = 0x7f0700a1;
        public static final int notification_bg_low_pressed = 0x7f0700a2;
        public static final int notification_bg_normal = 0x7f0700a3;
        public static final int notification_bg_normal_pressed = 0x7f0700a4;
        public static final int notification_icon_background = 0x7f0700a5;
        public static final int notification_template_icon_bg = 0x7f0700a6;
        public static final int notification_template_icon_low_bg = 0x7f0700a7;
        public static final int notification_tile_bg = 0x7f0700a8;
        public static final int notify_panel_notification_icon_bg = 0x7f0700a9;
        /**
         * tooltip_frame_dark is 0x7f0700ab and no drawable here holds 0xaa. tooltip_frame_light at
         * 0xac is the highest drawable ID in this class.
         */
        public static final int tooltip_frame_dark = 0x7f0700ab;
        public static final int tooltip_frame_light = 0x7f0700ac;

        /**
         * Although declared after the sorted list, this constant is 0x7f070078, which places it
         * numerically between ic_button_background2 (0x77) and ic_button_padding_pressed (0x79),
         * where its name sorts. Moving the line would change nothing, because the order of fields
         * in a class does not affect their constant values.
         */
        public static final int ic_button_capture_mode = 0x7f070078;
    }

    /**
     * Layout IDs share the prefix 0x7f0a, so a layout constant can never equal a drawable
     * (0x7f07), view (0x7f08) or string (0x7f0d) constant, even when names match across classes.
     * Only the low 16 bits vary within this class.
     */
    public static final class LayoutIds {
        /**
         * abc_action_bar_title_item is entry 0. The abc_ layouts then run without a break to
         * abc_select_dialog_material at 0x1a (entry 26), twenty-seven constants in all.
         */
        public static final int abc_action_bar_title_item = 0x7f0a0000;
        public static final int abc_action_bar_up_container = 0x7f0a0001;
        public static final int abc_action_bar_view_list_nav_layout = 0x7f0a0002;
        public static final int abc_action_menu_item_layout = 0x7f0a0003;
        public static final int abc_action_menu_layout = 0x7f0a0004;
        public static final int abc_action_mode_bar = 0x7f0a0005;
        public static final int abc_action_mode_close_item_material = 0x7f0a0006;
        public static final int abc_activity_chooser_view = 0x7f0a0007;
        public static final int abc_activity_chooser_view_list_item = 0x7f0a0008;
        public static final int abc_alert_dialog_button_bar_material = 0x7f0a0009;
        public static final int abc_alert_dialog_material = 0x7f0a000a;
        public static final int abc_alert_dialog_title_material = 0x7f0a000b;
        public static final int abc_dialog_title_material = 0x7f0a000c;
        public static final int abc_expanded_menu_layout = 0x7f0a000d;
        public static final int abc_list_menu_item_checkbox = 0x7f0a000e;
        public static final int abc_list_menu_item_icon = 0x7f0a000f;
        public static final int abc_list_menu_item_layout = 0x7f0a0010;
        public static final int abc_list_menu_item_radio = 0x7f0a0011;
        public static final int abc_popup_menu_header_item_layout = 0x7f0a0012;
        public static final int abc_popup_menu_item_layout = 0x7f0a0013;
        public static final int abc_screen_content_include = 0x7f0a0014;
        public static final int abc_screen_simple = 0x7f0a0015;
        public static final int abc_screen_simple_overlay_action_mode = 0x7f0a0016;
        public static final int abc_screen_toolbar = 0x7f0a0017;
        public static final int abc_search_dropdown_item_icons_2line = 0x7f0a0018;
        public static final int abc_search_view = 0x7f0a0019;
        public static final int abc_select_dialog_material = 0x7f0a001a;
        /**
         * about_layout is 0x7f0a001b, and the next name in the list, best_image_layout, is
         * 0x7f0a0020. Of the entries in between, only 0x1d is used here, by
         * activity_request_update at the end of the class.
         */
        public static final int about_layout = 0x7f0a001b;
        public static final int best_image_layout = 0x7f0a0020;
        /**
         * capture_layout at 0x21 and capture_tw_layout at 0x23 are two apart, not one, so the IDs
         * do not step evenly even between names that sit next to each other.
         */
        public static final int capture_layout = 0x7f0a0021;
        public static final int capture_tw_layout = 0x7f0a0023;
        /**
         * frr_iris_capture_layout (0x25) and iris_capture_layout (0x26) share the text
         * iris_capture_layout, but the prefix makes them separate constants and sorts frr_ first.
         */
        public static final int frr_iris_capture_layout = 0x7f0a0025;
        public static final int iris_capture_layout = 0x7f0a0026;
        public static final int main_layout = 0x7f0a0027;
        public static final int matching_layout = 0x7f0a0028;
        /**
         * Fifteen notification_ layouts occupy 0x2a to 0x38 consecutively, from
         * notification_action to notification_template_part_time.
         */
        public static final int notification_action = 0x7f0a002a;
        public static final int notification_action_tombstone = 0x7f0a002b;
        public static final int notification_media_action = 0x7f0a002c;
        public static final int notification_media_cancel_action = 0x7f0a002d;
        public static final int notification_template_big_media = 0x7f0a002e;
        public static final int notification_template_big_media_custom = 0x7f0a002f;
        public static final int notification_template_big_media_narrow = 0x7f0a0030;
        public static final int notification_template_big_media_narrow_custom = 0x7f0a0031;
        public static final int notification_template_custom_big = 0x7f0a0032;
        public static final int notification_template_icon_group = 0x7f0a0033;
        public static final int notification_template_lines_media = 0x7f0a0034;
        public static final int notification_template_media = 0x7f0a0035;
        public static final int notification_template_media_custom = 0x7f0a0036;
        public static final int notification_template_part_chronometer = 0x7f0a0037;
        public static final int notification_template_part_time = 0x7f0a0038;
        /**
         * registration_layout jumps to 0x7f0a0049 after 0x38, a step of seventeen and the widest
         * in this class. Code must use the constant itself rather than count on from the
         * notification block.
         */
        public static final int registration_layout = 0x7f0a0049;
        /**
         * The three select_dialog_ variants take 0x4a to 0x4c in the order item, multichoice,
         * singlechoice, which is spelling order.
         */
        public static final int select_dialog_item_material = 0x7f0a004a;
        public static final int select_dialog_multichoice_material = 0x7f0a004b;
        public static final int select_dialog_singlechoice_material = 0x7f0a004c;
        public static final int spinner_text_style = 0x7f0a004d;
        public static final int support_simple_spinner_dropdown_item = 0x7f0a004e;
        public static final int tab_background_layout = 0x7f0a004f;
        /**
         * tooltip, at 0x7f0a0050, is the highest layout ID declared in the sorted list.
         */
        public static final int tooltip = 0x7f0a0050;

        /**
         * Declared last, activity_request_update is 0x7f0a001d, between about_layout (0x1b) and
         * best_image_layout (0x20), matching where its name sorts. As with ic_button_capture_mode,
         * declaration order carries no meaning.
         */
        public static final int activity_request_update = 0x7f0a001d;
    }

    /**
     * View IDs carry the prefix 0x7f08 and range from 0x7f080003 to 0x7f0800e1. The low halves,
     * not the prefix, tell one view from another.
     */
    public static final class ViewIds {
        /**
         * ImageView01 comes first, at entry 3, because uppercase letters have lower character
         * codes than lowercase ones. The same rule puts txtIndicator before txt_message further
         * down, since 'I' sorts before '_'.
         */
        public static final int ImageView01 = 0x7f080003;
        public static final int about_dialog_id = 0x7f080007;
        public static final int about_imageView = 0x7f080008;
        public static final int about_textView = 0x7f08000a;
        public static final int action0 = 0x7f08000b;
        public static final int action_bar = 0x7f08000c;
        public static final int action_bar_activity_content = 0x7f08000d;
        public static final int action_bar_container = 0x7f08000e;
        public static final int action_bar_root = 0x7f08000f;
        public static final int action_bar_spinner = 0x7f080010;
        public static final int action_bar_subtitle = 0x7f080011;
        public static final int action_bar_title = 0x7f080012;
        public static final int action_container = 0x7f080013;
        public static final int action_context_bar = 0x7f080014;
        public static final int action_divider = 0x7f080015;
        public static final int action_image = 0x7f080016;
        public static final int action_menu_divider = 0x7f080017;
        public static final int action_menu_presenter = 0x7f080018;
        public static final int action_mode_bar = 0x7f080019;
        public static final int action_mode_bar_stub = 0x7f08001a;
        public static final int action_mode_close_button = 0x7f08001b;
        public static final int action_text = 0x7f08001c;
        public static final int actions = 0x7f08001d;
        public static final int activity_chooser_view_content = 0x7f08001e;
        public static final int add = 0x7f08001f;
        public static final int adjust_height = 0x7f080020;
        public static final int adjust_width = 0x7f080021;
        public static final int alertTitle = 0x7f080022;
        public static final int async = 0x7f080024;
        public static final int auto = 0x7f080025;
        public static final int best_image_layout_id = 0x7f080027;
        public static final int blocking = 0x7f080028;
        /**
         * bt_Cancel (0x2a), bt_Ok (0x2b) and btn_ok (0x30) are three distinct IDs with
         * near-identical names. bt_Ok and btn_ok differ by one letter and by case, so a typo here
         * silently targets another view.
         */
        public static final int bt_Cancel = 0x7f08002a;
        public static final int bt_Ok = 0x7f08002b;
        public static final int btn_ok = 0x7f080030;
        public static final int buttonPanel = 0x7f080031;
        public static final int buttons_layout_id = 0x7f080032;
        public static final int camerasurfaceview_id = 0x7f080033;
        public static final int cancel_action = 0x7f080034;
        /**
         * capture_layout_id at 0x35 is followed by captureview_id, captureview_layout_id and
         * captureview_left_id at 0x36 to 0x38, an unbroken run of four.
         */
        public static final int capture_layout_id = 0x7f080035;
        public static final int captureview_id = 0x7f080036;
        public static final int captureview_layout_id = 0x7f080037;
        public static final int captureview_left_id = 0x7f080038;
        public static final int checkbox = 0x7f080039;
        public static final int chronometer = 0x7f08003a;
        public static final int contentPanel = 0x7f08003c;
        public static final int custom = 0x7f08003d;
        public static final int customPanel = 0x7f08003e;
        public static final int dark = 0x7f08003f;
        public static final int decor_content_parent = 0x7f080040;
        public static final int default_activity_button = 0x7f080041;
        public static final int dummy_image_view_id = 0x7f080045;
        public static final int edit_query = 0x7f080046;
        public static final int end_padder = 0x7f08004b;
        public static final int enroll_button_id = 0x7f08004c;
        public static final int expand_activities_button = 0x7f08004d;
        public static final int expanded_menu = 0x7f08004e;
        /**
         * eye_percent_1 and eye_percent_2 at 0x4f and 0x50 are separate from percent_1_bar and
         * percent_2_bar at 0x86 and 0x87. Each pair is consecutive, but the two pairs sit far
         * apart because their names sort differently.
         */
        public static final int eye_percent_1 = 0x7f08004f;
        public static final int eye_percent_2 = 0x7f080050;
        public static final int forever = 0x7f080051;
        public static final int guide_bar = 0x7f080052;
        public static final int guide_bar_oneeye = 0x7f080053;
        public static final int home = 0x7f080054;
        /**
         * ViewIds.icon (0x7f080056) shares its name with DrawableIds.icon (0x7f07009c). The values
         * differ, so using the other class's constant refers to an unrelated resource.
         */
        public static final int icon = 0x7f080056;
        public static final int icon_group = 0x7f080058;
        public static final int icon_only = 0x7f080059;
        public static final int identify_button_id = 0x7f08005a;
        public static final int image = 0x7f08005c;
        /**
         * imv_left, imv_right and imv_unknown fill 0x5f to 0x61, and ln_left, ln_right and
         * ln_unknown fill 0x72 to 0x74. In both triples left, right and unknown follow spelling
         * order, so each keeps the same relative slot.
         */
        public static final int imv_left = 0x7f08005f;
        public static final int imv_right = 0x7f080060;
        public static final int imv_unknown = 0x7f080061;
        public static final int info = 0x7f080062;
        public static final int italic = 0x7f080063;
        public static final int left_guide = 0x7f080067;
        public static final int left_mask = 0x7f080068;
        public static final int light = 0x7f080069;
        /**
         * line1 and line3 are adjacent IDs, 0x6a and 0x6b, and no line2 is declared, so the digit
         * in these names does not predict the entry.
         */
        public static final int line1 = 0x7f08006a;
        public static final int line3 = 0x7f08006b;
        public static final int listMode = 0x7f08006d;
        public static final int list_item = 0x7f08006e;
        public static final int list_of_devices_id = 0x7f080070;
        public static final int ln_left = 0x7f080072;
        public static final int ln_right = 0x7f080073;
        public static final int ln_unknown = 0x7f080074;
        public static final int matching_layout_id = 0x7f080077;
        public static final int media_actions = 0x7f080078;
        public static final int menu_button_id = 0x7f080079;
        public static final int message = 0x7f08007a;
        public static final int multiply = 0x7f08007c;
        public static final int none = 0x7f08007e;
        public static final int normal = 0x7f08007f;
        public static final int notification_background = 0x7f080080;
        public static final int notification_main_column = 0x7f080081;
        public static final int notification_main_column_container = 0x7f080082;
        /**
         * one_eye_percent_text (0x83) and oneeye_guide (0x84) join the same words differently, one
         * with underscores and one without, and each must be written exactly as declared.
         */
        public static final int one_eye_percent_text = 0x7f080083;
        public static final int oneeye_guide = 0x7f080084;
        public static final int parentPanel = 0x7f080085;
        public static final int percent_1_bar = 0x7f080086;
        public static final int percent_2_bar = 0x7f080087;
        public static final int progress_circular = 0x7f080089;
        public static final int progress_horizontal = 0x7f08008a;
        public static final int radio = 0x7f08008b;
        /**
         * The four registration_ view IDs are consecutive, 0x8c to 0x8f.
         */
        public static final int registration_buttons_layout_id = 0x7f08008c;
        public static final int registration_buttons_main_layout_id = 0x7f08008d;
        public static final int registration_layout_id = 0x7f08008e;
        public static final int registration_textedit_layout_id = 0x7f08008f;
        /**
         * right_guide and right_mask have left_ counterparts at 0x67 and 0x68, but left and right
         * IDs are not a fixed distance apart: 0x90 minus 0x67 is 0x29, while 0x92 minus 0x68 is
         * 0x2a. One cannot be computed from the other.
         */
        public static final int right_guide = 0x7f080090;
        public static final int right_icon = 0x7f080091;
        public static final int right_mask = 0x7f080092;
        public static final int right_side = 0x7f080093;
        public static final int screen = 0x7f080094;
        public static final int scrollIndicatorDown = 0x7f080095;
        public static final int scrollIndicatorUp = 0x7f080096;
        public static final int scrollView = 0x7f080097;
        /**
         * The ten search_ view IDs fill 0x98 to 0xa1 without a break, in spelling order from
         * search_badge to search_voice_btn.
         */
        public static final int search_badge = 0x7f080098;
        public static final int search_bar = 0x7f080099;
        public static final int search_button = 0x7f08009a;
        public static final int search_close_btn = 0x7f08009b;
        public static final int search_edit_frame = 0x7f08009c;
        public static final int search_go_btn = 0x7f08009d;
        public static final int search_mag_icon = 0x7f08009e;
        public static final int search_plate = 0x7f08009f;
        public static final int search_src_text = 0x7f0800a0;
        public static final int search_voice_btn = 0x7f0800a1;
        public static final int select_dialog_listview = 0x7f0800a4;
        public static final int shortcut = 0x7f0800a8;
        public static final int spacer = 0x7f0800ac;
        public static final int split_action_bar = 0x7f0800ae;
        /**
         * src_atop, src_in and src_over take 0xaf to 0xb1. Their order comes from spelling, so it
         * says nothing about how the three relate.
         */
        public static final int src_atop = 0x7f0800af;
        public static final int src_in = 0x7f0800b0;
        public static final int src_over = 0x7f0800b1;
        public static final int standard = 0x7f0800b2;
        public static final int status_bar_latest_event_content = 0x7f0800b3;
        public static final int status_layout_id = 0x7f0800b4;
        public static final int submenuarrow = 0x7f0800b5;
        public static final int submit_area = 0x7f0800b6;
        public static final int tabFrameLayout = 0x7f0800b8;
        public static final int tabImageView = 0x7f0800b9;
        public static final int tabMode = 0x7f0800ba;
        public static final int tabsLayout = 0x7f0800bb;
        public static final int tabsText = 0x7f0800bc;
        /**
         * ViewIds.text (0x7f0800bd) and StringIds.text (0x7f0d00c9) share a name, and only their
         * prefixes 0x7f08 and 0x7f0d keep the values apart.
         */
        public static final int text = 0x7f0800bd;
        public static final int text2 = 0x7f0800be;
        public static final int textSpacerNoButtons = 0x7f0800bf;
        public static final int textSpacerNoTitle = 0x7f0800c0;
        /**
         * textView2 is 0xc2 and textView4 is 0xc4, two apart, while textView4 and textView5 are
         * one apart. Spacing is not uniform even between names that differ only in a trailing
         * digit.
         */
        public static final int textView2 = 0x7f0800c2;
        public static final int textView4 = 0x7f0800c4;
        public static final int textView5 = 0x7f0800c5;
        public static final int textedit_id = 0x7f0800c6;
        public static final int textlabel_id = 0x7f0800c7;
        public static final int time = 0x7f0800c8;
        public static final int time_textView = 0x7f0800c9;
        /**
         * ViewIds.title is 0x7f0800ca and StringIds.title is 0x7f0d00cb. Their low halves differ
         * by one, but they belong to different types and are unrelated.
         */
        public static final int title = 0x7f0800ca;
        public static final int titleDividerNoCustom = 0x7f0800cb;
        public static final int title_template = 0x7f0800cc;
        public static final int topPanel = 0x7f0800ce;
        public static final int txtIndicator = 0x7f0800d0;
        public static final int txt_message = 0x7f0800d1;
        /**
         * unenroll_button_id (0xd4) and unenrollall_button_id (0xd5) differ only by the word all
         * joined without a separator. The IDs are adjacent, so mistyping one as the other still
         * compiles.
         */
        public static final int unenroll_button_id = 0x7f0800d4;
        public static final int unenrollall_button_id = 0x7f0800d5;
        public static final int uniform = 0x7f0800d6;
        public static final int up = 0x7f0800d7;
        /**
         * The five verify_ view IDs run unbroken from 0xd9 to 0xdd. verify_textedit_id sorts ahead
         * of its _label_id and _layout_id extensions.
         */
        public static final int verify_button_id = 0x7f0800d9;
        public static final int verify_layout_id = 0x7f0800da;
        public static final int verify_textedit_id = 0x7f0800db;
        public static final int verify_textedit_label_id = 0x7f0800dc;
        public static final int verify_textedit_layout_id = 0x7f0800dd;
        public static final int web_textView = 0x7f0800de;
        public static final int wide = 0x7f0800df;
        /**
         * wrap_content at 0x7f0800e1 is the highest view ID declared, two entries past wide at
         * 0xdf.
         */
        public static final int wrap_content = 0x7f0800e1;
    }

    /**
     * String IDs carry the prefix 0x7f0d, from abc_action_bar_home_description at 0x7f0d0000 up to
     * yes at 0x7f0d00e5. As in the other classes, the values rise with the names in character-code
     * order.
     */
    public static final class StringIds {
        /**
         * The abc_ strings fill 0x00 to 0x1e consecutively, thirty-one constants, and
         * about_shortcut at 0x1f follows because "abc" sorts before "abo".
         */
        public static final int abc_action_bar_home_description = 0x7f0d0000;
        public static final int abc_action_bar_home_description_format = 0x7f0d0001;
        public static final int abc_action_bar_home_subtitle_description_format = 0x7f0d0002;
        public static final int abc_action_bar_up_description = 0x7f0d0003;
        public static final int abc_action_menu_overflow_description = 0x7f0d0004;
        public static final int abc_action_mode_done = 0x7f0d0005;
        public static final int abc_activity_chooser_view_see_all = 0x7f0d0006;
        public static final int abc_activitychooserview_choose_application = 0x7f0d0007;
        public static final int abc_capital_off = 0x7f0d0008;
        public static final int abc_capital_on = 0x7f0d0009;
        /**
         * The twelve abc_font_family_ strings fill 0x0a to 0x15. Within them, display_1 to
         * display_4 take 0x0e to 0x11, so the digit and the entry move together only inside that
         * run.
         */
        public static final int abc_font_family_body_1_material = 0x7f0d000a;
        public static final int abc_font_family_body_2_material = 0x7f0d000b;
        public static final int abc_font_family_button_material = 0x7f0d000c;
        public static final int abc_font_family_caption_material = 0x7f0d000d;
        public static final int abc_font_family_display_1_material = 0x7f0d000e;
        public static final int abc_font_family_display_2_material = 0x7f0d000f;
        public static final int abc_font_family_display_3_material = 0x7f0d0010;
        public static final int abc_font_family_display_4_material = 0x7f0d0011;
        public static final int abc_font_family_headline_material = 0x7f0d0012;
        public static final int abc_font_family_menu_material = 0x7f0d0013;
        public static final int abc_font_family_subhead_material = 0x7f0d0014;
        public static final int abc_font_family_title_material = 0x7f0d0015;
        public static final int abc_search_hint = 0x7f0d0016;
        public static final int abc_searchview_description_clear = 0x7f0d0017;
        public static final int abc_searchview_description_query = 0x7f0d0018;
        public static final int abc_searchview_description_search = 0x7f0d0019;
        public static final int abc_searchview_description_submit = 0x7f0d001a;
        public static final int abc_searchview_description_voice = 0x7f0d001b;
        public static final int abc_shareactionprovider_share_with = 0x7f0d001c;
        public static final int abc_shareactionprovider_share_with_application = 0x7f0d001d;
        public static final int abc_toolbar_collapse_description = 0x7f0d001e;
        /**
         * The four about_ strings are consecutive, 0x1f to 0x22.
         */
        public static final int about_shortcut = 0x7f0d001f;
        public static final int about_text = 0x7f0d0020;
        public static final int about_title = 0x7f0d0021;
        public static final int about_web = 0x7f0d0022;
        /**
         * app_name is 0x7f0d0024, while about_web ends at 0x22 and no string constant here holds
         * 0x23. The ID of one string cannot be assumed to be the previous name's ID plus one.
         */
        public static final int app_name = 0x7f0d0024;
        public static final int apply = 0x7f0d0025;
        public static final int automatic = 0x7f0d0026;
        public static final int cam_not_init = 0x7f0d0027;
        public static final int cam_ready = 0x7f0d0028;
        public static final int cancel = 0x7f0d0029;
        public static final int cannot_create_best_folder = 0x7f0d002a;
        /**
         * The seven capture_ strings occupy 0x2b to 0x31 in spelling order. Names are used exactly
         * as declared, including capture_eyey_detected.
         */
        public static final int capture_aborted = 0x7f0d002b;
        public static final int capture_again_require = 0x7f0d002c;
        public static final int capture_eyey_detected = 0x7f0d002d;
        public static final int capture_finish = 0x7f0d002e;
        public static final int capture_finished = 0x7f0d002f;
        public static final int capture_mode_button_label = 0x7f0d0030;
        public static final int capture_noqualified = 0x7f0d0031;
        public static final int check_label = 0x7f0d0032;
        public static final int client_service_perm = 0x7f0d0033;
        /**
         * Fifteen common_google_play_services_ strings run from 0x34 to 0x42, followed by
         * common_open_on_phone and the two common_signin_button_ strings at 0x43 to 0x45.
         */
        public static final int common_google_play_services_enable_button = 0x7f0d0034;
        public static final int common_google_play_services_enable_text = 0x7f0d0035;
        public static final int common_google_play_services_enable_title = 0x7f0d0036;
        public static final int common_google_play_services_install_button = 0x7f0d0037;
        public static final int common_google_play_services_install_text = 0x7f0d0038;
        public static final int common_google_play_services_install_title = 0x7f0d0039;
        public static final int common_google_play_services_notification_channel_name = 0x7f0d003a;
        public static final int common_google_play_services_notification_ticker = 0x7f0d003b;
        public static final int common_google_play_services_unknown_issue = 0x7f0d003c;
        public static final int common_google_play_services_unsupported_text = 0x7f0d003d;
        public static final int common_google_play_services_update_button = 0x7f0d003e;
        public static final int common_google_play_services_update_text = 0x7f0d003f;
        public static final int common_google_play_services_update_title = 0x7f0d0040;
        public static final int common_google_play_services_updating_text = 0x7f0d0041;
        public static final int common_google_play_services_wear_update_text = 0x7f0d0042;
        public static final int common_open_on_phone = 0x7f0d0043;
        public static final int common_signin_button_text = 0x7f0d0044;
        public static final int common_signin_button_text_long = 0x7f0d0045;
        /**
         * config_get_failed, confirmation and the two connection_ strings run 0x46 to 0x49. "conf"
         * sorts before "conn", so config and confirmation come first.
         */
        public static final int config_get_failed = 0x7f0d0046;
        public static final int confirmation = 0x7f0d0047;
        public static final int connection_failed = 0x7f0d0048;
        public static final int connection_restart_ask = 0x7f0d0049;
        public static final int deep_sleep = 0x7f0d004a;
        public static final int device_disconnected = 0x7f0d004b;
        public static final int device_info = 0x7f0d004c;
        /**
         * The numbering jumps from device_info at 0x4c to enroll_been_enrolled at 0x4f. The
         * enroll_ strings then run unbroken to enroll_warning_onequalify at 0x5b, thirteen
         * entries.
         */
        public static final int enroll_been_enrolled = 0x7f0d004f;
        public static final int enroll_failed_already_enrolled = 0x7f0d0050;
        public static final int enroll_id_not_exist = 0x7f0d0051;
        public static final int enroll_id_wrong_format = 0x7f0d0052;
        public static final int enroll_iris = 0x7f0d0053;
        public static final int enroll_label = 0x7f0d0054;
        public static final int enroll_more_ask = 0x7f0d0055;
        public static final int enroll_proceed_ask = 0x7f0d0056;
        public static final int enroll_reject = 0x7f0d0057;
        /**
         * enroll_succesful must be referenced with exactly this spelling, and unenroll_succesfully
         * further down uses the same form.
         */
        public static final int enroll_succesful = 0x7f0d0058;
        public static final int enroll_theID = 0x7f0d0059;
        public static final int enroll_warning = 0x7f0d005a;
        public static final int enroll_warning_onequalify = 0x7f0d005b;
        /**
         * error is 0x5e, and exit_label follows at 0x62, a step of four between neighbouring
         * names.
         */
        public static final int error = 0x7f0d005e;
        public static final int exit_label = 0x7f0d0062;
        public static final int exit_shortcut = 0x7f0d0063;
        public static final int force_deinit = 0x7f0d0064;
        public static final int force_init = 0x7f0d0065;
        public static final int greyzone_suggest_retake_iris = 0x7f0d0066;
        /**
         * identification and the six identify_ strings fill 0x68 to 0x6e consecutively.
         * identification comes first because 'c' sorts before 'y' at the seventh character.
         */
        public static final int identification = 0x7f0d0068;
        public static final int identify_button_label = 0x7f0d0069;
        public static final int identify_greyzone_suggest_retake_iris = 0x7f0d006a;
        public static final int identify_label = 0x7f0d006b;
        public static final int identify_no_match = 0x7f0d006c;
        public static final int identify_reject = 0x7f0d006d;
        public static final int identify_successful = 0x7f0d006e;
        public static final int information = 0x7f0d006f;
        public static final int left_eye = 0x7f0d0070;
        /**
         * logo_RDService (0x71) sorts before logo_company (0x72) because uppercase R has a lower
         * character code than lowercase c. The same rule puts ImageView01 first among the view
         * IDs.
         */
        public static final int logo_RDService = 0x7f0d0071;
        public static final int logo_company = 0x7f0d0072;
        public static final int manual = 0x7f0d0073;
        /**
         * The msg_ strings span 0x75 to 0x83 but skip values within that range:
         * msg_device_not_connected at 0x77 is followed by msg_get_device_info_failed at 0x7a, and
         * msg_no_device at 0x7f by msg_scan_device_failed at 0x81.
         */
        public static final int msg_deinit_device_failed = 0x7f0d0075;
        public static final int msg_deinit_device_success = 0x7f0d0076;
        public static final int msg_device_not_connected = 0x7f0d0077;
        public static final int msg_get_device_info_failed = 0x7f0d007a;
        public static final int msg_get_device_info_success = 0x7f0d007b;
        public static final int msg_init_device_failed = 0x7f0d007c;
        public static final int msg_init_device_success = 0x7f0d007d;
        public static final int msg_mail_company = 0x7f0d007e;
        public static final int msg_no_device = 0x7f0d007f;
        public static final int msg_scan_device_failed = 0x7f0d0081;
        public static final int msg_technical_support = 0x7f0d0082;
        public static final int msg_url_company = 0x7f0d0083;
        public static final int no = 0x7f0d0084;
        public static final int no_internet_err = 0x7f0d0085;
        public static final int no_match_found = 0x7f0d0086;
        public static final int ok = 0x7f0d0087;
        /**
         * The six opendevice_ strings fill 0x88 to 0x8d without a break.
         */
        public static final int opendevice_accessdenied = 0x7f0d0088;
        public static final int opendevice_connected = 0x7f0d0089;
        public static final int opendevice_failed = 0x7f0d008a;
        public static final int opendevice_notfound = 0x7f0d008b;
        public static final int opendevice_unsupport_dev = 0x7f0d008c;
        public static final int opendevice_version_incompatible = 0x7f0d008d;
        public static final int operate_label = 0x7f0d008e;
        /**
         * permission_warning_1 and permission_warning_2 are 0x8f and 0x90. The next string in this
         * class, request_update_msg, is 0x9d, a step of thirteen.
         */
        public static final int permission_warning_1 = 0x7f0d008f;
        public static final int permission_warning_2 = 0x7f0d0090;
        public static final int request_update_msg = 0x7f0d009d;
        public static final int right_eye = 0x7f0d009e;
        public static final int sdkinit_error = 0x7f0d009f;
        public static final int search_menu_title = 0x7f0d00a0;
        public static final int secs = 0x7f0d00a1;
        /**
         * The twenty-three settings_ strings fill 0xa2 to 0xb8 without a break, from
         * settings_advanced_label to settings_title.
         */
        public static final int settings_advanced_label = 0x7f0d00a2;
        public static final int settings_autocapture = 0x7f0d00a3;
        public static final int settings_capture_mode = 0x7f0d00a4;
        public static final int settings_correct_number = 0x7f0d00a5;
        public static final int settings_count_interval = 0x7f0d00a6;
        public static final int settings_dedup = 0x7f0d00a7;
        public static final int settings_dedup_info = 0x7f0d00a8;
        public static final int settings_label = 0x7f0d00a9;
        public static final int settings_operation_mode = 0x7f0d00aa;
        public static final int settings_operator = 0x7f0d00ab;
        public static final int settings_output_summary = 0x7f0d00ac;
        public static final int settings_outputdir = 0x7f0d00ad;
        public static final int settings_pre_default = 0x7f0d00ae;
        public static final int settings_prefix = 0x7f0d00af;
        /**
         * The quality strings follow spelling alone: high (0xb0), mode (0xb1), normal (0xb2) and
         * veryhigh (0xb3). Comparing these IDs therefore says nothing about the levels their names
         * mention.
         */
        public static final int settings_quality_high = 0x7f0d00b0;
        public static final int settings_quality_mode = 0x7f0d00b1;
        public static final int settings_quality_normal = 0x7f0d00b2;
        public static final int settings_quality_veryhigh = 0x7f0d00b3;
        public static final int settings_savebest = 0x7f0d00b4;
        public static final int settings_savebest_info = 0x7f0d00b5;
        public static final int settings_shortcut = 0x7f0d00b6;
        public static final int settings_timebased = 0x7f0d00b7;
        public static final int settings_title = 0x7f0d00b8;
        /**
         * sleep, sleep_after, sleep_mode and sleep_mode_title are consecutive, 0xb9 to 0xbc, each
         * name extending or following the one before.
         */
        public static final int sleep = 0x7f0d00b9;
        public static final int sleep_after = 0x7f0d00ba;
        public static final int sleep_mode = 0x7f0d00bb;
        public static final int sleep_mode_title = 0x7f0d00bc;
        /**
         * spinner_list_devices (0xbd) and spinner_list_env (0xbe) are adjacent, and standby
         * follows at 0xbf.
         */
        public static final int spinner_list_devices = 0x7f0d00bd;
        public static final int spinner_list_env = 0x7f0d00be;
        public static final int standby = 0x7f0d00bf;
        public static final int start_label = 0x7f0d00c0;
        public static final int status_bar_notification_info_overflow = 0x7f0d00c1;
        /**
         * stop_label is 0xc2 and stream_disable 0xc3. The first tab_ string, tab_capture, is 0xc5
         * rather than 0xc4.
         */
        public static final int stop_label = 0x7f0d00c2;
        public static final int stream_disable = 0x7f0d00c3;
        /**
         * The three tab_ strings are consecutive, 0xc5 to 0xc7, in the order capture, matching,
         * registration.
         */
        public static final int tab_capture = 0x7f0d00c5;
        public static final int tab_matching = 0x7f0d00c6;
        public static final int tab_registration = 0x7f0d00c7;
        public static final int test_capture = 0x7f0d00c8;
        public static final int text = 0x7f0d00c9;
        public static final int textedit_label = 0x7f0d00ca;
        /**
         * StringIds.title (0x7f0d00cb) shares its name with ViewIds.title (0x7f0800ca). Qualify it
         * by class wherever both are imported.
         */
        public static final int title = 0x7f0d00cb;
        public static final int title_about = 0x7f0d00cc;
        /**
         * title_deinit_device is 0xcd and title_get_device_info is 0xcf, with no string here at
         * 0xce.
         */
        public static final int title_deinit_device = 0x7f0d00cd;
        public static final int title_get_device_info = 0x7f0d00cf;
        public static final int title_init_device = 0x7f0d00d0;
        public static final int title_item = 0x7f0d00d1;
        public static final int title_scan_device = 0x7f0d00d2;
        public static final int total_score = 0x7f0d00d3;
        public static final int txt_information = 0x7f0d00d4;
        public static final int txt_please_wait = 0x7f0d00d5;
        public static final int unenroll_all_label = 0x7f0d00d6;
        public static final int unenroll_label = 0x7f0d00d7;
        /**
         * unenroll_succesfully keeps the same spelling as enroll_succesful, and references must
         * match it exactly.
         */
        public static final int unenroll_succesfully = 0x7f0d00d8;
        public static final int unenrollall_question = 0x7f0d00d9;
        public static final int unknown_eye = 0x7f0d00da;
        public static final int usable_area = 0x7f0d00db;
        /**
         * verification jumps to 0xde after usable_area at 0xdb, and the four verify_ strings
         * follow consecutively to 0xe2.
         */
        public static final int verification = 0x7f0d00de;
        public static final int verify_button_label = 0x7f0d00df;
        public static final int verify_enter_enrollee_ID = 0x7f0d00e0;
        public static final int verify_no_match = 0x7f0d00e1;
        public static final int verify_reject = 0x7f0d00e2;
        public static final int warning = 0x7f0d00e3;
        public static final int welcome = 0x7f0d00e4;
        /**
         * yes (0xe5) and no (0x84) sit far apart because IDs follow spelling, not meaning. Code
         * that pairs them must name each constant rather than derive one from the other.
         */
        public static final int yes = 0x7f0d00e5;
    }

}
