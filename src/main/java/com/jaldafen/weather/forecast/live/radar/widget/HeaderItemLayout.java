/*
 * A compound header view that inflates its own layout into itself and copies the android:text
 * attribute from XML into its title view. setMoreOnClick attaches a listener to the "more" view
 * inside that layout.
 */
package com.jaldafen.weather.forecast.live.radar.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import unnamed.LayoutResources;
import unnamed.ViewIds;

/**
 * A card's header: its title (android:text) and a "more" link.
 */
public class HeaderItemLayout extends FrameLayout {

    public HeaderItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, LayoutResources.design_header_item_layout, this);
        // Reads only android:text; without that attribute getText returns null and the title shows
        // no text.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
        ((TextView) findViewById(ViewIds.hil_title)).setText(a.getText(0));
        // The TypedArray is recycled as soon as the text has been read.
        a.recycle();
    }

    /** The listener gets the "more" view (hil_more). */
    public void setMoreOnClick(View.OnClickListener listener) {
        findViewById(ViewIds.hil_more).setOnClickListener(listener);
    }
}
