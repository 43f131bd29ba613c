package com.tornelia.icedroidplus.core.fragments;

import android.view.View;

import com.tornelia.icedroidplus.core.global.utility.Utility;

/**
 * Back arrow. Slides the content right by one screen width while fading it out over 250 ms. The
 * item changes only when the fade ends.
 */
final class AnnouncementDetailDialogFragment$2 implements View.OnClickListener {
    AnnouncementDetailDialogFragment$2(AnnouncementDetailDialogFragment announcementdetaildialogfragment) {
        fragment = announcementdetaildialogfragment;
    }

    @Override
    public final void onClick(View view) {
        fragment.slideDistance = Utility.getScreenWidth(fragment.context);
        // Both calls use the view's single animator, so the slide and the fade run together.
        fragment.contentView.animate().x(fragment.slideDistance).setDuration(250L);
        fragment.contentView.animate().alpha(0.0F).setDuration(250L).setListener(new AnnouncementDetailDialogFragment$2$1(this));
    }
    
    final AnnouncementDetailDialogFragment fragment;
}
