/*
 * Keeps the user's unit and format choices as int codes in one private SharedPreferences file, and
 * turns metric values and epoch milliseconds into display strings. Each value formatter reads its
 * code through getCode, picks a conversion by comparing the code with TempUnit.getValue(), and
 * hands the converted number to number() for rounding and locale formatting. Every date and time
 * method ends in formatDate(pattern, …), which builds a SimpleDateFormat in the zone that zone()
 * resolves. A code that matches no branch falls to the metric or first option.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The user's unit choices (codes of {@link TempUnit}) and the formatting of the metric values the
 * data layer holds: °C, km/h, km, mm, cm, mbar and m. Time zones are ids such as "GMT+07:00" or
 * "Asia/Bangkok"; null or empty means the device zone.
 */
public final class TemperatureFormatter {
    /**
     * All keys below live in this one file; renaming the file or any key makes saved choices read
     * as defaults.
     */
    private static final String PREFS_NAME = "unit_settings";
    private static final String KEY_TEMPERATURE = "temperature_unit";
    private static final String KEY_TIME = "time_format";
    private static final String KEY_DATE = "date_format";
    private static final String KEY_RAIN = "rain_unit";
    private static final String KEY_WIND = "wind_unit";
    private static final String KEY_PRESSURE = "pressure_unit";
    private static final String KEY_VISIBILITY = "visibility_unit";
    private static final String KEY_ALARM_SILENT = "alarm_silent";
    private static final String KEY_ALARM_MIN = "alarm_min";
    private static final String KEY_ALARM_MAX = "alarm_max";

    /**
     * Exact international mile in km; km are divided by it, e.g. 10 km / 1.609344 ≈ 6.2 mi.
     */
    private static final double KM_PER_MILE = 1.609344;
    /**
     * Exact international foot in metres, used both for cloud ceilings and for ft/s wind speeds.
     */
    private static final double METRES_PER_FOOT = 0.3048;

    private TemperatureFormatter() {
    }

