/*
 * Builds a fade-in animation and a combined fade-and-grow out animation, and both keep their end
 * state after they finish.
 */
package cn.Obrovio.ad.adview.anim;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;

public class FadeScaleAnimation extends AnimationPair {

  public FadeScaleAnimation(int pivotX, int pivotY) {
    super();
    this.pivotX = pivotX;
    this.pivotY = pivotY;

    // The pivot fields must already be set here, because buildOutAnimation reads them for its
    // pivoted scale.
    inAnimation = buildInAnimation();
    outAnimation = buildOutAnimation();
  }


  private Animation buildInAnimation() {
    AnimationSet animSet = new AnimationSet(true);
    animSet.setFillAfter(true);

    AlphaAnimation animAlpha = new AlphaAnimation(0.2f, 1.0f);
    // Opacity climbs from 0.2 to 1.0 between 600 ms and 1250 ms after the set starts.
    animAlpha.setStartOffset(600);
    animAlpha.setDuration(650);
    animSet.addAnimation(animAlpha);

    return animSet;
  }


  private Animation buildOutAnimation() {
    AnimationSet animSet = new AnimationSet(true);
    animSet.setFillAfter(true);

    AlphaAnimation animAlpha = new AlphaAnimation(1.0f, 0.2f);
    // The fade-out starts at 300 ms, so it ends at 950 ms, before the scales finish at 1250 ms.
    animAlpha.setStartOffset(300);
    animAlpha.setDuration(650);
    animSet.addAnimation(animAlpha);

    // This scale has no pivot, so it grows from the top-left origin; the next one grows around
    // pivotX, pivotY in the same 600–1250 ms window, and the set applies both together.
    ScaleAnimation animScale = new ScaleAnimation(1.0f, 1.1f, 1.0f, 1.1f);
    animScale.setStartOffset(600);
    animScale.setDuration(650);
    animSet.addAnimation(animScale);

    animScale = new ScaleAnimation(1.0f, 1.1f, 1.0f, 1.1f, pivotX, pivotY);
    animScale.setStartOffset(600);
    animScale.setDuration(650);
    animSet.addAnimation(animScale);

    return animSet;
  }
}
