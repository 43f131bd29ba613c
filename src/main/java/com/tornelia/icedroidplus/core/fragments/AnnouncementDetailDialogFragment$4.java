package com.tornelia.icedroidplus.core.fragments;

import android.view.View;

/**
 * Close button. Dismissing reaches BaseIceDialogFragment.onDismiss, which notifies
 * dismissListener.
 */
final class AnnouncementDetailDialogFragment$4 implements View.OnClickListener {
    AnnouncementDetailDialogFragment$4(AnnouncementDetailDialogFragment announcementdetaildialogfragment) {
        fragment = announcementdetaildialogfragment;
    }

    @Override
    public final void onClick(View view) {
        fragment.dismiss();
    }
    
    final AnnouncementDetailDialogFragment fragment;
}
