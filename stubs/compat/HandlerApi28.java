// Stands in for androidx.core's HandlerCompat.Api28Impl.
package compat;

import android.os.Handler;
import android.os.Looper;

public class HandlerApi28 {
    public static Handler createAsync(Looper looper) {
        return Handler.createAsync(looper);
    }
}
