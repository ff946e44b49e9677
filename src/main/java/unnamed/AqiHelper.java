package unnamed;

/**
 * AQI levels (0 good .. 5 hazardous) of the overall index (pollutant -1) and of the six pollutant
 * readings in µg/m³ (0 PM2.5, 1 PM10, 2 SO2, 3 NO2, 4 O3, 5 CO).
 */
public abstract class AqiHelper {
    private static final int[][] LIMITS = {{50, 100, 150, 200, 300}, {12, 35, 55, 150, 250}, {54, 154, 254, 354, 424},
            {92, 196, 485, 797, 1583}, {100, 188, 677, 1220, 2348}, {106, 137, 167, 206, 392},
            {5040, 10760, 14200, 17640, 34820}};
    private static final int[] TITLES = {ResourceIds.aqi_title, ResourceIds.pm_25_title, ResourceIds.pm_10_title,
            ResourceIds.so2_title, ResourceIds.no2_title, ResourceIds.o3_title, ResourceIds.co_title};
    private static final int[] LEVELS = {ResourceIds.aqi_title1, ResourceIds.aqi_title2, ResourceIds.aqi_title3,
            ResourceIds.aqi_title4, ResourceIds.aqi_title5, ResourceIds.aqi_title6};

    /** The level 0..5, or -1 for no reading or an unknown pollutant. */
    public static int getLevel(int pollutant, int value) {
        if (value < 0 || pollutant < -1 || pollutant >= LIMITS.length - 1) return -1;
        int level = 0;
        for (int limit : LIMITS[pollutant + 1]) {
            if (value > limit) level++;
        }
        return level;
    }

    /** The level's name; "No data" without a reading; -1 for an unknown pollutant. */
    public static int getLevelRes(int pollutant, int aqi) {
        if (pollutant < -1 || pollutant >= LIMITS.length - 1) return -1;
        int level = getLevel(pollutant, aqi);
        return level < 0 ? ResourceIds.no_data : LEVELS[level];
    }

    /** The pollutant's name, the index's name for -1, else -1. */
    public static int getTitleRes(int pollutant) {
        return pollutant < -1 || pollutant >= TITLES.length - 1 ? -1 : TITLES[pollutant + 1];
    }
}
