package com.tornelia.icedroidplus.brand.activities;

import com.tornelia.icedroidplus.brand.utility.listeners.OnDataLoadedListener;

/**
 * Both callbacks are empty, so the load result never changes the screen.
 */
class MainBrandIceActivity$1 implements OnDataLoadedListener {
    final MainBrandIceActivity activity;

    MainBrandIceActivity$1(MainBrandIceActivity brandIceActivity) {

        this.activity = brandIceActivity;
    }

    @Override
    public final void onDataLoaded() {
    }

    @Override
    public final void onDataError() {
    }
}
