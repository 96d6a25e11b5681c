// Stands in for Google Maps' IGoogleMapDelegate client proxy.
package internal;

import android.os.IBinder;

import binder.BaseProxy;

public final class MapDelegateProxy extends BaseProxy {
    public static final String DESCRIPTOR = "com.google.android.gms.maps.internal.IGoogleMapDelegate";

    public MapDelegateProxy(IBinder remote) {
        super(remote, DESCRIPTOR);
    }
}
