/*
 * Runnable posted by ConfirmationRunnable that dismisses the dialog held by the confirm listener,
 * three owners up.
 */
package com.tornelia.icedroidplus.core.fragments;

class DismissDialogRunnable implements Runnable {
	final ConfirmationRunnable owner;
	
	DismissDialogRunnable(ConfirmationRunnable owner){
		this.owner = owner;
	}
	@Override
	public void run() {
		owner.owner.owner.dismiss();
	}
}
