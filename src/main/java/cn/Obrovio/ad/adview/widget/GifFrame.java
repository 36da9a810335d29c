package cn.Obrovio.ad.adview.widget;

import android.graphics.Bitmap;

/**
 * Holds either a decoded bitmap or a file path. The delay is slept in milliseconds before the next
 * frame.
 */
public class GifFrame {

  public GifFrame(Bitmap im, int del) {
    this.bitmap = im;
    this.delay = del;
  }

  public GifFrame(String pth, int del) {
    this.path = pth;
    this.delay = del;
  }

  public Bitmap bitmap;
  public int delay;
  public String path = null;

  public GifFrame next = null;
}
