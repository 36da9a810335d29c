/*
 * Exercises a GIF view and its decoder under Robolectric. The view's decode call starts a decoder
 * thread that parses the bytes, and a separate playback thread then sends each frame through the
 * view's handler. Before decoding, the tests put in a recording handler, so that every frame sent
 * can be checked by its colour and by the paused clock. They join the decoder thread and then
 * drain the main looper, so that queued frames reach the view. The cases cover timing over
 * repeated rounds, stopping playback, bad or truncated input, and interlaced and offset frame
 * drawing.
 */
package cn.Obrovio.ad.adview.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedSystemClock;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

/** On Robolectric's own clock, not the sleeping one of robolectric.properties: delays are read off it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPausedSystemClock.class)
public class GifViewTest {

  /**
   * The view's own handler, which also notes each frame sent: its colour and the (fake) clock.
   * The playback thread's sleeps only move the clock, so it is stopped after a few frames.
   */
  static class RecordingHandler extends FrameHandler {
    /**
     * One entry per recorded send: index 0 is the colour of pixel (0,0) of the current frame,
     * widened to long, and index 1 is the uptime in milliseconds at the send.
     */
    final List<long[]> played = new ArrayList<long[]>();
    /**
     * The test awaits this latch, and it reaching zero is what stops playback.
     */
    final CountDownLatch done;
    /**
     * Set on the first send from any thread; it stays null if nothing was ever sent, which the
     * bad-data test relies on.
     */
    Integer firstShown = null;

    RecordingHandler(GifView view, int frames) {
      super(view);
      done = new CountDownLatch(frames);
    }

    /**
     * Recording sits in front of the real handler: the message is still passed on unchanged at the
     * end, so the view plays as usual.
     */
    @Override
    public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
      if (firstShown == null) {
        firstShown = owner.currentFrame.getPixel(0, 0);
      }
      // Only sends from the playback thread count, and only until the latch reaches zero, so
      // played never holds more entries than the frames count.
      if (Thread.currentThread() instanceof GifDecodeThread && done.getCount() > 0) {
        played.add(new long[] { owner.currentFrame.getPixel(0, 0), SystemClock.uptimeMillis() });
        done.countDown();
        if (done.getCount() == 0) {
          // Stopping from inside the handler ends the loop; with the paused clock the thread's
          // sleeps take no real time, so without this it would keep sending.
          owner.setRunning(false);
        }
      }
      return super.sendMessageAtTime(msg, uptimeMillis);
    }
  }

  private byte[] read(String name) throws Exception {
    return getClass().getResourceAsStream(name).readAllBytes();
  }

  @Test
  public void decodePlaysTheFramesInTurnAtTheirDelays() throws Exception {
    // 8x8 frames: red 0.1 s, lime 0.2 s, blue 0.3 s; the last two have local colour tables
    GifView view = new GifView(RuntimeEnvironment.getApplication());
    // Seven sends: the three frames twice, then the first again, which gives enough entries for
    // the second round's timings.
    RecordingHandler handler = new RecordingHandler(view, 7);
    view.handler = handler;
    view.decode(read("anim.gif"));
    assertTrue(handler.done.await(10, TimeUnit.SECONDS));
    view.decoder.join();
    // Runs the frame messages queued on the main looper, so the drawable is set before it is read
    // below.
    shadowOf(Looper.getMainLooper()).idle();

    assertEquals(3, view.decoder.getFrameCount());
    assertEquals(Color.RED, (int) handler.firstShown);
    int[] colours = { Color.RED, Color.GREEN, Color.BLUE };
    int[] delays = { 100, 200, 300 };
    for (int i = 0; i < 7; i++) {
      assertEquals("frame " + i, colours[i % 3], (int) handler.played.get(i)[0]);
    }
    // From the second round on every frame is decoded, so each stays exactly its delay.
    for (int i = 4; i < 7; i++) {
      // The gap before entry i is how long frame i-1 was shown; for i = 4 that is the red frame's
      // 100 ms.
      long shownFor = handler.played.get(i)[1] - handler.played.get(i - 1)[1];
      assertEquals("frame " + i, delays[(i - 1) % 3], shownFor);
    }
    // The last message run by the idle above shows the seventh sent frame, which is red again.
    Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
    assertEquals(Color.RED, shown.getPixel(4, 4));
  }

  @Test
  public void stopEndsThePlayback() throws Exception {
    GifView view = new GifView(RuntimeEnvironment.getApplication());
    view.decode(read("anim.gif"));
    view.decoder.join();
    // The playback thread is private, so it is read by reflection, after the decoder has finished.
    Field playback = GifView.class.getDeclaredField("decodeThread");
    playback.setAccessible(true);
    Thread playing = (Thread) playback.get(view);
    view.stop();
    // A bounded join: if stop did not end the loop, the thread is still alive after five seconds
    // and the assertion fails instead of hanging.
    playing.join(5000);
    assertFalse(playing.isAlive());
  }

  @Test
  public void refusesNonGifAndCutDataWithoutACrash() throws Exception {
    final List<Throwable> crashes = new ArrayList<Throwable>();
    Thread.UncaughtExceptionHandler old = Thread.getDefaultUncaughtExceptionHandler();
    // Decoding runs on other threads, whose exceptions would not fail the test; they are collected
    // here for the last assertion, and the finally block restores the previous handler.
    Thread.setDefaultUncaughtExceptionHandler((t, e) -> crashes.add(e));
    try {
      GifView view = new GifView(RuntimeEnvironment.getApplication());
      RecordingHandler handler = new RecordingHandler(view, 1);
      view.handler = handler;
      // Bytes that are not a GIF give no frame, no send and no drawable.
      view.decode("<html>404 Not Found</html>".getBytes("UTF-8"));
      view.decoder.join();
      shadowOf(Looper.getMainLooper()).idle();
      assertEquals(0, view.decoder.getFrameCount());
      assertNull(handler.firstShown);
      assertNull(view.getDrawable());

      // a download cut in the middle of the first frame's image data
      byte[] cut = java.util.Arrays.copyOf(read("anim.gif"), 0x3e);
      // A truncated file still yields its first frame and throws on no thread.
      view.decode(cut);
      view.decoder.join();
      shadowOf(Looper.getMainLooper()).idle();
      assertEquals(1, view.decoder.getFrameCount());
      assertTrue(crashes.toString(), crashes.isEmpty());
    } finally {
      Thread.setDefaultUncaughtExceptionHandler(old);
    }
  }

  @Test
  public void drawsInterlacedRowsAndAnOffsetFrameOverThePreviousOne() throws Exception {
    // frame 1: 8x8, one colour a row, interlaced; frame 2: a 4x4 grey square at +2+2
    GifDecoder decoder = new GifDecoder((parsed, frames) -> { });
    // The decoder runs as a thread with a no-op callback and no view; joining it lets next() be
    // called on parsed frames.
    decoder.setGifData(read("stripes.gif"));
    decoder.start();
    decoder.join();
    int[] rows = { Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW, Color.CYAN, Color.MAGENTA,
        Color.WHITE, Color.BLACK };
    Bitmap one = decoder.next().bitmap;
    for (int y = 0; y < 8; y++) {
      // Interlaced rows are stored out of order, so reading one pixel per row checks that they
      // come back in display order.
      assertEquals("row " + y, rows[y], one.getPixel(7, y));
    }
    Bitmap two = decoder.next().bitmap;
    // The square covers x and y from 2 to 5. The points just outside it keep the first frame's row
    // colours: (1,2) has row 2's blue, and (5,6) has row 6's white. So the second frame is drawn
    // over the first.
    assertEquals(0xff7e7e7e, two.getPixel(2, 2));
    assertEquals(0xff7e7e7e, two.getPixel(5, 5));
    assertEquals(Color.BLUE, two.getPixel(1, 2));
    assertEquals(Color.WHITE, two.getPixel(5, 6));
    assertEquals(Color.MAGENTA, two.getPixel(6, 5));
  }
}
