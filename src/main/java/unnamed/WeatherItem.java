package unnamed;

/**
 * One row of the main screen's list; the type picks the card (4 air quality, 8 native ad).
 */
public class WeatherItem {
    private final int type;

    public WeatherItem(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
