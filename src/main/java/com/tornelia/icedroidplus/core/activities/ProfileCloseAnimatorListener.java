/*
 * Attached to the animator that slides the content back, it ends the close by hiding the views
 * that were shown at touch down.
 */
package com.tornelia.icedroidplus.core.activities;

import android.animation.Animator;
import android.view.View;
import android.view.ViewPropertyAnimator;

import com.tornelia.icedroidplus.core.utility.listeners.SimpleAnimatorListener;

/**
 * Once the content has slid back, the closed panel and both overlays are hidden. The listener is
 * removed, because the animator keeps it for later animations such as the next showProfile.
 */
class ProfileCloseAnimatorListener extends SimpleAnimatorListener {
    final MainIceActivity activity;
    final ViewPropertyAnimator animator;

    ProfileCloseAnimatorListener(MainIceActivity activity, ViewPropertyAnimator animator) {
        this.activity = activity;
        this.animator = animator;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        // Clearing the listener first means a later animation on this animator does not rerun this
        // hide, which would hide a panel that is opening.
        animator.setListener(null);
        activity.profileWrapper.setVisibility(View.GONE);
        activity.fadingOverlay.setVisibility(View.GONE);
        activity.modalOverlay.setVisibility(View.GONE);
    }
}
