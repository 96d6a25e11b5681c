// Stands in for Google Play services' parcel codec class (only its load marker is read).
package binder;

public final class ParcelCodec {
    public static int loaded = 1;
}
