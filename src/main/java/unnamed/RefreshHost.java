package unnamed;

/**
 * A pull-to-refresh view as its listener sees it.
 */
public interface RefreshHost {
    RefreshStatus getState();
}
