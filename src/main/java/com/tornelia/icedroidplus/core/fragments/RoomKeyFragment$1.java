package com.tornelia.icedroidplus.core.fragments;

import android.os.AsyncTask;
import android.view.View;

/**
 * Unregister-button handler. It starts the RemoveDevice request off the main thread.
 */
class RoomKeyFragment$1 implements View.OnClickListener {

	private final RoomKeyFragment fragment;

	RoomKeyFragment$1(final RoomKeyFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(final View v) {
        new RoomKeyFragment$4(fragment).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
