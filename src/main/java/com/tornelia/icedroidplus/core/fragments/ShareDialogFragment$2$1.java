package com.tornelia.icedroidplus.core.fragments;

import com.tornelia.icedroidplus.core.domain.GuestUserInfo;
import com.tornelia.icedroidplus.core.global.utility.JSONBuilder;
import com.tornelia.icedroidplus.core.global.utility.Utility;

/**
 * Builds the JSON request and posts it off the UI thread. The address is read from the field when
 * this runs, after the dialog has been dismissed.
 */
class ShareDialogFragment$2$1 implements Runnable {
	
	final ShareDialogFragment$2 listener;
	final String body;
	final String url;
	
	ShareDialogFragment$2$1(ShareDialogFragment$2 listener, String body, String url) {
		this.listener = listener;
		this.body = body;
		this.url = url;
	}
	
	@Override
	public void run() {
		JSONBuilder b = new JSONBuilder();
		b.put("emailaddress", this.listener.fragment.emailAddressField.getText().toString());
		b.put("subject", GuestUserInfo.getInstance().guestName + " has shared content with you!");
		b.put("body", body);
		
		Utility.postJson(url, b.toString());
	}
}
