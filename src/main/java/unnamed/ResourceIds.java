/*
 * Maps string resource names to ids from the app's generated R class, with one public static int
 * field per resource, each copied in when the class is initialized. The class is abstract and
 * declares no methods, so it is used only through its static fields. A field holds an id, not
 * text: the text is looked up through the platform resources at run time, and that lookup also
 * picks the locale-specific version.
 */
package unnamed;

import com.jaldafen.weather.forecast.live.radar.R;

/**
 * String resource ids.
 */
public abstract class ResourceIds {
  /**
   * Entries follow ASCII order, so every uppercase AP_ name sorts ahead of the lowercase ones, and
   * AP_AD_LOG comes after the AP_ADMOB_ entries because 'M' (0x4D) sorts before '_' (0x5F);
   * keeping that order makes a missing name easy to spot.
   */
  public static int AP_ADJUST_APP_TOKEN = R.string.AP_ADJUST_APP_TOKEN;
  public static int AP_ADJUST_ENABLE = R.string.AP_ADJUST_ENABLE;
  /**
   * The fields are not final, so any code can assign a new id; later readers of this class then
   * see the new value, while R.string and code that reads it directly are unaffected.
   */
  public static int AP_ADMOB_APP_ID = R.string.AP_ADMOB_APP_ID;
  public static int AP_ADMOB_APP_OPEN_ID = R.string.AP_ADMOB_APP_OPEN_ID;
  /**
   * Entries whose names suggest numbers or flags, such as AP_ADMOB_IDLE_TIME, AP_ADMOB_LIMIT or
   * AP_ADJUST_ENABLE, still point at string resources, so their values come back as text and must
   * be parsed before numeric or boolean use.
   */
  public static int AP_ADMOB_IDLE_TIME = R.string.AP_ADMOB_IDLE_TIME;
  public static int AP_ADMOB_IMPRESSIONS = R.string.AP_ADMOB_IMPRESSIONS;
  public static int AP_ADMOB_INTERSTITIAL_ID = R.string.AP_ADMOB_INTERSTITIAL_ID;
  public static int AP_ADMOB_LIMIT = R.string.AP_ADMOB_LIMIT;
  public static int AP_ADMOB_NATIVE_BANNER_ID = R.string.AP_ADMOB_NATIVE_BANNER_ID;
  public static int AP_ADMOB_NATIVE_EXIT_ID = R.string.AP_ADMOB_NATIVE_EXIT_ID;
  public static int AP_ADMOB_NATIVE_ID = R.string.AP_ADMOB_NATIVE_ID;
  public static int AP_ADMOB_NATIVE_LANGUAGE_ID = R.string.AP_ADMOB_NATIVE_LANGUAGE_ID;
  public static int AP_ADMOB_OPEN_AD_TIMEOUT = R.string.AP_ADMOB_OPEN_AD_TIMEOUT;
  public static int AP_ADMOB_OPEN_AD_UNLIMITED = R.string.AP_ADMOB_OPEN_AD_UNLIMITED;
  public static int AP_ADMOB_PUBLISHER_ID = R.string.AP_ADMOB_PUBLISHER_ID;
  public static int AP_ADMOB_REQUEST_CONSENT = R.string.AP_ADMOB_REQUEST_CONSENT;
  public static int AP_ADMOB_REWARDED_ID = R.string.AP_ADMOB_REWARDED_ID;
  public static int AP_ADMOB_SMARTBANNER_ID = R.string.AP_ADMOB_SMARTBANNER_ID;
  public static int AP_AD_LOG = R.string.AP_AD_LOG;
  public static int AP_AD_RELEASE = R.string.AP_AD_RELEASE;
  public static int AP_AD_RELEASE_TIME = R.string.AP_AD_RELEASE_TIME;
  public static int AP_AD_TIMEOUT = R.string.AP_AD_TIMEOUT;
  public static int AP_ANALYTICS_TIME = R.string.AP_ANALYTICS_TIME;
  public static int AP_APP_TIMEOUT = R.string.AP_APP_TIMEOUT;
  public static int AP_CHECK_APP_GAD = R.string.AP_CHECK_APP_GAD;
  public static int AP_FEEDBACK = R.string.AP_FEEDBACK;
  public static int AP_FIRST_AD_CACHE = R.string.AP_FIRST_AD_CACHE;
  public static int AP_IGNORE_APP_OPEN_AD = R.string.AP_IGNORE_APP_OPEN_AD;
  public static int AP_INTERSTITIAL_FREQUENCY = R.string.AP_INTERSTITIAL_FREQUENCY;
  public static int AP_INTERSTITIAL_LEVEL = R.string.AP_INTERSTITIAL_LEVEL;
  public static int AP_INTERSTITIAL_MAX_CLICK = R.string.AP_INTERSTITIAL_MAX_CLICK;
  public static int AP_INTERSTITIAL_RATE = R.string.AP_INTERSTITIAL_RATE;
  public static int AP_INTERSTITIAL_THRESHOLD = R.string.AP_INTERSTITIAL_THRESHOLD;
  public static int AP_MAX_REWARDED = R.string.AP_MAX_REWARDED;
  /**
   * Each field names its resource exactly, so renaming or deleting a string resource makes the
   * matching line here fail to compile rather than fail at run time.
   */
  public static int AP_PANGLE_APP_ID = R.string.AP_PANGLE_APP_ID;
  public static int AP_PANGLE_APP_OPEN_ID = R.string.AP_PANGLE_APP_OPEN_ID;
  public static int AP_PANGLE_BANNER_ID = R.string.AP_PANGLE_BANNER_ID;
  public static int AP_PANGLE_INTERSTITIAL_ID = R.string.AP_PANGLE_INTERSTITIAL_ID;
  public static int AP_PANGLE_LARGE_BANNER_ID = R.string.AP_PANGLE_LARGE_BANNER_ID;
  public static int AP_PANGLE_MEDIUM_BANNER_ID = R.string.AP_PANGLE_MEDIUM_BANNER_ID;
  public static int AP_PANGLE_NATIVE_BANNER_ID = R.string.AP_PANGLE_NATIVE_BANNER_ID;
  public static int AP_PANGLE_NATIVE_ID = R.string.AP_PANGLE_NATIVE_ID;
  /**
   * AP_PRIVACY_URL and AP_STORE_URL refer to resources, so the text they stand for is read at run
   * time and can change in resources without touching this class.
   */
  public static int AP_PRIVACY_URL = R.string.AP_PRIVACY_URL;
  public static int AP_STORE_URL = R.string.AP_STORE_URL;
  public static int AP_UNITY_BANNER_ID = R.string.AP_UNITY_BANNER_ID;
  public static int AP_UNITY_GAME_ID = R.string.AP_UNITY_GAME_ID;
  public static int AP_UNITY_INTERSTITIAL_ID = R.string.AP_UNITY_INTERSTITIAL_ID;
  public static int AP_UNITY_REWARDED_ID = R.string.AP_UNITY_REWARDED_ID;
  public static int air_quality = R.string.air_quality;
  public static int app_name = R.string.app_name;
  public static int aqi_map_title = R.string.aqi_map_title;
  /**
   * aqi_map_title, aqi_tip and aqi_title each come as a numbered series 1 to 6, and aqi_map_title
   * and aqi_title also have an unnumbered entry; there is no array over them here, so picking one
   * by number means mapping each number to its field.
   */
  public static int aqi_map_title1 = R.string.aqi_map_title1;
  public static int aqi_map_title2 = R.string.aqi_map_title2;
  public static int aqi_map_title3 = R.string.aqi_map_title3;
  public static int aqi_map_title4 = R.string.aqi_map_title4;
  public static int aqi_map_title5 = R.string.aqi_map_title5;
  public static int aqi_map_title6 = R.string.aqi_map_title6;
  public static int aqi_tip1 = R.string.aqi_tip1;
  public static int aqi_tip2 = R.string.aqi_tip2;
  public static int aqi_tip3 = R.string.aqi_tip3;
  public static int aqi_tip4 = R.string.aqi_tip4;
  public static int aqi_tip5 = R.string.aqi_tip5;
  public static int aqi_tip6 = R.string.aqi_tip6;
  public static int aqi_title = R.string.aqi_title;
  public static int aqi_title1 = R.string.aqi_title1;
  public static int aqi_title2 = R.string.aqi_title2;
  public static int aqi_title3 = R.string.aqi_title3;
  public static int aqi_title4 = R.string.aqi_title4;
  public static int aqi_title5 = R.string.aqi_title5;
  public static int aqi_title6 = R.string.aqi_title6;
  public static int auto_renew = R.string.auto_renew;
  public static int auto_renew_desc = R.string.auto_renew_desc;
  public static int button_delete = R.string.button_delete;
  public static int button_edit = R.string.button_edit;
  public static int cloud_ceiling = R.string.cloud_ceiling;
  public static int cloud_over = R.string.cloud_over;
  public static int co_title = R.string.co_title;
  /**
   * co_title precedes this entry because, after the shared prefix co, '_' (0x5F) sorts before 'm'
   * (0x6D).
   */
  public static int com_google_firebase_crashlytics_mapping_file_id = R.string.com_google_firebase_crashlytics_mapping_file_id;
  public static int condition_wind = R.string.condition_wind;
  public static int content_notification = R.string.content_notification;
  public static int crescent_moon = R.string.crescent_moon;
  public static int current_feel_temperature = R.string.current_feel_temperature;
  /**
   * daily_weather and daily_weather_forecast, like hourly_weather and hourly_weather_forecast
   * later, pair a short id with a longer one that extends its name.
   */
  public static int daily_indices = R.string.daily_indices;
  public static int daily_weather = R.string.daily_weather;
  public static int daily_weather_forecast = R.string.daily_weather_forecast;
  /**
   * Whatever text date_format holds can differ per locale through resource qualifiers, while the
   * id here stays the same.
   */
  public static int date_format = R.string.date_format;
  public static int day = R.string.day;
  public static int days_rainfall_probability = R.string.days_rainfall_probability;
  public static int default_notification_channel_id = R.string.default_notification_channel_id;
  public static int default_web_client_id = R.string.default_web_client_id;
  public static int details = R.string.details;
  public static int dew_point = R.string.dew_point;
  /**
   * Twelve dialog_button_ ids run from add to settings, followed by the dialog_message_ and
   * dialog_title_ blocks, each sorted within itself.
   */
  public static int dialog_button_add = R.string.dialog_button_add;
  public static int dialog_button_cancel = R.string.dialog_button_cancel;
  public static int dialog_button_continue = R.string.dialog_button_continue;
  public static int dialog_button_custom = R.string.dialog_button_custom;
  public static int dialog_button_exit = R.string.dialog_button_exit;
  public static int dialog_button_go_back = R.string.dialog_button_go_back;
  public static int dialog_button_manual = R.string.dialog_button_manual;
  public static int dialog_button_no = R.string.dialog_button_no;
  public static int dialog_button_ok = R.string.dialog_button_ok;
  public static int dialog_button_retry = R.string.dialog_button_retry;
  public static int dialog_button_save = R.string.dialog_button_save;
  public static int dialog_button_settings = R.string.dialog_button_settings;
  public static int dialog_message_get_notified = R.string.dialog_message_get_notified;
  public static int dialog_message_no_internet = R.string.dialog_message_no_internet;
  public static int dialog_message_permission_ask = R.string.dialog_message_permission_ask;
  public static int dialog_message_turn_on_gps = R.string.dialog_message_turn_on_gps;
  public static int dialog_message_use_current_location = R.string.dialog_message_use_current_location;
  public static int dialog_title_confirm_location = R.string.dialog_title_confirm_location;
  public static int dialog_title_get_notified = R.string.dialog_title_get_notified;
  public static int dialog_title_no_internet = R.string.dialog_title_no_internet;
  public static int dialog_title_no_location = R.string.dialog_title_no_location;
  public static int dialog_title_notification_permission = R.string.dialog_title_notification_permission;
  public static int dialog_title_permissions = R.string.dialog_title_permissions;
  public static int dialog_title_rate_app = R.string.dialog_title_rate_app;
  /**
   * dlg_add_widget_tips_1 to 4 form a numbered series under dlg_add_widget, whose dlg_ prefix
   * sorts after the dialog_ block because 'i' comes before 'l'.
   */
  public static int dlg_add_widget = R.string.dlg_add_widget;
  public static int dlg_add_widget_tips_1 = R.string.dlg_add_widget_tips_1;
  public static int dlg_add_widget_tips_2 = R.string.dlg_add_widget_tips_2;
  public static int dlg_add_widget_tips_3 = R.string.dlg_add_widget_tips_3;
  public static int dlg_add_widget_tips_4 = R.string.dlg_add_widget_tips_4;
  public static int drawer_close = R.string.drawer_close;
  public static int drawer_open = R.string.drawer_open;
  public static int facebook_app_id = R.string.facebook_app_id;
  public static int facebook_client_token = R.string.facebook_client_token;
  public static int feedback = R.string.feedback;
  public static int firebase_database_url = R.string.firebase_database_url;
  /**
   * Mixed case is kept as in the resource name, since the field must match the R.string member it
   * reads.
   */
  public static int gcm_defaultSenderId = R.string.gcm_defaultSenderId;
  public static int general = R.string.general;
  public static int google_api_key = R.string.google_api_key;
  public static int google_app_id = R.string.google_app_id;
  public static int google_crash_reporting_api_key = R.string.google_crash_reporting_api_key;
  public static int google_storage_bucket = R.string.google_storage_bucket;
  public static int hint_city_search = R.string.hint_city_search;
  public static int hour_of_sun = R.string.hour_of_sun;
  public static int hourly_weather = R.string.hourly_weather;
  public static int hourly_weather_forecast = R.string.hourly_weather_forecast;
  public static int hours_ago = R.string.hours_ago;
  public static int hours_later = R.string.hours_later;
  public static int humidity = R.string.humidity;
  /**
   * The iap_ block holds eleven ids, from iap_100_ad_free to iap_upgraded_to_premium;
   * iap_100_ad_free sorts first because digits precede letters in ASCII.
   */
  public static int iap_100_ad_free = R.string.iap_100_ad_free;
  public static int iap_billing_error = R.string.iap_billing_error;
  public static int iap_congratulations = R.string.iap_congratulations;
  public static int iap_enjoy_ad_free = R.string.iap_enjoy_ad_free;
  public static int iap_get_premium = R.string.iap_get_premium;
  public static int iap_message_pending_purchase = R.string.iap_message_pending_purchase;
  public static int iap_remove_all_ads = R.string.iap_remove_all_ads;
  public static int iap_sale_off = R.string.iap_sale_off;
  public static int iap_title_pending_purchase = R.string.iap_title_pending_purchase;
  public static int iap_upgrade_to_premium = R.string.iap_upgrade_to_premium;
  public static int iap_upgraded_to_premium = R.string.iap_upgraded_to_premium;
  public static int ice_count = R.string.ice_count;
  public static int ice_probability = R.string.ice_probability;
  /**
   * Thirteen indices_group_ ids follow, including indices_group_all; outdoor precedes
   * outdoor_living because a name sorts before any longer name it prefixes.
   */
  public static int indices_group_aches_pains = R.string.indices_group_aches_pains;
  public static int indices_group_all = R.string.indices_group_all;
  public static int indices_group_beach_marine = R.string.indices_group_beach_marine;
  public static int indices_group_environmental = R.string.indices_group_environmental;
  public static int indices_group_farming = R.string.indices_group_farming;
  public static int indices_group_gardening = R.string.indices_group_gardening;
  public static int indices_group_health = R.string.indices_group_health;
  public static int indices_group_home = R.string.indices_group_home;
  public static int indices_group_outdoor = R.string.indices_group_outdoor;
  public static int indices_group_outdoor_living = R.string.indices_group_outdoor_living;
  public static int indices_group_respiratory = R.string.indices_group_respiratory;
  public static int indices_group_sporting = R.string.indices_group_sporting;
  public static int indices_group_sportsman = R.string.indices_group_sportsman;
  /**
   * intro_onboard_ and intro_title_ both use the numbers 1 to 3.
   */
  public static int intro_onboard_1 = R.string.intro_onboard_1;
  public static int intro_onboard_2 = R.string.intro_onboard_2;
  public static int intro_onboard_3 = R.string.intro_onboard_3;
  public static int intro_title_1 = R.string.intro_title_1;
  public static int intro_title_2 = R.string.intro_title_2;
  public static int intro_title_3 = R.string.intro_title_3;
  public static int label_about_me = R.string.label_about_me;
  public static int label_continue = R.string.label_continue;
  /**
   * label_ ids with _title and _desc suffixes come in pairs for dew_point, pressure, uv,
   * visibility and wind, and humidity adds label_humidity_short_desc.
   */
  public static int label_dew_point_desc = R.string.label_dew_point_desc;
  public static int label_dew_point_title = R.string.label_dew_point_title;
  public static int label_exiting = R.string.label_exiting;
  public static int label_humidity_desc = R.string.label_humidity_desc;
  public static int label_humidity_short_desc = R.string.label_humidity_short_desc;
  public static int label_humidity_title = R.string.label_humidity_title;
  /**
   * label_moon_phase_desc_ has eight entries: first, full, last and new, plus waning and waxing in
   * both crescent and gibbous forms.
   */
  public static int label_moon_phase = R.string.label_moon_phase;
  public static int label_moon_phase_desc_first = R.string.label_moon_phase_desc_first;
  public static int label_moon_phase_desc_full = R.string.label_moon_phase_desc_full;
  public static int label_moon_phase_desc_last = R.string.label_moon_phase_desc_last;
  public static int label_moon_phase_desc_new = R.string.label_moon_phase_desc_new;
  public static int label_moon_phase_desc_waning_crescent = R.string.label_moon_phase_desc_waning_crescent;
  public static int label_moon_phase_desc_waning_gibbous = R.string.label_moon_phase_desc_waning_gibbous;
  public static int label_moon_phase_desc_waxing_crescent = R.string.label_moon_phase_desc_waxing_crescent;
  public static int label_moon_phase_desc_waxing_gibbous = R.string.label_moon_phase_desc_waxing_gibbous;
  public static int label_pressure_desc = R.string.label_pressure_desc;
  public static int label_pressure_title = R.string.label_pressure_title;
  public static int label_uv_desc = R.string.label_uv_desc;
  public static int label_uv_title = R.string.label_uv_title;
  public static int label_visibility_desc = R.string.label_visibility_desc;
  public static int label_visibility_title = R.string.label_visibility_title;
  public static int label_warning_copyright = R.string.label_warning_copyright;
  /**
   * Four label_widget_ sizes exist: 2x1, 4x1, 4x2 and 4x3.
   */
  public static int label_widget_2x1 = R.string.label_widget_2x1;
  public static int label_widget_4x1 = R.string.label_widget_4x1;
  public static int label_widget_4x2 = R.string.label_widget_4x2;
  public static int label_widget_4x3 = R.string.label_widget_4x3;
  public static int label_wind_desc = R.string.label_wind_desc;
  public static int label_wind_title = R.string.label_wind_title;
  public static int last_update_time = R.string.last_update_time;
  public static int load_failed = R.string.load_failed;
  public static int location = R.string.location;
  public static int max_temperature = R.string.max_temperature;
  public static int min_temperature = R.string.min_temperature;
  public static int mix_count = R.string.mix_count;
  public static int moonrise = R.string.moonrise;
  public static int moonset = R.string.moonset;
  public static int more = R.string.more;
  public static int more_app = R.string.more_app;
  public static int night = R.string.night;
  public static int no2_title = R.string.no2_title;
  public static int no_data = R.string.no_data;
  public static int notification = R.string.notification;
  public static int notification_desc = R.string.notification_desc;
  public static int notification_off = R.string.notification_off;
  public static int notification_on = R.string.notification_on;
  public static int now = R.string.now;
  public static int o3_title = R.string.o3_title;
  public static int onboarding_button_next = R.string.onboarding_button_next;
  public static int onboarding_button_start = R.string.onboarding_button_start;
  public static int others = R.string.others;
  /**
   * pm_10_title sorts ahead of pm_25_title since '1' precedes '2'; the title ids co, no2, o3, pm
   * and so2 are spread across the list by this ordering rather than grouped.
   */
  public static int pm_10_title = R.string.pm_10_title;
  public static int pm_25_title = R.string.pm_25_title;
  public static int precipitation_probability = R.string.precipitation_probability;
  public static int pressure = R.string.pressure;
  public static int pressure_tendency = R.string.pressure_tendency;
  public static int project_id = R.string.project_id;
  public static int radar_emoji = R.string.radar_emoji;
  public static int radar_ozone = R.string.radar_ozone;
  public static int radar_radar = R.string.radar_radar;
  public static int rain_count = R.string.rain_count;
  public static int rain_heavy = R.string.rain_heavy;
  public static int rain_light = R.string.rain_light;
  public static int rain_probability = R.string.rain_probability;
  public static int rate_us = R.string.rate_us;
  public static int relative_humidity = R.string.relative_humidity;
  public static int remove_ads = R.string.remove_ads;
  public static int see_full_forecast = R.string.see_full_forecast;
  public static int settings_ad_personalization = R.string.settings_ad_personalization;
  public static int settings_language = R.string.settings_language;
  public static int share = R.string.share;
  /**
   * The _count ids (ice, mix, rain, snow) and the _probability ids are spread across the list by
   * ordering rather than kept together.
   */
  public static int snow_count = R.string.snow_count;
  public static int snow_probability = R.string.snow_probability;
  public static int so2_title = R.string.so2_title;
  /**
   * srl_footer_refreshing precedes the six srl_header_ ids because 'f' sorts before 'h'.
   */
  public static int srl_footer_refreshing = R.string.srl_footer_refreshing;
  public static int srl_header_failed = R.string.srl_header_failed;
  public static int srl_header_finish = R.string.srl_header_finish;
  public static int srl_header_loading = R.string.srl_header_loading;
  public static int srl_header_pulling = R.string.srl_header_pulling;
  public static int srl_header_refreshing = R.string.srl_header_refreshing;
  public static int srl_header_release = R.string.srl_header_release;
  /**
   * sunrise and sunset have plain ids, sunrise also has sunrise_title, and moonrise and moonset
   * earlier have only plain ids.
   */
  public static int sunrise = R.string.sunrise;
  public static int sunrise_title = R.string.sunrise_title;
  public static int sunset = R.string.sunset;
  public static int temperature = R.string.temperature;
  /**
   * temperature_unit has its _c and _f variants right after it, and unit_km_h and unit_mph form
   * the speed pair further down.
   */
  public static int temperature_unit = R.string.temperature_unit;
  public static int temperature_unit_c = R.string.temperature_unit_c;
  public static int temperature_unit_f = R.string.temperature_unit_f;
  public static int text_menu_about = R.string.text_menu_about;
  public static int text_menu_privacy_policy = R.string.text_menu_privacy_policy;
  public static int thunderstorm_probability = R.string.thunderstorm_probability;
  /**
   * time_12_hour_format precedes time_24_hour_format, and both precede time_format, since digits
   * sort before letters.
   */
  public static int time_12_hour_format = R.string.time_12_hour_format;
  public static int time_24_hour_format = R.string.time_24_hour_format;
  public static int time_format = R.string.time_format;
  public static int title_notification = R.string.title_notification;
  /**
   * Eight toast_ ids follow; the three toast_widget_ ones sit last because 'w' is the highest
   * first letter after the prefix.
   */
  public static int toast_delete_location = R.string.toast_delete_location;
  public static int toast_error_loading = R.string.toast_error_loading;
  public static int toast_load_data_failed = R.string.toast_load_data_failed;
  public static int toast_location_already = R.string.toast_location_already;
  public static int toast_one_location = R.string.toast_one_location;
  public static int toast_widget_confirm_add = R.string.toast_widget_confirm_add;
  public static int toast_widget_had_add = R.string.toast_widget_had_add;
  public static int toast_widget_try_again = R.string.toast_widget_try_again;
  public static int today = R.string.today;
  public static int top_cities = R.string.top_cities;
  public static int uitraviolet_level = R.string.uitraviolet_level;
  public static int unit_km_h = R.string.unit_km_h;
  public static int unit_mph = R.string.unit_mph;
  public static int unit_settings = R.string.unit_settings;
  public static int uvi_index = R.string.uvi_index;
  /**
   * Each uvi_level_ (extreme, high, low, moderate, very_high) has a name id and a _desc id; four
   * have a _tip id, but extreme has uvi_level_extreme_danger_tip instead, so a tip id cannot be
   * formed by adding _tip to every level name.
   */
  public static int uvi_level_extreme = R.string.uvi_level_extreme;
  public static int uvi_level_extreme_danger_tip = R.string.uvi_level_extreme_danger_tip;
  public static int uvi_level_extreme_desc = R.string.uvi_level_extreme_desc;
  public static int uvi_level_high = R.string.uvi_level_high;
  public static int uvi_level_high_desc = R.string.uvi_level_high_desc;
  public static int uvi_level_high_tip = R.string.uvi_level_high_tip;
  public static int uvi_level_low = R.string.uvi_level_low;
  public static int uvi_level_low_desc = R.string.uvi_level_low_desc;
  public static int uvi_level_low_tip = R.string.uvi_level_low_tip;
  public static int uvi_level_moderate = R.string.uvi_level_moderate;
  public static int uvi_level_moderate_desc = R.string.uvi_level_moderate_desc;
  public static int uvi_level_moderate_tip = R.string.uvi_level_moderate_tip;
  public static int uvi_level_very_high = R.string.uvi_level_very_high;
  public static int uvi_level_very_high_desc = R.string.uvi_level_very_high_desc;
  public static int uvi_level_very_high_tip = R.string.uvi_level_very_high_tip;
  public static int uvi_tip = R.string.uvi_tip;
  public static int visibility = R.string.visibility;
  /**
   * weather_alarm and weather_reminder each come with a _desc id, and weather_alarm also has
   * weather_alarm_silent.
   */
  public static int weather_alarm = R.string.weather_alarm;
  public static int weather_alarm_desc = R.string.weather_alarm_desc;
  public static int weather_alarm_silent = R.string.weather_alarm_silent;
  public static int weather_reminder = R.string.weather_reminder;
  public static int weather_reminder_desc = R.string.weather_reminder_desc;
  public static int wet_bulb_temperature = R.string.wet_bulb_temperature;
  public static int widget = R.string.widget;
  public static int widget_refresh = R.string.widget_refresh;
  /**
   * wind_direct, wind_gust, wind_pressure and wind_speed close the list, while condition_wind and
   * the label_wind_ ids appear earlier because the ordering goes by first letters.
   */
  public static int wind_direct = R.string.wind_direct;
  public static int wind_gust = R.string.wind_gust;
  public static int wind_pressure = R.string.wind_pressure;
  public static int wind_speed = R.string.wind_speed;
}
