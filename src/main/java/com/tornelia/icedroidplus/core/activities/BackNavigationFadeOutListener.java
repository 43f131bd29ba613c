/*
 * Listens to the content wrapper's fade-out during back navigation, so the fragment is swapped
 * only while the content is invisible.
 */
package com.tornelia.icedroidplus.core.activities;

import android.view.animation.Animation;

/**
 * Ends the back navigation once the content has faded out: pops the fragment and its title, then
 * fades the content back in.
 */
class BackNavigationFadeOutListener implements Animation.AnimationListener {
    final MainIceActivity activity;
    final Animation fadeIn;

    BackNavigationFadeOutListener(MainIceActivity activity, Animation fadeIn) {
        this.activity = activity;
        this.fadeIn = fadeIn;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The fragment is popped first, then the title, then the content fades in, so the restored
        // level and its title are in place before anything shows again.
        activity.getFragmentManager().popBackStack();
        MainIceActivity.popTitle(activity);
        activity.contentWrapper.startAnimation(fadeIn);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
