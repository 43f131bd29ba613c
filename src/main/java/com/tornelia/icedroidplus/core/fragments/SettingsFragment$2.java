package com.tornelia.icedroidplus.core.fragments;

import android.widget.CompoundButton;

import com.tornelia.icedroidplus.core.activities.DashboardIceActivity;
import com.tornelia.icedroidplus.core.activities.MainIceActivity;
import com.tornelia.icedroidplus.core.global.utility.IceCache;

/**
 * Saves the temperature unit; true means Celsius.
 */
class SettingsFragment$2 implements CompoundButton.OnCheckedChangeListener {
	
	final SettingsFragment fragment;
	
	SettingsFragment$2(SettingsFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		IceCache.setBoolean(fragment.activity, "weatherUnit", isChecked);
		
		// After saving, the host refreshes: the main activity reloads advertising, and the
		// dashboard updates its weather fragment if it exists.
		if ((fragment.getActivity() != null) && (fragment.getActivity() instanceof MainIceActivity))
		{
			((MainIceActivity)fragment.getActivity()).loadAdvertising();
		}
		else if ((fragment.getActivity() != null) && (fragment.getActivity() instanceof DashboardIceActivity))
		{
			DashboardIceActivity activity = (DashboardIceActivity)fragment.getActivity();
			
			if (activity.weatherFragment != null)
			{
				activity.weatherFragment.setUnit(isChecked);
			}
		}
	}
}
