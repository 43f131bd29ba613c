package com.tornelia.icedroidplus.core.activities;

import android.view.View;

import com.tornelia.icedroidplus.core.fragments.WeatherDialogFragment;

// The weather quick launch opens the forecast dialog.
class MainIceActivity$10 implements View.OnClickListener {
    final MainIceActivity activity;

    MainIceActivity$10(MainIceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        new WeatherDialogFragment().show(activity.getFragmentManager(), "WeatherDialogFragment");
    }
}
