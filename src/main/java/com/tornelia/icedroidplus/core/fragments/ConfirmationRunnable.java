/*
 * Shows the confirmation after a request is submitted, working on the request dialog fragment
 * reached through owner.owner. Phones get a separate dialog fed the confirmation title and
 * subtitle, and the request dialog is dismissed 100 ms later through DismissDialogRunnable.
 * Tablets instead hide the fields and submit button and show the submitted layout inside the same
 * dialog.
 */
package com.tornelia.icedroidplus.core.fragments;

import android.os.Bundle;
import android.view.View;

import com.tornelia.icedroidplus.core.global.utility.Utility;

class ConfirmationRunnable implements Runnable {
	final ConfirmRequestListener owner;
	
	ConfirmationRunnable(ConfirmRequestListener owner){
		this.owner = owner;
	}
	@Override
	public void run() {
		if (!Utility.isTablet(owner.owner.getActivity())){
			Bundle arguments = new Bundle();
			
			arguments.putString("confirmationTitle", owner.owner.confirmTitle.getText().toString());
			arguments.putString("confirmationSubtitle", owner.owner.confirmSubtitle.getText().toString());
			
			PhoneRequestSubmittedDialogFragment prsdf = new PhoneRequestSubmittedDialogFragment();
			prsdf.setArguments(arguments);
			prsdf.show(owner.owner.getFragmentManager(), "TermsAndConditionsDialogFragment");
			
			// The dismissal is posted on the dialog's own view after the new dialog has been
			// shown.
			owner.owner.dialogView.postDelayed(new DismissDialogRunnable(this), 100);
		}else{
			owner.owner.progressBar.setVisibility(View.GONE);
			owner.owner.fieldWrapper.setVisibility(View.GONE);
			owner.owner.submitButton.setVisibility(View.INVISIBLE);
			owner.owner.submittedLayout.setVisibility(View.VISIBLE);
			owner.owner.contentLayout.setVisibility(View.VISIBLE);
		}
	}
}
