package cn.Obrovio.ad.adview.widget;

import java.io.ByteArrayOutputStream;

import android.graphics.Bitmap;

/**
 * Decodes GIF data on its own thread into a chain of GifFrames. Each frame is the whole logical
 * screen, drawn over the frames before it, and the listener hears of each frame as it is ready.
 */
public class GifDecoder extends Thread {

  private static final int MAX_CODES = 4096;
  private static final int[] PASS_START = { 0, 4, 2, 1 };
  private static final int[] PASS_STEP = { 8, 8, 4, 2 };

  private final DecodeStatusListener listener;
  private byte[] data;
  private int pos;

  private int width;
  private int height;
  private int[] globalTable;
  private int bgIndex;
  private int[] screen;
  private int[] saved;

  // graphic control extension, for the next image only
  private int delay;
  private int dispose;
  private boolean transparent;
  private int transIndex;

  // the previous image, for its disposal
  private int lastDispose;
  private boolean lastTransparent;
  private int lastX, lastY, lastW, lastH;

  private GifFrame first;
  private GifFrame last;
  private GifFrame current;
  private int frameCount;
  private volatile boolean finished;

  public GifDecoder(DecodeStatusListener listener) {
    this.listener = listener;
  }

  public void setGifData(byte[] data) {
    this.data = data;
  }

  @Override
  public void run() {
    if (data == null || !readHeader()) {
      listener.onStatusChanged(false, 0);
      return;
    }
    while (pos < data.length) {
      int code = read();
      if (code == 0x2C) {
        readImage();
      } else if (code == 0x21) {
        if (read() == 0xF9) {
          readControl();
        } else {
          readBlocks();
        }
      } else {
        break; // trailer, or data that is not a block
      }
    }
    finished = true;
    listener.onStatusChanged(true, -1);
  }

  public synchronized int getFrameCount() {
    return frameCount;
  }

  public synchronized Bitmap getImage() {
    return first == null ? null : first.bitmap;
  }

  /**
   * Returns the next frame in turn, going back to the first after the last. Null while that frame
   * is still being decoded.
   */
  public synchronized GifFrame next() {
    if (current != null && current.next != null) {
      current = current.next;
    } else if (current == null || finished) {
      current = first;
    } else {
      return null;
    }
    return current;
  }

  public void onPaused() {
    // Frames stay in memory, so there is nothing to release while paused.
  }

  public synchronized void free() {
    first = null;
    last = null;
    current = null;
    frameCount = 0;
  }

  private synchronized int addFrame(GifFrame frame) {
    if (first == null) {
      first = frame;
    } else {
      last.next = frame;
    }
    last = frame;
    return ++frameCount;
  }

  private int read() {
    return pos < data.length ? data[pos++] & 0xff : 0;
  }

  private int readShort() {
    return read() | (read() << 8);
  }

  private int[] readTable(int size) {
    int[] table = new int[256];
    for (int i = 0; i < size; i++) {
      table[i] = 0xff000000 | (read() << 16) | (read() << 8) | read();
    }
    return table;
  }

  /** Reads data sub-blocks up to the empty one. */
  private byte[] readBlocks() {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    int size;
    while ((size = Math.min(read(), data.length - pos)) > 0) {
      out.write(data, pos, size);
      pos += size;
    }
    return out.toByteArray();
  }

  private boolean readHeader() {
    if (data.length < 13 || data[0] != 'G' || data[1] != 'I' || data[2] != 'F') {
      return false;
    }
    pos = 6;
    width = readShort();
    height = readShort();
    int packed = read();
    bgIndex = read();
    read(); // pixel aspect ratio
    if ((packed & 0x80) != 0) {
      globalTable = readTable(2 << (packed & 7));
    }
    screen = new int[width * height];
    return width > 0 && height > 0;
  }

  private void readControl() {
    read(); // block size
    int packed = read();
    dispose = (packed >> 2) & 7;
    transparent = (packed & 1) != 0;
    delay = readShort() * 10; // hundredths of a second to milliseconds
    transIndex = read();
    readBlocks();
  }

