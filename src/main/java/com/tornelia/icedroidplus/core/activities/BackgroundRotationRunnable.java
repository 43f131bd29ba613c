/*
 * Posted on the activity's handler, it reads HomeInfo.homeImages and advances backgroundIndex on
 * MainIceActivity on each run, rescheduling itself.
 */
package com.tornelia.icedroidplus.core.activities;


import com.tornelia.icedroidplus.core.domain.HomeInfo;

import java.util.List;

/**
 * Rotates the home images every BACKGROUND_DELAY ms. The image replaces the bottom of the image
 * stack, and is shown only while the home menu is on screen (no fragment pushed).
 */
class BackgroundRotationRunnable implements Runnable {
    static final long BACKGROUND_DELAY = 20000L;
    final MainIceActivity activity;

    BackgroundRotationRunnable(MainIceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        List images = HomeInfo.getInstance().homeImages;
        if (images == null || images.isEmpty()) {
            return;
        }
        if (activity.backgroundIndex >= images.size()) {
            activity.backgroundIndex = 0;
        }
        // While a menu level is pushed the image is skipped but the index still advances, so back
        // at home the rotation goes on from the next image.
        if (activity.getFragmentManager().getBackStackEntryCount() == 0) {
            activity.loadBackgroundImage(HomeInfo.getInstance().getImageUrl(activity.backgroundIndex), true);
        }
        // With 3 images, index 2 loads image 2 and then becomes 0. An index left too high by a
        // shrunk list is reset above first.
        activity.backgroundIndex = (activity.backgroundIndex + 1) % images.size();
        activity.handler.removeCallbacks(this);
        if (images.size() > 1) {
            activity.handler.postDelayed(this, BACKGROUND_DELAY);
        }
    }
}
