package com.tornelia.icedroidplus.core.fragments;

import android.widget.CompoundButton;

import com.tornelia.icedroidplus.core.activities.DashboardIceActivity;
import com.tornelia.icedroidplus.core.global.utility.IceCache;

/**
 * Saves the clock format from the 24-hour button; true means 24-hour.
 */
class SettingsFragment$4 implements CompoundButton.OnCheckedChangeListener {
	
	final SettingsFragment fragment;
	
	SettingsFragment$4(SettingsFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		IceCache.setBoolean(fragment.activity, "time24Hour", isChecked);
		
		//If we're on the dashboard activity, update the alarm time fragment.
		if ((fragment.getActivity() != null) && (fragment.getActivity() instanceof DashboardIceActivity))
		{
			DashboardIceActivity activity = (DashboardIceActivity)fragment.getActivity();
			
			// The dashboard may have no alarm fragment, so it is updated only when present.
			if (activity.alarmTimeFragment != null)
			{
				activity.alarmTimeFragment.setHourFormat(isChecked);
			}
		}
	}
}
