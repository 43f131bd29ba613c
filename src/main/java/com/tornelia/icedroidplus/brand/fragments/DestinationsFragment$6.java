package com.tornelia.icedroidplus.brand.fragments;

import android.view.View;
import android.view.ViewPropertyAnimator;

/**
 * Tablet search: the search container fades out before the dialog opens.
 */
class DestinationsFragment$6 implements View.OnClickListener {
    final DestinationsFragment fragment;

    DestinationsFragment$6(final DestinationsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(final View v) {
        final ViewPropertyAnimator animate = this.fragment.searchContainer.animate();
        animate.alpha(0.0f).setListener(new DestinationsFragment$6$1(this, animate));
    }
}
