package cn.Obrovio.ad.adview.widget;

/**
 * When GifView shows and plays the frames of a GIF that is still being decoded.
 */
public enum DecodeMode {
  /** Nothing is shown until decoding ends. */
  WAIT_FINISH,
  /** The first frame is shown at once, and playback starts while decoding goes on. */
  SYNC_DECODER,
  /** The first frame is shown at once, and playback starts when decoding ends. */
  COVER
}
