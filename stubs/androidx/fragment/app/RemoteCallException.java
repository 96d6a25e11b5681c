// Stands in for Google Maps' RuntimeRemoteException (a RemoteException rethrown unchecked).
package androidx.fragment.app;

public final class RemoteCallException extends RuntimeException {
    public RemoteCallException(Throwable cause) {
        super(cause);
    }
}
