/*
 * Hosts the destination detail screen. setupViews starts a load task through the view model and,
 * without waiting for its result, shows a DestinationDetailFragment that receives the launching
 * intent's extras as its arguments.
 */
package com.tornelia.icedroidplus.brand.activities;

import android.os.Bundle;

import com.tornelia.icedroidplus.brand.DHRBrandMobile.R;
import com.tornelia.icedroidplus.brand.base.BaseBrandIceActivity;
import com.tornelia.icedroidplus.brand.fragments.DestinationDetailFragment;
import com.tornelia.icedroidplus.brand.utility.listeners.OnDataLoadedListener;
import com.tornelia.icedroidplus.brand.viewmodels.DestinationDetailBrandIceLoadTask;
import com.tornelia.icedroidplus.brand.viewmodels.DestinationDetailBrandIceViewModel;

public class DestinationDetailBrandIceActivity extends BaseBrandIceActivity {

    private DestinationDetailBrandIceViewModel viewModel;


    @Override public final void init() {
        viewModel = new DestinationDetailBrandIceViewModel();
    }


    @Override
	public final void setupViews() {
        // containerId is assigned here, before showFragment is called at the end of this method.
        containerId = R.id.destinationdetail_fragment;

        // The listener does nothing on either outcome, so this activity never reacts to the load
        // succeeding or failing.
        DestinationDetailBrandIceViewModel.executeTask(new DestinationDetailBrandIceLoadTask(viewModel, new OnDataLoadedListener() {
            @Override
            public final void onDataLoaded() {
                //do nothing
            }

            @Override
            public final void onDataError() {
                //do nothing
            }
        }));

        DestinationDetailFragment fragment = new DestinationDetailFragment();
        // Handing the intent extras on lets the fragment read the same launch data that this
        // activity received.
        fragment.setArguments(getIntent().getExtras());
        showFragment(fragment, "DestinationDetailFragment");
	}

    //-----------------------
    // Activity Lifecycle
    //-----------------------

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.initActivity(savedInstanceState, R.layout.activity_destination_detail_brand_ice);
    }

}
