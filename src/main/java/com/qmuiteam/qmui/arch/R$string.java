/*
 * Maps string resource names to fixed int identifiers, which callers pass to an Android string
 * lookup such as Resources.getString to get the text itself. Every member is a public static final
 * int, so the class keeps no changing state and imposes no call order. Within this class the
 * values rise strictly from top to bottom, so no two names share an identifier.
 */
package com.qmuiteam.qmui.arch;

/**
 * Wrapper class for the resources directory.
 */
public final class R$string {

    /**
     * The private constructor blocks instantiation, so the class serves only as a namespace for
     * its constants and callers use R$string.name directly.
     */
    private R$string(){}

    /**
     * Because each field is a static final int with a constant initializer, the Java compiler
     * copies the literal value into any class that reads it. Changing a number here therefore has
     * no effect on already compiled callers until they are rebuilt. A value that does not match an
     * entry in the resource table makes the lookup fail with Resources.NotFoundException instead
     * of returning text.
     */
    public static final int abc_action_bar_home_description = 2131755012;

    public static final int abc_action_bar_up_description = 2131755013;

    public static final int abc_action_menu_overflow_description = 2131755014;

    public static final int abc_action_mode_done = 2131755015;

    public static final int abc_activity_chooser_view_see_all = 2131755016;

    public static final int abc_activitychooserview_choose_application = 2131755017;

    public static final int abc_capital_off = 2131755018;

    public static final int abc_capital_on = 2131755019;

    public static final int abc_menu_alt_shortcut_label = 2131755020;

    public static final int abc_menu_ctrl_shortcut_label = 2131755021;

    public static final int abc_menu_delete_shortcut_label = 2131755022;

    public static final int abc_menu_enter_shortcut_label = 2131755023;

    public static final int abc_menu_function_shortcut_label = 2131755024;

    public static final int abc_menu_meta_shortcut_label = 2131755025;

    public static final int abc_menu_shift_shortcut_label = 2131755026;

    public static final int abc_menu_space_shortcut_label = 2131755027;

    public static final int abc_menu_sym_shortcut_label = 2131755028;

    public static final int abc_prepend_shortcut_label = 2131755029;

    public static final int abc_search_hint = 2131755030;

    public static final int abc_searchview_description_clear = 2131755031;

    public static final int abc_searchview_description_query = 2131755032;

    public static final int abc_searchview_description_search = 2131755033;

    public static final int abc_searchview_description_submit = 2131755034;

    public static final int abc_searchview_description_voice = 2131755035;

    public static final int abc_shareactionprovider_share_with = 2131755036;

    public static final int abc_shareactionprovider_share_with_application = 2131755037;

    public static final int abc_toolbar_collapse_description = 2131755038;

    /**
     * The numbering is ascending but not contiguous. For example, abc_toolbar_collapse_description
     * is 2131755038 and the next value, app_name, is 2131755073. A caller must therefore never
     * compute an identifier by adding an offset to a neighbouring field, and must always refer to
     * the field by name.
     */
    public static final int app_name = 2131755073;

    public static final int appbar_scrolling_view_behavior = 2131755074;

    public static final int bottom_sheet_behavior = 2131755075;

    public static final int character_counter_content_description = 2131755084;

    public static final int character_counter_overflowed_content_description = 2131755085;

    public static final int character_counter_pattern = 2131755086;

    public static final int chip_text = 2131755088;

    public static final int clear_text_end_icon_content_description = 2131755089;

    public static final int error_icon_content_description = 2131755113;

    public static final int exposed_dropdown_menu_content_description = 2131755114;

    public static final int fab_transformation_scrim_behavior = 2131755115;

    public static final int fab_transformation_sheet_behavior = 2131755116;

    public static final int hide_bottom_view_on_scroll_behavior = 2131755159;

    public static final int icon_content_description = 2131755167;

    /**
     * The names here keep their alphabetical order, and the values keep rising alongside them:
     * 2131755205, 2131755206, then 2131755208. This skips 2131755207, another gap like the one
     * above app_name.
     */
    public static final int mtrl_badge_numberless_content_description = 2131755205;

    public static final int mtrl_chip_close_icon_content_description = 2131755206;

    public static final int mtrl_exceed_max_badge_number_suffix = 2131755208;

    public static final int mtrl_picker_a11y_next_month = 2131755209;

    public static final int mtrl_picker_a11y_prev_month = 2131755210;

    public static final int mtrl_picker_announce_current_selection = 2131755211;

    public static final int mtrl_picker_cancel = 2131755212;

    public static final int mtrl_picker_confirm = 2131755213;

    public static final int mtrl_picker_date_header_selected = 2131755214;

    public static final int mtrl_picker_date_header_title = 2131755215;

    public static final int mtrl_picker_date_header_unselected = 2131755216;

    public static final int mtrl_picker_day_of_week_column_header = 2131755217;

    public static final int mtrl_picker_invalid_format = 2131755218;

    public static final int mtrl_picker_invalid_format_example = 2131755219;

    public static final int mtrl_picker_invalid_format_use = 2131755220;

    public static final int mtrl_picker_invalid_range = 2131755221;

    public static final int mtrl_picker_navigate_to_year_description = 2131755222;

    public static final int mtrl_picker_out_of_range = 2131755223;

    public static final int mtrl_picker_range_header_only_end_selected = 2131755224;

    public static final int mtrl_picker_range_header_only_start_selected = 2131755225;

    public static final int mtrl_picker_range_header_selected = 2131755226;

    public static final int mtrl_picker_range_header_title = 2131755227;

    public static final int mtrl_picker_range_header_unselected = 2131755228;

    public static final int mtrl_picker_save = 2131755229;

    public static final int mtrl_picker_text_input_date_hint = 2131755230;

    public static final int mtrl_picker_text_input_date_range_end_hint = 2131755231;

    public static final int mtrl_picker_text_input_date_range_start_hint = 2131755232;

    public static final int mtrl_picker_text_input_day_abbr = 2131755233;

    public static final int mtrl_picker_text_input_month_abbr = 2131755234;

    public static final int mtrl_picker_text_input_year_abbr = 2131755235;

    public static final int mtrl_picker_toggle_to_calendar_input_mode = 2131755236;

    public static final int mtrl_picker_toggle_to_day_selection = 2131755237;

    public static final int mtrl_picker_toggle_to_text_input_mode = 2131755238;

    public static final int mtrl_picker_toggle_to_year_selection = 2131755239;

    public static final int password_toggle_content_description = 2131755245;

    /**
     * These four path_password_* fields are still string identifiers like the rest, declared as
     * plain int, so the compiler cannot stop one from being passed where an identifier of another
     * resource kind is expected.
     */
    public static final int path_password_eye = 2131755246;

    public static final int path_password_eye_mask_strike_through = 2131755247;

    public static final int path_password_eye_mask_visible = 2131755248;

    public static final int path_password_strike_through = 2131755249;

    /**
     * The qmui_ entries are the only names in this class with that prefix, and they sit between
     * path_password_strike_through and search_menu_title purely by alphabetical order.
     */
    public static final int qmui_cancel = 2131755250;

    public static final int qmui_tool_fixellipsize = 2131755251;

    public static final int search_menu_title = 2131755253;

    /**
     * This is the largest identifier in the class. Any new field must use a value no other field
     * has, because two names holding the same int would resolve to the same string.
     */
    public static final int status_bar_notification_info_overflow = 2131755254;
}
