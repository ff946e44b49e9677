/*
 * Treats a null collection the same as an empty one, so callers need no separate null check.
 */
package unnamed;

import java.util.Collection;

/**
 * Null-safe collection checks.
 */
public abstract class ListUtils {
    public static boolean isEmpty(Collection<?> list) {
        return list == null || list.isEmpty();
    }

    public static boolean isNotEmpty(Collection<?> list) {
        return !isEmpty(list);
    }
}
