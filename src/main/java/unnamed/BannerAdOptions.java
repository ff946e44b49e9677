package unnamed;

/**
 * Options for a banner ad: where the banner sits in its container.
 */
public class BannerAdOptions {
    public enum Position {
        TOP,
        BOTTOM
    }

    private Position position = Position.TOP;

    public BannerAdOptions setPosition(Position position) {
        this.position = position;
        return this;
    }
}
