package unnamed;

import java.util.ArrayList;

/**
 * Picks days out of a daily forecast list.
 */
public abstract class ForecastMapper {
    /** Today's entry (its high and low), else the first day; null for an empty list. */
    public static SunTimes buildTodayForecast(ArrayList days) {
        if (ListUtils.isEmpty(days)) {
            return null;
        }
        for (Object day : days) {
            if (((SunTimes) day).isToday()) {
                return (SunTimes) day;
            }
        }
        return (SunTimes) days.get(0);
    }
}