    private static SharedPreferences prefs(Context context) {
        // The application context is used when available, so every caller opens the same file
        // whatever context it holds.
        Context app = context.getApplicationContext();
        return (app != null ? app : context).getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * An unset key yields the default unit's code. Any stored int comes back unchanged, even one
     * with no matching option, and each formatter then takes its final default branch.
     */
    private static int getCode(Context context, String key, TempUnit defaultUnit) {
        return prefs(context).getInt(key, defaultUnit.getValue());
    }

    private static void putCode(Context context, String key, int code) {
        // apply() writes to disk in the background, but the in-memory value is seen by the very
        // next read.
        prefs(context).edit().putInt(key, code).apply();
    }

    // ---- preferences ----

    public static int getTemperatureUnit(Context context) {
        return getCode(context, KEY_TEMPERATURE, TempUnit.CELSIUS);
    }

    public static void setTemperatureUnit(Context context, int code) {
        putCode(context, KEY_TEMPERATURE, code);
    }

    public static int getTimeFormat(Context context) {
        return getCode(context, KEY_TIME, TempUnit.TIME_24);
    }

    public static void setTimeFormat(Context context, int code) {
        putCode(context, KEY_TIME, code);
    }

    public static int getDateFormat(Context context) {
        return getCode(context, KEY_DATE, TempUnit.YEAR_MONTH_DAY);
    }

    public static void setDateFormat(Context context, int code) {
        putCode(context, KEY_DATE, code);
    }

    public static int getRainUnit(Context context) {
        return getCode(context, KEY_RAIN, TempUnit.MILLIMETER);
    }

    public static void setRainUnit(Context context, int code) {
        putCode(context, KEY_RAIN, code);
    }

    public static int getWindUnit(Context context) {
        return getCode(context, KEY_WIND, TempUnit.KILOMETER_PER_HOUR);
    }

    public static void setWindUnit(Context context, int code) {
        putCode(context, KEY_WIND, code);
    }

    public static int getPressureUnit(Context context) {
        return getCode(context, KEY_PRESSURE, TempUnit.MILLIBARS);
    }

    public static void setPressureUnit(Context context, int code) {
        putCode(context, KEY_PRESSURE, code);
    }

    public static int getVisibilityUnit(Context context) {
        return getCode(context, KEY_VISIBILITY, TempUnit.KILOMETER);
    }

    public static void setVisibilityUnit(Context context, int code) {
        putCode(context, KEY_VISIBILITY, code);
    }

    public static boolean isAlarmSilent(Context context) {
        return prefs(context).getBoolean(KEY_ALARM_SILENT, false);
    }

    public static void setAlarmSilent(Context context, boolean silent) {
        prefs(context).edit().putBoolean(KEY_ALARM_SILENT, silent).apply();
    }

    /** Stores the alarm bounds in °C, min first. */
    public static void setAlarmRange(Context context, double min, double max) {
        // SharedPreferences has no double type, so each bound is stored as its raw long bit
        // pattern, which round-trips every value exactly, NaN included. Both keys go in one edit.
        prefs(context).edit()
                .putLong(KEY_ALARM_MIN, Double.doubleToLongBits(min))
                .putLong(KEY_ALARM_MAX, Double.doubleToLongBits(max))
                .apply();
    }

    /** Fills out[0] with the min and out[1] with the max in °C; NaN where nothing is stored. */
    public static void getAlarmRange(Context context, double[] out) {
        SharedPreferences prefs = prefs(context);
        // contains is checked first because the 0L default would decode to 0.0 °C, a real
        // temperature, rather than "unset".
        out[0] = prefs.contains(KEY_ALARM_MIN) ? Double.longBitsToDouble(prefs.getLong(KEY_ALARM_MIN, 0L)) : Double.NaN;
        out[1] = prefs.contains(KEY_ALARM_MAX) ? Double.longBitsToDouble(prefs.getLong(KEY_ALARM_MAX, 0L)) : Double.NaN;
    }

    /** The SimpleDateFormat pattern of the chosen date format (for TextClock and formatDate). */
    public static String getDatePattern(Context context) {
        // Any code other than the two checked below, including an unknown one, gives the
        // year-first pattern.
        int code = getDateFormat(context);
        if (code == TempUnit.MONTH_DAY_YEAR.getValue()) {
            return TempUnit.MONTH_DAY_YEAR.getLabel();
        } else if (code == TempUnit.DAY_MONTH_YEAR.getValue()) {
            return TempUnit.DAY_MONTH_YEAR.getLabel();
        }
        return TempUnit.YEAR_MONTH_DAY.getLabel();
    }

    // ---- values ----

    /** Rounded to whole degrees in the user's unit, with "°", e.g. "23°". */
    public static String formatTemperature(Context context, double celsius) {
        // Converted before rounding, e.g. 21.5 °C → 21.5 × 9 / 5 + 32 = 70.7 °F → "71°".
        double value = getTemperatureUnit(context) == TempUnit.FAHRENHEIT.getValue() ? celsius * 9.0 / 5.0 + 32.0 : celsius;
        return number(value, 0) + "°";
    }

    public static String formatVisibility(Context context, double km) {
        int unit = getVisibilityUnit(context);
        if (unit == TempUnit.MILES.getValue()) {
            // One decimal, e.g. 10 km / 1.609344 = 6.2137 → "6.2 mi".
            return withUnit(km / KM_PER_MILE, 1, TempUnit.MILES);
        } else if (unit == TempUnit.METER.getValue()) {
            // Whole metres, e.g. 2.35 km → 2350 → "2350 m".
            return withUnit(km * 1000.0, 0, TempUnit.METER);
        }
        return withUnit(km, 1, TempUnit.KILOMETER);
    }

    /** Metres, or feet when visibility is shown in miles. */
    public static String formatCloudCeiling(Context context, double metres) {
        if (getVisibilityUnit(context) == TempUnit.MILES.getValue()) {
            // The literal " ft" is used because TempUnit has no foot length entry, e.g. 1000 m /
            // 0.3048 = 3280.84 → "3281 ft".
            return number(metres / METRES_PER_FOOT, 0) + " ft";
        }
        return withUnit(metres, 0, TempUnit.METER);
    }

    public static String formatWindSpeed(Context context, double kmh) {
        int unit = getWindUnit(context);
        if (unit == TempUnit.MILES_PER_HOUR.getValue()) {
            return withUnit(kmh / KM_PER_MILE, 1, TempUnit.MILES_PER_HOUR);
        } else if (unit == TempUnit.METERS_PER_SECOND.getValue()) {
            // 3.6 km/h per m/s, e.g. 36 km/h → 10.0, which number() prints as "10 m/s" without the
            // trailing zero.
            return withUnit(kmh / 3.6, 1, TempUnit.METERS_PER_SECOND);
        } else if (unit == TempUnit.KNOTS.getValue()) {
            // 1.852 km per nautical mile, e.g. 18.52 km/h → "10 kn".
            return withUnit(kmh / 1.852, 1, TempUnit.KNOTS);
        } else if (unit == TempUnit.FOOT_PER_SECOND.getValue()) {
            // Goes through m/s, e.g. 18 km/h → 5 m/s → 16.404 → "16.4 ft/s".
            return withUnit(kmh / 3.6 / METRES_PER_FOOT, 1, TempUnit.FOOT_PER_SECOND);
        }
        return withUnit(kmh, 1, TempUnit.KILOMETER_PER_HOUR);
    }

    /** Rain and ice amounts, given in mm. */
    public static String formatPrecipitation(Context context, double mm) {
        int unit = getRainUnit(context);
        if (unit == TempUnit.CENTIMETER.getValue()) {
            // Two decimals, because rain amounts shrink in these units, e.g. 1.3 mm → "0.13 cm",
            // or 1.3 / 25.4 = 0.0512 → "0.05 in".
            return withUnit(mm / 10.0, 2, TempUnit.CENTIMETER);
        } else if (unit == TempUnit.INCHES.getValue()) {
            return withUnit(mm / 25.4, 2, TempUnit.INCHES);
        }
        return withUnit(mm, 1, TempUnit.MILLIMETER);
    }

    /** Snow amounts, given in cm, in the rain unit. */
    public static String formatSnow(Context context, double cm) {
        int unit = getRainUnit(context);
        if (unit == TempUnit.CENTIMETER.getValue()) {
            return withUnit(cm, 1, TempUnit.CENTIMETER);
        } else if (unit == TempUnit.INCHES.getValue()) {
            // 2.54 cm per inch, e.g. 5 cm → 1.9685 → "1.97 in".
            return withUnit(cm / 2.54, 2, TempUnit.INCHES);
        }
        // The default rain unit is mm, so snow given in cm is scaled by 10, e.g. 2.5 cm → "25 mm".
        return withUnit(cm * 10.0, 1, TempUnit.MILLIMETER);
    }

    public static String formatPressure(Context context, double mb) {
        int unit = getPressureUnit(context);
        if (unit == TempUnit.BAR.getValue()) {
            // Three decimals, e.g. 1013.25 mbar → "1.013 bar". The atmosphere branch divides by
            // the standard 1013.25, so that same value shows "1 atm".
            return withUnit(mb / 1000.0, 3, TempUnit.BAR);
        } else if (unit == TempUnit.ATMOSPHERE.getValue()) {
            return withUnit(mb / 1013.25, 3, TempUnit.ATMOSPHERE);
        } else if (unit == TempUnit.KILO_PASCALS.getValue()) {
            return withUnit(mb / 10.0, 1, TempUnit.KILO_PASCALS);
        } else if (unit == TempUnit.MILLIMETERS_OF_MERCURY.getValue()) {
            // 1013.25 × 0.750061683 ≈ 760.0 → "760 mmHg".
            return withUnit(mb * 0.750061683, 0, TempUnit.MILLIMETERS_OF_MERCURY);
        } else if (unit == TempUnit.INCHES_OF_MERCURY.getValue()) {
            return withUnit(mb * 0.0295299830714, 2, TempUnit.INCHES_OF_MERCURY);
        } else if (unit == TempUnit.HECTOR_PASCALS.getValue()) {
            // 1 hPa equals 1 mbar, so only the label differs from the default branch.
            return withUnit(mb, 0, TempUnit.HECTOR_PASCALS);
        } else if (unit == TempUnit.PSI.getValue()) {
            return withUnit(mb * 0.0145037738, 2, TempUnit.PSI);
        }
        return withUnit(mb, 0, TempUnit.MILLIBARS);
    }

    /** The compass text followed by the degrees, e.g. "NW 315°". */
    public static String formatWindDirection(Context context, double degrees, String text) {
        // Rounds, then wraps into 0–359. Java's % keeps the sign, so adding 360 and taking % again
        // maps −45 → 315 and 360 → 0. NaN gives no degree part.
        String deg = Double.isNaN(degrees) ? "" : (Math.round(degrees) % 360 + 360) % 360 + "°";
        // Blank text leaves only the degrees. If both parts are missing the result is "".
        if (text == null || text.trim().isEmpty()) {
            return deg;
        }
        return deg.isEmpty() ? text : text + " " + deg;
    }

    private static String withUnit(double value, int decimals, TempUnit unit) {
        return number(value, decimals) + " " + unit.getLabel();
    }

    /** Rounded half up to at most that many decimals, no trailing zeros; "--" for NaN. */
    private static String number(double value, int decimals) {
        // Infinity is treated like NaN, so a division by zero upstream shows "--".
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            return "--";
        }
        // Rounding happens here because NumberFormat alone rounds half-even. BigDecimal.valueOf
        // works from the double's decimal string, so 2.25 with one decimal becomes 2.3 and 0.5
        // with none becomes 1.
        double rounded = BigDecimal.valueOf(value).setScale(decimals, RoundingMode.HALF_UP).doubleValue();
        // A new instance per call, since NumberFormat is not safe to share across threads. The
        // default locale picks the separator, e.g. "6,2" in locales that use a decimal comma.
        NumberFormat format = NumberFormat.getNumberInstance(Locale.getDefault());
        // Without this, large values such as 3281 could print with a group separator, as "3,281".
        format.setGroupingUsed(false);
        format.setMaximumFractionDigits(decimals);
        // The test is also true for −0.0, so a negative zero is replaced by 0.0 and never prints
        // as "-0".
        return format.format(rounded == 0.0 ? 0.0 : rounded);
    }

