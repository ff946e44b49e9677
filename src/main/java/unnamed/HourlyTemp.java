package unnamed;

import android.text.TextUtils;

/**
 * One forecast period: an hour (HourlyForecast) or the day or night half of a day
 * (HalfDayForecast). Temperatures in °C, times in ms.
 */
public class HourlyTemp {
    private static final long HOUR_MS = 3600000L;

    protected long time;
    protected String timeZone;
    protected int iconCode;
    protected double temp;
    protected int rainChance;
    protected String shortText;

    /**
     * The zone of an ISO date-time's offset as a TimeZone id: "2024-05-01T13:00:00+07:00" gives
     * "GMT+07:00", a "Z" or missing offset gives "GMT".
     */
    static String zoneOf(String dateTime) {
        if (TextUtils.isEmpty(dateTime) || dateTime.length() < 6) {
            return "GMT";
        }
        String offset = dateTime.substring(dateTime.length() - 6);
        boolean valid = (offset.charAt(0) == '+' || offset.charAt(0) == '-') && offset.charAt(3) == ':';
        return valid ? "GMT" + offset : "GMT";
    }

    public long getTime() {
        return time;
    }

    public String getTimeZone() {
        return timeZone;
    }

    // True for the hour that holds the present moment.
    public boolean isCurrent() {
        long now = System.currentTimeMillis();
        return now >= time && now < time + HOUR_MS;
    }

    public int getIconCode() {
        return iconCode;
    }

    public double getTemp() {
        return temp;
    }

    public int getRainChance() {
        return rainChance;
    }

    public String getShortText() {
        return shortText;
    }
}
