/*
 * Click handler that closes the request dialog fragment it holds by calling dismiss, with no other
 * cleanup.
 */
package com.tornelia.icedroidplus.core.fragments;

import android.view.View;

class DismissClickListener implements View.OnClickListener {
	private final RequestDialogFragment fragment;
	
	DismissClickListener(RequestDialogFragment fragment){
		this.fragment = fragment;
	}
	@Override
	public void onClick(View v) {
        fragment.dismiss();
	}
}
