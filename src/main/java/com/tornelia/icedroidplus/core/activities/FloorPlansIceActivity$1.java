package com.tornelia.icedroidplus.core.activities;

import android.view.View;

class FloorPlansIceActivity$1 implements android.view.View.OnClickListener {
    final FloorPlansIceActivity activity;

    FloorPlansIceActivity$1(FloorPlansIceActivity floorPlansActivity) {
        activity = floorPlansActivity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
