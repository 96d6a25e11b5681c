// Stands in for Google Maps' IMarkerDelegate client proxy.
package remote;

import android.os.IBinder;

import binder.BaseProxy;

public final class MarkerRemoteProxy extends BaseProxy {
    public static final String DESCRIPTOR = "com.google.android.gms.maps.model.internal.IMarkerDelegate";

    public MarkerRemoteProxy(IBinder remote) {
        super(remote, DESCRIPTOR);
    }
}
