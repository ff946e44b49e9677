package unnamed;

/**
 * One row of the current-weather details: icon, title and value; a tips row opens a tips screen.
 */
public class WeatherDetailItem extends DetailItem {

    WeatherDetailItem(int icon, String title, String value, boolean tips) {
        super(icon, title, value, tips);
    }

    public static WeatherDetailItem create(int icon, String title, String value) {
        return new WeatherDetailItem(icon, title, value, false);
    }

    public static WeatherDetailItem createWithTips(int icon, String title, String value, boolean tips) {
        return new WeatherDetailItem(icon, title, value, tips);
    }

    // -1 for the header
    public int getIcon() {
        return iconRes;
    }

    /** The row above the details that shows the current conditions. */
    public static class Header extends WeatherDetailItem {
        Header() {
            super(-1, null, null, false);
        }

        public static Header create() {
            return new Header();
        }
    }
}
