/*
 * Maps an AccuWeather icon code to one of ten weather kinds with a single switch, and WeatherIcons
 * turns the kind into a drawable. Several codes share a kind: for example 1, 2 and 30 all give
 * SUNNY.
 */
package unnamed;

/**
 * The kinds of weather that the icons and animations tell apart, by AccuWeather icon code.
 */
enum WeatherKind {
    SUNNY, PARTLY_SUNNY, CLOUDY, FOG, RAIN, STORM, SNOW, SLEET, CLEAR_NIGHT, PARTLY_NIGHT;

    static WeatherKind of(int iconCode) {
        switch (iconCode) {
            case 1: case 2: case 30:
                return SUNNY;
            case 3: case 4: case 5: case 32:
                return PARTLY_SUNNY;
            case 11:
                return FOG;
            case 12: case 13: case 14: case 18: case 39: case 40:
                return RAIN;
            case 15: case 16: case 17: case 41: case 42:
                return STORM;
            case 19: case 20: case 21: case 22: case 23: case 31: case 43: case 44:
                return SNOW;
            case 24: case 25: case 26: case 29:
                return SLEET;
            case 33: case 34:
                return CLEAR_NIGHT;
            case 35: case 36: case 37:
                return PARTLY_NIGHT;
            // Any code not listed falls here, for example 6, 7, 8 or 38, as does any out-of-range
            // value.
            default:
                return CLOUDY;
        }
    }
}
