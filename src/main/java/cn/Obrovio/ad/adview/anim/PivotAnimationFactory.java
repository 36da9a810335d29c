/*
 * Returns a new FadeScaleAnimation on each call, built with the pivot coordinates fixed when this
 * factory was created.
 */
package cn.Obrovio.ad.adview.anim;

public class PivotAnimationFactory implements AnimationFactory {

  private int pivotX;
  private int pivotY;

  public PivotAnimationFactory (int pivotX, int pivotY) {
    this.pivotX = pivotX;
    this.pivotY = pivotY;
  }

  public AnimationPair createAnimation() {
    return new FadeScaleAnimation(pivotX, pivotY);
  }

}
