// Stands in for Google Play services' internal location client (holds the service connector).
package location;

import internal.ServiceConnector;

public final class InternalLocationClient {
    public final ServiceConnector connector;

    public InternalLocationClient(ServiceConnector connector) {
        this.connector = connector;
    }
}
