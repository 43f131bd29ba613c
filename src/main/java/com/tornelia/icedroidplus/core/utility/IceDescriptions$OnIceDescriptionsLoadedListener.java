package com.tornelia.icedroidplus.core.utility;

public interface IceDescriptions$OnIceDescriptionsLoadedListener {
	/**
	 * Called after each successful load, on the thread that ran loadDescriptions.
	 */
	public void onDescriptionsLoaded();
}
