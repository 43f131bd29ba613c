/*
 * Runnable that RequestDataLoader queues on the UI thread to copy parsed concierge texts into the
 * request dialog's views.
 */
package com.tornelia.icedroidplus.core.fragments;

import android.view.View;

import com.tornelia.icedroidplus.core.domain.ConciergeInfo;
import com.tornelia.icedroidplus.core.enums.RequestType;

class ConciergeInfoUpdater implements Runnable {
	final RequestDataLoader owner;
	final ConciergeInfo info;
	
	ConciergeInfoUpdater(RequestDataLoader owner, ConciergeInfo info){
		this.owner = owner;
		this.info = info;
	}
	@Override
	public void run() {
		// Custom concierge fills the options header, options hint and comment header, and
		// miscellaneous fills only the comment header; other types touch none of the three.
		if (owner.fragment.requestType.equals(RequestType.CUSTOM_CONCIERGE)){
			owner.fragment.optionsHeader.setText(info.requestTypeLabel);
			owner.fragment.optionsField.setHint(info.fieldDescription);
			owner.fragment.commentHeader.setText(info.requestCommentLabel);
		}else if (owner.fragment.requestType.equals(RequestType.MISCELLANEOUS)){
			owner.fragment.commentHeader.setText(info.requestCommentLabel);
		}
		owner.fragment.title.setText(info.mainTitle);
		owner.fragment.subtitle.setText(info.subTitle);
		// The subtitle is only ever made visible here, never hidden, so an empty or null subtitle
		// keeps whatever visibility the layout gave it.
		if (info.subTitle != null && !info.subTitle.isEmpty())
			owner.fragment.subtitle.setVisibility(View.VISIBLE);
		owner.fragment.confirmTitle.setText(info.confirmTitle);
		owner.fragment.confirmSubtitle.setText(info.confirmSubTitle);	
	}
}
