// Stands in for Google Play services' TaskOnStopCallback (drops an activity's task listeners when it stops).
package tasks;

import com.google.android.gms.common.api.internal.LifecycleCallback;

import internal.CallbackFragment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public final class StopCallback extends LifecycleCallback {
    public final List<WeakReference<ListenerEntry>> entries = new ArrayList<>();

    public StopCallback(CallbackFragment fragment) {
        super(fragment);
        fragment.addCallback("TaskOnStopCallback", this);
    }

    @Override
    public void onStop() {
        synchronized (this.entries) {
            for (WeakReference<ListenerEntry> reference : this.entries) {
                ListenerEntry entry = reference.get();
                if (entry != null) {
                    entry.cancel();
                }
            }
            this.entries.clear();
        }
    }
}
