package unnamed;

/**
 * One widget size shown in the gallery or a dialog: preview image, label and, for the gallery,
 * the provider class to pin.
 */
public class WidgetItem {
    private final int iconRes;
    private final String title;
    private final Class<?> widgetClass;

    public WidgetItem(int iconRes, String title, Class<?> widgetClass) {
        this.iconRes = iconRes;
        this.title = title;
        this.widgetClass = widgetClass;
    }

    public WidgetItem(int iconRes, String title) {
        this(iconRes, title, null);
    }

    public int getIconRes() {
        return iconRes;
    }

    public String getTitle() {
        return title;
    }

    public Class<?> getWidgetClass() {
        return widgetClass;
    }
}
