// Stands in for Google Maps' OnMapReadyCallback.
package maps;

public interface ScanListener {
    void onMapReady(GoogleMapHandle map);
}
