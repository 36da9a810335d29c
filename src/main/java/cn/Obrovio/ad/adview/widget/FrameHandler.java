/*
 * Handler that shows GifView's current frame on each message: as backgroundView's background when
 * that view is set, otherwise in the GifView itself.
 */
package cn.Obrovio.ad.adview.widget;

import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

class FrameHandler extends Handler {
  final GifView owner;

  FrameHandler(GifView gifView) {
    this.owner = gifView;
  }

  @Override
  public void handleMessage(Message msg) {
    try {
      if (owner.backgroundView != null) {
        owner.backgroundView.setBackgroundDrawable(new BitmapDrawable(owner.currentFrame));
      } else {
        owner.showFrame();
      }
    } catch (Exception ex) {
      // The exception is logged and not rethrown, so a failed frame does not escape into the
      // handler's looper.
      Log.e("GifView", ex.toString());
    }

  }
}
