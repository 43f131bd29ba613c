package com.tornelia.icedroidplus.core.global.utility;

/**
 * Called from onPageStarted with the URL being loaded.
 */
public interface OnUrlChangedListener{
	public abstract void onUrlChanged(String url);
}
