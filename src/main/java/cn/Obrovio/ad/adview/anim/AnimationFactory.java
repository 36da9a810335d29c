/*
 * Declares the single factory method that returns an AnimationPair of in and out animations.
 */
package cn.Obrovio.ad.adview.anim;

public interface AnimationFactory {
  public AnimationPair createAnimation ();
}
