package com.tornelia.icedroidplus.brand.fragments;

import android.app.Activity;
import android.location.Location;

import com.tornelia.icedroidplus.core.global.location.IceLocationManager;

/**
 * Handles the location requested after a settings change. Only the first result is applied; later
 * ones are ignored until hasLocation is cleared again.
 */
class DestinationsFragment$1$1 implements IceLocationManager.OnLocationRetrievedListener {
    final DestinationsFragment$1 settingsListener;

    DestinationsFragment$1$1(final DestinationsFragment$1 settingsListener) {
        this.settingsListener = settingsListener;
    }

    @Override
    public final void onLocationRetrieved(final Location location) {
        if (!this.settingsListener.fragment.viewModel.hasLocation) {
            this.settingsListener.fragment.viewModel.hasLocation = true;
            // The UI update is posted to the activity's thread, which requires the fragment
            // context to be an Activity.
            this.settingsListener.fragment.viewModel.location = location;
            ((Activity)this.settingsListener.fragment.context).runOnUiThread(new DestinationsFragment$1$1$1(this));
        }
    }
}
