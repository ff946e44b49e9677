/*
 * A flat table of named int identifiers with no methods, so all behaviour lies in the code that
 * reads the fields. Fields appear in ordinal (character-code) order of their names, and their
 * values strictly increase in that same order, so no two fields share a value. Every value has the
 * upper 16 bits 0x7f0a, and the low 16 bits run from 0x0039 to 0x04c2. The values are not
 * contiguous, so neither a field's position in the list nor arithmetic on a neighbour gives its
 * value, except within the runs noted below.
 */
package unnamed;

/**
 * Being abstract with only static members, the class is not instantiated directly and acts as a
 * namespace. The fields lack final, so they are not compile-time constants. javac does not inline
 * them into readers, and every read loads the current value at run time. They cannot be used as
 * switch case labels. Any assignment to one changes it for all code in the process.
 */
public abstract class ViewIds {
  /**
   * Lowest value in the table; the top byte 0x7f is the one Android's resource tooling gives to an
   * app's own resources. Gaps start at once: adGroup below is 0x7f0a004e, 21 above this
   * 0x7f0a0039, so counting lines from here does not give any later value.
   */
  public static int actionLayouts = 0x7f0a0039;
  public static int adGroup = 0x7f0a004e;
  /**
   * Sorting is by character code, not case-insensitive: 'G' (0x47) in adGroup sorts below '_'
   * (0x5f), so adGroup at 0x7f0a004e comes before ad_recycler_view at 0x7f0a0050. A field placed
   * by case-insensitive order would break the rising sequence.
   */
  public static int ad_recycler_view = 0x7f0a0050;
  public static int add_location1 = 0x7f0a0053;
  public static int add_location2 = 0x7f0a0054;
  public static int aiq_condition = 0x7f0a0057;
  public static int air_circle = 0x7f0a0058;
  public static int air_name = 0x7f0a0059;
  public static int air_num = 0x7f0a005a;
  public static int air_quality_cardview = 0x7f0a005b;
  public static int air_quality_text = 0x7f0a005c;
  public static int air_view = 0x7f0a005d;
  public static int alert_text = 0x7f0a005f;
  public static int app_title = 0x7f0a0074;
  public static int app_version = 0x7f0a0075;
  public static int aqi_content = 0x7f0a0076;
  public static int aqi_progress_bar = 0x7f0a0077;
  public static int aqi_recycler_view = 0x7f0a0078;
  public static int aqi_refresh = 0x7f0a0079;
  public static int area = 0x7f0a007b;
  public static int auto_refresh = 0x7f0a0082;
  public static int banner_layout = 0x7f0a0088;
  public static int bottomView = 0x7f0a0095;
  /**
   * By the same rule, 'N' (0x4e) sorts below '_', so btnNext gets 0x7f0a00a0 and btn_back follows
   * at 0x7f0a00a1. The eleven btn fields through btn_retry at 0x7f0a00aa form one run with no gap.
   */
  public static int btnNext = 0x7f0a00a0;
  public static int btn_back = 0x7f0a00a1;
  public static int btn_clear = 0x7f0a00a2;
  public static int btn_close = 0x7f0a00a3;
  public static int btn_delete = 0x7f0a00a4;
  public static int btn_edit = 0x7f0a00a5;
  public static int btn_exit = 0x7f0a00a6;
  public static int btn_get_premium = 0x7f0a00a7;
  public static int btn_location = 0x7f0a00a8;
  public static int btn_ok = 0x7f0a00a9;
  public static int btn_retry = 0x7f0a00aa;
  /**
   * A name that is a prefix of another sorts first: check (0x7f0a00c0) precedes checkTextView
   * (0x7f0a00c1), and child (0x7f0a00c4) precedes child0 (0x7f0a00c5).
   */
  public static int check = 0x7f0a00c0;
  public static int checkTextView = 0x7f0a00c1;
  public static int child = 0x7f0a00c4;
  public static int child0 = 0x7f0a00c5;
  public static int city_date = 0x7f0a00c8;
  public static int city_header = 0x7f0a00c9;
  public static int city_location = 0x7f0a00ca;
  public static int city_name = 0x7f0a00cb;
  public static int cloud_over = 0x7f0a00d1;
  public static int constraintLayoutInfo = 0x7f0a00d7;
  public static int content = 0x7f0a00d9;
  public static int contentView = 0x7f0a00db;
  public static int current_feel_temp = 0x7f0a00e3;
  public static int current_max_temp = 0x7f0a00e4;
  public static int current_min_temp = 0x7f0a00e5;
  public static int date = 0x7f0a00ea;
  public static int date_format1 = 0x7f0a00eb;
  public static int date_format2 = 0x7f0a00ec;
  public static int date_view = 0x7f0a00ee;
  public static int day_weather_info_layout = 0x7f0a00ef;
  public static int description = 0x7f0a00f6;
  /**
   * dewPointTips and dew_point are separate fields with separate values (0x7f0a00fc and
   * 0x7f0a00fd). Using the wrong spelling compiles without error but refers to a different id.
   */
  public static int dewPointTips = 0x7f0a00fc;
  public static int dew_point = 0x7f0a00fd;
  public static int dialogButtonNegative = 0x7f0a00fe;
  public static int dialogButtonOK = 0x7f0a00ff;
  public static int dialogButtonPosition = 0x7f0a0100;
  public static int dialog_airq_index_view = 0x7f0a0101;
  public static int dialog_title = 0x7f0a0103;
  public static int divider = 0x7f0a010c;
  public static int dots_indicator = 0x7f0a010e;
  public static int drag_handle = 0x7f0a0117;
  public static int drawer_layout = 0x7f0a0118;
  /**
   * Digits sort below '_', so edit1 and edit2 (0x7f0a011f, 0x7f0a0120) come before edit_text at
   * 0x7f0a0122, and 0x7f0a0121 is skipped.
   */
  public static int edit1 = 0x7f0a011f;
  public static int edit2 = 0x7f0a0120;
  public static int edit_text = 0x7f0a0122;
  public static int fab = 0x7f0a0162;
  public static int fl_loading = 0x7f0a0171;
  public static int header = 0x7f0a0184;
  public static int hil = 0x7f0a0188;
  public static int hil_more = 0x7f0a0189;
  public static int hil_title = 0x7f0a018a;
  public static int hint_sunrise = 0x7f0a018b;
  public static int hint_text = 0x7f0a018c;
  public static int hours_view = 0x7f0a0192;
  public static int hours_weather_icon = 0x7f0a0193;
  public static int humidity = 0x7f0a0194;
  public static int humidityTips = 0x7f0a0195;
  public static int ic_check1 = 0x7f0a0196;
  public static int ic_check2 = 0x7f0a0197;
  public static int icon = 0x7f0a0198;
  public static int icon_height = 0x7f0a019b;
  public static int image_blur = 0x7f0a01a2;
  public static int image_main = 0x7f0a01a4;
  public static int includedAdView = 0x7f0a01a9;
  /**
   * The fifteen fields from item_about at 0x7f0a01b0 to item_time_format at 0x7f0a01be are
   * consecutive. 0x7f0a01bf is then skipped, and a second run of seventeen goes from item_view at
   * 0x7f0a01c0 to iv_tips at 0x7f0a01d0.
   */
  public static int item_about = 0x7f0a01b0;
  public static int item_ad_personalization = 0x7f0a01b1;
  public static int item_auto_refresh = 0x7f0a01b2;
  public static int item_current_weather_view = 0x7f0a01b3;
  public static int item_date_format = 0x7f0a01b4;
  public static int item_day_weather_view = 0x7f0a01b5;
  public static int item_feedback = 0x7f0a01b6;
  public static int item_hours_weather_view = 0x7f0a01b7;
  public static int item_language = 0x7f0a01b8;
  public static int item_notification = 0x7f0a01b9;
  public static int item_pressure = 0x7f0a01ba;
  public static int item_privacy = 0x7f0a01bb;
  public static int item_rain_probability = 0x7f0a01bc;
  public static int item_temperature = 0x7f0a01bd;
  public static int item_time_format = 0x7f0a01be;
  public static int item_view = 0x7f0a01c0;
  public static int item_view1 = 0x7f0a01c1;
  public static int item_view2 = 0x7f0a01c2;
  public static int item_visibility = 0x7f0a01c3;
  public static int item_weather_alarms = 0x7f0a01c4;
  public static int item_wind_speed = 0x7f0a01c5;
  /**
   * The camel-case iv names, ivCheck through ivWeatherIcon (0x7f0a01c6 to 0x7f0a01ca), precede
   * every iv_ name because uppercase letters sort below '_'.
   */
  public static int ivCheck = 0x7f0a01c6;
  public static int ivDone = 0x7f0a01c7;
  public static int ivIcon = 0x7f0a01c8;
  public static int ivOnBoarding = 0x7f0a01c9;
  public static int ivWeatherIcon = 0x7f0a01ca;
  public static int iv_fcm_push_notification = 0x7f0a01cb;
  public static int iv_image = 0x7f0a01cc;
  public static int iv_moon_next1 = 0x7f0a01cd;
  public static int iv_moon_next2 = 0x7f0a01ce;
  public static int iv_moon_phase = 0x7f0a01cf;
  public static int iv_tips = 0x7f0a01d0;
  public static int llCity = 0x7f0a01e0;
  public static int ll_ice = 0x7f0a01e1;
  public static int ll_moon = 0x7f0a01e2;
  public static int ll_rain = 0x7f0a01e3;
  public static int ll_rainfall = 0x7f0a01e4;
  public static int ll_retry = 0x7f0a01e5;
  public static int location = 0x7f0a01e7;
  public static int location_view = 0x7f0a01e8;
  public static int long_description = 0x7f0a01e9;
  public static int mad_ad_body = 0x7f0a01ee;
  public static int mad_ad_cta = 0x7f0a01ef;
  public static int mad_ad_icon = 0x7f0a01f0;
  public static int mad_ad_image = 0x7f0a01f1;
  public static int mad_ad_stars = 0x7f0a01f3;
  public static int mad_ad_title = 0x7f0a01f4;
  public static int mad_card_ad_icon = 0x7f0a01f8;
  public static int mad_child_player_view = 0x7f0a01f9;
  public static int mad_media_view = 0x7f0a01fc;
  public static int mad_player_view = 0x7f0a01fd;
  public static int mad_volume_off = 0x7f0a0200;
  public static int mad_volume_up = 0x7f0a0201;
  public static int main_editor = 0x7f0a0202;
  public static int main_header = 0x7f0a0203;
  public static int main_progressbar = 0x7f0a0204;
  /**
   * Largest gap in the table: main_progressbar is 0x7f0a0204 and menu is 0x7f0a02d9, 213 apart,
   * leaving 212 values between them that no field here uses. The thirteen menu fields through
   * menu_widget at 0x7f0a02e5 are then consecutive.
   */
  public static int menu = 0x7f0a02d9;
  public static int menu1 = 0x7f0a02da;
  public static int menu2 = 0x7f0a02db;
  public static int menu_apps = 0x7f0a02dc;
  public static int menu_daily = 0x7f0a02dd;
  public static int menu_hourly = 0x7f0a02de;
  public static int menu_indices = 0x7f0a02df;
  public static int menu_location = 0x7f0a02e0;
  public static int menu_now = 0x7f0a02e1;
  public static int menu_rate = 0x7f0a02e2;
  public static int menu_settings = 0x7f0a02e3;
  public static int menu_share = 0x7f0a02e4;
  public static int menu_widget = 0x7f0a02e5;
  public static int minuteDashView = 0x7f0a02eb;
  public static int moon_view = 0x7f0a02f4;
  public static int more = 0x7f0a02f5;
  public static int native_ad_advertiser = 0x7f0a030f;
  public static int native_ad_body = 0x7f0a0310;
  public static int native_ad_call_to_action = 0x7f0a0311;
  public static int native_ad_headline = 0x7f0a0312;
  public static int native_ad_icon = 0x7f0a0313;
  public static int native_ad_media = 0x7f0a0314;
  public static int native_ad_price = 0x7f0a0315;
  public static int native_ad_stars = 0x7f0a0316;
  public static int native_ad_store = 0x7f0a0317;
  public static int navigation_view = 0x7f0a031f;
  public static int network_view = 0x7f0a0320;
  public static int notification_city = 0x7f0a032a;
  /**
   * notification_date1 through notification_date6 are six consecutive values, 0x7f0a032b to
   * 0x7f0a0330. The icon, rain and temp groups below are six-long runs too, so for N from 1 to 6
   * each name ending in N equals the group's first value plus N - 1. For example,
   * notification_date4 is 0x7f0a032b + 3 = 0x7f0a032e. Between icon6 and min_max_temp, 0x7f0a0337
   * and 0x7f0a0338 are skipped.
   */
  public static int notification_date1 = 0x7f0a032b;
  public static int notification_date2 = 0x7f0a032c;
  public static int notification_date3 = 0x7f0a032d;
  public static int notification_date4 = 0x7f0a032e;
  public static int notification_date5 = 0x7f0a032f;
  public static int notification_date6 = 0x7f0a0330;
  public static int notification_icon1 = 0x7f0a0331;
  public static int notification_icon2 = 0x7f0a0332;
  public static int notification_icon3 = 0x7f0a0333;
  public static int notification_icon4 = 0x7f0a0334;
  public static int notification_icon5 = 0x7f0a0335;
  public static int notification_icon6 = 0x7f0a0336;
  public static int notification_min_max_temp = 0x7f0a0339;
  public static int notification_rain1 = 0x7f0a033a;
  public static int notification_rain2 = 0x7f0a033b;
  public static int notification_rain3 = 0x7f0a033c;
  public static int notification_rain4 = 0x7f0a033d;
  public static int notification_rain5 = 0x7f0a033e;
  public static int notification_rain6 = 0x7f0a033f;
  public static int notification_rainfall = 0x7f0a0340;
  public static int notification_root = 0x7f0a0341;
  public static int notification_switch = 0x7f0a0342;
  public static int notification_temp1 = 0x7f0a0343;
  public static int notification_temp2 = 0x7f0a0344;
  public static int notification_temp3 = 0x7f0a0345;
  public static int notification_temp4 = 0x7f0a0346;
  public static int notification_temp5 = 0x7f0a0347;
  public static int notification_temp6 = 0x7f0a0348;
  public static int notification_temperature = 0x7f0a0349;
  public static int notification_uvi = 0x7f0a034a;
  public static int notification_weather = 0x7f0a034b;
  public static int notification_weather_icon = 0x7f0a034c;
  public static int ok = 0x7f0a0351;
  public static int pangle_ad_body = 0x7f0a0367;
  public static int pangle_ad_choices = 0x7f0a0368;
  public static int pangle_ad_cta = 0x7f0a0369;
  public static int pangle_ad_icon = 0x7f0a036a;
  public static int pangle_ad_media = 0x7f0a036b;
  public static int pangle_ad_stars = 0x7f0a036c;
  public static int pangle_ad_title = 0x7f0a036d;
  public static int parent_ad_view = 0x7f0a0372;
  public static int pressure = 0x7f0a0380;
  public static int pressureTips = 0x7f0a0381;
  /**
   * progressBar (0x7f0a0383) and progress_bar (0x7f0a0384) are distinct ids, as are recyclerView
   * and recycler_view below (0x7f0a038f, 0x7f0a0390). Code that picks the wrong spelling still
   * compiles.
   */
  public static int progressBar = 0x7f0a0383;
  public static int progress_bar = 0x7f0a0384;
  public static int radio1 = 0x7f0a0389;
  public static int radio2 = 0x7f0a038a;
  public static int radio_group = 0x7f0a038b;
  public static int rainfall = 0x7f0a038c;
  public static int recyclerView = 0x7f0a038f;
  public static int recycler_view = 0x7f0a0390;
  public static int remove_ads_cta = 0x7f0a0391;
  public static int retry = 0x7f0a0394;
  public static int root = 0x7f0a039c;
  public static int search_recycler_view = 0x7f0a03b2;
  public static int short_description = 0x7f0a03be;
  public static int short_view = 0x7f0a03bf;
  public static int smart_refresh_layout = 0x7f0a03c8;
  public static int space1 = 0x7f0a03dc;
  public static int space2 = 0x7f0a03dd;
  public static int space3 = 0x7f0a03de;
  public static int space4 = 0x7f0a03df;
  public static int splash_view = 0x7f0a03e4;
  public static int srl_classics_arrow = 0x7f0a03ef;
  public static int srl_classics_center = 0x7f0a03f0;
  public static int srl_classics_header = 0x7f0a03f1;
  public static int srl_classics_progress = 0x7f0a03f2;
  public static int srl_classics_title = 0x7f0a03f3;
  public static int srl_classics_update = 0x7f0a03f4;
  public static int sun_view = 0x7f0a0402;
  public static int swipe_refresh = 0x7f0a0405;
  public static int tab_layout = 0x7f0a0408;
  public static int temp_switch = 0x7f0a0416;
  public static int temperature = 0x7f0a0417;
  public static int temperature2 = 0x7f0a0418;
  public static int text = 0x7f0a0419;
  public static int text_adv_sale = 0x7f0a0420;
  public static int text_moonrise = 0x7f0a0424;
  public static int text_moonset = 0x7f0a0425;
  public static int text_percent_sale = 0x7f0a0426;
  public static int text_sunrise = 0x7f0a0427;
  public static int text_sunset = 0x7f0a0428;
  public static int text_target_price = 0x7f0a0429;
  public static int time_format1 = 0x7f0a0432;
  public static int time_format2 = 0x7f0a0433;
  public static int time_format_switch = 0x7f0a0434;
  public static int title = 0x7f0a0435;
  public static int toolbar = 0x7f0a0439;
  public static int top_recycler_view = 0x7f0a043c;
  public static int top_view = 0x7f0a043e;
  /**
   * tvDate through tvTitle (0x7f0a044b to 0x7f0a0453) and tv_app_name through tv_title2
   * (0x7f0a0454 to 0x7f0a0463) form one run of 25 consecutive values. The camel-case names come
   * first because uppercase sorts below '_'.
   */
  public static int tvDate = 0x7f0a044b;
  public static int tvDesc = 0x7f0a044c;
  public static int tvFeelsLike = 0x7f0a044d;
  public static int tvLanguage = 0x7f0a044e;
  public static int tvOnBoardingDetail = 0x7f0a044f;
  public static int tvOnBoardingTitle = 0x7f0a0450;
  public static int tvPhrase = 0x7f0a0451;
  public static int tvTemperature = 0x7f0a0452;
  public static int tvTitle = 0x7f0a0453;
  public static int tv_app_name = 0x7f0a0454;
  public static int tv_desc1 = 0x7f0a0455;
  public static int tv_desc2 = 0x7f0a0456;
  public static int tv_full_desc = 0x7f0a0457;
  public static int tv_hint_sunset = 0x7f0a0458;
  public static int tv_hour_of_sun = 0x7f0a0459;
  public static int tv_minute_cast = 0x7f0a045a;
  public static int tv_moon_next1_desc = 0x7f0a045b;
  public static int tv_moon_next1_title = 0x7f0a045c;
  public static int tv_moon_next2_desc = 0x7f0a045d;
  public static int tv_moon_next2_title = 0x7f0a045e;
  public static int tv_moon_phase = 0x7f0a045f;
  public static int tv_short_desc = 0x7f0a0460;
  public static int tv_title = 0x7f0a0461;
  public static int tv_title1 = 0x7f0a0462;
  public static int tv_title2 = 0x7f0a0463;
  public static int txt_rainfall = 0x7f0a0464;
  public static int unit_dialog_title = 0x7f0a0467;
  /**
   * Uppercase sorts below lowercase, so uvTips (0x7f0a046b) precedes uvi_level (0x7f0a046c), even
   * though 'i' would precede 't' in a case-insensitive order.
   */
  public static int uvTips = 0x7f0a046b;
  public static int uvi_level = 0x7f0a046c;
  public static int view_pager = 0x7f0a0472;
  public static int visibility = 0x7f0a0478;
  public static int visibilityTips = 0x7f0a0479;
  public static int weather_alarms = 0x7f0a047c;
  public static int weather_icon = 0x7f0a047d;
  public static int weather_title = 0x7f0a047e;
  public static int web_view = 0x7f0a047f;
  public static int week_view = 0x7f0a0480;
  /**
   * From widget_city at 0x7f0a0484 to the last field, wind_speed_switch at 0x7f0a04c2, the 63
   * fields use every value with no gap (0x04c2 - 0x0484 = 62).
   */
  public static int widget_city = 0x7f0a0484;
  public static int widget_city_temp_view = 0x7f0a0485;
  public static int widget_data_view = 0x7f0a0486;
  public static int widget_date = 0x7f0a0487;
  /**
   * Ordinal sorting puts widget_date10 between widget_date1 and widget_date2, so the date fields
   * interleave: single-digit names sit at even offsets and names ending in 0 at odd ones.
   * widget_dateN is widget_date1 + 2 * (N - 1); for example, widget_date3 = 0x7f0a0488 + 4 =
   * 0x7f0a048c, and widget_date30 is one above it at 0x7f0a048d. widget_iconN follows the same
   * rule from 0x7f0a0497. Adding N - 1 instead lands on the wrong field.
   */
  public static int widget_date1 = 0x7f0a0488;
  public static int widget_date10 = 0x7f0a0489;
  public static int widget_date2 = 0x7f0a048a;
  public static int widget_date20 = 0x7f0a048b;
  public static int widget_date3 = 0x7f0a048c;
  public static int widget_date30 = 0x7f0a048d;
  public static int widget_date4 = 0x7f0a048e;
  public static int widget_date40 = 0x7f0a048f;
  public static int widget_date5 = 0x7f0a0490;
  public static int widget_date50 = 0x7f0a0491;
  public static int widget_date6 = 0x7f0a0492;
  public static int widget_date60 = 0x7f0a0493;
  public static int widget_empty_view = 0x7f0a0494;
  public static int widget_fraction = 0x7f0a0495;
  public static int widget_humidity = 0x7f0a0496;
  public static int widget_icon1 = 0x7f0a0497;
  public static int widget_icon10 = 0x7f0a0498;
  public static int widget_icon2 = 0x7f0a0499;
  public static int widget_icon20 = 0x7f0a049a;
  public static int widget_icon3 = 0x7f0a049b;
  public static int widget_icon30 = 0x7f0a049c;
  public static int widget_icon4 = 0x7f0a049d;
  public static int widget_icon40 = 0x7f0a049e;
  public static int widget_icon5 = 0x7f0a049f;
  public static int widget_icon50 = 0x7f0a04a0;
  public static int widget_icon6 = 0x7f0a04a1;
  public static int widget_icon60 = 0x7f0a04a2;
  public static int widget_max_temperature = 0x7f0a04a3;
  public static int widget_min_temperature = 0x7f0a04a4;
  public static int widget_progress = 0x7f0a04a5;
  /**
   * Unlike the date and icon groups, widget_rain1 to widget_rain6 (0x7f0a04a6 to 0x7f0a04ab) and
   * widget_temp1 to widget_temp6 (0x7f0a04ae to 0x7f0a04b3) have no two-digit siblings. Each is a
   * plain run of six, where the Nth value is the first plus N - 1.
   */
  public static int widget_rain1 = 0x7f0a04a6;
  public static int widget_rain2 = 0x7f0a04a7;
  public static int widget_rain3 = 0x7f0a04a8;
  public static int widget_rain4 = 0x7f0a04a9;
  public static int widget_rain5 = 0x7f0a04aa;
  public static int widget_rain6 = 0x7f0a04ab;
  public static int widget_rain_fall = 0x7f0a04ac;
  public static int widget_refresh = 0x7f0a04ad;
  public static int widget_temp1 = 0x7f0a04ae;
  public static int widget_temp2 = 0x7f0a04af;
  public static int widget_temp3 = 0x7f0a04b0;
  public static int widget_temp4 = 0x7f0a04b1;
  public static int widget_temp5 = 0x7f0a04b2;
  public static int widget_temp6 = 0x7f0a04b3;
  public static int widget_temperature = 0x7f0a04b4;
  public static int widget_temperature_day_view = 0x7f0a04b5;
  public static int widget_temperature_view = 0x7f0a04b6;
  public static int widget_time = 0x7f0a04b7;
  public static int widget_update_time = 0x7f0a04b8;
  public static int widget_updated_view = 0x7f0a04b9;
  public static int widget_uv_index = 0x7f0a04ba;
  public static int widget_view = 0x7f0a04bb;
  public static int widget_weather_icon = 0x7f0a04bc;
  public static int widget_weather_title = 0x7f0a04bd;
  public static int windDirectTips = 0x7f0a04be;
  public static int windSpeedTips = 0x7f0a04bf;
  public static int wind_direct = 0x7f0a04c0;
  public static int wind_speed = 0x7f0a04c1;
  /**
   * Highest value in the table. Because the top byte 0x7f leaves the sign bit clear, every value
   * in the class is a positive int.
   */
  public static int wind_speed_switch = 0x7f0a04c2;
}
