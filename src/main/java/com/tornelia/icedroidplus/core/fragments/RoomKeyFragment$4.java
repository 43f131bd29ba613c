package com.tornelia.icedroidplus.core.fragments;

import android.os.AsyncTask;
import android.view.View;

import com.tornelia.icedroidplus.core.activities.RoomKeyIceActivity;
import com.tornelia.icedroidplus.core.domain.RoomKeyResponse;
import com.tornelia.icedroidplus.core.global.domain.ServiceResponse;
import com.tornelia.icedroidplus.core.global.utility.GlobalSettings;
import com.tornelia.icedroidplus.core.global.utility.IceCache;
import com.tornelia.icedroidplus.core.global.utility.JSONBuilder;
import com.tornelia.icedroidplus.core.global.utility.Utility;

/**
 * Removes this device through RemoveDevice. On success it drops the cached token and switches to
 * RoomKeySubscriptionFragment.
 */
class RoomKeyFragment$4 extends AsyncTask {

	private final RoomKeyFragment fragment;

	RoomKeyFragment$4(final RoomKeyFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	protected void onPreExecute() {
        this.fragment.content.setVisibility(View.GONE);
        this.fragment.progress.setVisibility(View.VISIBLE);
	}

    @Override
	protected Object doInBackground(final Object[] args) {
		final JSONBuilder jb = new JSONBuilder();
        jb.put("phoneNumber", IceCache.getString2(this.fragment.activity, "openwaysCompletePhoneNumber", ""));
        jb.put("token", IceCache.getString2(this.fragment.activity, "openwaysToken", ""));
        final ServiceResponse sr = Utility.postJson(GlobalSettings.getInstance().icsUrlNormalized + "RoomKeyService.asmx/RemoveDevice",
				jb.toString());
		// Both the transport result and the body's own status must report success. Every other
		// case returns false.
		if (sr != null && sr.isSuccess()) {
			final RoomKeyResponse response = RoomKeyResponse.fromJson(sr.body);
			return response.isSuccess();
		}
		return false;
	}

    @Override
	protected void onPostExecute(final Object result) {
		// doInBackground always returns a Boolean, so this unboxing never sees null.
		final boolean success = (boolean) result;
		if (success) {
            // Once the token is removed, later room lookups send an empty token.
            IceCache.remove(this.fragment.activity, "openwaysToken");
            final RoomKeyIceActivity roomKeyIceActivity = (RoomKeyIceActivity) this.fragment.getActivity();
            if (roomKeyIceActivity != null) {
                roomKeyIceActivity.showFragment(new RoomKeySubscriptionFragment(), "RoomKeySubscriptionFragment", false);
            }
		} else {
            // Failure only restores the content. No message is shown.
            this.fragment.progress.setVisibility(View.GONE);
            this.fragment.content.setVisibility(View.VISIBLE);
		}
	}
}
