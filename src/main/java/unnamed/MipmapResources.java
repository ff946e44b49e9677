package unnamed;

import com.jaldafen.weather.forecast.live.radar.R;

/**
 * Launcher icon resource ids.
 */
public abstract class MipmapResources {
    public static int ic_launcher = R.mipmap.ic_launcher;
}
