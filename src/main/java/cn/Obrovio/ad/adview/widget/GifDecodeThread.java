/*
 * Plays a decoded GIF. It takes the decoder's next frame, stores it in GifView.currentFrame, posts
 * an update and sleeps for the frame's delay, and repeats until running turns false. A
 * single-frame image is posted once and the thread then ends.
 */
package cn.Obrovio.ad.adview.widget;

import android.graphics.BitmapFactory;
import android.os.SystemClock;

class GifDecodeThread extends Thread {

  final GifView owner;

  GifDecodeThread(GifView gifView) {
    super();
    this.owner = gifView;
  }

  @Override
  public void run() {
    if (owner.decoder == null) {
      return;
    }
    // loop through the gif
    while (owner.running) {
      if (owner.decoder.getFrameCount() == 1) {
        GifFrame frame = owner.decoder.next();
        owner.currentFrame = frame.bitmap;
        owner.sendUpdate();
        break;
      }
      if (!owner.paused) {
        GifFrame frame = owner.decoder.next();

        // There is no frame yet, so the loop waits 50 ms and asks again without posting an update.
        if (frame == null) {
          SystemClock.sleep(50);
          continue;
        }
        if (frame.bitmap != null) {
          owner.currentFrame = frame.bitmap;
        } else if (frame.path != null) {
          // A frame stored as a path is decoded from its file with the shared options, and
          // inSampleSize 10 returns a subsampled, smaller bitmap.
          owner.decodeOptions.inJustDecodeBounds = false;
          owner.decodeOptions.inSampleSize = 10;
          owner.currentFrame = BitmapFactory.decodeFile(frame.path, owner.decodeOptions);
        }
        long frameDelay = frame.delay;

        if (owner.handler != null) {
          owner.sendUpdate();
        } else {
          break;
        }
        // pause
        SystemClock.sleep(frameDelay);
      } else {
        // While paused, the loop polls every 50 ms and tells the decoder each time.
        SystemClock.sleep(50);
        owner.decoder.onPaused();
      }
    }
  }
}
