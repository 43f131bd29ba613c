/*
 * Drives the profile panel from a horizontal drag: DOWN prepares the views and records the start,
 * MOVE tracks the finger, and UP chooses between showProfile and hideProfile. The state shared
 * across these events lives on MainIceActivity as touchStartX and maxSwipeDistance, so DOWN must
 * come before MOVE or UP. The content position, the panel's alpha and scale, and the overlay alpha
 * all follow one progress value from 0 to 1.
 */
package com.tornelia.icedroidplus.core.activities;

import android.view.MotionEvent;
import android.view.View;

import com.tornelia.icedroidplus.core.global.utility.Utility;

// Swiping left drags the content aside and reveals the profile panel.
class ProfileSwipeTouchListener implements View.OnTouchListener {
    final MainIceActivity activity;

    ProfileSwipeTouchListener(MainIceActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Masking with 0xff keeps the action code without the pointer index: 0 is DOWN, 1 UP and 2
        // MOVE.
        switch (event.getAction() & 0xff) {
            case 0: {
                activity.fadingOverlay.setVisibility(View.VISIBLE);
                // Orientation 2 is landscape, where the panel takes half the width, so a
                // 1920px-wide screen gives -960. Other orientations use 0.85 of the width.
                if (activity.getResources().getConfiguration().orientation == 2) {
                    // maxSwipeDistance is the negative panel width, e.g. -918px in portrait on a
                    // 1080px screen.
                    activity.maxSwipeDistance = 0.5F * Utility.getScreenWidth(activity.context) * -1.0F;
                } else {
                    activity.maxSwipeDistance = 0.85F * Utility.getScreenWidth(activity.context) * -1.0F;
                }
                // Raw screen coordinates stay fixed while the content layout moves under the
                // finger, which view-relative coordinates would not.
                activity.touchStartX = event.getRawX();
                // The panel and the dimming overlay become visible at touch down, so the drag can
                // reveal them.
                activity.profileWrapper.setVisibility(View.VISIBLE);
                break;
            }
            case 1:
                // Open the panel once dragged past half of its width, otherwise close it.
                if (event.getRawX() - activity.touchStartX < activity.maxSwipeDistance / 2.0F) {
                    activity.showProfile();
                    break;
                }
                activity.hideProfile();
                break;
            case 2: {
                // Leftward drags are negative. At -459 of -918: progress 0.5, overlay alpha 0.4,
                // scale 0.875.
                float distance = event.getRawX() - activity.touchStartX;
                // Dividing absolute values keeps progress positive for leftward drags.
                float progress = Math.abs(distance) / Math.abs(activity.maxSwipeDistance);
                float overlayAlpha = Math.abs(distance) / Math.abs(activity.maxSwipeDistance) * 0.8F;
                // Scale runs from 0.75 with no drag to 1.0 at the full panel width, and the
                // overlay alpha runs from 0 to 0.8.
                float scale = Math.abs(distance) / Math.abs(activity.maxSwipeDistance) * 0.25F + 0.75F;
                if (distance < 0.0F) {
                    // Both values are negative, so any drag between 0 and maxSwipeDistance follows
                    // the finger.
                    if (distance > activity.maxSwipeDistance) {
                        activity.parentContentLayout.setX(distance);
                        activity.profileWrapper.setAlpha(progress);
                        activity.profileWrapper.setScaleX(scale);
                        activity.profileWrapper.setScaleY(scale);
                        activity.fadingOverlay.setAlpha(overlayAlpha);
                        break;
                    }
                    // A drag past the panel width is clamped to fully open.
                    activity.parentContentLayout.setX(activity.maxSwipeDistance);
                    activity.profileWrapper.setAlpha(1.0F);
                    activity.profileWrapper.setScaleX(1.0F);
                    activity.profileWrapper.setScaleY(1.0F);
                    activity.fadingOverlay.setAlpha(0.8F);
                    break;
                }
                // A rightward drag keeps the panel closed at alpha 0 and scale 0.75.
                activity.parentContentLayout.setX(0.0F);
                activity.profileWrapper.setAlpha(0.0F);
                activity.profileWrapper.setScaleX(0.75F);
                activity.profileWrapper.setScaleY(0.75F);
                activity.fadingOverlay.setAlpha(0.0F);
                break;
            }
            default:
                break;
        }
        // Returning true consumes every event, which keeps MOVE and UP events coming after DOWN.
        return true;
    }
}
