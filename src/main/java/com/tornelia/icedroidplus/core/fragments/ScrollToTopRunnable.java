/*
 * Runnable that smoothly scrolls the form's scroll view to the vertical offset stored first in
 * validationErrors; that list must hold at least one entry when it runs.
 */
package com.tornelia.icedroidplus.core.fragments;

class ScrollToTopRunnable implements Runnable {
	private final RequestDialogFragment fragment;
	
	ScrollToTopRunnable(RequestDialogFragment fragment){
		this.fragment = fragment;
	}
	@Override
	public void run() {
		fragment.scrollView.smoothScrollTo(0, fragment.validationErrors.get(0));
	}
}
