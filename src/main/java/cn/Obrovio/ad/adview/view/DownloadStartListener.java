/*
 * Forwards every WebView download request to the owning activity's startDownload with only the
 * URL; the user agent, content disposition, MIME type and length are not passed on.
 */
package cn.Obrovio.ad.adview.view;

import android.webkit.DownloadListener;

class DownloadStartListener implements DownloadListener {

    final WebViewActivity activity;

    DownloadStartListener(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                                long contentLength) {
        activity.startDownload(url);
    }
}
