/*
 * A menu fragment calls this when an entry is picked. It updates the fragment back stack and the
 * activity's title, menu state and image stacks in one step. Back navigation later pops each of
 * these, so every push here must be matched by one pop.
 */
package com.tornelia.icedroidplus.core.activities;

import android.app.FragmentManager;
import android.app.FragmentTransaction;

import com.tornelia.icedroidplus.core.R;
import com.tornelia.icedroidplus.core.fragments.BaseIceFragment;

/**
 * Tablet: shows the next menu level in the content area, pushing its title, menu state (1 full
 * height, 2 or 3) and background image, so back navigation can restore each.
 */
class MenuFragmentChangeListener implements BaseIceFragment.ChangeFragmentListener {
    final MainIceActivity activity;
    final FragmentManager fragmentManager;

    MenuFragmentChangeListener(MainIceActivity activity, FragmentManager fragmentManager) {
        this.activity = activity;
        this.fragmentManager = fragmentManager;
    }

    @Override
    public void onFragmentChanged(BaseIceFragment fragment, String title, String imageUrl, float menuState) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // The same fade runs when a level enters or leaves and for both reverse pop animations.
        transaction.setCustomAnimations(R.animator.fragment_fade_in, R.animator.fragment_fade_out,
                R.animator.fragment_fade_in, R.animator.fragment_fade_out);
        transaction.replace(R.id.MainLayout_ContentFragment, fragment, fragment.getFragmentName());
        transaction.addToBackStack(null);
        transaction.commit();
        activity.pushTitle(title);
        // The menu state is pushed before updateMenuPosition runs, so the menu moves for the new
        // level.
        MainIceActivity.pushMenuStateOf(activity, menuState);
        activity.updateMenuPosition();
        activity.loadBackgroundImage(imageUrl, false);
    }
}
