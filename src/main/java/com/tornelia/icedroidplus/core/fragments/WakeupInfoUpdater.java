/*
 * Runnable that RequestDataLoader queues on the UI thread for wake-up calls, copying the wake-up
 * titles and confirmation texts into the dialog.
 */
package com.tornelia.icedroidplus.core.fragments;

import android.view.View;

import com.tornelia.icedroidplus.core.domain.WakeupInfo;

class WakeupInfoUpdater implements Runnable {
	final RequestDataLoader owner;
	final WakeupInfo info;
	
	WakeupInfoUpdater(RequestDataLoader owner, WakeupInfo info){
		this.owner = owner;
		this.info = info;
	}
	@Override
	public void run() {
		// Preselects the no-snooze label, the first of the four snooze names the loader added to
		// miscFieldNames.
		owner.fragment.optionsField.setText(owner.fragment.snoozeNoneLabel);
		owner.fragment.title.setText(info.mainTitle);
		owner.fragment.subtitle.setText(info.subTitle);
		if (info.subTitle != null && !info.subTitle.isEmpty())
			owner.fragment.subtitle.setVisibility(View.VISIBLE);
		owner.fragment.confirmTitle.setText(info.confirmTitle);
		owner.fragment.confirmSubtitle.setText(info.confirmSubTitle);		
	}
}
