/*
 * Stand-in for FlycoAnimation (com.flyco.animation.BaseAnimatorSet), which no registry serves: a
 * subclass puts its animators for a view into animatorSet, playing for duration ms.
 */
package com.flyco.animation;

import android.animation.AnimatorSet;
import android.view.View;

public abstract class BaseAnimatorSet {

    protected AnimatorSet animatorSet = new AnimatorSet();
    protected long duration = 500;

    public abstract void setAnimation(View view);
}
