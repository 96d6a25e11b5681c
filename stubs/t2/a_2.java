// Stands in for Google Maps' OnMapClickListener.
package t2;

import com.google.android.gms.maps.model.LatLng;

public interface a_2 {
    void onMapClick(LatLng point);
}
