package com.tornelia.icedroidplus.core.fragments;

import android.os.AsyncTask;
import android.view.View;

import com.tornelia.icedroidplus.core.activities.RoomKeyIceActivity;
import com.tornelia.icedroidplus.core.domain.RoomKeyConfirmDeviceResponse;
import com.tornelia.icedroidplus.core.global.domain.ServiceResponse;
import com.tornelia.icedroidplus.core.global.utility.GlobalSettings;
import com.tornelia.icedroidplus.core.global.utility.IceCache;
import com.tornelia.icedroidplus.core.global.utility.JSONBuilder;
import com.tornelia.icedroidplus.core.global.utility.Utility;

/**
 * Posts the entered code and the cached phone number to ConfirmDevice, and stores the returned
 * token.
 */
class RoomKeyConfirmationFragment$2 extends AsyncTask {

    private final RoomKeyConfirmationFragment fragment;

    RoomKeyConfirmationFragment$2(final RoomKeyConfirmationFragment fragment) {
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
        // An empty string is sent when no phone number has been cached.
        jb.put("phoneNumber", IceCache.getString2(this.fragment.activity, "openwaysCompletePhoneNumber", ""));
        jb.put("code", this.fragment.keyInput.getText().toString());
        final ServiceResponse sr = Utility.postJson(GlobalSettings.getInstance().icsUrlNormalized + "RoomKeyService.asmx/ConfirmDevice", jb.toString());
		// A null service response makes this return null. onPostExecute treats that as failure and
		// shows no dialog.
		if (sr != null) {
			final RoomKeyConfirmDeviceResponse response = RoomKeyConfirmDeviceResponse.fromConfirmDeviceJson(sr.body);
            // The token is cached before isSuccess is checked, so it is written whatever the
            // outcome.
            IceCache.setString(this.fragment.activity, "openwaysToken", response.token);
			return response;
		}
		return null;
	}

    @Override
	protected void onPostExecute(final Object result) {
		final RoomKeyConfirmDeviceResponse response = (RoomKeyConfirmDeviceResponse) result;
		if ((response != null) && response.isSuccess()) {
            // Navigation is skipped when the fragment is no longer attached by the time the
            // request finishes.
            if (this.fragment.getActivity() != null) {
				final RoomKeyIceActivity roomKeyIceActivity = (RoomKeyIceActivity) this.fragment.getActivity();
                // This screen is popped first, so back navigation does not return to the
                // confirmation form.
                this.fragment.getFragmentManager().popBackStackImmediate();
                roomKeyIceActivity.showFragment(new RoomKeyFragment(), "RoomKeyFragment", false);
			}
		} else {
            // On failure the form is restored for another attempt. A message is shown only when
            // the server returned a response.
            this.fragment.progress.setVisibility(View.GONE);
            this.fragment.content.setVisibility(View.VISIBLE);
			if (response != null) {
                this.fragment.showMessageDialog(response.message);
			}
		}
	}
}
