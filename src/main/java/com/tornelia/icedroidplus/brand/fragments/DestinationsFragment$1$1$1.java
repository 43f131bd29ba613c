package com.tornelia.icedroidplus.brand.fragments;

import android.content.Context;

import com.tornelia.icedroidplus.brand.adapters.DestinationsAdapter;
import com.tornelia.icedroidplus.brand.viewmodels.DestinationsViewModel;

/**
 * Runs on the UI thread after a new location arrives. Distances are recomputed first, so the fresh
 * adapter is built from the updated values.
 */
class DestinationsFragment$1$1$1 implements Runnable {
    final DestinationsFragment$1$1 locationListener;

    DestinationsFragment$1$1$1(final DestinationsFragment$1$1 locationListener) {
        this.locationListener = locationListener;
    }

    @Override
    public void run() {
        final DestinationsViewModel viewModel = this.locationListener.settingsListener.fragment.viewModel;
        final Context context = this.locationListener.settingsListener.fragment.context;
        viewModel.updateDistances(context);
        final DestinationsAdapter adapter = this.locationListener.settingsListener.fragment.viewModel.createAdapter(this.locationListener.settingsListener.fragment.context);
        this.locationListener.settingsListener.fragment.destinationsList.setAdapter(adapter);
    }
}
