/*
 * Opens AnnouncementDetailDialogFragment for the announcement the rotation currently shows.
 */
package com.tornelia.icedroidplus.core.activities;

import android.os.Bundle;
import android.view.View;

import com.tornelia.icedroidplus.core.fragments.AnnouncementDetailDialogFragment;

// A tap on the announcement bar opens the details of the announcement shown.
class AnnouncementClickListener implements View.OnClickListener {
    final MainIceActivity activity;

    AnnouncementClickListener(MainIceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Bundle bundle = new Bundle();
        // The index is read when the tap happens, so the dialog gets whichever item the rotation
        // has on screen at that moment.
        bundle.putInt("announcementIndex", activity.announcementIndex);
        AnnouncementDetailDialogFragment fragment = new AnnouncementDetailDialogFragment();
        fragment.setArguments(bundle);
        fragment.show(activity.getFragmentManager(), "AnnouncementDetailDialogFragment");
    }
}
