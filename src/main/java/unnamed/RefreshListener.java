package unnamed;

/**
 * Told whenever a pull-to-refresh host changes its state.
 */
public interface RefreshListener {
    void onRefreshStateChanged(RefreshHost host);
}
