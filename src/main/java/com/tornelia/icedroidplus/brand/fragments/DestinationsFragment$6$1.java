package com.tornelia.icedroidplus.brand.fragments;

import android.animation.Animator;
import android.app.Activity;
import android.view.ViewPropertyAnimator;

import com.tornelia.icedroidplus.core.utility.listeners.SimpleAnimatorListener;

/**
 * Opens the search dialog after the search container has faded out.
 */
class DestinationsFragment$6$1 extends SimpleAnimatorListener {
    final DestinationsFragment$6 owner;
    final ViewPropertyAnimator animator;

    DestinationsFragment$6$1(final DestinationsFragment$6 owner, final ViewPropertyAnimator animator) {
        this.owner = owner;
        this.animator = animator;
    }

    @Override
    public void onAnimationEnd(final Animator animation) {
        super.onAnimationEnd(animation);
        // The view's animator and its listener are reused by the fade-in on dismiss. Clearing the
        // listener stops that fade-in from opening the dialog again.
        this.animator.setListener(null);
        this.owner.fragment.viewModel.showSearchDialog((Activity) this.owner.fragment.context, new DestinationsFragment$6$1$1(this));
    }
}
