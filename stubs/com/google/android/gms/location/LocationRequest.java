// Stands in for Google Play services' LocationRequest.
package com.google.android.gms.location;

public final class LocationRequest {
    public int priority = 102;
    public long interval = 3600000L;
    public long fastestInterval = 600000L;
    public boolean explicitFastestInterval = false;

    public static void checkInterval(long millis) {
        if (millis < 0L) {
            throw new IllegalArgumentException("invalid interval: " + millis);
        }
    }
}
