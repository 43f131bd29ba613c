/*
 * Receives a location fix and stores it on the shared DestinationsViewModel. Then, on the UI
 * thread, it completes the destinations screen if the destination list has also arrived. Together
 * with AllDestinationsLoadTask it forms a two-sided wait: whichever of the two finishes second
 * computes distances and calls onDataLoaded.
 */
package com.tornelia.icedroidplus.brand.viewmodels;

import android.app.Activity;
import android.content.Context;
import android.location.Location;

import com.tornelia.icedroidplus.brand.utility.listeners.OnDataLoadedListener;
import com.tornelia.icedroidplus.core.global.location.IceLocationManager;

public class DestinationsLocationListener implements IceLocationManager.OnLocationRetrievedListener {

    final DestinationsViewModel model;
    final Context context;
    final OnDataLoadedListener listener;

    public DestinationsLocationListener(DestinationsViewModel model, Context context, OnDataLoadedListener listener) {
        this.model = model;
        this.context = context;
        this.listener = listener;
    }

    /**
     * context must be an Activity, since it is cast for runOnUiThread and any other Context would
     * throw ClassCastException.
     */
    @Override
    public final void onLocationRetrieved(Location location) {
        this.model.hasLocation = true;
        this.model.location = location;
        ((Activity) this.context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Completion is only reported once the destinations have been loaded too
                if (model.dataLoaded && model.hasLocation) {
                    model.updateDistances(context);
                    listener.onDataLoaded();
                }
            }
        });
    }
}
