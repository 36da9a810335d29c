/*
 * Builds a zoom pair that scales from nothing to full size on entry and back to nothing on exit,
 * keeping the end state.
 */
package cn.Obrovio.ad.adview.anim;

import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;

public class ZoomAnimation extends AnimationPair {

  public ZoomAnimation() {
    super();

    inAnimation = buildInAnimation();
    outAnimation = buildOutAnimation();
  }


  private Animation buildInAnimation() {
    AnimationSet animSet = new AnimationSet(true);
    animSet.setFillAfter(true);

    // No pivot is given, so growth starts from the view's top-left corner; it runs from 300 ms to
    // 650 ms.
    ScaleAnimation animScale = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f);
    animScale.setStartOffset(300);
    animScale.setDuration(350);
    animSet.addAnimation(animScale);

    return animSet;
  }


  private Animation buildOutAnimation() {
    AnimationSet animSet = new AnimationSet(true);
    animSet.setFillAfter(true);

    // Mirrors the in scale over the same 300–650 ms window and shrinks toward the top-left corner.
    ScaleAnimation animScale = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f);
    animScale.setStartOffset(300);
    animScale.setDuration(350);
    animSet.addAnimation(animScale);

    return animSet;
  }
}
