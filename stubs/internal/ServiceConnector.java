// Stands in for Google Play services' client-to-service accessor.
package internal;

import binder.BaseProxy;

import common.ApiClient;

public final class ServiceConnector {
    public final ApiClient client;

    public ServiceConnector(ApiClient client) {
        this.client = client;
    }

    public BaseProxy getService() {
        return this.client.getService();
    }
}
