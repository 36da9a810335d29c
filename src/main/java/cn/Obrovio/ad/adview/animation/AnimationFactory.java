package cn.Obrovio.ad.adview.animation;

/**
 * Supplies animation pairs. The shown implementations build a new pair on each call.
 */
public interface AnimationFactory {
  public AnimationPair createAnimation ();
}
