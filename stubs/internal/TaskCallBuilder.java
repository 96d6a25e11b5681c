// Stands in for Google Play services' TaskApiCall.Builder.
package internal;

import calls.RemoteCall;

public final class TaskCallBuilder {
    public RemoteCall call;

    public RemoteCall build() {
        return this.call;
    }
}
