/*
 * Click handler for submit: it validates the fields, submits when they pass, and otherwise scrolls
 * to the first error.
 */
package com.tornelia.icedroidplus.core.fragments;

import android.view.View;

class ToggleClickListener implements View.OnClickListener {
	private final RequestDialogFragment fragment;
	
	ToggleClickListener(RequestDialogFragment fragment){
		this.fragment = fragment;
	}
	@Override
	public void onClick(View v) {
		if (fragment.validateFields())
        	fragment.submit();
        else
        	fragment.scrollToFirstError();
	}
}
