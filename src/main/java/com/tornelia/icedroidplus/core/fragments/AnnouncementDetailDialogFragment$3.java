package com.tornelia.icedroidplus.core.fragments;

import android.view.View;

import com.tornelia.icedroidplus.core.global.utility.Utility;

/**
 * Forward arrow. Same as back, but the content slides left by one screen width.
 */
final class AnnouncementDetailDialogFragment$3 implements View.OnClickListener {
    AnnouncementDetailDialogFragment$3(AnnouncementDetailDialogFragment announcementdetaildialogfragment) {
        fragment = announcementdetaildialogfragment;
    }

    @Override
    public final void onClick(View view) {
        fragment.slideDistance = Utility.getScreenWidth(fragment.context);
        fragment.contentView.animate().x(fragment.slideDistance * -1.0F).setDuration(250L);
        fragment.contentView.animate().alpha(0.0F).setDuration(250L).setListener(new AnnouncementDetailDialogFragment$3$1(this));
    }
    
    final AnnouncementDetailDialogFragment fragment;
}
