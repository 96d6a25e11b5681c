// Stands in for Google Maps' PolylineOptions.
package overlay;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public final class PathOptions {
    public final List<LatLng> points = new ArrayList<>();
    public float width = 10.0f;
    public int color = 0xFF000000;
}
