/*
 * Focus listener that hides the toErrorLabel error text when its view gains focus; losing focus
 * leaves the label unchanged.
 */
package com.tornelia.icedroidplus.core.fragments;

import android.view.View;

class FocusHideListener implements View.OnFocusChangeListener {
	private final RequestDialogFragment fragment;
	
	FocusHideListener(RequestDialogFragment fragment){
		this.fragment = fragment;
	}
	@Override
	public void onFocusChange(View v, boolean hasFocus) {				
		if (hasFocus)
			fragment.toErrorLabel.setVisibility(View.GONE);
	}
}
