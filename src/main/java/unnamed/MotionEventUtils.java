/*
 * Returns the event's action without its pointer index bits.
 */
package unnamed;

import android.view.MotionEvent;

/**
 * Touch event helpers.
 */
public abstract class MotionEventUtils {
    public static int getActionMasked(MotionEvent event) {
        return event.getActionMasked();
    }
}
