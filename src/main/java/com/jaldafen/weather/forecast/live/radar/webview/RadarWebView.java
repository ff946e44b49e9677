/*
 * WebView set up for script-heavy radar map pages, which it changes by loading javascript: URLs
 * into the current page. onDraw calls the onPageReady hook on every draw while lastLoadTime is
 * still 0 or less than 3 s old. applyPageFixes sets lastLoadTime for MSN pages, so the hook
 * repeats on each frame until then and for 3 s afterwards; subclasses override the hook to inject
 * their scripts. setTitleListener exposes a TitleListener to page script as window.android, which
 * the MSN script uses to report the active tab's label.
 */
package com.jaldafen.weather.forecast.live.radar.webview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import unnamed.TempUnit;
import unnamed.TemperatureFormatter;
import unnamed.UrlUtil;

public class RadarWebView extends WebView {

    private long lastLoadTime;

    public RadarWebView(@NonNull Context context) {
        this(context, null);
    }

    public RadarWebView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RadarWebView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        configureSettings(context);
    }

    public RadarWebView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        configureSettings(context);
    }

    private void configureSettings(Context context) {
        WebSettings settings = getSettings();

        // JavaScript must be on for the injected javascript: URLs to run.
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(false);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setAllowFileAccess(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setLoadsImagesAutomatically(true);

        settings.setDefaultTextEncodingName("UTF-8");
        settings.setDatabaseEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);

        // Fixes page text at 100 percent, whatever the system font scale.
        settings.setTextZoom(100);
        settings.setGeolocationEnabled(true);
        settings.setBlockNetworkImage(false);

        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
    }

    /**
     * Records the load time of MSN pages and hides overlays on Windy pages.
     */
    public void applyPageFixes() {
        final String pageUrl = getUrl();
        if (UrlUtil.contains(pageUrl, "msn")) {
            lastLoadTime = System.currentTimeMillis();
        } else if (UrlUtil.contains(pageUrl, "windy")) {
            // Moves two map controls 64 px down.
            String moveControls = "javascript:(function() {document.getElementById('mobile-ovr-select').style.marginTop='64px'; document.getElementById('embed-zoom').style.marginTop='64px';})();";
            loadUrl(moveControls);

            // Hides the whole body, then after 2.5 s hides each listed element that exists and
            // shows the body again, so those elements are not seen while the page settles.
            String hideOverlays = "javascript:(function() { document.body.style.opacity='0'; setTimeout(function(){var note = document.getElementById('note-message');if(note){note.style.display='none'};var note2 = document.getElementById('note-message-radar');if(note2){note2.style.display='none'}; var promoter = document.querySelector('#windy-app-promo'); if(promoter) {promoter.style.display='none'}; var logo = document.querySelector('#logo'); if(logo){logo.style.display='none';}var element = document.querySelector('#open-in-app'); if(element) {element.style.display='none';} var login = document.querySelector('.non-logged-in'); if(login) {login.style.display='none';} document.body.style.opacity='1'; }, 2500);   })();";
            loadUrl(hideOverlays);
        }
    }

    protected void injectMsnScripts() {
        // Each change is a separate javascript: load, so one failing script does not stop the
        // rest.
        String hideDataProvider = "javascript:(function(){document.getElementById('dataProviders').style.display='none';})();";
        loadUrl(hideDataProvider);

        String unlinkCopyright = "javascript:(function(){var eli = document.getElementsByClassName('map-copyright'); for(let i=0;i<eli.length;i++){ var tags=eli[i].getElementsByTagName('a'); for(let j=0;j<tags.length;j++){tags[j].removeAttribute('href');}} })();";
        loadUrl(unlinkCopyright);

        // Picks the page's second unit button for Celsius and the first for any other unit.
        int buttonIndex = TemperatureFormatter.getTemperatureUnit(getContext()) == TempUnit.CELSIUS.getValue() ? 1 : 0;
        String switchUnit = "javascript:(function(){ document.getElementsByClassName('unitSwitchContainer-DS-EntryPoint1-1')[0].getElementsByTagName('button')[" + buttonIndex + "].click();})();";
        loadUrl(switchUnit);

        String locLink = "javascript:(function(){ document.getElementsByClassName('location_link-DS-EntryPoint1-1')[0].removeAttribute('href'); })();";
        loadUrl(locLink);

        // Sends the aria label of the active tab button to window.android.onReceiveTitle; this
        // reaches the app only after setTitleListener has registered a listener.
        String openTitle = "javascript:(function(){ var eli = document.getElementsByClassName('groupContainer-DS-EntryPoint1-1')[0].getElementsByTagName('li');for(let i=0;i<eli.length;i++){var eName=eli[i].getElementsByTagName('button')[0]; if(eName.className.includes('active')){window.android.onReceiveTitle(eName.ariaLabel);break;}} })();";
        loadUrl(openTitle);
    }

    protected void onPageReady() {
    }

    @Override
    public void loadUrl(String url) {
        // Any throwable from a load or script injection is dropped, so callers never see an
        // exception from loading.
        try {
            super.loadUrl(url);
        } catch (Throwable ignored) {
        }

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A lastLoadTime of 0 means no MSN page has been recorded yet.
        if (lastLoadTime == 0 || (System.currentTimeMillis() - lastLoadTime < 3000)) {
            onPageReady();
        }
    }

    public void setTitleListener(RadarWebView.TitleListener listener) {
        // Registered under the name "android", matching the window.android calls in the injected
        // scripts.
        addJavascriptInterface(listener, "android");
    }

    /**
     * Bridge for page script; only onReceiveTitle is callable from JavaScript, and subclasses
     * implement onTitle.
     */
    public abstract static class TitleListener {

        @JavascriptInterface
        public final void onReceiveTitle(@Nullable String title) {
            onTitle(title);
        }

        public abstract void onTitle(String title);
    }
}
