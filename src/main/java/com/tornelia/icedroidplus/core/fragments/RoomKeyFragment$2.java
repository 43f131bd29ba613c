package com.tornelia.icedroidplus.core.fragments;

import android.view.View;

/**
 * Unlock-button handler that opens RoomKeyUnlockDialogFragment. updateRoomInfo also triggers it
 * through performClick when "doUnlock" is set.
 */
class RoomKeyFragment$2 implements View.OnClickListener {

	private final RoomKeyFragment fragment;

	RoomKeyFragment$2(final RoomKeyFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(final View v) {
        final RoomKeyUnlockDialogFragment dialog = new RoomKeyUnlockDialogFragment();
        dialog.show(this.fragment.getFragmentManager(), "RoomKeyUnlockDialogFragment");
    }
}
