package com.tornelia.icedroidplus.core.fragments;

import android.os.AsyncTask;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.tornelia.icedroidplus.core.utility.IceDescriptions;

/**
 * Confirm-button handler. It hides the keyboard, validates the input, then starts the confirm
 * request.
 */
class RoomKeyConfirmationFragment$1 implements View.OnClickListener {

	private final RoomKeyConfirmationFragment fragment;

	RoomKeyConfirmationFragment$1(final RoomKeyConfirmationFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(final View v) {
        final InputMethodManager inputMethodManager = (InputMethodManager)this.fragment.activity.getSystemService(this.fragment.activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(this.fragment.rootView.getWindowToken(), 0);
        // The previous error is cleared first, so a retry that passes validation does not keep
        // showing it.
        this.fragment.keyErrorLabel.setVisibility(View.INVISIBLE);
        // the confirmation key is required
        boolean hasError = false;
        // Only emptiness is checked. Any non-empty text, including whitespace, is sent as the
        // code.
        if ((this.fragment.keyInput.getText() == null) || (this.fragment.keyInput.getText().toString().isEmpty())) {
            hasError = true;
            this.fragment.keyErrorLabel.setText(IceDescriptions.getDescription("roomkey", "validationRequiredLabel"));
            this.fragment.keyErrorLabel.setVisibility(View.VISIBLE);
        }
        if (!hasError) {
            new RoomKeyConfirmationFragment$2(fragment).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }
}
