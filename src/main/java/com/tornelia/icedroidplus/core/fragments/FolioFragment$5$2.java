package com.tornelia.icedroidplus.core.fragments;

import android.view.View;

class FolioFragment$5$2 implements Runnable {
	final FolioFragment$5 parent;

	FolioFragment$5$2(FolioFragment$5 parentA) {
		parent = parentA;
	}

	@Override
	public void run() {
		// On failure only the progress bar is hidden. The list stays gone, as loadFolio left it.
		parent.fragment.progressBar.setVisibility(View.GONE);
	}
}
