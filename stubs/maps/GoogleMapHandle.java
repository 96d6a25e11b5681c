// Stands in for Google Maps' GoogleMap (the map object onMapReady hands over).
package maps;

import app.base.ComponentHolder;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Polyline;
import dynamic.Wrapper;
import dynamic.WrapperInterface;
import internal.MapDelegateProxy;
import internal.MapService;
import mapmodel.SatelliteMarker;
import mapmodel.SatelliteMarkerOptions;
import mapstyle.MapStyleFactory;
import overlay.PathOptions;
import remote.MarkerRemoteProxy;

public final class GoogleMapHandle {
    // Kind of the ComponentHolder that plays the projection role (no other role uses it).
    public static final int PROJECTION_KIND = 26;

    public final MapDelegateProxy delegate;

    public GoogleMapHandle(MapDelegateProxy delegate) {
        this.delegate = delegate;
    }

    private MapService map() {
        return (MapService) this.delegate.remote;
    }

    public void setMapStyle(MapStyleFactory style) {
        map().setStyle(style.json);
    }

    public UiSettings getUiSettings() {
        return new UiSettings();
    }

    public void moveCamera(WrapperInterface update) {
        map().moveCamera(Wrapper.unwrap(update));
    }

    public SatelliteMarker addMarker(SatelliteMarkerOptions options) {
        return new SatelliteMarker(new MarkerRemoteProxy(map().addMarker(options)));
    }

    public Polyline addPolyline(PathOptions options) {
        map().addPolyline(options);
        return new Polyline();
    }

    public ComponentHolder getProjection() {
        return new ComponentHolder(PROJECTION_KIND, new ProjectionProxy(map().projection));
    }

    public static final class UiSettings {
        // The app's one setting call; the plain stand-in map keeps all its gestures on either way.
        public void applyDefaults() {
        }
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(SatelliteMarker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }
}
