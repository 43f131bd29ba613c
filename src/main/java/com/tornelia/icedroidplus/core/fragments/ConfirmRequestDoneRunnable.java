/*
 * Returns the request dialog to its editable state on the UI thread after a failed submission
 * other than a 401: it hides the progress bar, shows the form and re-enables submit.
 */
package com.tornelia.icedroidplus.core.fragments;

import android.view.View;

class ConfirmRequestDoneRunnable implements Runnable {
    final ConfirmRequestListener owner;

    ConfirmRequestDoneRunnable(ConfirmRequestListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.owner.progressBar.setVisibility(View.GONE);
        owner.owner.contentLayout.setVisibility(View.VISIBLE);
        owner.owner.submitButton.setEnabled(true);
    }
}
