package com.tornelia.icedroidplus.core.fragments;

import android.view.View;

class FolioFragment$5$3 implements Runnable {
	final FolioFragment$5 parent;

	FolioFragment$5$3(FolioFragment$5 parentA) {
		parent = parentA;
	}

	@Override
	public void run() {
		// This only ever makes the button visible. Nothing in this load hides it again.
		parent.fragment.expressCheckoutButton.setVisibility(View.VISIBLE);
	}
}
