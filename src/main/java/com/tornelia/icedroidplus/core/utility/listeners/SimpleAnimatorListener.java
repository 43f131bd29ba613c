/*
 * Gives empty bodies to all four Animator.AnimatorListener callbacks, so an anonymous subclass can
 * react to, for example, only the end of an animation.
 */
package com.tornelia.icedroidplus.core.utility.listeners;

import android.animation.Animator;

/**
 * An AnimatorListener that does nothing; subclasses override only the callbacks they need.
 */
public abstract class SimpleAnimatorListener implements Animator.AnimatorListener {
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
