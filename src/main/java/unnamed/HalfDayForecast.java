/*
 * Holds the day or night half of one forecast day on top of HourlyTemp's shared period fields. The
 * daytime flag is fixed when the object is built. Precipitation amounts and wind are filled
 * afterwards through two package-private setters and read through getters.
 */
package unnamed;

/**
 * The day or the night half of one day of the daily forecast. Amounts in mm (snow in cm), wind in
 * km/h.
 */
public class HalfDayForecast extends HourlyTemp {
    /**
     * Set only by the constructor; the other fields stay 0 or null until their setter runs.
     */
    private final boolean daytime;
    private double rainAmount;
    private double snowAmount;
    private double iceAmount;
    private double windDirectionDegrees;
    private String windDirectionText;
    private double windSpeed;
    private double windGust;

    /**
     * Package-private, like both setters, so only code in this package can build and fill an
     * instance.
     */
    HalfDayForecast(boolean daytime) {
        this.daytime = daytime;
    }

    void setAmounts(double rain, double snow, double ice) {
        this.rainAmount = rain;
        this.snowAmount = snow;
        this.iceAmount = ice;
    }

    void setWind(double speed, double degrees, String directionText, double gust) {
        this.windSpeed = speed;
        this.windDirectionDegrees = degrees;
        this.windDirectionText = directionText;
        this.windGust = gust;
    }

    public boolean isDaytime() {
        return daytime;
    }

    public double getRainAmount() {
        return rainAmount;
    }

    public double getSnowAmount() {
        return snowAmount;
    }

    public double getIceAmount() {
        return iceAmount;
    }

    public double getWindDirectionDegrees() {
        return windDirectionDegrees;
    }

    public String getWindDirectionText() {
        return windDirectionText;
    }

    public double getWindSpeed() {
        return windSpeed;
    }

    public double getWindGust() {
        return windGust;
    }
}