    // ---- times and dates ----

    /** Day is 06:00 up to 18:00 local time in that zone. */
    public static boolean isDayTime(long timeMs, String timeZone) {
        int hour = calendar(timeMs, timeZone).get(Calendar.HOUR_OF_DAY);
        // Bounds are by hour only: 05:59 is night, 06:00 is day, and 18:00 is night again.
        return hour >= 6 && hour < 18;
    }

    /** Formats the moment with a SimpleDateFormat pattern in that zone. */
    public static String formatDate(String pattern, long timeMs, String timeZone) {
        // A new formatter per call, since SimpleDateFormat is not safe to share across threads.
        // The default locale sets the weekday and AM/PM words.
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
        format.setTimeZone(zone(timeZone));
        return format.format(new Date(timeMs));
    }

    /** The date in the user's date format. */
    public static String formatDate(Context context, long timeMs, String timeZone) {
        return formatDate(getDatePattern(context), timeMs, timeZone);
    }

    /** The clock time, 12 or 24 hour as the user chose. */
    public static String formatTime(Context context, long timeMs, String timeZone) {
        return formatDate(timePattern(context), timeMs, timeZone);
    }

    public static String formatDateTime(Context context, long timeMs, String timeZone) {
        return formatDate(getDatePattern(context) + " " + timePattern(context), timeMs, timeZone);
    }

