// Stands in for the Google Maps service behind the binder proxies: one in-process Binder per map, marker, camera factory and projection.
package internal;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Binder;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;
import android.view.View;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import dynamic.Wrapper;
import mapmodel.SatelliteMarker;
import mapmodel.SatelliteMarkerOptions;
import maps.GoogleMapHandle;
import maps.ListenerStub;
import maps.ProjectionProxy;
import mapsbinder.MarkerParcelHelper;
import overlay.PathOptions;
import remote.MarkerRemoteProxy;

/**
 * One class serving four roles, chosen by kind. MAP keeps the camera, the markers, the polylines,
 * the style colour and the listeners; MARKER is one marker of its map; FACTORY builds camera
 * updates; PROJECTION converts between LatLng and view pixels with the map's Web-Mercator camera.
 */
public final class MapService extends Binder {
    public static final int MAP = 0;
    public static final int MARKER = 1;
    public static final int FACTORY = 2;
    public static final int PROJECTION = 3;
    public static final String FACTORY_DESCRIPTOR = "com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate";
    public static final double MAX_LATITUDE = 85.05112878d;
    public static final int DEFAULT_ICON = 16;

    public final int kind;
    // The map a MARKER or PROJECTION belongs to; the MAP itself for kind MAP.
    public final MapService map;
    public final MapService projection;

    // MAP: camera centre (degrees) and zoom, view size in pixels, drawn content and listeners.
    public double lat = 0.0d;
    public double lng = 0.0d;
    public double zoom = 2.0d;
    public int width;
    public int height;
    public float density = 1.0f;
    public final List<MapService> markers = new ArrayList<>();
    public final List<PathOptions> lines = new ArrayList<>();
    public MapService infoMarker;
    public int background = 0xFFE5E3DF;
    public ListenerStub mapClick;
    public ListenerStub markerClick;
    public ListenerStub cameraIdle;
    public Object pendingUpdate;
    public View view;

    // MARKER
    public LatLng position;
    public String title;
    public Bitmap icon;
    public Object tag;

    public MapService(int kind, MapService map) {
        this.kind = kind;
        this.map = kind == MAP ? this : map;
        this.projection = kind == MAP ? new MapService(PROJECTION, this) : null;
    }

