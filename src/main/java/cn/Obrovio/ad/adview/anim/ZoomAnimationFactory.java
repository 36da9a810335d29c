/*
 * Returns a newly built ZoomAnimation pair on every call.
 */
package cn.Obrovio.ad.adview.anim;

public class ZoomAnimationFactory implements AnimationFactory {

  public AnimationPair createAnimation() {
    return new ZoomAnimation();
  }

}
