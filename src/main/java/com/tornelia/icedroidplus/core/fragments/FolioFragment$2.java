package com.tornelia.icedroidplus.core.fragments;

import android.os.Bundle;
import android.view.View;

class FolioFragment$2 implements android.view.View.OnClickListener {
	final FolioFragment fragment;

	FolioFragment$2(FolioFragment folioFragment) {
		fragment = folioFragment;
	}

	@Override
	public void onClick(View view) {
		// The total is formatted once, when the button is tapped. That same string goes to the
		// dialog and to the submit listener, so the posted Total matches what the dialog showed.
		final String total = fragment.grandTotal.formatAmount();
		Bundle bundle = new Bundle();
		bundle.putString("total", total);
		ExpressCheckoutDialogFragment expresscheckoutdialogfragment = new ExpressCheckoutDialogFragment();
		expresscheckoutdialogfragment.setArguments(bundle);
		expresscheckoutdialogfragment.submitListener = new FolioFragment$2$1(this, total);
		expresscheckoutdialogfragment.show(fragment.getFragmentManager(),
				"ExpressCheckoutDialogFragment");
	}
}
