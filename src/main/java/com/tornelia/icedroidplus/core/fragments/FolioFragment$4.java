package com.tornelia.icedroidplus.core.fragments;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.view.View;

class FolioFragment$4 implements android.view.View.OnClickListener {
	final FolioFragment fragment;

	FolioFragment$4(FolioFragment folioFragment) {
		fragment = folioFragment;
	}

	@Override
	public void onClick(View view) {
		FragmentManager fragmentmanager = fragment.getFragmentManager();
		FragmentTransaction fragmenttransaction = fragmentmanager
				.beginTransaction();
		// Removes the fragment registered under the tag "FolioFragment", so that tag must match
		// the one this fragment was added with.
		fragmenttransaction.remove(fragmentmanager
				.findFragmentByTag("FolioFragment"));
		fragmenttransaction.commit();
	}
}
