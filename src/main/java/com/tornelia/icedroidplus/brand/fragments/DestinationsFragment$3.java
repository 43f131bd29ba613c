package com.tornelia.icedroidplus.brand.fragments;

import android.view.View;

import com.tornelia.icedroidplus.brand.adapters.DestinationsAdapter;
import com.tornelia.icedroidplus.brand.utility.listeners.OnDataLoadedListener;

/**
 * Handles the destination load by swapping the spinner for the list or for the no-data text.
 */
class DestinationsFragment$3 implements OnDataLoadedListener {
    final DestinationsFragment fragment;

    DestinationsFragment$3(final DestinationsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onDataLoaded() {
        this.fragment.progressBar.setVisibility(View.GONE);
        this.fragment.destinationsList.setVisibility(View.VISIBLE);
        this.fragment.setControlsEnabled(true);
        if (this.fragment.viewModel.destinationModel.destinations.size() > 0) {
            final DestinationsAdapter adapter = this.fragment.viewModel.createAdapter(this.fragment.context);
            this.fragment.destinationsList.setAdapter(adapter);
        }
        else {
            this.fragment.noDataView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void onDataError() {
        // Unlike onDataLoaded, this does not turn the controls back on, so they stay disabled
        // after an error.
        this.fragment.progressBar.setVisibility(View.GONE);
        this.fragment.destinationsList.setVisibility(View.VISIBLE);
        this.fragment.noDataView.setVisibility(View.VISIBLE);
    }
}