    /** Compact tick label for the minute timeline, e.g. "14:30" or "2:30PM". */
    public static String formatTimeLabel(Context context, long timeMs, String timeZone) {
        // No space before the marker keeps the tick label short, e.g. "2:30PM".
        return formatDate(is12Hour(context) ? "h:mma" : "HH:mm", timeMs, timeZone);
    }

    /** Hourly title, e.g. "14:00" or "2 PM"; at local midnight "weekday/hour", e.g. "Tue/00:00". */
    public static String formatHourTitle(Context context, long timeMs, String timeZone) {
        String hour = formatDate(is12Hour(context) ? "h a" : "HH:mm", timeMs, timeZone);
        // Midnight is tested in the same zone as the text, so the weekday shown is that of the day
        // beginning at that hour.
        if (calendar(timeMs, timeZone).get(Calendar.HOUR_OF_DAY) == 0) {
            return formatDayLabel(timeMs, timeZone) + "/" + hour;
        }
        return hour;
    }

    /** Daily page title: weekday and day/month in the user's order, e.g. "Tue 05/16". */
    public static String formatDayTitle(Context context, long timeMs, String timeZone) {
        // Only the day-first choice puts the day first. Both the year-first and month-first
        // choices show MM/dd.
        String monthDay = getDateFormat(context) == TempUnit.DAY_MONTH_YEAR.getValue() ? "dd/MM" : "MM/dd";
        return formatDate("EEE " + monthDay, timeMs, timeZone);
    }

    /** Short weekday name, e.g. "Mon". */
    public static String formatDayLabel(long timeMs, String timeZone) {
        return formatDate("EEE", timeMs, timeZone);
    }

    /** "Last updated" and the time in the device zone, with the date when it is not today. */
    public static String formatUpdateTime(Context context, long timeMs) {
        // A null zone resolves to the device default in calendar() and zone().
        Calendar then = calendar(timeMs, null);
        Calendar now = calendar(System.currentTimeMillis(), null);
        // Comparing both year and day of year means 31 December and 1 January of the next year
        // never count as the same day.
        boolean today = then.get(Calendar.YEAR) == now.get(Calendar.YEAR)
                && then.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR);
        String pattern = today ? timePattern(context) : getDatePattern(context) + " " + timePattern(context);
        // The localized prefix comes from a string resource and is joined with a single space.
        return context.getString(ResourceIds.last_update_time) + " " + formatDate(pattern, timeMs, null);
    }

    private static boolean is12Hour(Context context) {
        return getTimeFormat(context) == TempUnit.TIME_12.getValue();
    }

    private static String timePattern(Context context) {
        return is12Hour(context) ? TempUnit.TIME_12.getLabel() : TempUnit.TIME_24.getLabel();
    }

    private static TimeZone zone(String timeZone) {
        // The id is trimmed before lookup. TimeZone.getTimeZone returns GMT for an id it cannot
        // parse, so a malformed id shows times in GMT.
        return timeZone == null || timeZone.trim().isEmpty() ? TimeZone.getDefault() : TimeZone.getTimeZone(timeZone.trim());
    }

    private static Calendar calendar(long timeMs, String timeZone) {
        Calendar calendar = Calendar.getInstance(zone(timeZone));
        calendar.setTimeInMillis(timeMs);
        return calendar;
    }
}
