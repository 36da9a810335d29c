/*
 * One frame for GifView playback: either a decoded bitmap or a file path, plus the delay in
 * milliseconds that GifDecodeThread sleeps after showing it.
 */
package cn.Obrovio.ad.adview.widget;

import android.graphics.Bitmap;

public class GifFrame {

  public GifFrame(Bitmap bitmap, int delay) {
    this.bitmap = bitmap;
    this.delay = delay;
  }

  public GifFrame(String path, int delay) {
    this.path = path;
    this.delay = delay;
  }

  public Bitmap bitmap;
  public int delay;
  public String path = null;

  public GifFrame next = null;
}
