package unnamed;

/**
 * State of a pull-to-refresh host: idle, being pulled, or refreshing.
 */
public enum RefreshStatus {
    None,
    PullDown,
    Refreshing
}
