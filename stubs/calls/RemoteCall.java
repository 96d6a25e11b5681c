// Stands in for Google Play services' RemoteCall (work run against a connected client, completing a task).
package calls;

import common.ApiClient;

public interface RemoteCall {
    void accept(ApiClient client, Object source);
}
