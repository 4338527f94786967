package com.sydato.android.discoverycontainer;

import android.animation.Animator;

/**
 * An AnimatorListener that does nothing, for subclasses that need one callback only.
 */
public class EmptyAnimatorListener implements Animator.AnimatorListener {
    /**
     * Every callback is empty, so overrides need not call super.
     */
    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
