package com.tornelia.icedroidplus.core.fragments;

class FolioFragment$2$1 implements ExpressCheckoutDialogFragment.OnSubmitExpressCheckoutListener {
	final FolioFragment$2 parent;
	final String total;

	FolioFragment$2$1(FolioFragment$2 parent, String total) {
		this.parent = parent;
		this.total = total;
	}

	/**
	 * The request is sent on its own thread, and its result is not reported back.
	 */
	@Override
	public final void onSubmit(final String email) {
		(new Thread(new FolioFragment$2$1$1(this, email))).start();
	}
}
