// Stands in for Google Play services' client telemetry service proxy (compile-only: nothing logs telemetry).
package telemetry;

import android.os.IBinder;

import binder.BaseProxy;

public final class TelemetryService extends BaseProxy {
    public TelemetryService(IBinder remote) {
        super(remote, "com.google.android.gms.common.internal.service.IClientTelemetryService");
    }
}
