/*
 * Radar web view that, each time page-ready fires on a URL containing "msn", runs the shared MSN
 * scripts and then hides part of the page's button bar.
 */
package com.jaldafen.weather.forecast.live.radar.webview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import unnamed.UrlUtil;

public class MsnWebView extends RadarWebView {

    public MsnWebView(@NonNull Context context) {
        this(context, null);
    }

    public MsnWebView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MsnWebView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MsnWebView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onPageReady() {
        super.onPageReady();
        if (!UrlUtil.contains(getUrl(), "msn")) {
            return;
        }
        injectMsnScripts();

        // Hides list items 2 and 3 of the first button container; if that throws, the whole
        // container is made invisible.
        String hideButtonScript = "javascript:(function(){var el = document.getElementsByClassName('buttonsContainer-DS-EntryPoint1-1');try {for(let i=2;i<4;i++) {el[0].getElementsByTagName('li')[i].style.display='none';}} catch(err) {el[0].style.visibility ='hidden';}})();";
        loadUrl(hideButtonScript);
    }
}
