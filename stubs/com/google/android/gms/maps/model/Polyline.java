// Stands in for Google Maps' Polyline (the handle addPolyline returns).
package com.google.android.gms.maps.model;

public final class Polyline {
}
