package com.tornelia.icedroidplus.core.activities;

import android.animation.Animator;
import android.view.View;

import com.tornelia.icedroidplus.core.utility.listeners.SimpleAnimatorListener;

class BrowserIceActivity$2$1 extends SimpleAnimatorListener {
    final BrowserIceActivity$2 owner;

    BrowserIceActivity$2$1(BrowserIceActivity$2 completedListener) {
        owner = completedListener;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        super.onAnimationEnd(animator);
        owner.activity.progressBar.setVisibility(View.GONE);
        owner.activity.progressBar.setProgress(0);
    }
}
