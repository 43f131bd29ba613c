package com.tornelia.icedroidplus.core.fragments;

import android.view.View;

/**
 * Closes the dialog without sending anything.
 */
class ShareDialogFragment$3 implements View.OnClickListener {
	
	final ShareDialogFragment fragment;
	
	ShareDialogFragment$3(ShareDialogFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View arg0) {
		fragment.dismiss();
	}
}
