/*
 * Builds a vertical slide pair in pixel offsets: the out animation moves up at once, and the in
 * animation later slides up into place.
 */
package cn.Obrovio.ad.adview.anim;

import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;

public class SlideAnimation extends AnimationPair {

  public SlideAnimation() {
    super();

    inAnimation = buildInAnimation();
    outAnimation = buildOutAnimation();
  }


  private Animation buildInAnimation() {
    AnimationSet animSet = new AnimationSet(true);
    animSet.setFillAfter(true);

    // The y offset goes from 50 px to 1 px between 300 ms and 600 ms, while x stays at 1 px.
    TranslateAnimation animTranslate = new TranslateAnimation(1.0f, 1.0f, 50.0f, 1.0f);
    animTranslate.setStartOffset(300);
    animTranslate.setDuration(300);
    animSet.addAnimation(animTranslate);

    return animSet;
  }


  private Animation buildOutAnimation() {
    AnimationSet animSet = new AnimationSet(true);
    animSet.setFillAfter(true);

    // Runs from 0 to 300 ms with no start offset, moving to 50 px above, so it ends just as the in
    // animation's offset begins.
    TranslateAnimation animTranslate = new TranslateAnimation(1.0f, 1.0f, 1.0f, -50.0f);
    animTranslate.setDuration(300);
    animSet.addAnimation(animTranslate);

    return animSet;
  }
}
