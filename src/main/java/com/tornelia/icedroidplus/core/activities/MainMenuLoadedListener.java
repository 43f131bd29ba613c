/*
 * Called through BaseIceFragment.OnDataLoadedListener once the menu data is in. It only hides the
 * progress bar and leaves the menu views to the fragment.
 */
package com.tornelia.icedroidplus.core.activities;

import android.view.View;

import com.tornelia.icedroidplus.core.fragments.BaseIceFragment;

// Phone: the menu progress bar hides once the main menu has loaded.
class MainMenuLoadedListener implements BaseIceFragment.OnDataLoadedListener {
    final MainIceActivity activity;

    MainMenuLoadedListener(MainIceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDataLoaded() {
        activity.menuProgress.setVisibility(View.GONE);
    }
}
