/*
 * A plain holder filled through its setters while the forecast is read; only the interval list has
 * a getter, and it is kept by reference, so later changes to the list passed in show through
 * getIntervals.
 */
package unnamed;

import java.util.ArrayList;

/**
 * The minute-by-minute precipitation forecast: its summary phrase and icon, the dBZ range and the
 * intervals.
 */
public class MinuteCastForecast {
    private String phrase;
    private int iconCode;
    private double minDbz;
    private double maxDbz;
    /**
     * Null until setIntervals is called.
     */
    private ArrayList<MinuteCastInterval> intervals;

    public MinuteCastForecast() {
    }

    public void setPhrase(String phrase) {
        this.phrase = phrase;
    }

    public void setIconCode(int iconCode) {
        this.iconCode = iconCode;
    }

    public void setMinDbz(double minDbz) {
        this.minDbz = minDbz;
    }

    public void setMaxDbz(double maxDbz) {
        this.maxDbz = maxDbz;
    }

    public void setIntervals(ArrayList<MinuteCastInterval> intervals) {
        this.intervals = intervals;
    }

    public ArrayList<MinuteCastInterval> getIntervals() {
        return intervals;
    }
}
