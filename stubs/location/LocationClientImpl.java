// Stands in for Google Play services' location GmsClient; it connects to the in-process LocationService instead of binding to Play services.
package location;

import android.content.Context;

import binder.BaseProxy;

import common.ApiClient;
import common.ConnectionInfo;

import internal.ServiceConnector;

public final class LocationClientImpl extends ApiClient {
    public final Context context;
    public final InternalLocationClient locationClient;
    public ConnectionInfo connectionInfo;
    private BaseProxy service;

    public LocationClientImpl(Context context) {
        this.context = context;
        this.locationClient = new InternalLocationClient(new ServiceConnector(this));
    }

    @Override
    public void connect() {
        // Connects at once on the first call, where Play services' client binds asynchronously and
        // reports back later.
        if (this.service == null) {
            this.service = new BaseProxy(new LocationService(this.context), LocationService.DESCRIPTOR);
            this.connectionInfo = new ConnectionInfo(LocationService.FEATURES);
        }
    }

    public boolean isConnected() {
        return this.service != null;
    }

    @Override
    public BaseProxy getService() {
        return this.service;
    }
}
