/*
 * ImageView that plays GIF bytes. decode hands the bytes to a new GifDecoder. onStatusChanged, the
 * DecodeStatusListener callback, acts on decode progress according to mode: it shows the first
 * image or starts a GifDecodeThread. Each frame reaches the screen through sendUpdate and
 * FrameHandler, and the playback thread shares the running and paused flags, decoder and
 * currentFrame. stop and onSaveInstanceState end playback and free the decoder.
 */
package cn.Obrovio.ad.adview.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

public class GifView extends ImageView implements DecodeStatusListener{

  GifDecoder decoder = null;

  Bitmap currentFrame = null;

  /**
   * Volatile, so the playback loop sees a false value set from another thread and exits at its
   * next check.
   */
  volatile boolean running = true;
  volatile boolean paused = false;

  /**
   * Set once in SYNC_DECODER or COVER mode and never cleared, so in those modes each view starts
   * at most one playback thread.
   */
  private GifDecodeThread decodeThread = null;

  public GifView (Context context) {
    super(context);
    this.context = context;
    setScaleType(ScaleType.FIT_XY);
  }


  public GifView (Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public GifView (Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    this.context = context;
    setScaleType(ScaleType.FIT_XY);
  }

  private Context context = null;
  private boolean stopped = false;

  /**
   * When this is non-null, frames are painted as this view's background instead of into the
   * ImageView.
   */
  View backgroundView = null;

  private DecodeMode mode = DecodeMode.SYNC_DECODER;


  private void startDecoding(byte[] bytes) {

    if (decoder != null) {
      decoder.free();
      decoder = null;
    }
    if (decoder == null) {
      decoder = new GifDecoder(this);
      decoder.free();
    }
    decoder.setGifData(bytes);
    decoder.start();
  }

  BitmapFactory.Options decodeOptions = new BitmapFactory.Options();

  /**
   * Created with the view, so it is bound to the looper of the thread that constructs the view;
   * GifDecodeThread stops looping if it is null.
   */
  Handler handler = new FrameHandler(this);

  /**
   * The message is empty, and FrameHandler reads currentFrame only when it runs, so it shows the
   * newest frame rather than the one current at posting.
   */
  final void sendUpdate() {
    if (handler != null) {
      Message msg = handler.obtainMessage();
      handler.sendMessage(msg);
    }
  }

  final void showFrame() {
    setImageBitmap(currentFrame);
    invalidate();
  }

  /**
   * Ends playback, then frees the decoder.
   */
  public void stop() {
    // Clearing running first lets the playback loop exit at its next check; the decoder field
    // stays set.
    running = false;
    if (decoder != null) {
      decoder.free();
    }
  }

  public void setRunning(boolean flag) {
    running = flag;
  }



  public void onStatusChanged(boolean parsed, int frames) {
    if (!parsed) {
      return; // error
    }
    if (decoder != null) {
      // For example, in SYNC_DECODER, frames 1 shows the first image, 2 starts the playback thread
      // once, and -1 posts a final update. WAIT_FINISH acts only on -1, then plays or posts
      // depending on the frame count.
      switch (mode) {
      case WAIT_FINISH:
        if (frames == -1) {
          if (decoder.getFrameCount() > 1) {
            // play as animated gif
            new GifDecodeThread(this).start();
          } else {
            sendUpdate();
          }
        }
        break;
      case SYNC_DECODER:
        if (frames == 1) {
          currentFrame = decoder.getImage();
          sendUpdate();
        } else if (frames == -1) {
          // finished
          sendUpdate();
        } else {
          if (decodeThread == null) {
            decodeThread = new GifDecodeThread(this);
            decodeThread.start();
          }
        }
        break;
      case COVER:
        if (frames == 1) {
          currentFrame = decoder.getImage();
          sendUpdate();
        } else if (frames == -1) {
          if (decoder.getFrameCount() > 1) {
            // play as animated gif
            if (decodeThread == null) {
              decodeThread = new GifDecodeThread(this);
              decodeThread.start();
            }
          } else {
            sendUpdate();
          }
        }
        break;
      }
    } else {
      Log.e("gif", "parse error");
    }

  }

  /**
   * 开始解码
   */
  public void decode(byte[] bytes) {
    startDecoding(bytes);
  }



  @Override
  protected Parcelable onSaveInstanceState() {
    // The superclass state is discarded and null is returned, so no view state is saved; saving
    // also stops playback and frees the decoder.
    super.onSaveInstanceState();

    running = false;
    if (decoder != null) {
      decoder.free();
    }

    return null;
  }

}
