/*
 * Callback with no arguments, signalled when a search has completed.
 */
package com.tornelia.icedroidplus.core.global.listeners;

public interface OnSearchCompleteListener {
	void onSearchComplete();
}
