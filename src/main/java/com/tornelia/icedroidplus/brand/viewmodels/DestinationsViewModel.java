/*
 * Shared state for the destinations screen: the destination list, brand info, current location,
 * and the two flags that AllDestinationsLoadTask and DestinationsLocationListener both check
 * before reporting completion. It computes each destination's distance from the device location.
 * It builds the list adapter with a row click handler that opens the detail activity, and shows
 * the search dialog over the loaded list.
 */
package com.tornelia.icedroidplus.brand.viewmodels;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Parcelable;

import com.tornelia.icedroidplus.brand.activities.DestinationDetailBrandIceActivity;
import com.tornelia.icedroidplus.brand.adapters.DestinationsAdapter;
import com.tornelia.icedroidplus.brand.adapters.rows.DestinationsRow;
import com.tornelia.icedroidplus.brand.base.BaseBrandIceActivity;
import com.tornelia.icedroidplus.brand.base.BaseBrandIceViewModel;
import com.tornelia.icedroidplus.brand.domain.BrandInfoModel;
import com.tornelia.icedroidplus.brand.domain.Destination;
import com.tornelia.icedroidplus.brand.domain.DestinationModel;
import com.tornelia.icedroidplus.brand.fragments.DestinationSearchDialogFragment;
import com.tornelia.icedroidplus.brand.utility.listeners.OnBrandIceDialogDismissListener;
import com.tornelia.icedroidplus.brand.utility.listeners.OnDestinationSelectedListener;
import com.tornelia.icedroidplus.core.global.domain.Row;
import com.tornelia.icedroidplus.core.global.location.IceLocationManager;

import java.util.ArrayList;
import java.util.List;

public class DestinationsViewModel extends BaseBrandIceViewModel {

    public DestinationModel destinationModel;
    public Location location;
    public BrandInfoModel brandInfo;
    /**
     * Package-private; set by AllDestinationsLoadTask after a successful load and checked by
     * updateDistances before any distance is computed.
     */
    boolean dataLoaded;
    public boolean hasLocation;

    /**
     * destinationModel must be loaded, and its destinations list must actually be an ArrayList,
     * because the list is cast for putParcelableArrayList. The dialog receives it under the
     * "destinations" key.
     */
    public final void showSearchDialog(Activity activity, OnBrandIceDialogDismissListener dismissListener) {
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("destinations", (ArrayList<? extends Parcelable>)this.destinationModel.destinations);
        DestinationSearchDialogFragment fragment = new DestinationSearchDialogFragment();
        fragment.setDismissListener(dismissListener);
        fragment.setArguments(bundle);
        fragment.show(activity.getFragmentManager(), "DestinationSearchDialogFragment");
    }

    public static void openDestinationDetail(BaseBrandIceActivity activity, Destination destination) {
        Intent detailIntent = new Intent(activity, DestinationDetailBrandIceActivity.class);
        detailIntent.putExtra("destination", destination);
        activity.startActivity(detailIntent);
    }

    /**
     * Does nothing until both the list and a location exist. Otherwise it overwrites every
     * destination's distance using IceLocationManager, passing the device coordinates first and
     * the destination coordinates second.
     */
    public final void updateDistances(Context context) {
        if (!dataLoaded)
            return;
        if (this.location == null)
            return;
        for (Destination item : (List<Destination>) this.destinationModel.destinations) {
            item.distance = IceLocationManager.getInstance().getDistance(
                    context,
                    this.location.getLatitude(),
                    this.location.getLongitude(),
                    item.latitude,
                    item.longitude);
        }
    }

    /**
     * One listener instance is shared by all rows. The cast to DestinationsRow assumes every
     * adapter row is one, and the context must be a BaseBrandIceActivity for a click to start the
     * detail activity.
     */
    public final DestinationsAdapter createAdapter(final Context context) {
        DestinationsAdapter adapter = new DestinationsAdapter(context, this.destinationModel);
        OnDestinationSelectedListener destinationSelectedListener = new OnDestinationSelectedListener() {
            @Override
            public final void onDestinationSelected(Destination destination) {
                DestinationsViewModel.openDestinationDetail((BaseBrandIceActivity)context, destination);
            }
        };
        for (Object row : adapter.rows) {
            ((DestinationsRow)((Row)row)).destinationSelectedListener = destinationSelectedListener;
        }
        return adapter;
    }
}
