package com.tornelia.icedroidplus.brand.fragments;

import android.view.View;

import com.tornelia.icedroidplus.brand.utility.listeners.OnFragmentDestroyedListener;

/**
 * Runs when the link menu closes and undoes what the menu click did.
 */
class DestinationsFragment$4$1 implements OnFragmentDestroyedListener {
    final DestinationsFragment$4 owner;

    DestinationsFragment$4$1(final DestinationsFragment$4 owner) {
        this.owner = owner;
    }

    @Override
    public final void onFragmentDestroyed() {
        this.owner.fragment.setControlsEnabled(true);
        // A visible progress bar means destinations are still loading. In that case the list stays
        // hidden and the load listener shows it.
        if (this.owner.fragment.progressBar.getVisibility() != View.VISIBLE) {
            this.owner.fragment.destinationsList.setVisibility(View.VISIBLE);
        }
    }
}
