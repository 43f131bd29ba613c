/*
 * Runnable that RequestDataLoader queues on the UI thread to copy the engineering section's title,
 * subtitle and confirmation texts into the dialog.
 */
package com.tornelia.icedroidplus.core.fragments;

import android.view.View;

import com.tornelia.icedroidplus.core.domain.EngineeringInfo;

class EngineeringInfoUpdater implements Runnable {
	final RequestDataLoader owner;
	final EngineeringInfo info;
	
	EngineeringInfoUpdater(RequestDataLoader owner, EngineeringInfo info){
		this.owner = owner;
		this.info = info;
	}
	@Override
	public void run() {
		owner.fragment.title.setText(info.sectionTitle);
		owner.fragment.subtitle.setText(info.subTitle);
		// Subtitle visibility is only switched on, for a non-null, non-empty subtitle; otherwise
		// the layout's setting stands.
		if (info.subTitle != null && !info.subTitle.isEmpty())
			owner.fragment.subtitle.setVisibility(View.VISIBLE);
		owner.fragment.confirmTitle.setText(info.confirmTitle);
		owner.fragment.confirmSubtitle.setText(info.confirmSubTitle);
	}
}
