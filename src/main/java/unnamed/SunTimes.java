package unnamed;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * One day of the daily forecast: its day and night halves, high and low (°C), UV, and the sun's
 * and moon's rise and set times (ms; 0 when there is none that day, and the moon may set on the
 * next day).
 */
public class SunTimes {
    long time;
    String timeZone;
    double maxTemp;
    double minTemp;
    double dayRealFeel;
    double nightRealFeel;
    int uvIndex;
    String uvLevel;
    long sunrise;
    long sunset;
    long moonRise;
    long moonSet;
    String moonPhase;
    double daylightHours;
    HalfDayForecast day;
    HalfDayForecast night;

    SunTimes() {
    }

    // The day's forecast time (its morning), in ms.
    public long getTime() {
        return time;
    }

    public String getTimeZone() {
        return timeZone;
    }

    // True when the day is today in its own time zone.
    public boolean isToday() {
        Calendar today = Calendar.getInstance(TimeZone.getTimeZone(timeZone));
        Calendar date = (Calendar) today.clone();
        date.setTimeInMillis(time);
        return today.get(Calendar.YEAR) == date.get(Calendar.YEAR)
                && today.get(Calendar.DAY_OF_YEAR) == date.get(Calendar.DAY_OF_YEAR);
    }

    // True while the sun is down.
    public boolean isNight() {
        long now = System.currentTimeMillis();
        return now < sunrise || now >= sunset;
    }

    public double getMaxTemp() {
        return maxTemp;
    }

    public double getMinTemp() {
        return minTemp;
    }

    // The day half.
    public HalfDayForecast getDay() {
        return day;
    }

    public HalfDayForecast getNight() {
        return night;
    }

    public double getDayRealFeel() {
        return dayRealFeel;
    }

    public double getNightRealFeel() {
        return nightRealFeel;
    }

    public int getUvIndex() {
        return uvIndex;
    }

    public String getUvLevel() {
        return uvLevel;
    }

    public long getSunrise() {
        return sunrise;
    }

    public long getSunset() {
        return sunset;
    }

    public long getMoonRise() {
        return moonRise;
    }

    public long getMoonSet() {
        return moonSet;
    }

    // The phase name the server gives, e.g. "WaxingGibbous".
    public String getMoonPhase() {
        return moonPhase;
    }

    // Hours of sun that day.
    public double getDaylightHours() {
        return daylightHours;
    }
}
