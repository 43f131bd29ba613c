package com.tornelia.icedroidplus.core.fragments;

import android.animation.Animator;

import com.tornelia.icedroidplus.core.domain.AdvertisingInfo;
import com.tornelia.icedroidplus.core.utility.listeners.SimpleAnimatorListener;

final class AnnouncementDetailDialogFragment$3$1 extends SimpleAnimatorListener {

    final AnnouncementDetailDialogFragment$3 clickListener;

    AnnouncementDetailDialogFragment$3$1(AnnouncementDetailDialogFragment$3 announcementDetailDialogFragment$3) {
        this.clickListener = announcementDetailDialogFragment$3;
    }

    @Override // com.tornelia.icedroidplus.core.utility.listeners.SimpleAnimatorListener, android.animation.Animator.AnimatorListener
    public void onAnimationEnd(Animator animation) {
        // step forward to the next announcement that may still be shown
        int remaining = AdvertisingInfo.getInstance().items.size();
        do {
            AnnouncementDetailDialogFragment announcementDetailDialogFragment = this.clickListener.fragment;
            // Steps forward and wraps around: with 3 items the index goes 2 → 0 → 1. The same rule
            // applies as going back: the loop stops once every item has been tried.
            announcementDetailDialogFragment.currentIndex = announcementDetailDialogFragment.currentIndex == AdvertisingInfo.getInstance().items.size() - 1 ? 0 : this.clickListener.fragment.currentIndex + 1;
        } while (--remaining > 0 && !AdvertisingInfo.getInstance().items.get(this.clickListener.fragment.currentIndex).allImpressions && !(AdvertisingInfo.getInstance().items.get(this.clickListener.fragment.currentIndex).perUser > 0));
        if (AdvertisingInfo.getInstance().items.get(this.clickListener.fragment.currentIndex).allImpressions || AdvertisingInfo.getInstance().items.get(this.clickListener.fragment.currentIndex).perUser > 0) {
            this.clickListener.fragment.showAdvertisement();
        }
        // Resets the position and fades in with no listener, so the step runs only once.
        this.clickListener.fragment.contentView.setX(0.0f);
        this.clickListener.fragment.contentView.animate().alpha(1.0f).setListener(null);
    }
}
