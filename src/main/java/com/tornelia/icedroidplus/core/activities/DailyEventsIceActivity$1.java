package com.tornelia.icedroidplus.core.activities;

import android.app.FragmentTransaction;
import android.widget.CompoundButton;

import com.tornelia.icedroidplus.core.R;

class DailyEventsIceActivity$1 implements android.widget.CompoundButton.OnCheckedChangeListener {
    final DailyEventsIceActivity activity;

    DailyEventsIceActivity$1(DailyEventsIceActivity dailyEventsActivity) {
        activity = dailyEventsActivity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if(isChecked) {
            activity.getFragmentManager().popBackStackImmediate("FloorPlansDetailFragment", 1);
            FragmentTransaction ft = activity.getFragmentManager().beginTransaction();
            ft.replace(R.id.dailyeventsactivity_fragment, activity.eventsFragment);
            ft.commit();
        }
    }
}
