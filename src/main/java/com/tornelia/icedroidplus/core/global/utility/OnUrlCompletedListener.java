package com.tornelia.icedroidplus.core.global.utility;

/**
 * Called from onPageFinished; no URL is passed.
 */
public interface OnUrlCompletedListener {
	public abstract void onUrlCompleted();
}
