package unnamed;

/**
 * Conversions between the units the user can type in and the metric values stored.
 */
public abstract class UnitConverter {
    public static double fahrenheitToCelsius(double fahrenheit) {
        return (fahrenheit - 32.0) * 5.0 / 9.0;
    }
}
