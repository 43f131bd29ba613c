package com.tornelia.icedroidplus.core.fragments;

import android.os.AsyncTask;
import android.view.View;

import com.tornelia.icedroidplus.core.domain.RoomKeyInformationResponse;
import com.tornelia.icedroidplus.core.global.utility.IceCache;

/**
 * Loads room information into the RoomKeyInformationResponse singleton, using the cached phone
 * number and token.
 */
class RoomKeyFragment$3 extends AsyncTask {

	private final RoomKeyFragment fragment;

	RoomKeyFragment$3(final RoomKeyFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	protected void onPreExecute() {
        this.fragment.content.setVisibility(View.GONE);
        this.fragment.progress.setVisibility(View.VISIBLE);
	}

	@Override
	protected Object doInBackground(final Object... args) {
		final String phone = IceCache.getString2(this.fragment.activity, "openwaysCompletePhoneNumber", "");
		final String token = IceCache.getString2(this.fragment.activity, "openwaysToken", "");
		RoomKeyInformationResponse.getInstance();
		RoomKeyInformationResponse.fetchRoomInformation(phone, token);
		return null;
	}

	@Override
	protected void onPostExecute(final Object result) {
		// On failure updateRoomInfo is not called, so neither the room details nor the no-room
		// error are set. The content is shown again either way.
		if (RoomKeyInformationResponse.getInstance().isSuccess()) {
            this.fragment.updateRoomInfo();
		}
		this.fragment.progress.setVisibility(View.GONE);
        this.fragment.content.setVisibility(View.VISIBLE);
	}
}
