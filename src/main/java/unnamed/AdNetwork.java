package unnamed;

/**
 * The ad network named in the ad callbacks.
 */
public enum AdNetwork {
    ADM,
    PANGLE,
    MAD
}
