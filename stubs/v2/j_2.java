// Stands in for Google Maps' Polyline (the handle addPolyline returns).
package v2;

import overlay.PathOptions;

public final class j_2 {
    public final PathOptions options;

    public j_2(PathOptions options) {
        this.options = options;
    }
}
