package com.tornelia.icedroidplus.core.fragments;

import android.view.View;

/**
 * Click handler that clears the dialog's error state through hideError. It does nothing else, so
 * it can be attached to any view whose tap should dismiss the error.
 */
class ActionClickListener implements View.OnClickListener {
	private final RequestDialogFragment fragment;
	
	ActionClickListener(RequestDialogFragment fragment){
		this.fragment = fragment;
	}
	@Override
	public void onClick(View view) {
		fragment.hideError();
	}
}
