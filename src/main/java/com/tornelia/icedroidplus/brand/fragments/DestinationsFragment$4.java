package com.tornelia.icedroidplus.brand.fragments;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import com.tornelia.icedroidplus.brand.DHRBrandMobile.R;
import com.tornelia.icedroidplus.brand.base.BaseBrandIceActivity;
import com.tornelia.icedroidplus.brand.utility.listeners.OnSettingsChangedListener;
import com.tornelia.icedroidplus.brand.viewmodels.DestinationsViewModel;
import com.tornelia.icedroidplus.core.global.utility.Blur;
import com.tornelia.icedroidplus.core.global.utility.TransitionUtils;

/**
 * Opens the link menu over the destinations. Controls are disabled and the list is hidden until
 * the menu reports it was destroyed.
 */
class DestinationsFragment$4 implements View.OnClickListener {
    final DestinationsFragment fragment;

    DestinationsFragment$4(final DestinationsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(final View v) {
        this.fragment.setControlsEnabled(false);
        this.fragment.destinationsList.setVisibility(View.GONE);
        final DestinationsViewModel viewModel = this.fragment.viewModel;
        final BaseBrandIceActivity activity = (BaseBrandIceActivity) this.fragment.context;
        final OnSettingsChangedListener settingsListener = this.fragment.settingsListener;
        final DestinationsFragment$4$1 destroyedListener = new DestinationsFragment$4$1(this);
        // Background image for the menu, taken from the activity's content view
        final Bitmap parentImage = Blur.captureScaledView(activity.getWindow().getDecorView().findViewById(android.R.id.content));
        final Bundle bundle = new Bundle();
        bundle.putParcelable("parentImage", parentImage);
        // This reads brandInfo, which is filled by the brand info load started in setupViews.
        bundle.putParcelable("brandInfo", viewModel.brandInfo.brandInfo);
        final LinkMenuFragment menuFragment = new LinkMenuFragment();
        menuFragment.setDestroyedListener(destroyedListener);
        // The menu reports settings changes to this fragment's listener.
        menuFragment.settingsChangedListener = settingsListener;
        menuFragment.setArguments(bundle);
        TransitionUtils.replaceFragment(activity.getFragmentManager(), menuFragment, R.id.fragdestinations_menufragment,
                "LinkMenuFragment", true);
    }
}
