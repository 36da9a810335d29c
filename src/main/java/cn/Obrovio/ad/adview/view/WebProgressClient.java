package cn.Obrovio.ad.adview.view;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * web进度客户端
 *
 */
class WebProgressClient extends WebChromeClient {

    final WebViewActivity activity;

    WebProgressClient(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {

        // This runs on every progress update at or above 50, so dismiss can be called several
        // times per page.
        if (newProgress >= 50) {
            // the progress dialog is shown only until the progress reaches
            // 50%
            WebViewActivity.progressDialog.dismiss();
        }

    }

}
