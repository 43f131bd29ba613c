package com.tornelia.icedroidplus.core.activities;

import android.os.Bundle;
import android.view.View;

import com.tornelia.icedroidplus.core.fragments.AnnouncementDetailDialogFragment;

// A tap on the announcement bar opens the details of the announcement shown.
class MainIceActivity$14 implements View.OnClickListener {
    final MainIceActivity activity;

    MainIceActivity$14(MainIceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Bundle bundle = new Bundle();
        bundle.putInt("announcementIndex", activity.announcementIndex);
        AnnouncementDetailDialogFragment fragment = new AnnouncementDetailDialogFragment();
        fragment.setArguments(bundle);
        fragment.show(activity.getFragmentManager(), "AnnouncementDetailDialogFragment");
    }
}
