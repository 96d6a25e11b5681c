// Stands in for Google Play services' LifecycleDelegate (the view delegate a DeferredLifecycleHelper drives); compile-only.
package lifecycle;

public interface LifecycleDelegate {
}
