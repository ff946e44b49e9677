package unnamed;

import androidx.recyclerview.widget.DefaultItemAnimator;

/**
 * Row animations of the search results; a changed row is redrawn without a cross-fade.
 */
public class ListItemAnimator extends DefaultItemAnimator {
    public ListItemAnimator() {
        setSupportsChangeAnimations(false);
    }
}
