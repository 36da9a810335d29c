/*
 * Returns a newly built SlideAnimation pair on every call.
 */
package cn.Obrovio.ad.adview.anim;

public class SlideAnimationFactory implements AnimationFactory {

  public AnimationPair createAnimation() {
    return new SlideAnimation();
  }

}
