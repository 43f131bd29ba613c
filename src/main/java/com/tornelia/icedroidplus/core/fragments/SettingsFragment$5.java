package com.tornelia.icedroidplus.core.fragments;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.view.View;

class SettingsFragment$5 implements View.OnClickListener {
	
	final SettingsFragment fragment;
	
	SettingsFragment$5(SettingsFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View v) {
		FragmentManager fragmentManager = fragment.getFragmentManager();
		FragmentTransaction ft = fragmentManager.beginTransaction();
		// This fragment must have been added under this exact tag for the lookup to find it.
		Fragment settingsFragment = fragmentManager.findFragmentByTag("SettingsFragment");
		ft.remove(settingsFragment);
		ft.commit();
	}
}
