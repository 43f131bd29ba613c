package com.tornelia.icedroidplus.brand.fragments;

import android.content.Context;

import com.tornelia.icedroidplus.brand.adapters.DestinationsAdapter;
import com.tornelia.icedroidplus.brand.utility.listeners.OnSettingsChangedListener;
import com.tornelia.icedroidplus.brand.viewmodels.DestinationsViewModel;
import com.tornelia.icedroidplus.core.global.location.IceLocationManager;
import com.tornelia.icedroidplus.core.global.utility.GlobalSettings;
import com.tornelia.icedroidplus.core.global.utility.IceCache;

/**
 * Reacts to changes from the link menu's settings.
 */
class DestinationsFragment$1 implements OnSettingsChangedListener {
    final DestinationsFragment fragment;

    DestinationsFragment$1(final DestinationsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onSettingsChanged() {
        // Location is requested only when it is both allowed globally and enabled in the cached
        // settings. The default is enabled.
        if (GlobalSettings.getInstance().locationAllowedFlag && IceCache.getBoolean2(this.fragment.context, "locationEnabled", true)) {
            IceLocationManager.getInstance().requestLocation(this.fragment.context, new DestinationsFragment$1$1(this));
        }
        else {
            // Clearing the flag lets the next retrieved location be applied. The adapter is
            // rebuilt from the state without a location.
            this.fragment.viewModel.hasLocation = false;
            final DestinationsAdapter adapter = this.fragment.viewModel.createAdapter(this.fragment.context);
            this.fragment.destinationsList.setAdapter(adapter);
        }
    }

    @Override
    public final void onSettingsSaved() {
        final DestinationsViewModel viewModel = this.fragment.viewModel;
        final Context context = this.fragment.context;
        // Distances are recomputed in place and the current adapter is refreshed rather than
        // replaced. This requires the list to already hold a DestinationsAdapter.
        viewModel.updateDistances(context);
        ((DestinationsAdapter) this.fragment.destinationsList.getAdapter()).notifyDataSetChanged();
    }
}
