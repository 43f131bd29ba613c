package com.tornelia.icedroidplus.core.fragments;

import android.animation.Animator;

import com.tornelia.icedroidplus.core.domain.AdvertisingInfo;
import com.tornelia.icedroidplus.core.utility.listeners.SimpleAnimatorListener;

final class AnnouncementDetailDialogFragment$2$1 extends SimpleAnimatorListener {

    final AnnouncementDetailDialogFragment$2 clickListener;

    AnnouncementDetailDialogFragment$2$1(AnnouncementDetailDialogFragment$2 announcementDetailDialogFragment$2) {
        this.clickListener = announcementDetailDialogFragment$2;
    }

    @Override // com.tornelia.icedroidplus.core.utility.listeners.SimpleAnimatorListener, android.animation.Animator.AnimatorListener
    public void onAnimationEnd(Animator animation) {
        // step back to the previous announcement that may still be shown
        int steps = 0;
        do {
            AnnouncementDetailDialogFragment announcementDetailDialogFragment = this.clickListener.fragment;
            // Steps backwards and wraps around: with 3 items the index goes 0 → 2 → 1. If no
            // item has allImpressions set or perUser above 0, the loop stops after one full
            // round, back at the starting index.
            announcementDetailDialogFragment.currentIndex = announcementDetailDialogFragment.currentIndex == 0 ? AdvertisingInfo.getInstance().items.size() - 1 : this.clickListener.fragment.currentIndex - 1;
        } while (!AdvertisingInfo.getInstance().items.get(this.clickListener.fragment.currentIndex).allImpressions && !(AdvertisingInfo.getInstance().items.get(this.clickListener.fragment.currentIndex).perUser > 0) && ++steps < AdvertisingInfo.getInstance().items.size());
        if (AdvertisingInfo.getInstance().items.get(this.clickListener.fragment.currentIndex).allImpressions || AdvertisingInfo.getInstance().items.get(this.clickListener.fragment.currentIndex).perUser > 0) {
            this.clickListener.fragment.showAdvertisement();
        }
        // Puts the content back in place, then fades it in. The listener is cleared so that this
        // fade does not trigger another step.
        this.clickListener.fragment.contentView.setX(0.0f);
        this.clickListener.fragment.contentView.animate().alpha(1.0f).setListener(null);
    }
}
