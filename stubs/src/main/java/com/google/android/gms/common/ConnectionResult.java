// Stand-in for Google Play services' ConnectionResult, which can't be had here: why a
// GoogleApiClient could not connect.
package com.google.android.gms.common;

public final class ConnectionResult {
    public static final int API_UNAVAILABLE = 16;
    private final int errorCode;
    private final String errorMessage;

    public ConnectionResult(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
