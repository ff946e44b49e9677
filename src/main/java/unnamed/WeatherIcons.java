package unnamed;

import com.jaldafen.weather.forecast.live.radar.R;

/**
 * The weather icon (a bitmap, usable in RemoteViews and as a notification icon) for an
 * AccuWeather icon code.
 */
public abstract class WeatherIcons {
    public static int getIconRes(int iconCode) {
        switch (WeatherKind.of(iconCode)) {
            case SUNNY: return R.drawable.ic_weather_sunny;
            case PARTLY_SUNNY: return R.drawable.ic_weather_partly_sunny;
            case FOG: return R.drawable.ic_weather_fog;
            case RAIN: return R.drawable.ic_weather_rain;
            case STORM: return R.drawable.ic_weather_storm;
            case SNOW: return R.drawable.ic_weather_snow;
            case SLEET: return R.drawable.ic_weather_sleet;
            case CLEAR_NIGHT: return R.drawable.ic_weather_clear_night;
            case PARTLY_NIGHT: return R.drawable.ic_weather_partly_night;
            default: return R.drawable.ic_weather_cloudy;
        }
    }
}
