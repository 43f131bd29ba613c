/*
 * Negative-button handler for the password dialog. It does nothing, so pressing Cancel only closes
 * the dialog.
 */
package com.tornelia.icedroidplus.core.global.utility;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {
	final HiddenSettingsUtils utils;
	CancelClickListener(HiddenSettingsUtils utils){
		this.utils = utils;
	}
	public void onClick(DialogInterface dialog, int which) {
		// Canceled.
	}
}
