package unnamed;

/**
 * The unit and format choices the user can make. getValue() is the code TemperatureFormatter
 * stores; within each group it equals the option's index in the settings dialog. getLabel() is the
 * display label; for the date and time constants it is also a SimpleDateFormat pattern.
 */
public enum TempUnit {
    CELSIUS(0, "°C"),
    FAHRENHEIT(1, "°F"),

    TIME_24(0, "HH:mm"),
    TIME_12(1, "h:mm a"),

    YEAR_MONTH_DAY(0, "yyyy/MM/dd"),
    MONTH_DAY_YEAR(1, "MM/dd/yyyy"),
    DAY_MONTH_YEAR(2, "dd/MM/yyyy"),

    MILLIMETER(0, "mm"),
    CENTIMETER(1, "cm"),
    INCHES(2, "in"),

    KILOMETER_PER_HOUR(0, "km/h"),
    MILES_PER_HOUR(1, "mph"),
    METERS_PER_SECOND(2, "m/s"),
    KNOTS(3, "kn"),
    FOOT_PER_SECOND(4, "ft/s"),

    MILLIBARS(0, "mbar"),
    BAR(1, "bar"),
    ATMOSPHERE(2, "atm"),
    KILO_PASCALS(3, "kPa"),
    MILLIMETERS_OF_MERCURY(4, "mmHg"),
    INCHES_OF_MERCURY(5, "inHg"),
    HECTOR_PASCALS(6, "hPa"),
    PSI(7, "psi"),

    KILOMETER(0, "km"),
    MILES(1, "mi"),
    METER(2, "m");

    private final int value;
    private final String label;

    TempUnit(int value, String label) {
        this.value = value;
        this.label = label;
    }

    public int getValue() {
        return value;
    }

    public String getLabel() {
        return label;
    }
}
