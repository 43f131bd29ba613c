/*
 * Runnable that RequestDataLoader queues on the UI thread for valet requests, copying the valet
 * titles and confirmation texts into the dialog.
 */
package com.tornelia.icedroidplus.core.fragments;

import android.view.View;

import com.tornelia.icedroidplus.core.domain.ValetParkingInfo;
import com.tornelia.icedroidplus.core.enums.RequestType;

class ValetParkingInfoUpdater implements Runnable {
	final RequestDataLoader owner;
	final ValetParkingInfo info;
	
	ValetParkingInfoUpdater(RequestDataLoader owner, ValetParkingInfo info){
		this.owner = owner;
		this.info = info;
	}
	@Override
	public void run() {
		// Only the custom valet type relabels the ticket header and sets the ticket field's hint;
		// plain valet parking keeps the layout's text.
		if (owner.fragment.requestType.equals(RequestType.CUSTOM_VALET)){
			owner.fragment.ticketHeader.setText(info.requestMsgLabel);
			owner.fragment.ticketField.setHint(info.fieldDescription);
		}
		owner.fragment.title.setText(info.mainTitle);
		owner.fragment.subtitle.setText(info.subTitle);
		// The subtitle view is only switched on for a non-empty subtitle and is never hidden here.
		if (info.subTitle != null && !info.subTitle.isEmpty())
			owner.fragment.subtitle.setVisibility(View.VISIBLE);
		owner.fragment.confirmTitle.setText(info.confirmTitle);
		owner.fragment.confirmSubtitle.setText(info.confirmSubTitle);		
	}
}
