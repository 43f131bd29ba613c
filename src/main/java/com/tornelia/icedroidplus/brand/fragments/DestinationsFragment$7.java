package com.tornelia.icedroidplus.brand.fragments;

import android.app.Activity;
import android.view.View;

/**
 * Phone search: nothing is faded out, so there is nothing to restore on dismiss and no listener is
 * passed.
 */
class DestinationsFragment$7 implements View.OnClickListener {
    final DestinationsFragment fragment;

    DestinationsFragment$7(final DestinationsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(final View v) {
        this.fragment.viewModel.showSearchDialog((Activity) this.fragment.context, null);
    }
}
