// Stands in for Google Play services' DeferredLifecycleHelper (MapView lifecycle calls queued until its delegate exists); compile-only.
package lifecycle;

import android.os.Bundle;

import java.util.LinkedList;

public class DeferredLifecycle {
    public LifecycleDelegate delegate;
    public LinkedList pendingOperations = new LinkedList();
    public Bundle savedState;
}