  private void readImage() {
    int ix = readShort();
    int iy = readShort();
    int iw = readShort();
    int ih = readShort();
    int packed = read();
    int[] table = (packed & 0x80) != 0 ? readTable(2 << (packed & 7)) : globalTable;
    byte[] pixels = readPixels(iw * ih);
    if (table == null) {
      table = new int[256];
    }

    if (lastDispose == 2) {
      // restore to background
      int bg = lastTransparent || globalTable == null ? 0 : globalTable[bgIndex];
      for (int y = lastY; y < Math.min(lastY + lastH, height); y++) {
        for (int x = lastX; x < Math.min(lastX + lastW, width); x++) {
          screen[y * width + x] = bg;
        }
      }
    } else if (lastDispose == 3 && saved != null) {
      // restore to previous
      System.arraycopy(saved, 0, screen, 0, screen.length);
    }
    if (dispose == 3) {
      saved = screen.clone();
    }

    int pass = 0;
    int line = 0;
    for (int i = 0; i < ih; i++) {
      int row = i;
      if ((packed & 0x40) != 0) {
        // interlaced rows come in four passes
        while (line >= ih) {
          pass++;
          line = PASS_START[pass];
        }
        row = line;
        line += PASS_STEP[pass];
      }
      int y = iy + row;
      for (int x = 0; x < iw && y < height && ix + x < width; x++) {
        int index = pixels[i * iw + x] & 0xff;
        if (!transparent || index != transIndex) {
          screen[y * width + ix + x] = table[index];
        }
      }
    }

    Bitmap bitmap = Bitmap.createBitmap(screen, width, height, Bitmap.Config.ARGB_8888);
    int n = addFrame(new GifFrame(bitmap, delay));
    lastDispose = dispose;
    lastTransparent = transparent;
    lastX = ix;
    lastY = iy;
    lastW = iw;
    lastH = ih;
    delay = 0;
    dispose = 0;
    transparent = false;
    listener.onStatusChanged(true, n);
  }

  /** LZW-decodes the image data into colour indexes, one byte each. */
  private byte[] readPixels(int count) {
    int minSize = read();
    byte[] codes = readBlocks();
    byte[] out = new byte[count];
    if (minSize < 1 || minSize > 11) {
      return out;
    }
    int clear = 1 << minSize;
    int size = minSize + 1;
    int avail = clear + 2;
    int old = -1;
    int first = 0;
    short[] prefix = new short[MAX_CODES];
    byte[] suffix = new byte[MAX_CODES];
    byte[] stack = new byte[MAX_CODES + 1];
    for (int i = 0; i < clear; i++) {
      suffix[i] = (byte) i;
    }
    int datum = 0;
    int bits = 0;
    int in = 0;
    int n = 0;
    while (n < count) {
      while (bits < size && in < codes.length) {
        datum |= (codes[in++] & 0xff) << bits;
        bits += 8;
      }
      if (bits < size) {
        break; // data ran out
      }
      int code = datum & ((1 << size) - 1);
      datum >>>= size;
      bits -= size;
      if (code == clear) {
        size = minSize + 1;
        avail = clear + 2;
        old = -1;
        continue;
      }
      if (code == clear + 1 || code > avail || (old == -1 && code > clear)) {
        break; // end of information, or a code not in the table
      }
      if (old == -1) {
        out[n++] = suffix[code];
        old = code;
        first = code;
        continue;
      }
      int top = 0;
      int inCode = code;
      if (code == avail) {
        // the code being defined: the previous string and its own first index
        stack[top++] = (byte) first;
        code = old;
      }
      while (code > clear) {
        stack[top++] = suffix[code];
        code = prefix[code];
      }
      first = code;
      stack[top++] = (byte) first;
      if (avail < MAX_CODES) {
        prefix[avail] = (short) old;
        suffix[avail] = (byte) first;
        avail++;
        if (avail == 1 << size && size < 12) {
          size++;
        }
      }
      old = inCode;
      while (top > 0 && n < count) {
        out[n++] = stack[--top];
      }
    }
    return out;
  }
}
