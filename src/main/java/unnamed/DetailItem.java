package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One row of the hourly and daily detail lists: icon, title and value; a tips row opens a tips
 * screen. DAY and NIGHT head the day's and the night's rows.
 */
public class DetailItem {
    public static final DetailItem DAY = new DetailItem(-1, null, null, false);
    public static final DetailItem NIGHT = new DetailItem(-1, null, null, false);

    final int iconRes;
    final String title;
    final String value;
    final boolean tips;

    DetailItem(int iconRes, String title, String value, boolean tips) {
        this.iconRes = iconRes;
        this.title = title;
        this.value = value;
        this.tips = tips;
    }

    public static DetailItem create(int iconRes, String title, String value) {
        return new DetailItem(iconRes, title, value, false);
    }

    public static DetailItem createWithTips(int iconRes, String title, String value, boolean tips) {
        return new DetailItem(iconRes, title, value, tips);
    }

    public Object asHeader() {
        return this;
    }

    // -1 for headers
    public int getIconRes() {
        return iconRes;
    }

    /** Shows a row's icon, title, value and, on tips rows, the tips marker. */
    static void bindRow(View row, DetailItem item) {
        ((ImageView) row.findViewById(ViewIds.icon)).setImageResource(item.iconRes);
        ((TextView) row.findViewById(ViewIds.title)).setText(item.title);
        ((TextView) row.findViewById(ViewIds.text)).setText(item.value);
        row.findViewById(ViewIds.iv_tips).setVisibility(item.tips ? View.VISIBLE : View.GONE);
    }
}
