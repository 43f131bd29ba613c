package com.tornelia.icedroidplus.brand.fragments;

import android.view.View;

import com.tornelia.icedroidplus.brand.DHRBrandMobile.R;
import com.tornelia.icedroidplus.brand.utility.BrandIceThemeUtils;
import com.tornelia.icedroidplus.brand.utility.listeners.OnDataLoadedListener;
import com.tornelia.icedroidplus.core.global.utility.IceImageManager;

/**
 * Handles the brand info load: it sets the logo and shows the map button when the brand allows it.
 */
class DestinationsFragment$2 implements OnDataLoadedListener {
    final DestinationsFragment fragment;

    DestinationsFragment$2(final DestinationsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onDataLoaded() {
        IceImageManager.getInstance().displayImage(this.fragment.context, this.fragment.viewModel.brandInfo.brandInfo.logo, this.fragment.logo, true, BrandIceThemeUtils.getColor(this.fragment.context, R.color.trans));
        if (this.fragment.viewModel.brandInfo.brandInfo.showMap) {
            this.fragment.mapButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void onDataError() {
    }
}
