// Stands in for Google Play services' ObjectWrapper (an in-process object carried as a binder).
package dynamic;

import android.os.Binder;
import android.os.IBinder;

public final class Wrapper extends Binder implements WrapperInterface {
    public final Object value;

    public Wrapper(Object value) {
        this.value = value;
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    public static WrapperInterface asInterface(IBinder binder) {
        if (binder == null) {
            return null;
        }
        return (WrapperInterface) binder;
    }

    public static Object unwrap(WrapperInterface wrapper) {
        return wrapper == null ? null : ((Wrapper) wrapper).value;
    }
}
