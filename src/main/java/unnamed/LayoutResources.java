/*
 * Holds integer layout resource identifiers as public static fields that other code reads to refer
 * to layouts. The fields are not final, so any code can reassign one at run time and every later
 * reader gets the new value. Values are listed in ascending numeric order, which matches the
 * alphabetical order of the names, but the sequence has gaps, so the identifiers are not one
 * contiguous range and no index arithmetic over them holds.
 */
package unnamed;

public abstract class LayoutResources {
    /**
     * The activity_ fields run from 2131558428 to 2131558443 with a step of one, sixteen values
     * without a gap.
     */
    public static int activity_city = 2131558428;
    public static int activity_current_weather = 2131558429;
    public static int activity_daily_forecast = 2131558430;
    public static int activity_hourly_forecast = 2131558431;
    public static int activity_indices = 2131558432;
    public static int activity_intro = 2131558433;
    public static int activity_location_city = 2131558434;
    public static int activity_main = 2131558435;
    public static int activity_minute_cast = 2131558436;
    public static int activity_radar = 2131558437;
    public static int activity_settings = 2131558438;
    public static int activity_splash = 2131558439;
    public static int activity_sun_moon_details = 2131558440;
    public static int activity_tips = 2131558441;
    public static int activity_uv_tips = 2131558442;
    public static int activity_widget = 2131558443;
    /**
     * From here the steps widen: ap_activity_lang_support is 2131558445 and the next field jumps
     * by eleven to 2131558456, so neighbouring fields are not always neighbouring numbers.
     */
    public static int ap_activity_lang_support = 2131558445;
    public static int ap_ad_language_item = 2131558456;
    public static int ap_ad_mad_native_large = 2131558467;
    public static int ap_ad_pangle_native_large = 2131558471;
    public static int ap_ad_unified_large = 2131558473;
    /**
     * The three app_exit_ fields and the shimmer placeholder take the consecutive values
     * 2131558496 through 2131558499.
     */
    public static int app_exit_ad_mad_native_large = 2131558496;
    public static int app_exit_ad_unified_large = 2131558497;
    public static int app_exit_pangle_native_large = 2131558498;
    public static int app_shimmer_native_placeholder_layout = 2131558499;
    public static int days_weather_item_day_night_layout = 2131558507;
    public static int days_weather_item_header_layout = 2131558508;
    public static int design_header_item_layout = 2131558511;
    /**
     * The dialog_ fields cover 2131558525 to 2131558542, eighteen consecutive values in
     * alphabetical order of name.
     */
    public static int dialog_air_quality_index_layout = 2131558525;
    public static int dialog_aqi_tips = 2131558526;
    public static int dialog_confirm_my_location = 2131558527;
    public static int dialog_fcm_push_notification = 2131558528;
    public static int dialog_get_premium_view = 2131558529;
    public static int dialog_layout_about = 2131558530;
    public static int dialog_layout_exit = 2131558531;
    public static int dialog_loading_info = 2131558532;
    public static int dialog_notification_request_permission = 2131558533;
    public static int dialog_privacy_policy = 2131558534;
    public static int dialog_quick_unit_settings = 2131558535;
    public static int dialog_radar_ad = 2131558536;
    public static int dialog_sunrise_tips = 2131558537;
    public static int dialog_upgraded_premium_view = 2131558538;
    public static int dialog_uvi_tips = 2131558539;
    public static int dialog_weather_alarms = 2131558540;
    public static int dialog_widget_added = 2131558541;
    public static int dialog_widget_tips = 2131558542;
    public static int hours_weather_item_header_layout = 2131558556;
    public static int hours_weather_item_item_layout = 2131558557;
    /**
     * From indices_categories_item_layout at 2131558562 to layout_wind_pressure_info at 2131558600
     * each field is exactly one more than the previous, thirty-nine values without a gap.
     */
    public static int indices_categories_item_layout = 2131558562;
    public static int intro_slide_1 = 2131558563;
    public static int intro_slide_2 = 2131558564;
    public static int intro_slide_3 = 2131558565;
    public static int item_air_quality_info = 2131558566;
    public static int item_app_widget_info = 2131558567;
    public static int item_days_weather_info2 = 2131558568;
    public static int item_hours_weather_info = 2131558569;
    public static int item_indices_layout = 2131558570;
    public static int item_location_city_layout = 2131558571;
    public static int item_minute_cast = 2131558572;
    public static int item_minute_cast_color = 2131558573;
    public static int item_topcities_header_layout = 2131558574;
    public static int item_topcities_layout = 2131558575;
    public static int item_widget_tips_info = 2131558576;
    public static int layout_add_location_info = 2131558577;
    public static int layout_adv_banner_view = 2131558578;
    public static int layout_adv_native_banner_view = 2131558579;
    public static int layout_adv_native_view = 2131558580;
    public static int layout_adv_weather = 2131558581;
    public static int layout_air_quality_info = 2131558582;
    public static int layout_background = 2131558583;
    public static int layout_currentconditions_info = 2131558584;
    public static int layout_days_weather = 2131558585;
    public static int layout_hours_weather = 2131558586;
    public static int layout_main_content = 2131558587;
    public static int layout_main_drawer_view = 2131558588;
    public static int layout_network_info = 2131558589;
    public static int layout_noti_days_big = 2131558590;
    public static int layout_noti_days_big_dark = 2131558591;
    public static int layout_noti_small = 2131558592;
    public static int layout_noti_small_dark = 2131558593;
    public static int layout_others_info = 2131558594;
    public static int layout_radar_info = 2131558595;
    public static int layout_sunrise_info = 2131558596;
    public static int layout_tab_item = 2131558597;
    public static int layout_weather_footer = 2131558598;
    public static int layout_weather_item_separator = 2131558599;
    public static int layout_wind_pressure_info = 2131558600;
    /**
     * After 2131558600 the numbering jumps to 2131558607, and again from mad_media_view at
     * 2131558619 to 2131558731, so these fields sit far apart from their neighbours.
     */
    public static int mad_ad_recycler_icon_item = 2131558607;
    public static int mad_ad_recycler_icon_text_item = 2131558608;
    public static int mad_media_view = 2131558619;
    public static int now_weather_item_header_layout = 2131558731;
    public static int now_weather_item_item_layout = 2131558732;
    public static int srl_classics_header = 2131558762;
    /**
     * The four widget_ fields close the class with 2131558765 to 2131558768, the largest values
     * held here.
     */
    public static int widget_2x1_info = 2131558765;
    public static int widget_4x1_info = 2131558766;
    public static int widget_4x2_info = 2131558767;
    public static int widget_4x3_info = 2131558768;
}
