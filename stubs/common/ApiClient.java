// Stands in for Google Play services' Api.Client (the connected client a remote call talks through).
package common;

import binder.BaseProxy;

public abstract class ApiClient {
    public abstract void connect();

    public abstract BaseProxy getService();
}
