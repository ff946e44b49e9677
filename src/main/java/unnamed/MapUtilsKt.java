/*
 * Static facade whose every method forwards its arguments unchanged to MapBuilders or
 * MapOperations and returns that result, adding no checks of its own.
 */
package unnamed;

import java.util.Map;

public abstract class MapUtilsKt extends MapUtilsBase {
    /**
     * The first five methods delegate to MapBuilders; from emptyMap on, each delegates to
     * MapOperations, so a change in behavior belongs in those classes rather than here.
     */
    public static Map optimizeReadOnlyMap(Map map) {
        return MapBuilders.optimizeReadOnlyMap(map);
    }

    public static Map createMap() {
        return MapBuilders.createMap();
    }

    public static Map createMapWithCapacity(int i) {
        return MapBuilders.createMapWithCapacity(i);
    }

    public static int mapCapacity(int i) {
        return MapBuilders.mapCapacity(i);
    }

    public static Map mapOfPair(Pair pair) {
        return MapBuilders.mapOfPair(pair);
    }

    public static Map emptyMap() {
        return MapOperations.emptyMap();
    }

    public static Object getOrImplicitDefault(Map map, Object key) {
        return MapOperations.getOrImplicitDefault(map, key);
    }

    /**
     * The varargs methods pass the Pair array through as given; a call with no pairs passes a
     * zero-length array.
     */
    public static Map mapOfPairs(Pair... pairs) {
        return MapOperations.mapOfPairs(pairs);
    }

    public static Map minusKey(Map map, Object key) {
        return MapOperations.minusKey(map, key);
    }

    public static Map mutableMapOf(Pair... pairs) {
        return MapOperations.mutableMapOf(pairs);
    }

    public static Map plus(Map map, Pair pair) {
        return MapOperations.plus(map, pair);
    }

    public static Map plusAll(Map map, Map other) {
        return MapOperations.plusAll(map, other);
    }

    public static Map toMap(Iterable iterable) {
        return MapOperations.toMap(iterable);
    }

    public static Map copyToMap(Map map) {
        return MapOperations.copyToMap(map);
    }

    public static Map toMutableMap(Map map) {
        return MapOperations.toMutableMap(map);
    }
}
