// Stands in for Google Maps' Polyline (the handle addPolyline returns).
package v2;

public final class j_2 {
}
