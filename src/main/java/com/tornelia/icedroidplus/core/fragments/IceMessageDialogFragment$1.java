package com.tornelia.icedroidplus.core.fragments;

import android.view.View;

class IceMessageDialogFragment$1 implements android.view.View.OnClickListener {
	final IceMessageDialogFragment fragment;

	IceMessageDialogFragment$1(IceMessageDialogFragment icemessagedialogfragment) {
		fragment = icemessagedialogfragment;
	}

	@Override
	public void onClick(View view) {
		// Tapping close dismisses the dialog.
		fragment.dismiss();
	}
}
