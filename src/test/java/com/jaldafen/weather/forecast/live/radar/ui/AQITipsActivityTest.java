/*
 * Checks that the AQI tips screen shows the aqi_title6 text somewhere in its window and that the
 * back button finishes the activity.
 */
package com.jaldafen.weather.forecast.live.radar.ui;

import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import unnamed.ResourceIds;
import unnamed.ViewIds;

@RunWith(RobolectricTestRunner.class)
public class AQITipsActivityTest {
    @Test
    public void showsTheAqiScaleAndBackFinishes() {
        AQITipsActivity activity = Robolectric.buildActivity(AQITipsActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText searches the whole decor view, so the test does not depend on which
        // view holds the string.
        root.findViewsWithText(found, activity.getString(ResourceIds.aqi_title6), View.FIND_VIEWS_WITH_TEXT);
        assertTrue(found.size() > 0);

        activity.findViewById(ViewIds.btn_back).performClick();
        assertTrue(activity.isFinishing());
    }
}
