package com.tornelia.icedroidplus.core.fragments;

import android.view.MotionEvent;
import android.view.View;

import com.tornelia.icedroidplus.core.global.utility.Utility;

/**
 * Swipe handler, attached only when there is more than one item. It always returns true so that
 * the content keeps receiving the whole gesture.
 */
final class AnnouncementDetailDialogFragment$5 implements View.OnTouchListener {
    AnnouncementDetailDialogFragment$5(AnnouncementDetailDialogFragment announcementdetaildialogfragment) {
        fragment = announcementdetaildialogfragment;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionevent) {
        // Case 0 records the start point and screen width, case 2 drags the content with the
        // finger, and case 1 decides the outcome. Raw x is used because the view itself moves.
        switch (motionevent.getAction() & 0xff) {
            case 0:
                fragment.slideDistance = Utility.getScreenWidth(fragment.context);
                fragment.touchDownX = motionevent.getRawX();
                break;
            case 1:
                // a swipe longer than a quarter of the screen changes the announcement
                float deltaX = motionevent.getRawX() - fragment.touchDownX;
                // With a 1080 px screen the swipe must exceed 270 px. A swipe right goes back and
                // a swipe left goes forward. Shorter swipes slide the content back to 0.
                if (Math.abs(deltaX) > fragment.slideDistance / 4F)
                    if (deltaX > 0.0F)
                        fragment.backButton.performClick();
                    else
                        fragment.forwardButton.performClick();
                else
                    fragment.contentView.animate().x(0.0F);
                break;
            case 2:
                float offsetX = motionevent.getRawX() - fragment.touchDownX;
                fragment.contentView.setX(offsetX);
                break;
            default:
                break;
        }
        return true;
    }
	
	final AnnouncementDetailDialogFragment fragment;
}
