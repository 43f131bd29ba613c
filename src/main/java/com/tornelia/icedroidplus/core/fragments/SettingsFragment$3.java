package com.tornelia.icedroidplus.core.fragments;

import android.widget.CompoundButton;

import com.tornelia.icedroidplus.core.global.utility.IceCache;

/**
 * Saves the distance unit from the kilometers button; true means kilometers, false means miles.
 */
class SettingsFragment$3 implements CompoundButton.OnCheckedChangeListener {
	
	final SettingsFragment fragment;
	
	SettingsFragment$3(SettingsFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		IceCache.setBoolean(fragment.activity, "distanceUnit", isChecked);
	}
}
