package com.tornelia.icedroidplus.core.fragments;

import android.view.View;

/**
 * The guest services button only dismisses the dialog; no navigation happens here.
 */
class RoomKeyPromptDialogFragment$2 implements View.OnClickListener {

	private final RoomKeyPromptDialogFragment fragment;

	RoomKeyPromptDialogFragment$2(final RoomKeyPromptDialogFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(final View v) {
        this.fragment.dismiss();
    }
}
