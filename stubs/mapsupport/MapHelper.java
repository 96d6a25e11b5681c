// Stands in for Google Maps' CameraUpdateFactory and BitmapDescriptorFactory entry points.
package mapsupport;

import android.graphics.Bitmap;

import com.google.android.gms.maps.model.LatLng;

import binder.BaseProxy;
import dynamic.Wrapper;
import dynamic.WrapperInterface;
import mapmodel.MarkerIcon;

public final class MapHelper {
    // Set by the first MapView; the camera-update factory service (codes 8 and 10).
    public static BaseProxy cameraUpdateFactory;

    private MapHelper() {
    }

    public static MarkerIcon fromBitmap(Bitmap bitmap) {
        return new MarkerIcon(bitmap);
    }

    // A camera update to centre on latLng at the given zoom.
    public static WrapperInterface newLatLngZoom(LatLng latLng, float zoom) {
        return new Wrapper(new double[]{latLng.latitude, latLng.longitude, zoom});
    }
}
