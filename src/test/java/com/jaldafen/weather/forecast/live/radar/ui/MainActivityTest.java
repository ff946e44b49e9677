/*
 * Launches MainActivity with the saved city as the splash screen would, waits for the first load
 * to record an update time and fill the list, then checks the home screen, refresh, drawer
 * navigation, back-press dialogs and premium purchase states. listShows inspects attached list
 * rows by view class, and shownDialog searches every dialog Robolectric recorded for one that is
 * still showing and passes a test. Purchase state set through BillingManager is static, so the
 * test that changes it restores it in finally.
 */
package com.jaldafen.weather.forecast.live.radar.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.smartratingdialog.b;
import com.google.android.material.navigation.NavigationView;
import com.jaldafen.weather.forecast.live.radar.view.item.DaysWeatherItemView;
import com.jaldafen.weather.forecast.live.radar.view.item.HoursWeatherItemView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.function.Predicate;

import unnamed.BillingManager;
import unnamed.CurrentWeather;
import unnamed.CurrentWeatherRepository;
import unnamed.PremiumManager;
import unnamed.PrefsStore;
import unnamed.ResourceIds;
import unnamed.TemperatureFormatter;
import unnamed.ViewIds;
import unnamed.WeatherCache;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends ServerTestBase {

    private MainActivity startMain() {
        // Marks quick settings as already shown before launch, then waits for the last update time
        // to become positive, meaning a load finished, and for at least one row in the list.
        PrefsStore.setQuickSettingsShown(context);
        MainActivity main = start(MainActivity.class, mainIntent());
        waitFor(() -> PrefsStore.getLastUpdateTime(context, city.getKey()) > 0);
        waitFor(() -> ((RecyclerView) main.findViewById(ViewIds.recycler_view)).getChildCount() > 0);
        return main;
    }

    private static <T> boolean listShows(MainActivity main, Class<T> rowClass) {
        RecyclerView list = main.findViewById(ViewIds.recycler_view);
        for (int i = 0; i < list.getChildCount(); i++) {
            // Only attached children are checked, so a card type lower in the list counts only
            // once it is scrolled into view.
            if (rowClass.isInstance(list.getChildAt(i))) {
                return true;
            }
        }
        return false;
    }

    private static Dialog shownDialogWith(int viewId) {
        return shownDialog(dialog -> dialog.findViewById(viewId) != null);
    }

    private static Dialog shownDialog(Predicate<Dialog> match) {
        // Dialogs stay in this list after dismissal, so isShowing filters out closed ones; the
        // first still-showing match wins and null means none matched.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && match.test(dialog)) {
                return dialog;
            }
        }
        return null;
    }

    @Test
    public void savedCityShowsTheServersTemperatureAndTheHourlyAndDailyCards() {
        MainActivity main = startMain();
        CurrentWeather now = CurrentWeatherRepository.getCurrentWeather(context, city.getKey(), false, false);

        // Tokyo is the city ServerTestBase saves before each test.
        assertEquals("Tokyo", ((TextView) main.findViewById(ViewIds.city_name)).getText().toString());
        assertEquals(TemperatureFormatter.formatTemperature(context, now.getTemperature()),
                ((TextView) main.findViewById(ViewIds.temperature)).getText().toString());
        assertTrue(listShows(main, HoursWeatherItemView.class));
        // The daily card sits further down, so the list is scrolled to position 3 and polled until
        // a DaysWeatherItemView is attached.
        main.<RecyclerView>findViewById(ViewIds.recycler_view).scrollToPosition(3);
        waitFor(() -> listShows(main, DaysWeatherItemView.class));
        // The backgrounds follow the shown weather.
        assertEquals(now.getIconCode(), WeatherCache.currentCode);
        assertEquals(city.getTimeZone(), WeatherCache.currentTimezone);
    }

    @Test
    public void pullToRefreshLoadsAgain() throws InterruptedException {
        MainActivity main = startMain();
        long firstLoad = PrefsStore.getLastUpdateTime(context, city.getKey());
        SmartRefreshLayout refresh = main.findViewById(ViewIds.smart_refresh_layout);
        // The short sleep lets the wall clock move so the next load can record an update time
        // later than firstLoad.
        Thread.sleep(10);

        refresh.autoRefresh();
        // Requires both a newer update time and the refresh layout back in None, so the refresh
        // has both loaded and finished.
        waitFor(() -> PrefsStore.getLastUpdateTime(context, city.getKey()) > firstLoad
                && refresh.getState() == RefreshState.None);
    }

    @Test
    public void settingsDrawerItemOpensSettings() {
        MainActivity main = startMain();
        main.findViewById(ViewIds.menu).performClick();
        NavigationView drawer = main.findViewById(ViewIds.navigation_view);
        // The drawer item is triggered through its menu rather than a click on the drawer view;
        // the resulting launch is only recorded, not performed.
        drawer.getMenu().performIdentifierAction(ViewIds.menu_settings, 0);

        ShadowActivity.IntentForResult next = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(SettingsActivity.class.getName(), next.intent.getComponent().getClassName());
        assertEquals(1005, next.requestCode);
    }

    @Test
    public void backShowsTheRatingThenTheExitDialog() {
        MainActivity main = startMain();
        main.onBackPressed();
        Dialog rating = ShadowDialog.getLatestDialog();
        // The first back press is expected to show the rating dialog of class b; dismissing it
        // should bring up the exit dialog, found by its OK button.
        assertTrue(rating instanceof b);

        rating.dismiss();
        waitFor(() -> shownDialogWith(ViewIds.dialogButtonOK) != null);
        shownDialogWith(ViewIds.dialogButtonOK).findViewById(ViewIds.dialogButtonOK).performClick();
        assertTrue(main.isFinishing());
    }

    @Test
    public void premiumOfferShowsAndTheUnpaidPurchaseLeavesTheAppUnpaid() {
        startMain();
        // The offer appears after startMain with no user action and is found by its get-premium
        // button.
        Dialog offer = shownDialogWith(ViewIds.btn_get_premium);
        assertNotNull(offer);
        assertEquals("$3.99", ((TextView) offer.findViewById(ViewIds.text_target_price)).getText().toString());
        assertEquals(View.VISIBLE, offer.findViewById(ViewIds.text_percent_sale).getVisibility());

        offer.findViewById(ViewIds.btn_get_premium).performClick();
        waitFor(() -> !offer.isShowing());
        // Clicking buy closes the dialog, but with no completed purchase the premium flag stays
        // false.
        assertFalse(PremiumManager.isPremium(context));
    }

    @Test
    public void pendingPurchaseShowsThePendingDialogAndStaysUnpaid() {
        // Records a purchase in state 2 before launch; the finally block resets it to 0 so the
        // static billing state does not carry into later tests.
        BillingManager.recordPurchase("purchased_premium", 2);
        try {
            MainActivity main = startMain();
            String title = main.getString(ResourceIds.iap_title_pending_purchase);
            // The pending dialog is matched by its title text anywhere in its window rather than
            // by a view id.
            assertNotNull(shownDialog(dialog -> {
                ArrayList<View> found = new ArrayList<>();
                dialog.getWindow().getDecorView().findViewsWithText(found, title, View.FIND_VIEWS_WITH_TEXT);
                return !found.isEmpty();
            }));
            assertFalse(PremiumManager.isPremium(context));
        } finally {
            BillingManager.recordPurchase("purchased_premium", 0);
        }
    }
}
