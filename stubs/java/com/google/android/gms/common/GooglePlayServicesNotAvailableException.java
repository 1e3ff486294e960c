/* Stand-in for Google Play services (com.google.android.gms.common), which can't be had here:
 * thrown where the services are needed and missing. */
package com.google.android.gms.common;

public class GooglePlayServicesNotAvailableException extends Exception {
    private static final long serialVersionUID = 1L;

    public GooglePlayServicesNotAvailableException(int errorCode) {
        super("Google Play services are not available: " + errorCode);
    }
}
