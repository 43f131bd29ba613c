package com.tornelia.icedroidplus.core.fragments;

import android.view.View;

/**
 * Hides the error from the last failed send as soon as the email field gains focus again.
 */
class ShareDialogFragment$1 implements View.OnFocusChangeListener {
	
	final ShareDialogFragment fragment;
	
	ShareDialogFragment$1(ShareDialogFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus)
		{
			fragment.emailErrorLabel.setVisibility(View.INVISIBLE);
		}
	}
}
