package com.tornelia.icedroidplus.core.fragments;

import android.view.View;

class FolioFragment$3 implements android.view.View.OnClickListener {
	final FolioFragment fragment;

	FolioFragment$3(FolioFragment folioFragment) {
		fragment = folioFragment;
	}

	@Override
	public void onClick(View view) {
		// A refresh reruns the whole load, including the express checkout setting check.
		fragment.loadFolio();
	}
}
