/*
 * Marks the guest identity fields as invalid after the service answers 401, then returns the
 * dialog to its editable state. The request submitter posts it to the UI thread. The name and room
 * errors depend on one display setting and the access-code error on another, so both, one or
 * neither may appear.
 */
package com.tornelia.icedroidplus.core.fragments;

import android.view.View;

import com.tornelia.icedroidplus.core.global.utility.GlobalSettings;
import com.tornelia.icedroidplus.core.utility.IceDescriptions;

class ConfirmRequestErrorRunnable implements Runnable {
    final ConfirmRequestListener owner;

    ConfirmRequestErrorRunnable(ConfirmRequestListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Name and room share one flag, so they are shown or hidden together.
        if (GlobalSettings.getInstance().authShowName) {
            owner.owner.nameError.setText(IceDescriptions.getDescription("request", "validationInvalidLabel"));
            owner.owner.nameError.setVisibility(View.VISIBLE);
            owner.owner.roomError.setText(IceDescriptions.getDescription("request", "validationInvalidLabel"));
            owner.owner.roomError.setVisibility(View.VISIBLE);
        }
        if (GlobalSettings.getInstance().authShowCode) {
            owner.owner.accessCodeError.setText(IceDescriptions.getDescription("request", "validationInvalidLabel"));
            owner.owner.accessCodeError.setVisibility(View.VISIBLE);
        }
        // This is the same reset as in the done runnable, so the user can correct the fields and
        // submit again.
        owner.owner.progressBar.setVisibility(View.GONE);
        owner.owner.contentLayout.setVisibility(View.VISIBLE);
        owner.owner.submitButton.setEnabled(true);
    }
}
