/*
 * Shows one pass of a satellite on a map, using two parallel lists handed over in the starting
 * intent. onCreate reads the points and their time labels and starts the map view. onMapReady then
 * adds a marker at the stored user location, or opens the location screen when none is stored. It
 * also draws a line through the points, marks each point with its time and fits the camera to a
 * box around them. The remaining callbacks forward the activity lifecycle to the map view.
 */
package com.app.satellite;

import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import com.google.android.gms.maps.model.RuntimeRemoteException;

import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcel;
import android.os.RemoteException;
import android.view.WindowManager;

import app.base.BaseActivity;
import app.base.ComponentHolder;

import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import dynamic.Wrapper;
import dynamic.WrapperInterface;

import internal.MapDelegateProxy;

import util.DeviceUtils;

import java.util.ArrayList;

import com.google.android.gms.maps.OnMapReadyCallback;

import maps.GoogleMapHandle;

import mapsbinder.MarkerParcelHelper;
import mapsupport.MapHelper;
import remote.MarkerRemoteProxy;

import binder.BaseProxy;

import common.Checks;

import mapstyle.MapStyleFactory;
import mapmodel.SatelliteMarker;
import mapmodel.SatelliteMarkerOptions;
import overlay.PathOptions;

public class flyby extends BaseActivity implements OnMapReadyCallback {
    /**
     * Pass positions in order. Index i here is labelled by index i of times, so times needs at
     * least as many entries as points.
     */
    public ArrayList points = new ArrayList();
    public ArrayList times = new ArrayList();
    public MapView mapView;

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_flyby);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // Either extra may be absent, in which case the list is null; a null points list is caught
        // in onMapReady.
        this.points = getIntent().getParcelableArrayListExtra("latLngArrayList");
        this.times = getIntent().getStringArrayListExtra("timeArrayList");
        Bundle bundle2 = bundle != null ? bundle.getBundle("MapViewBundleKey") : null;
        MapView mapView = findViewById(R.id.mapView);
        this.mapView = mapView;
        mapView.onCreate(bundle2);
        this.mapView.getMapAsync(this);
    }

    @Override
    public final void onMapReady(GoogleMapHandle map) {
        map.getUiSettings().applyDefaults();
        SatelliteMarkerOptions markerOptions = new SatelliteMarkerOptions();
        ComponentHolder.getInstance(this).openDatabase();
        Cursor runQuery = ComponentHolder.query("Select * from version");
        Double[] dArr = new Double[3];
        LatLng latLng;
        try {
            // An empty or missing version table is sent down the same catch path as a parse
            // failure.
            if (runQuery == null || runQuery.getCount() <= 0) {
                throw new Exception("null");
            }
            if (runQuery.moveToFirst()) {
                for (int i = 0; i < runQuery.getColumnCount(); i++) {
                    dArr[i] = Double.parseDouble(runQuery.getString(i));
                }
            }
            // Columns 0 and 1 of the first row are latitude and longitude. A non-numeric value, or
            // a row that could not be read and so left nulls, also lands in the catch below.
            latLng = new LatLng(dArr[0], dArr[1]);
        } catch (Exception unused) {
            // Without a stored location, the location screen opens with request code 1. The user
            // marker is then left out, as it has no position.
            startActivityForResult(new Intent(this, location.class), 1);
            latLng = null;
        }
        // The cursor is closed on both paths, including after the location screen was started.
        if (runQuery != null) {
            runQuery.close();
        }
        markerOptions.setPosition(latLng);
        markerOptions.title = "Your location";
        int color = getResources().getColor(R.color.mapMarker);
        Resources resources = getResources();
        Drawable load = ResourcesCompat.getDrawable(resources, R.drawable.ic_location, null);
        // The icon drawable is drawn onto a bitmap of its own intrinsic size. setBounds is needed
        // because a drawable's bounds start empty, and with empty bounds it draws nothing.
        Bitmap createBitmap = Bitmap.createBitmap(load.getIntrinsicWidth(), load.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(createBitmap);
        load.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        // The tint is set before draw so that it reaches the bitmap.
        DrawableCompat.setTint(load, color);
        load.draw(canvas);
        markerOptions.icon = MapHelper.fromBitmap(createBitmap);
        if (latLng != null) {
            map.addMarker(markerOptions);
        }
        PathOptions routeOptions = new PathOptions();
        // A missing "latLngArrayList" extra stops here, after the user marker has already been
        // added (when there is a location).
        if (this.points == null) {
            throw new NullPointerException("points must not be null.");
        }
        // Points are added in intent order, so the line follows the pass from first to last.
        for (LatLng latLng1 : (Iterable<LatLng>) this.points) {
            routeOptions.points.add(latLng1);
        }
        routeOptions.width = 5.0f;
        if (DeviceUtils.isDarkMode(getApplicationContext())) {
            routeOptions.color = Color.GRAY;
        } else {
            routeOptions.color = Color.parseColor("#474747");
        }
        map.addPolyline(routeOptions);
        if (DeviceUtils.isDarkMode(getApplicationContext())) {
            map.setMapStyle(MapStyleFactory.fromRawResource(this, R.raw.darkmap));
        } else {
            map.setMapStyle(MapStyleFactory.fromRawResource(this, R.raw.lightmap));
        }
        // d and d2 track the lowest and highest latitude. d3 and d4 are the west and east
        // longitude edges, and both stay NaN until the first point sets them.
        double d = Double.POSITIVE_INFINITY;
        double d2 = Double.NEGATIVE_INFINITY;
        double d3 = Double.NaN;
        double d4 = Double.NaN;
        for (int i2 = 0; i2 < this.points.size(); i2++) {
            SatelliteMarkerOptions markerOptions2 = new SatelliteMarkerOptions();
            markerOptions2.setPosition((LatLng) this.points.get(i2));
            // Each marker's title is the time string at the same index.
            markerOptions2.title = (String) this.times.get(i2);
            int color2 = getResources().getColor(R.color.mapMarker);
            Resources resources2 = getResources();
            Drawable load2 = ResourcesCompat.getDrawable(resources2, R.drawable.ic_sat, null);
            Bitmap createBitmap2 = Bitmap.createBitmap(load2.getIntrinsicWidth(), load2.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas2 = new Canvas(createBitmap2);
            load2.setBounds(0, 0, canvas2.getWidth(), canvas2.getHeight());
            DrawableCompat.setTint(load2, color2);
            load2.draw(canvas2);
            markerOptions2.icon = MapHelper.fromBitmap(createBitmap2);
            SatelliteMarker addMarker = map.addMarker(markerOptions2);
            // marker binder transaction 11
            try {
                BaseProxy markerProxy = (MarkerRemoteProxy) addMarker.delegate;
                // Sent once per marker right after it is added, with an empty request parcel.
                markerProxy.transactVoid(markerProxy.obtainParcel(), 11);
            } catch (RemoteException e) {
                throw new RuntimeRemoteException(e);
            }
            // widen the bounds to include this point, choosing the shorter way around in longitude
            LatLng latLng2 = (LatLng) this.points.get(i2);
            Checks.checkNotNull(latLng2, "point must not be null");
            d = Math.min(d, latLng2.latitude);
            d2 = Math.max(d2, latLng2.latitude);
            double d5 = latLng2.longitude;
            if (Double.isNaN(d3)) {
                d3 = d5;
                d4 = d5;
            } else if (d3 <= d4 ? d3 > d5 || d5 > d4 : d3 > d5 && d5 > d4) {
                // An outside point moves whichever edge needs the shorter turn to reach it, and
                // ties go to the east edge. With edges 170 and 175 and a point at -178, moving
                // west costs (170 + 178 + 360) % 360 = 348 and moving east costs (-178 - 175 +
                // 360) % 360 = 7. So d4 becomes -178 and the range wraps.
                if (((d3 - d5) + 360.0d) % 360.0d < ((d5 - d4) + 360.0d) % 360.0d) {
                    d3 = d5;
                } else {
                    d4 = d5;
                }
            }
        }
        // An empty points list leaves d3 as NaN, so this check fails before any bounds are built.
        Checks.checkState(!Double.isNaN(d3), "no included points");
        // The southwest corner uses the lowest latitude and the west edge, and the northeast
        // corner uses the highest latitude and the east edge. With a wrapped range, the west
        // longitude is larger than the east one.
        LatLngBounds latLngBounds = new LatLngBounds(new LatLng(d, d3), new LatLng(d2, d4));
        WrapperInterface cameraUpdate;
        try {
            BaseProxy factory = MapHelper.cameraUpdateFactory;
            Checks.checkNotNull(factory, "CameraUpdateFactory is not initialized");
            Parcel obtainParcel2 = factory.obtainParcel();
            MarkerParcelHelper.writeParcelable(obtainParcel2, latLngBounds);
            obtainParcel2.writeInt(200);
            // Transaction 10 on the camera update factory returns its result in a reply parcel,
            // which is recycled once the binder has been read from it.
            Parcel transactAndRead2 = factory.transact(obtainParcel2, 10);
            cameraUpdate = Wrapper.asInterface(transactAndRead2.readStrongBinder());
            transactAndRead2.recycle();
            Checks.checkNotNull(cameraUpdate);
        } catch (RemoteException e2) {
            throw new RuntimeRemoteException(e2);
        }
        try {
            BaseProxy mapDelegate = (MapDelegateProxy) map.delegate;
            Parcel parcel = mapDelegate.obtainParcel();
            MarkerParcelHelper.writeBinder(parcel, cameraUpdate);
            // The camera update built from the bounds is passed to the map delegate as the last
            // step, after every marker and the line have been added.
            mapDelegate.transactVoid(parcel, 5);
        } catch (RemoteException e3) {
            throw new RuntimeRemoteException(e3);
        }
    }

    @Override
    public final void onDestroy() {
        this.mapView.onDestroy();
        super.onDestroy();
    }

    @Override
    public final void onLowMemory() {
        super.onLowMemory();
        this.mapView.onLowMemory();
    }

    @Override
    public final void onPause() {
        this.mapView.onPause();
        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
        this.mapView.onResume();
    }

    @Override
    public final void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        Bundle bundle2 = bundle.getBundle("MapViewBundleKey");
        if (bundle2 == null) {
            bundle2 = new Bundle();
            bundle.putBundle("MapViewBundleKey", bundle2);
        }
        this.mapView.onSaveInstanceState(bundle2);
    }

    @Override
    public final void onStart() {
        super.onStart();
        this.mapView.onStart();
    }

    @Override
    public final void onStop() {
        super.onStop();
        try {
            // Any exception thrown by the map view's onStop is dropped, so stopping the activity
            // still completes.
            this.mapView.onStop();
        } catch (Exception unused) {
        }
    }
}
