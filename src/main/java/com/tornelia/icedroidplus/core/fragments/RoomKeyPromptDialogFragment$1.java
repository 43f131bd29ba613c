package com.tornelia.icedroidplus.core.fragments;

import android.content.Intent;
import android.view.View;

import com.tornelia.icedroidplus.core.activities.RoomKeyIceActivity;

/**
 * Unlock button. It dismisses the dialog, then starts RoomKeyIceActivity with the "doUnlock" extra
 * set to true.
 */
class RoomKeyPromptDialogFragment$1 implements View.OnClickListener {

	private final RoomKeyPromptDialogFragment fragment;

	RoomKeyPromptDialogFragment$1(final RoomKeyPromptDialogFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(final View v) {
        this.fragment.dismiss();

        final Intent intent = new Intent(this.fragment.getActivity(), RoomKeyIceActivity.class);
        intent.putExtra("doUnlock", true);
        // CLEAR_TOP together with SINGLE_TOP reuses an existing RoomKeyIceActivity in the task
        // instead of stacking a new instance.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        this.fragment.startActivity(intent);
    }
}
