/*
 * Shows a radar map in a web view for the LocationCity passed in the intent, loading either an MSN
 * weather map or a Windy embed depending on a remote setting. onCreate validates the location,
 * attaches the web clients, may open an exit-ad dialog and starts the load. Progress and page
 * callbacks switch between a loading view and the content, and a load error shows a retry view
 * whose button rebuilds and reloads the URL. The exit-ad dialog's OK button closes the dialog only
 * after showContent has hidden its progress view.
 */
package com.jaldafen.weather.forecast.live.radar.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.app.WeakAlertDialog;
import androidx.appcompat.mad.widget.FrameAdLayout;

import com.jaldafen.weather.forecast.live.radar.model.LocationCity;
import com.jaldafen.weather.forecast.live.radar.webview.MsnWebView;
import com.jaldafen.weather.forecast.live.radar.webview.RadarWebView;

import unnamed.NativeAdOptions;
import unnamed.ToastUtils;
import unnamed.IntentUtils;
import unnamed.UrlUtil;
import unnamed.ResourceIds;
import unnamed.RemoteSettings;
import unnamed.ViewIds;
import unnamed.LayoutResources;
import unnamed.StyleResources;
import unnamed.LocaleUtils;

public class RadarActivity extends SuperActivity implements View.OnClickListener {
    private MsnWebView webView;
    private View loadingView, retryView;
    private TextView titleView;
    private View adProgressView, checkView;
    private LocationCity location;
    /**
     * Set by onReceivedError and cleared only at the start of loadRadarUrl, so a later
     * onPageFinished still leaves the retry view visible.
     */
    private boolean loadFailed;
    private final WebViewClient pageClient = new WebViewClient() {
        @Override
        public void onPageFinished(WebView view, String url) {
            showContent();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            loadFailed = true;
            setVisibility(retryView, View.VISIBLE);
        }
    };
    private final WebChromeClient chromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // Progress from 0 to 99 shows the loading view; 100, or any other value, counts as
            // done, so showContent may run here and again from onPageFinished.
            if (newProgress >= 0 && newProgress < 100) {
                showLoadingState();
            } else {
                showContent();
            }
        }
    };
    private final RadarWebView.TitleListener titleListener = new RadarWebView.TitleListener() {
        private void setTitleText(String title) {
            if (titleView == null) {
                return;
            }
            try {
                titleView.setText(title);
            } catch (Throwable ignored) {
            }
        }

        @Override
        public void onTitle(String title) {
            // The title is applied through postSync rather than directly; setTitleText also skips
            // a missing title view and ignores errors from setText.
            postSync(() -> setTitleText(title));
        }
    };

    private void showContent() {
        setVisibility(loadingView, View.GONE);
        setVisibility(retryView, loadFailed ? View.VISIBLE : View.GONE);

        webView.applyPageFixes();

        // These views belong to the exit-ad dialog and are assigned only when showExitAd built it;
        // hiding the progress view here is what lets the dialog's OK button close it.
        setVisibility(adProgressView, View.GONE);
        setVisibility(checkView, View.VISIBLE);
    }

    private void onAdDialogOkClicked(WeakAlertDialog dialog, View view) {
        // While the page is still loading, a tap only shows a loading toast and the dialog stays
        // open.
        if (isVisible(adProgressView)) {
            ToastUtils.showToast(this, ResourceIds.srl_header_loading);
        } else {
            WeakAlertDialog.dismiss(dialog);
        }
    }

    private void loadRadarUrl() {
        // Reset before each load, so a retry after an error starts clean.
        loadFailed = false;
        showLoadingState();

        StringBuilder url = new StringBuilder();
        if (isMsnRadar()) {
            String loc = location != null ? location.toEncodedCoordinates() : null;

            String locale = LocaleUtils.getLanguageTag();
            String host = locale.equals("zh-cn") ? "https://www.msn.cn/" : "https://www.msn.com/";

            url.append(host).append(locale).append("/weather/maps/temperature/in-undefined?");

            // Missing or empty coordinates still load the map, with only the zoom parameter.
            if (UrlUtil.isEmpty(loc)) {
                url.append("zoom=10");
            } else {
                url.append("loc=").append(Uri.encode(loc)).append("&zoom=10");
            }
        } else {
            url.append("https://embed.windy.com");

            if (location != null) {
                url.append("?");
                url.append(location.getLatitude())
                        .append(",")
                        .append(location.getLongitude())
                        .append(",8");
            }
        }

        webView.loadUrl(url.toString());
    }

    private void attachWebListeners() {
        webView.setWebChromeClient(chromeClient);
        webView.setWebViewClient(pageClient);
        webView.setTitleListener(titleListener);
    }

    private void showExitAd() {
        // No dialog is shown for premium users or when the RadarActivity_show_native test flag is
        // off, and in that case adProgressView and checkView stay null.
        if (isPremiumEnable()) {
            return;
        }

        if (!getAbTesting("RadarActivity_show_native", false)) {
            return;
        }

        final View view = getLayoutInflater().inflate(LayoutResources.dialog_radar_ad, null);
        adProgressView = view.findViewById(ViewIds.progress_bar);
        checkView = view.findViewById(ViewIds.ivCheck);
        final WeakAlertDialog dialog = new WeakAlertDialog.Builder(this, StyleResources.CustomThemeDialog).setView(view).create();
        view.findViewById(ViewIds.dialogButtonOK).setOnClickListener(view1 -> onAdDialogOkClicked(dialog, view1));
        // Not cancelable, so the OK button, gated by onAdDialogOkClicked, is the way to close it.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        FrameAdLayout adLayout = view.findViewById(ViewIds.parent_ad_view);
        displayCustomNativeAdToView(adLayout, new NativeAdOptions()
                .setMadLayout(LayoutResources.app_exit_ad_mad_native_large)
                .setPangleLayout(LayoutResources.app_exit_pangle_native_large)
                .setUnifiedLayout(LayoutResources.app_exit_ad_unified_large)
        );
        dialog.show();
    }

    private void showLoadingState() {
        setVisibility(loadingView, View.VISIBLE);
        setVisibility(retryView, View.GONE);
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();

        if (viewId == ViewIds.btn_back) {
            finishActivityOnBackButton();
        } else if (viewId == ViewIds.btn_retry) {
            loadRadarUrl();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        location = intent != null ? IntentUtils.getParcelableExtra(intent, "LOCATION_CITY", LocationCity.class) : null;

        if (location == null || !location.isValid()) {
            finish();
            return;
        }

        setContentView(LayoutResources.activity_radar);

        titleView = findViewById(ViewIds.tv_title);
        webView = findViewById(ViewIds.web_view);
        loadingView = findViewById(ViewIds.fl_loading);
        retryView = findViewById(ViewIds.ll_retry);

        findViewById(ViewIds.toolbar).setOnClickListener(this);
        findViewById(ViewIds.btn_back).setOnClickListener(this);
        findViewById(ViewIds.btn_retry).setOnClickListener(this);

        registerBackCallback();
        attachWebListeners();
        // Called before loadRadarUrl, so the dialog and its progress view exist before the page's
        // callbacks arrive.
        showExitAd();
        loadRadarUrl();
    }

    @Override
    protected void onDestroy() {
        // Drops the exit-ad dialog's view references before the activity is torn down.
        adProgressView = null;
        checkView = null;
        super.onDestroy();
    }

    // MSN is used when no radar provider is configured.
    protected boolean isMsnRadar() {
        String provider = RemoteSettings.getInstance().getString("RADAR", null);
        // For example, null, an empty string or MSN selects MSN, while windy or any other value
        // selects the Windy embed.
        return provider == null || provider.length() == 0 || "msn".equalsIgnoreCase(provider);
    }
}
