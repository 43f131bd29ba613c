package com.tornelia.icedroidplus.brand.fragments;

import com.tornelia.icedroidplus.brand.utility.listeners.OnBrandIceDialogDismissListener;

/**
 * Fades the search container back in once the search dialog is dismissed.
 */
class DestinationsFragment$6$1$1 implements OnBrandIceDialogDismissListener {
    final DestinationsFragment$6$1 owner;

    DestinationsFragment$6$1$1(final DestinationsFragment$6$1 owner) {
        this.owner = owner;
    }

    @Override
    public final void onDialogDismissed() {
        this.owner.owner.fragment.searchContainer.animate().alpha(1.0f);
    }
}
