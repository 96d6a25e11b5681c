// Stands in for Google Maps' IProjectionDelegate client proxy.
package maps;

import android.os.IBinder;

import binder.BaseProxy;

public final class ProjectionProxy extends BaseProxy {
    public static final String DESCRIPTOR = "com.google.android.gms.maps.internal.IProjectionDelegate";

    public ProjectionProxy(IBinder remote) {
        super(remote, DESCRIPTOR);
    }
}
