/*
 * Drives three start-up paths under Robolectric: the launcher intent into the splash screen, the
 * intro pager, and a language change from settings. Each test starts an activity, polls with
 * waitFor until the screen reaches the needed state, then clicks. Success is judged by the intent
 * that the activity's shadow recorded through getNextStartedActivity. The helpers nextButton and
 * row search only the views that are currently laid out, so they return null until the wanted page
 * or row exists.
 */
package com.jaldafen.weather.forecast.live.radar.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import androidx.appcompat.app.langsupport.AppLanguageUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.ViewIds;

@RunWith(RobolectricTestRunner.class)
public class StartChainTest extends ServerTestBase {

    /**
     * The intent the home screen sends, ACTION_MAIN with CATEGORY_LAUNCHER and no component;
     * callers set the target class.
     */
    static Intent launcherIntent() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
    }

    @Test
    public void launcherLeadsToMainActivity() {
        Intent launch = launcherIntent().setClass(context, SplashActivity.class);
        SplashActivity splash = start(SplashActivity.class, launch);
        // The splash finishes itself when it hands over, so waiting for isFinishing makes sure the
        // next started intent has been recorded before it is read.
        waitFor(splash::isFinishing);

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Only the single-top bit is tested, so any other flags the splash adds do not affect the
        // check.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0);
    }

    @Test
    public void introsLastNextOpensMain() {
        Intent intent = new Intent(context, IntroActivity.class).putExtra("EXTRA_AD_SHOWED", false);
        IntroActivity intro = start(IntroActivity.class, intent);
        ViewPager pager = intro.findViewById(ViewIds.view_pager);
        // One click per page; the test expects the click on the page with index 2 to be the one
        // that starts MainActivity.
        for (int page = 0; page < 3; page++) {
            // Copied into an effectively final local so the lambda can use the page number.
            int current = page;
            // The pager must have settled on this page and its button must be laid out and
            // visible; clicking earlier could hit a stale or missing view.
            waitFor(() -> pager.getCurrentItem() == current && nextButton(pager) != null
                    && nextButton(pager).getVisibility() == View.VISIBLE);
            nextButton(pager).performClick();
        }

        Intent next = shadowOf(intro).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(intro.isFinishing());
        // The intro has also recorded itself as seen.
        assertTrue(intro.isIntroScreen());
    }

    /**
     * Pager children are not kept in page order, so the current page is found by its left edge:
     * page n starts at n times the pager width, e.g. page 2 of a 1080 px wide pager at 2160.
     */
    private static View nextButton(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (page.getLeft() == pager.getCurrentItem() * pager.getWidth()) {
                return page.findViewById(ViewIds.btnNext);
            }
        }
        return null;
    }

    @Test
    public void choosingALanguageRestartsAtSplashInThatLanguage() {
        SettingsActivity settings = start(SettingsActivity.class, new Intent(context, SettingsActivity.class));
        settings.findViewById(ViewIds.item_language).performClick();
        Intent picker = shadowOf(settings).getNextStartedActivity();
        // The picker is started from the exact intent that settings recorded, so the test follows
        // the app's own navigation.
        LanguageActivity language = start(LanguageActivity.class, picker);

        RecyclerView list = language.findViewById(ViewIds.recycler_view);
        // Rows arrive asynchronously, so the test waits until the German row is attached before
        // clicking it.
        waitFor(() -> row(list, "Deutsch") != null);
        row(list, "Deutsch").performClick();
        language.findViewById(ViewIds.btn_ok).performClick();

        Intent restart = shadowOf(language).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), restart.getComponent().getClassName());
        // Masking to the two bits and comparing with both requires that each bit is set, so the
        // restart begins a fresh task.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK,
                restart.getFlags() & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        SplashActivity splash = start(SplashActivity.class, restart);
        // The stored app language and the first locale of the new activity's resource
        // configuration must both read "de".
        assertEquals("de", AppLanguageUtil.getLanguage(splash));
        assertEquals("de", splash.getResources().getConfiguration().getLocales().get(0).getLanguage());
    }

    /**
     * Scrolls to the top first, then scans only attached children; contentEquals is used because
     * getText returns a CharSequence.
     */
    private static View row(RecyclerView list, String name) {
        list.scrollToPosition(0);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(ViewIds.tvTitle);
            if (title != null && name.contentEquals(title.getText())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }
}
