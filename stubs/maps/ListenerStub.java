// Stands in for Google Maps' listener binder stubs (IOnMapClickListener.Stub and the like).
package maps;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public final class ListenerStub extends Binder implements IInterface {
    public final Object listener;

    public ListenerStub(Object listener) {
        this.listener = listener;
    }

    @Override
    public IBinder asBinder() {
        return this;
    }
}
