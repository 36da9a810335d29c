/*
 * Holds one in Animation and one out Animation together with integer pivot coordinates, which
 * default to 0; the shown subclasses fill both animations in their own constructors.
 */
package cn.Obrovio.ad.adview.anim;

import android.view.animation.Animation;

public abstract class AnimationPair {
  public Animation inAnimation;
  public Animation outAnimation;

  public int pivotX = 0;
  public int pivotY = 0;

  public AnimationPair () {
  }

  public AnimationPair (int pivotX, int pivotY) {
    super();
    this.pivotX = pivotX;
    this.pivotY = pivotY;
  }
}
