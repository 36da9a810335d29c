package cn.Obrovio.ad.adview.widget;

/**
 * Receives decode progress. GifView does its drawing through its Handler rather than inside this
 * callback.
 */
public interface DecodeStatusListener {
  /**
   * 解码状态事件
   * 
   * @param parsed
   *          解析成功时为true
   * @param frames
   *          当前帧数, -1 表示解码完成
   */
  public void onStatusChanged(boolean parsed, int frames);

}
