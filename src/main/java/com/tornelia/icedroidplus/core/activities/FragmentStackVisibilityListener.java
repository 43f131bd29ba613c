/*
 * The fragment manager calls this after every back stack change, and it shows or hides the phone
 * fragment stack container.
 */
package com.tornelia.icedroidplus.core.activities;

import android.app.FragmentManager;
import android.view.View;

import com.tornelia.icedroidplus.core.R;

// Phone: the fragment stack covers the main screen only while it holds pages.
class FragmentStackVisibilityListener implements FragmentManager.OnBackStackChangedListener {
    final MainIceActivity activity;

    FragmentStackVisibilityListener(MainIceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBackStackChanged() {
        boolean pushed = activity.getFragmentManager().getBackStackEntryCount() > 0;
        // GONE takes the empty container out of layout, so at the root it neither covers the main
        // screen nor takes space from it.
        activity.findViewById(R.id.MainLayout_FragmentStack).setVisibility(pushed ? View.VISIBLE : View.GONE);
    }
}
