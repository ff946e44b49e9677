package unnamed;

import com.jaldafen.weather.forecast.live.radar.model.AirQuality;

/**
 * The air quality row; loading while its value is being fetched.
 */
public class AirQualityItem extends WeatherItem {
    private AirQuality quality;
    private boolean loading;

    AirQualityItem(AirQuality quality) {
        super(WeatherAdapter.TYPE_AIR_QUALITY);
        this.quality = quality;
        loading = quality == null;
    }

    public AirQuality getQuality() {
        return quality;
    }

    /** Stores a fetched value, which also ends the loading state. */
    public void setQuality(AirQuality quality) {
        this.quality = quality;
        loading = false;
    }

    public boolean isLoading() {
        return loading;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }
}
