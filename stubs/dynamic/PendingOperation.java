// Stands in for Google Play services' DeferredLifecycleHelper operation (one queued lifecycle call); compile-only.
package dynamic;

public interface PendingOperation {
    void apply();
}
