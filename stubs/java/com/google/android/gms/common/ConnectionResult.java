// Stand-in for Google Play services' ConnectionResult (play-services-base): the result codes of
// GoogleApiAvailability. No Play services app exists here, so the stand-in only ever reports SUCCESS.
package com.google.android.gms.common;

public class ConnectionResult {

    public static final int SUCCESS = 0;
}
