/*
 * Maps a phase name to its drawable and string resource through three parallel arrays: indexOf
 * finds the name's slot, ignoring case, and both getters read that same slot from their own array.
 */
package unnamed;

import com.jaldafen.weather.forecast.live.radar.R;

/**
 * Icon and name of a moon phase as the forecast names it ("New", "WaxingCrescent", "First",
 * "WaxingGibbous", "Full", "WaningGibbous", "Last", "WaningCrescent").
 */
public abstract class MoonPhaseUtils {
    /**
     * All three arrays must keep the same length and order; for example slot 4 is Full in each of
     * them.
     */
    private static final String[] PHASES = {"New", "WaxingCrescent", "First", "WaxingGibbous", "Full", "WaningGibbous", "Last", "WaningCrescent"};
    private static final int[] ICONS = {R.drawable.ic_moon_new, R.drawable.ic_moon_waxing_crescent, R.drawable.ic_moon_first,
            R.drawable.ic_moon_waxing_gibbous, R.drawable.ic_moon_full, R.drawable.ic_moon_waning_gibbous, R.drawable.ic_moon_last,
            R.drawable.ic_moon_waning_crescent};
    private static final int[] TITLES = {R.string.label_moon_phase_desc_new, R.string.label_moon_phase_desc_waxing_crescent,
            R.string.label_moon_phase_desc_first, R.string.label_moon_phase_desc_waxing_gibbous, R.string.label_moon_phase_desc_full,
            R.string.label_moon_phase_desc_waning_gibbous, R.string.label_moon_phase_desc_last, R.string.label_moon_phase_desc_waning_crescent};

    private static int indexOf(String phase) {
        for (int i = 0; i < PHASES.length; i++) {
            if (PHASES[i].equalsIgnoreCase(phase)) {
                return i;
            }
        }
        // An unknown or null name falls back to slot 0, so it shows as New instead of failing.
        return 0;
    }

    public static int getIcon(String phase) {
        return ICONS[indexOf(phase)];
    }

    /** The phase's name, a string resource id. */
    public static int getTitle(String phase) {
        return TITLES[indexOf(phase)];
    }
}
