/* Stand-in for the Google Maps Android API (com.google.android.gms.maps), a renderer that can't be
 * had here: checks that Play services are there before the map is used. */
package com.google.android.gms.maps;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesUtil;

public final class MapsInitializer {
    public static void initialize(Context context) throws GooglePlayServicesNotAvailableException {
        int result = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
        if (result != ConnectionResult.SUCCESS) {
            throw new GooglePlayServicesNotAvailableException(result);
        }
    }
}
