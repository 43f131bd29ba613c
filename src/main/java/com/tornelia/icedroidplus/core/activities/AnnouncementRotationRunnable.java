/*
 * Runs on the activity's handler. It reads the shared AdvertisingInfo list and writes
 * announcementIndex and the announcement bar views of MainIceActivity. Each run reschedules
 * itself, so one post keeps the rotation going while there are two or more items.
 */
package com.tornelia.icedroidplus.core.activities;

import android.view.View;

import com.tornelia.icedroidplus.core.domain.AdvertisingInfo;

import java.util.List;

/**
 * Shows one announcement at a time in the announcement bar, moving to the next one every
 * ANNOUNCEMENT_DELAY ms. announcementIndex stays on the item shown, which the detail dialog opens.
 */
class AnnouncementRotationRunnable implements Runnable {
    static final long ANNOUNCEMENT_DELAY = 10000L;
    final MainIceActivity activity;
    /**
     * Stays false until the first item is shown, so the first run shows the current index instead
     * of skipping past it.
     */
    private boolean shown;

    AnnouncementRotationRunnable(MainIceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        List<AdvertisingInfo> items = AdvertisingInfo.getInstance().items;
        if (items.isEmpty()) {
            return;
        }
        if (shown) {
            activity.announcementIndex++;
        }
        // This wraps past the end and also resets an index left too high by a shorter reloaded
        // list. With 3 items, index 2 advances to 3 and wraps to 0.
        if (activity.announcementIndex >= items.size()) {
            activity.announcementIndex = 0;
        }
        AdvertisingInfo item = items.get(activity.announcementIndex);
        activity.announcementLayout.setVisibility(View.VISIBLE);
        activity.announcementTitle.setText(item.title);
        activity.announcementSubtitle.setText(item.subTitle);
        shown = true;
        // Dropping any other pending run keeps a single rotation when onResume and the load both
        // post this runnable.
        activity.handler.removeCallbacks(this);
        if (items.size() > 1) {
            activity.handler.postDelayed(this, ANNOUNCEMENT_DELAY);
        }
    }
}
