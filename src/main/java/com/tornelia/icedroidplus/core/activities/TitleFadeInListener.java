/*
 * Attached to the fade-in of a new title; only its start callback does any work.
 */
package com.tornelia.icedroidplus.core.activities;

import android.view.View;
import android.view.animation.Animation;

/**
 * As a new title fades in, the back button shows only when there is a level to go back to: a
 * pushed title, or the screen that opened this one.
 */
class TitleFadeInListener implements Animation.AnimationListener {
    final MainIceActivity activity;

    TitleFadeInListener(MainIceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // More than one entry is needed, because a single entry in the title stack means no level
        // has been pushed.
        boolean canGoBack = activity.titleStack.size() > 1 || activity.enableBackNavigation;
        activity.backButton.setVisibility(canGoBack ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
