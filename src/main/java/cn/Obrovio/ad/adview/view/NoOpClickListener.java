/*
 * Handles a dialog button click by doing nothing. The activity reference it keeps is never read in
 * its shown code.
 */
package cn.Obrovio.ad.adview.view;

import android.content.DialogInterface;

class NoOpClickListener implements DialogInterface.OnClickListener {

    final WebViewActivity activity;

    NoOpClickListener(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // no operation
    }
}
