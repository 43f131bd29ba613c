/*
 * Keeps the destinations list and searchable model for the search screen. It opens the detail
 * activity for a chosen destination by passing that destination as the "destination" intent extra.
 */
package com.tornelia.icedroidplus.brand.viewmodels;

import android.content.Intent;

import com.tornelia.icedroidplus.brand.activities.DestinationDetailBrandIceActivity;
import com.tornelia.icedroidplus.brand.base.BaseBrandIceActivity;
import com.tornelia.icedroidplus.brand.base.BaseBrandIceViewModel;
import com.tornelia.icedroidplus.brand.domain.Destination;
import com.tornelia.icedroidplus.brand.domain.DestinationSearchableModel;

import java.util.List;

public class DestinationSearchViewModel extends BaseBrandIceViewModel {

    public List<Destination> destinations;
    public DestinationSearchableModel searchableModel;

    /**
     * Builds the same intent as DestinationsViewModel.openDestinationDetail, so both screens start
     * the detail activity with an identical extra key.
     */
    public static void openDestinationDetail(BaseBrandIceActivity activity, Destination destination) {
        Intent detailIntent = new Intent(activity, DestinationDetailBrandIceActivity.class);
        detailIntent.putExtra("destination", destination);
        activity.startActivity(detailIntent);
    }
}