    public String descriptor() {
        switch (this.kind) {
            case MAP:
                return MapDelegateProxy.DESCRIPTOR;
            case MARKER:
                return MarkerRemoteProxy.DESCRIPTOR;
            case FACTORY:
                return FACTORY_DESCRIPTOR;
            default:
                return ProjectionProxy.DESCRIPTOR;
        }
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code == INTERFACE_TRANSACTION) {
            return super.onTransact(code, data, reply, flags);
        }
        data.enforceInterface(descriptor());
        switch (this.kind * 1000 + code) {
            case MAP * 1000 + 5:
                moveCamera(Wrapper.unwrap(Wrapper.asInterface(data.readStrongBinder())));
                break;
            case MAP * 1000 + 28:
                this.mapClick = (ListenerStub) data.readStrongBinder();
                break;
            case MAP * 1000 + 30:
                this.markerClick = (ListenerStub) data.readStrongBinder();
                break;
            case MAP * 1000 + 99:
                this.cameraIdle = (ListenerStub) data.readStrongBinder();
                break;
            case MARKER * 1000 + 1:
                remove();
                break;
            case MARKER * 1000 + 11:
                showInfoWindow();
                break;
            case MARKER * 1000 + 29:
                this.tag = Wrapper.unwrap(Wrapper.asInterface(data.readStrongBinder()));
                break;
            case FACTORY * 1000 + 8: {
                // newLatLng: centre on the point and keep the zoom (NaN).
                LatLng target = MarkerParcelHelper.readParcelable(data, LatLng.CREATOR);
                reply.writeNoException();
                reply.writeStrongBinder(new Wrapper(new double[]{target.latitude, target.longitude, Double.NaN}));
                return true;
            }
            case FACTORY * 1000 + 10: {
                // newLatLngBounds: fit the box with the padding once the view size is known.
                LatLngBounds bounds = MarkerParcelHelper.readParcelable(data, LatLngBounds.CREATOR);
                int padding = data.readInt();
                reply.writeNoException();
                reply.writeStrongBinder(new Wrapper(new Object[]{bounds, padding}));
                return true;
            }
            case PROJECTION * 1000 + 1: {
                Point point = (Point) Wrapper.unwrap(Wrapper.asInterface(data.readStrongBinder()));
                reply.writeNoException();
                MarkerParcelHelper.writeParcelable(reply, this.map.fromScreen(point));
                return true;
            }
            case PROJECTION * 1000 + 2: {
                LatLng latLng = MarkerParcelHelper.readParcelable(data, LatLng.CREATOR);
                reply.writeNoException();
                reply.writeStrongBinder(new Wrapper(this.map.toScreen(latLng)));
                return true;
            }
            default:
                return super.onTransact(code, data, reply, flags);
        }
        reply.writeNoException();
        return true;
    }

    public void invalidate() {
        if (this.map.view != null) {
            this.map.view.invalidate();
        }
    }

    // ---- MAP ----

    public MapService addMarker(SatelliteMarkerOptions options) {
        MapService marker = new MapService(MARKER, this);
        marker.position = options.position;
        marker.title = options.title;
        marker.icon = options.icon == null ? null : options.icon.bitmap;
        this.markers.add(marker);
        invalidate();
        return marker;
    }

    public void addPolyline(PathOptions options) {
        this.lines.add(options);
        invalidate();
    }

    /** The background is the first colour of the style's water entry, else of its geometry entry. */
    public void setStyle(String json) {
        try {
            JSONArray entries = new JSONArray(json);
            String found = null;
            for (int i = 0; i < entries.length(); i++) {
                JSONObject entry = entries.getJSONObject(i);
                String color = firstColor(entry);
                if (color == null) {
                    continue;
                }
                if ("water".equals(entry.optString("featureType"))) {
                    found = color;
                    break;
                }
                if (found == null && !entry.has("featureType") && "geometry".equals(entry.optString("elementType"))) {
                    found = color;
                }
            }
            if (found != null) {
                this.background = android.graphics.Color.parseColor(found);
            }
        } catch (Exception e) {
            // Unparsable JSON or a bad colour string throws here, whereas GoogleMap.setMapStyle
            // reports a style that fails to parse by returning false.
            throw new IllegalArgumentException("Invalid map style", e);
        }
        invalidate();
    }

    private static String firstColor(JSONObject entry) {
        JSONArray stylers = entry.optJSONArray("stylers");
        for (int i = 0; stylers != null && i < stylers.length(); i++) {
            JSONObject styler = stylers.optJSONObject(i);
            if (styler != null && styler.has("color")) {
                return styler.optString("color");
            }
        }
        return null;
    }

    /** Applies a camera update: double[]{lat, lng, zoom (NaN keeps it)} or Object[]{bounds, padding}. */
    public void moveCamera(Object update) {
        if (update instanceof double[]) {
            double[] target = (double[]) update;
            this.lat = target[0];
            this.lng = target[1];
            if (!Double.isNaN(target[2])) {
                this.zoom = clampZoom(target[2]);
            }
        } else {
            // Google Maps throws IllegalStateException for a bounds update before the map has been
            // laid out; this stub instead parks the update for setSize to apply.
            if (this.width == 0) {
                // No size yet: applied when the view is laid out.
                this.pendingUpdate = update;
                return;
            }
            Object[] fit = (Object[]) update;
            LatLngBounds bounds = (LatLngBounds) fit[0];
            int padding = (Integer) fit[1];
            double west = bounds.southwest.longitude;
            double east = bounds.northeast.longitude;
            if (west > east) {
                east += 360.0d;
            }
            double north = worldY(bounds.northeast.latitude);
            double south = worldY(bounds.southwest.latitude);
            double base = 256.0d * this.density;
            double scale = Math.min(Math.max(1, this.width - 2 * padding) / ((east - west) / 360.0d * base),
                    Math.max(1, this.height - 2 * padding) / ((south - north) * base));
            this.zoom = clampZoom(Math.log(scale) / Math.log(2.0d));
            LatLng centre = new LatLng(latitudeOf((north + south) / 2.0d), (west + east) / 2.0d);
            this.lat = centre.latitude;
            this.lng = centre.longitude;
        }
        invalidate();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                fireCameraIdle();
            }
        });
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
        if (this.pendingUpdate != null && width > 0) {
            Object update = this.pendingUpdate;
            this.pendingUpdate = null;
            moveCamera(update);
        }
    }

    /** Drags the camera by a distance in pixels. */
    public void pan(float dx, float dy) {
        double size = worldSize();
        double y = Math.max(0.0d, Math.min(1.0d, worldY(this.lat) + dy / size));
        LatLng centre = new LatLng(latitudeOf(y), this.lng + dx / size * 360.0d);
        this.lat = centre.latitude;
        this.lng = centre.longitude;
        invalidate();
    }

    public void fireCameraIdle() {
        if (this.cameraIdle != null) {
            ((GoogleMapHandle.OnCameraIdleListener) this.cameraIdle.listener).onCameraIdle();
        }
    }

    /** A tap: a marker under it is clicked, otherwise the map is. */
    public void tap(float x, float y) {
        for (int i = this.markers.size() - 1; i >= 0; i--) {
            MapService marker = this.markers.get(i);
            if (marker.position == null) {
                continue;
            }
            Point p = toScreen(marker.position);
            float w = marker.iconWidth();
            float h = marker.iconHeight();
            if (x >= p.x - w / 2 && x <= p.x + w / 2 && y >= p.y - h && y <= p.y) {
                boolean handled = this.markerClick != null && ((GoogleMapHandle.OnMarkerClickListener) this.markerClick.listener)
                        .onMarkerClick(new SatelliteMarker(new MarkerRemoteProxy(marker)));
                if (!handled) {
                    // Default: open the info window and centre on the marker.
                    this.infoMarker = marker;
                    moveCamera(new double[]{marker.position.latitude, marker.position.longitude, Double.NaN});
                }
                return;
            }
        }
        this.infoMarker = null;
        invalidate();
        if (this.mapClick != null) {
            ((GoogleMapHandle.OnMapClickListener) this.mapClick.listener).onMapClick(fromScreen(new Point(Math.round(x), Math.round(y))));
        }
    }

    // ---- Web-Mercator projection over the view ----

    public double worldSize() {
        return 256.0d * this.density * Math.pow(2.0d, this.zoom);
    }

    /** 0 at the north edge of the world, 1 at the south edge. */
    public static double worldY(double latitude) {
        double phi = Math.toRadians(Math.max(-MAX_LATITUDE, Math.min(MAX_LATITUDE, latitude)));
        return (1.0d - Math.log(Math.tan(Math.PI / 4.0d + phi / 2.0d)) / Math.PI) / 2.0d;
    }

    public static double latitudeOf(double worldY) {
        return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1.0d - 2.0d * worldY))));
    }

    /** Horizontal pixel of a longitude, taking the shorter way round from the camera. */
    public double screenX(double longitude) {
        double dx = (longitude - this.lng) / 360.0d;
        dx -= Math.floor(dx + 0.5d);
        return dx * worldSize() + this.width / 2.0d;
    }

    public double screenY(double latitude) {
        return (worldY(latitude) - worldY(this.lat)) * worldSize() + this.height / 2.0d;
    }

    public Point toScreen(LatLng latLng) {
        return new Point((int) Math.round(screenX(latLng.longitude)), (int) Math.round(screenY(latLng.latitude)));
    }

    public LatLng fromScreen(Point point) {
        double size = worldSize();
        double y = worldY(this.lat) + (point.y - this.height / 2.0d) / size;
        return new LatLng(latitudeOf(y), this.lng + (point.x - this.width / 2.0d) / size * 360.0d);
    }

    private static double clampZoom(double zoom) {
        return Math.max(2.0d, Math.min(21.0d, zoom));
    }

    // ---- MARKER ----

    public void setPosition(LatLng position) {
        this.position = position;
        invalidate();
    }

    public void showInfoWindow() {
        this.map.infoMarker = this;
        invalidate();
    }

    public void remove() {
        this.map.markers.remove(this);
        if (this.map.infoMarker == this) {
            this.map.infoMarker = null;
        }
        invalidate();
    }

    public float iconWidth() {
        return this.icon != null ? this.icon.getWidth() : DEFAULT_ICON * this.map.density;
    }

    public float iconHeight() {
        return this.icon != null ? this.icon.getHeight() : DEFAULT_ICON * this.map.density;
    }
}
