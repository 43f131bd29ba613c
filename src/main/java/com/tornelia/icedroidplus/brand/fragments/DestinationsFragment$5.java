package com.tornelia.icedroidplus.brand.fragments;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.tornelia.icedroidplus.brand.activities.MapBrandIceActivity;
import com.tornelia.icedroidplus.brand.viewmodels.DestinationsViewModel;

import java.util.ArrayList;

/**
 * Opens the map with every loaded destination.
 */
class DestinationsFragment$5 implements View.OnClickListener {
    final DestinationsFragment fragment;

    DestinationsFragment$5(final DestinationsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(final View v) {
        final DestinationsViewModel viewModel = this.fragment.viewModel;
        final Activity activity = (Activity) this.fragment.context;
        final Intent intent = new Intent(activity, MapBrandIceActivity.class);
        // putParcelableArrayListExtra takes an ArrayList, so the destinations list must be an
        // ArrayList at runtime or this cast throws.
        intent.putParcelableArrayListExtra("destinations", (ArrayList)viewModel.destinationModel.destinations);
        activity.startActivity(intent);
    }
}
