/*
 * Hosts the main brand screen that the launcher opens. onCreate passes the layout to the base
 * class's initActivity, and init creates the view model. setupViews sets the fragment container,
 * starts the view model's load task with a listener and shows the destinations fragment.
 */
package com.tornelia.icedroidplus.brand.activities;

import android.os.Bundle;

import com.tornelia.icedroidplus.brand.DHRBrandMobile.R;
import com.tornelia.icedroidplus.brand.base.BaseBrandIceActivity;
import com.tornelia.icedroidplus.brand.fragments.DestinationsFragment;
import com.tornelia.icedroidplus.brand.utility.listeners.OnDataLoadedListener;
import com.tornelia.icedroidplus.brand.viewmodels.MainBrandIceViewModel;

public class MainBrandIceActivity extends BaseBrandIceActivity {

    private MainBrandIceViewModel viewModel;

    @Override
    public final void init() {
        this.viewModel = new MainBrandIceViewModel();
    }

    @Override
    public final void setupViews() {
        this.containerId = R.id.main_fragment;

        MainDataLoadedListener listener = new MainDataLoadedListener(this);
        MainBrandIceViewModel.executeTask(new MainBrandIceViewModel.MainBrandIceLoadTask(this.viewModel, listener));
        showFragment(new DestinationsFragment(), "DestinationsFragment");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.initActivity(savedInstanceState, R.layout.activity_main_brand_ice);
    }

    /**
     * Receives the outcome of the load task. Both callbacks are empty, so neither success nor
     * failure of that load changes anything on this screen.
     */
    static class MainDataLoadedListener implements OnDataLoadedListener {
        final MainBrandIceActivity activity;

        MainDataLoadedListener(MainBrandIceActivity brandIceActivity) {

            this.activity = brandIceActivity;
        }

        @Override
        public final void onDataLoaded() {
        }

        @Override
        public final void onDataError() {
        }
    }
}
