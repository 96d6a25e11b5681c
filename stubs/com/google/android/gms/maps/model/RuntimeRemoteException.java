// Stands in for Google Maps' RuntimeRemoteException (a RemoteException rethrown unchecked).
package com.google.android.gms.maps.model;

public final class RuntimeRemoteException extends RuntimeException {
    public RuntimeRemoteException(Throwable cause) {
        super(cause);
    }
}
