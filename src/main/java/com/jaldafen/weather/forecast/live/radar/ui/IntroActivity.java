/*
 * Runs a three-slide onboarding pager that keeps the first slide's Next button hidden behind a
 * spinner until the native ad either loads or fails. With AD_INTRO_TESTING on, it also locks
 * swiping for non-premium users until then. The ad view shows on the first and last slides and is
 * hidden on the middle one. Next on the last slide plays an interstitial whose close listener
 * calls openMainScreen. openMainScreen forwards the launch intent's action and extras to
 * MainActivity and finishes this activity.
 */
package com.jaldafen.weather.forecast.live.radar.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.mad.widget.FrameAdLayout;
import androidx.appcompat.widget.LockableViewPager;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.jaldafen.weather.forecast.live.radar.model.LocationCity;
import com.tbuonomo.viewpagerdotsindicator.DotsIndicator;

import java.util.Arrays;
import java.util.List;

import unnamed.AdStyles;
import unnamed.AdNetwork;
import unnamed.BannerListener;
import unnamed.IntentUtils;
import unnamed.LayoutResources;
import unnamed.ViewIds;

public class IntroActivity extends SuperActivity {

    /**
     * Taken from EXTRA_AD_SHOWED; it picks the regular rather than the forced interstitial on the
     * last slide.
     */
    private boolean adShowed = false;
    /**
     * Set by the ad callback; once true, it keeps swiping unlocked and the first slide's Next
     * button visible.
     */
    private boolean swipeUnlocked = false;
    private boolean introAdTesting = true;
    private boolean introPageGone = true;

    private LockableViewPager viewPager;
    private FrameAdLayout adLayout;
    private DotsIndicator dotsIndicator;
    private final IntroPagerAdapter pagerAdapter = new IntroPagerAdapter();
    private final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Outside the experiment, or for premium users, page changes leave the lock and the ad
            // view alone. With three slides, positions 0 and 2 show the ad, and position 1 hides
            // it as GONE or INVISIBLE depending on AD_INTRO_PAGE_GONE.
            if (introAdTesting && !isPremiumEnable()) {
                viewPager.setSwipeLocked(!swipeUnlocked);
                if (position <= 0 || position >= introSlides.size() - 1) {
                    setVisibility(adLayout, View.VISIBLE);
                } else {
                    setVisibility(adLayout, introPageGone ? View.GONE : View.INVISIBLE);
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };
    private final BannerListener adListener = new BannerListener() {
        // Runs on either outcome, load or error, so a failed ad never blocks the intro.
        private void revealNext() {
            swipeUnlocked = true;
            setVisibility(pagerAdapter.nextButton, View.VISIBLE);
            setVisibility(pagerAdapter.loadingIndicator, View.GONE);
            dotsIndicator.setDotsClickable(true);
            viewPager.setSwipeLocked(false);
        }

        private void revealNextOnMain() {
            postSync(this::revealNext);
        }

        @Override
        public void onNAdError(AdNetwork network, ViewGroup holder, String error) {
            revealNextOnMain();
        }

        @Override
        public void onNAdLoaded(AdNetwork network, ViewGroup holder, Object ad) {
            revealNextOnMain();
        }
    };

    /**
     * Reached from both interstitial close listeners. It calls setIntroScreen first, then passes
     * the launch intent's action, fm_data and LOCATION_CITY on.
     */
    final void openMainScreen() {
        setIntroScreen();

        Intent intent = getIntent();
        String action = intent != null ? intent.getAction() : null;
        Bundle notificationData = intent != null ? intent.getBundleExtra("fm_data") : null;
        LocationCity locationCity = (intent != null) ? IntentUtils.getParcelableExtra(intent, "LOCATION_CITY", LocationCity.class) : null;

        startActivity(new Intent(this, MainActivity.class)
                .setAction(action)
                .putExtra("fm_data", notificationData)
                .putExtra("LOCATION_CITY", locationCity));
        finish();
    }

    class IntroPagerAdapter extends PagerAdapter {

        private View loadingIndicator;
        private View nextButton;

        @Override
        public int getCount() {
            // Reads introSlides, which is initialized after this adapter. That works because the
            // pager asks for the count only after onCreate sets the adapter.
            return introSlides.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        private void showAdThenNext(View v) {
            // If an ad was already shown before this screen, the regular interstitial is used with
            // allowShowAdBackPress(0); otherwise the forced one is used. Either way,
            // openMainScreen runs when it closes.
            if (adShowed) {
                showInterstitialAd(new InterstitialCloseListener(IntroActivity.this), allowShowAdBackPress(0));
            } else {
                showForceInterstitialAd(new ForceInterstitialCloseListener(IntroActivity.this));
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View slideView = View.inflate(container.getContext(), (Integer) introSlides.get(position), null);
            container.addView(slideView);

            View nextButton = slideView.findViewById(ViewIds.btnNext);
            // The last slide finishes the intro; every other slide just advances one page.
            if (position == introSlides.size() - 1) {
                nextButton.setOnClickListener(this::showAdThenNext);
            } else {
                // The first slide's button and spinner are kept so adListener can reveal them.
                // Their initial state follows swipeUnlocked in case the ad finished before this
                // page was built.
                if (position == 0) {
                    this.nextButton = nextButton;
                    loadingIndicator = slideView.findViewById(ViewIds.progressBar);
                    setVisibility(this.nextButton, swipeUnlocked ? View.VISIBLE : View.GONE);
                    setVisibility(this.loadingIndicator, swipeUnlocked ? View.GONE : View.VISIBLE);
                }
                nextButton.setOnClickListener(this::goToNextPage);
            }
            return slideView;
        }

        private void goToNextPage(View v) {
            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    /**
     * Slide layouts in display order; their count drives getCount and the first/last position
     * checks.
     */
    private final List introSlides = Arrays.asList(
            LayoutResources.intro_slide_1,
            LayoutResources.intro_slide_2,
            LayoutResources.intro_slide_3
    );

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutResources.activity_intro);

        adShowed = getIntent().getBooleanExtra("EXTRA_AD_SHOWED", false);
        introAdTesting = getAbTesting("AD_INTRO_TESTING", true);
        introPageGone = getAbTesting("AD_INTRO_PAGE_GONE", true);

        adLayout = findViewById(ViewIds.parent_ad_view);
        viewPager = findViewById(ViewIds.view_pager);
        dotsIndicator = findViewById(ViewIds.dots_indicator);

        displayNativeMediumAdToView(adLayout, buildNativeMediumStyle(AdStyles.INTRO), adListener);
        viewPager.setAdapter(pagerAdapter);
        // Swiping starts locked only when the experiment is on, and the dots stay unclickable
        // until revealNext runs.
        viewPager.setSwipeLocked(introAdTesting);
        viewPager.addOnPageChangeListener(pageChangeListener);
        dotsIndicator.setDotsClickable(false);

        dotsIndicator.setViewPager(viewPager);
        registerBackAction(this::goToPreviousPage);
    }

    /**
     * Back steps one slide back and does nothing on the first slide.
     */
    private void goToPreviousPage() {
        int currentItem = viewPager.getCurrentItem();
        int newPosition = currentItem - 1;
        if (newPosition >= 0) {
            viewPager.setCurrentItem(newPosition);
        }
    }
}
