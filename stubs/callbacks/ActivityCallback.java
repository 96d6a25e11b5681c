// Stands in for Google Maps' OnCameraIdleListener.
package callbacks;

public interface ActivityCallback {
    void onCameraIdle();
}
