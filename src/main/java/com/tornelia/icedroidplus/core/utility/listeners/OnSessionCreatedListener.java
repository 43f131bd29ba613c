package com.tornelia.icedroidplus.core.utility.listeners;

/**
 * Defines a listener for a call responsible for creating a session.
 */
public interface OnSessionCreatedListener {
    /**
     * Listener response called when session creation call is complete
     * 
     * @param success
     *            True if the operation was successful.
     */
    void onSessionCreated(boolean success);
}
