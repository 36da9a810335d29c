/*
 * Handles a dialog button click by closing the owning activity and then clearing WebViewActivity's
 * static keyPressed flag, whichever button index was pressed.
 */
package cn.Obrovio.ad.adview.view;

import android.content.DialogInterface;

class ExitClickListener implements DialogInterface.OnClickListener {

    final WebViewActivity activity;

    ExitClickListener(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
        WebViewActivity.keyPressed = false;
    }
}
