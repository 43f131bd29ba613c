/*
 * Runs when the menu move animation ends, reading menuState and the available height from
 * MainIceActivity.
 */
package com.tornelia.icedroidplus.core.activities;

import android.animation.Animator;
import android.view.View;

import com.tornelia.icedroidplus.core.utility.IceThemeUtils;
import com.tornelia.icedroidplus.core.utility.listeners.SimpleAnimatorListener;

/**
 * After the menu has moved, the content wrapper takes the height of the new menu state, and a top
 * bar hidden for the full-height state comes back for the other states.
 */
class MenuPositionAnimatorListener extends SimpleAnimatorListener {
    final MainIceActivity activity;

    MenuPositionAnimatorListener(MainIceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        // For example, a ratio of 0.4 with 1500px available gives a 600px wrapper; the int cast
        // truncates any fraction.
        activity.contentWrapper.getLayoutParams().height = (int) (MainIceActivity.menuHeightRatioOf(activity, activity.menuState) * activity.getAvailableHeight());
        // Setting the layout params alone does not lay the view out again, so requestLayout
        // applies the new height.
        activity.contentWrapper.requestLayout();
        // A top bar alpha of 0 marks the bar as hidden by the full-height state; it fades in and
        // slides down 150dp.
        if (activity.menuState != 1.0F && activity.topBar.getAlpha() == 0.0F) {
            activity.topBar.animate().alpha(1.0F);
            activity.topBar.animate().yBy(IceThemeUtils.dpToPx(activity.context, 150));
            activity.hiddenSettingsButton.setVisibility(View.VISIBLE);
        }
    }
}
