/*
 * Connects WebView navigation to the owning activity. A page start can report a push click, and
 * every URL the WebView would load is passed to the activity instead.
 */
package cn.Obrovio.ad.adview.view;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.Obrovio.ad.pl.AdUtils;

/**
 * web客户端
 *
 */
class WebPageClient extends WebViewClient {

    final WebViewActivity activity;


    WebPageClient(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        AdUtils.log("==onPageStarted===type=" + activity.clickType);
        // Only clickType 1 sends a report, and it does so on each page start that the WebView
        // signals.
        if (activity.clickType == 1) {
            activity.reportPushClick();
        }

    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        activity.handleUrl(url);
        // Returning true stops the WebView from loading the URL itself, so handleUrl alone decides
        // what happens.
        return true;
    }

}
