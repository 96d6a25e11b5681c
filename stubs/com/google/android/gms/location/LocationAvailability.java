// Stands in for Google Play services' LocationAvailability.
package com.google.android.gms.location;

public final class LocationAvailability {
}
