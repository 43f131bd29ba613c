/*
 * Keeps only the error code; the real class also carries a resolution.
 */
package com.google.android.gms.common;

/**
 * Stand-in for Play Services' ConnectionResult (not served by any registry): why a client could
 * not connect.
 */
public final class ConnectionResult {
    private final int errorCode;

    public ConnectionResult(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
