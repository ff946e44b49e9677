package unnamed;

/**
 * The current conditions of a city, metric: °C, km/h, km, m and mb; the time in ms.
 */
public class CurrentWeather {
    long time;
    String summary;
    int iconCode;
    double temperature;
    double realFeel;
    int humidity;
    double dewPoint;
    double windSpeed;
    double windGust;
    double windDegrees;
    String windDirection;
    int uvIndex;
    String uvDescription;
    double visibility;
    int cloudCover;
    double cloudCeiling;
    double pressure;
    double wetBulbTemperature;
    int rainChance;

    CurrentWeather() {
    }

    public long getTime() {
        return time;
    }

    public int getIconCode() {
        return iconCode;
    }

    public double getTemperature() {
        return temperature;
    }

    public double getRealFeel() {
        return realFeel;
    }

    public String getSummary() {
        return summary;
    }

    public int getUvIndex() {
        return uvIndex;
    }

    public String getUvDescription() {
        return uvDescription;
    }

    public int getHumidity() {
        return humidity;
    }

    public int getRainChance() {
        return rainChance;
    }

    public double getWindSpeed() {
        return windSpeed;
    }

    public double getWindGust() {
        return windGust;
    }

    public double getWindDegrees() {
        return windDegrees;
    }

    // The localized compass direction, e.g. "NNE".
    public String getWindDirection() {
        return windDirection;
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

    public double getPressure() {
        return pressure;
    }

    public double getWetBulbTemperature() {
        return wetBulbTemperature;
    }

    public double getDewPoint() {
        return dewPoint;
    }
}
