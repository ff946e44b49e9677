package unnamed;

/**
 * One minute of the minute cast. Its time is held in ms; its zone is the offset of its
 * StartDateTime.
 */
public class MinuteCastInterval {
    private String timeZone;
    private long epochDateTime;
    private int minute;
    private double dbz;
    private String phrase;
    private String precipitationType;
    private int iconCode;
    private int cloudCover;
    private int lightningRate;
    private int color;
    private int simplifiedColor;

    public MinuteCastInterval() {
    }

    /**
     * An empty cell that pads the list after the last minute: no time, no precipitation.
     */
    public static MinuteCastInterval createPlaceholder(int minute) {
        MinuteCastInterval interval = new MinuteCastInterval();
        interval.setMinute(minute);
        return interval;
    }

    public void setStartDateTime(String startDateTime) {
        this.timeZone = HourlyTemp.zoneOf(startDateTime);
    }

    // The server gives seconds; readers take ms.
    public void setStartEpochDateTime(long seconds) {
        this.epochDateTime = seconds * 1000L;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }

    public void setDbz(double dbz) {
        this.dbz = dbz;
    }

    public double getDbz() {
        return dbz;
    }

    public void setShortPhrase(String shortPhrase) {
        this.phrase = shortPhrase;
    }

    public void setPrecipitationType(String precipitationType) {
        this.precipitationType = precipitationType;
    }

    public void setIconCode(int iconCode) {
        this.iconCode = iconCode;
    }

    public void setCloudCover(int cloudCover) {
        this.cloudCover = cloudCover;
    }

    public void setLightningRate(int lightningRate) {
        this.lightningRate = lightningRate;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setSimplifiedColor(int simplifiedColor) {
        this.simplifiedColor = simplifiedColor;
    }

    public long getEpochDateTime() {
        return epochDateTime;
    }

    public int getIconCode() {
        return iconCode;
    }

    public String getPhrase() {
        return phrase;
    }

    public String getTimeZone() {
        return timeZone;
    }
}
