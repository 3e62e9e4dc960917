/*
 * Fades the view from fully opaque to fully transparent over the set's duration, as a single
 * animator.
 */
package com.flyco.animation.b;

import android.animation.ObjectAnimator;
import android.view.View;

import com.flyco.animation.BaseAnimatorSet;

public class a_2 extends BaseAnimatorSet {
  @Override public void setAnimation(View view) {
    animatorSet.playTogether(ObjectAnimator.ofFloat(view, "alpha", 1, 0).setDuration(duration));
  }
}
