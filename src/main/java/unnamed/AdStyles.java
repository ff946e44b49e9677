package unnamed;

/**
 * Native ad styles handed to buildNativeMediumStyle.
 */
public abstract class AdStyles {
    public static int INTRO = 1;
}
