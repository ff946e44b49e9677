/*
 * Holds one hour of forecast data, filled field by field through setters named after the feed's
 * keys and read through getters with shorter names. Several setters write into fields inherited
 * from HourlyTemp (timeZone, time, iconCode, shortText, temp, rainChance), so the base getters and
 * isCurrent read what these setters stored. The other values go into this class's own private
 * fields. No setter validates or converts its input, and a value that is never set stays zero,
 * false or null.
 */
package unnamed;

/**
 * One hour of the 24-hour forecast, metric: °C, km/h, km, m, mm, cm. Its time zone is the offset
 * of its DateTime.
 */
public class HourlyForecast extends HourlyTemp {
    private boolean hasPrecipitation;
    private boolean daylight;
    private double realFeel;
    private double wetBulbTemperature;
    private double dewPoint;
    private double windSpeed;
    private double windDirectionDegrees;
    private String windDirectionText;
    private double windGust;
    private int relativeHumidity;
    private int indoorRelativeHumidity;
    private double visibility;
    private double cloudCeiling;
    private int uvIndex;
    private String uvLevel;
    /**
     * Chance of rain alone; the overall precipitation chance is kept in the base rainChance field
     * instead.
     */
    private int rainProbability;
    private int snowProbability;
    private int iceProbability;
    private double totalLiquid;
    private double rainAmount;
    private double snowAmount;
    private double iceAmount;
    private int cloudCover;

    /**
     * Instances start blank: every field is zero, false or null until its setter runs.
     */
    public HourlyForecast() {
    }

    /**
     * Stores only the zone taken from the string's trailing offset; the date and time are not
     * parsed, so the time comes only from setEpochDateTime. A value ending in "+07:00" stores
     * "GMT+07:00", and one ending in "Z" stores "GMT".
     */
    public void setDateTime(String dateTime) {
        this.timeZone = zoneOf(dateTime);
    }

    // In ms.
    public void setEpochDateTime(long epochDateTime) {
        // Stored as is in the base time field, which isCurrent compares with
        // System.currentTimeMillis, so the value must already be in milliseconds. An epoch in
        // seconds would be far below now, and no hour would ever count as current.
        this.time = epochDateTime;
    }

    public void setWeatherIcon(int weatherIcon) {
        // Goes into the base iconCode field, which getIconCode returns.
        this.iconCode = weatherIcon;
    }

    public void setIconPhrase(String iconPhrase) {
        // The phrase becomes the base shortText that getShortText returns.
        this.shortText = iconPhrase;
    }

    public void setHasPrecipitation(boolean hasPrecipitation) {
        this.hasPrecipitation = hasPrecipitation;
    }

    public void setDaylight(boolean daylight) {
        this.daylight = daylight;
    }

    public void setTemperature(double temperature) {
        // Fills the base temp field, so getTemp returns this value.
        this.temp = temperature;
    }

    public void setRealFeelTemperature(double realFeel) {
        this.realFeel = realFeel;
    }

    public void setWetBulbTemperature(double wetBulbTemperature) {
        this.wetBulbTemperature = wetBulbTemperature;
    }

    public void setDewPoint(double dewPoint) {
        this.dewPoint = dewPoint;
    }

    public void setWindSpeed(double windSpeed) {
        this.windSpeed = windSpeed;
    }

    public void setWindDirectionDegrees(double windDirectionDegrees) {
        this.windDirectionDegrees = windDirectionDegrees;
    }

    public void setWindDirectionLocalized(String windDirectionText) {
        // Localized text for the wind direction, kept beside the numeric degrees from
        // setWindDirectionDegrees.
        this.windDirectionText = windDirectionText;
    }

    public void setWindGustSpeed(double windGust) {
        this.windGust = windGust;
    }

    public void setRelativeHumidity(int relativeHumidity) {
        this.relativeHumidity = relativeHumidity;
    }

    public void setIndoorRelativeHumidity(int indoorRelativeHumidity) {
        this.indoorRelativeHumidity = indoorRelativeHumidity;
    }

    public void setVisibility(double visibility) {
        this.visibility = visibility;
    }

    public void setCeiling(double ceiling) {
        // Stored as cloudCeiling and read back through getCloudCeiling.
        this.cloudCeiling = ceiling;
    }

    public void setUvIndex(int uvIndex) {
        this.uvIndex = uvIndex;
    }

    public void setUvIndexText(String uvLevel) {
        this.uvLevel = uvLevel;
    }

    public void setPrecipitationProbability(int precipitationProbability) {
        // The overall precipitation chance goes into the base rainChance read by getRainChance. It
        // is kept apart from the rain-only chance set by setRainProbability.
        this.rainChance = precipitationProbability;
    }

    public void setRainProbability(int rainProbability) {
        this.rainProbability = rainProbability;
    }

    public void setSnowProbability(int snowProbability) {
        this.snowProbability = snowProbability;
    }

    public void setIceProbability(int iceProbability) {
        this.iceProbability = iceProbability;
    }

    public void setTotalLiquid(double totalLiquid) {
        this.totalLiquid = totalLiquid;
    }

    public void setRain(double rain) {
        this.rainAmount = rain;
    }

    public void setSnow(double snow) {
        this.snowAmount = snow;
    }

    public void setIce(double ice) {
        this.iceAmount = ice;
    }

    public void setCloudCover(int cloudCover) {
        this.cloudCover = cloudCover;
    }

    public double getRealFeel() {
        return realFeel;
    }

    public double getWetBulbTemperature() {
        return wetBulbTemperature;
    }

    public double getDewPoint() {
        return dewPoint;
    }

    public double getVisibility() {
        return visibility;
    }

    public int getCloudCover() {
        return cloudCover;
    }

    public double getCloudCeiling() {
        return cloudCeiling;
    }

    public int getUvIndex() {
        return uvIndex;
    }

    public String getUvLevel() {
        return uvLevel;
    }

    public double getWindSpeed() {
        return windSpeed;
    }

    public double getWindGust() {
        return windGust;
    }

    public double getWindDirectionDegrees() {
        return windDirectionDegrees;
    }

    public String getWindDirectionText() {
        return windDirectionText;
    }

    public int getRainProbability() {
        return rainProbability;
    }

    public double getRainAmount() {
        return rainAmount;
    }

    public int getSnowProbability() {
        return snowProbability;
    }

    public double getSnowAmount() {
        return snowAmount;
    }

    public int getIceProbability() {
        return iceProbability;
    }

    public double getIceAmount() {
        return iceAmount;
    }
}
