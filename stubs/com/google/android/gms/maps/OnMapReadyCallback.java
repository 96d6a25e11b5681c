// Stands in for Google Maps' OnMapReadyCallback.
package com.google.android.gms.maps;

import maps.GoogleMapHandle;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMapHandle map);
}
