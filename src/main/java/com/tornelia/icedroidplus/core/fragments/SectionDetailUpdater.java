/*
 * Runnable that RequestDataLoader queues on the UI thread for transport request types, copying the
 * detail title, subtitle and confirmation texts into the dialog.
 */
package com.tornelia.icedroidplus.core.fragments;

import android.view.View;

import com.tornelia.icedroidplus.core.domain.SectionDetailInfo;

class SectionDetailUpdater implements Runnable {
	final RequestDataLoader owner;
	final SectionDetailInfo info;
	
	SectionDetailUpdater(RequestDataLoader owner, SectionDetailInfo info){
		this.owner = owner;
		this.info = info;
	}
	@Override
	public void run() {
		owner.fragment.title.setText(info.detailTitle);
		owner.fragment.subtitle.setText(info.detailSubTitle);
		// Only a non-empty detail subtitle turns the subtitle view on; it is never hidden here.
		if (info.detailSubTitle != null && !info.detailSubTitle.isEmpty())
			owner.fragment.subtitle.setVisibility(View.VISIBLE);
		owner.fragment.confirmTitle.setText(info.confirmTitle);
		owner.fragment.confirmSubtitle.setText(info.confirmSubTitle);
	}
}
