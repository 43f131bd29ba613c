package com.tornelia.icedroidplus.core.fragments;

import android.view.View;

/**
 * Click handler that clears the fields' focus and hides the soft keyboard through hideKeyboard. It
 * does nothing else, so it can be attached to any view whose tap should put the keyboard away.
 */
class ActionClickListener implements View.OnClickListener {
	private final RequestDialogFragment fragment;
	
	ActionClickListener(RequestDialogFragment fragment){
		this.fragment = fragment;
	}
	@Override
	public void onClick(View view) {
		fragment.hideKeyboard();
	}
}
