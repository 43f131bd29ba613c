package com.tornelia.icedroidplus.core.utility.listeners;

/**
 * Represents the listener methods responsible for the calls made to
 * update the current hotel session.
 */
public interface OnSessionUpdatedListener {
    /**
     * Called when updating the hotel session state is complete.
     */
    void onSessionUpdated();
    
    /**
     * Helper method when the active state of the session changes
     * @param isActive current state of the session
     */
    void onSessionStateChanged(boolean isActive);

    /**
     * Notify the listener of operational progress if available
     * @param performingOperation True if an operation is currently in progress
     * @param progressPercentage A percentage of current progress
     */
    void onSessionProgress(boolean performingOperation, int progressPercentage);

    /**
     * Whether or not hotel information is syncing
     * @param valid True if syncing has completed
     */
    void onSessionSyncChanged(boolean valid);
}
