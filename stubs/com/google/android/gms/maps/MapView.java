// Stands in for Google Maps' MapView: shows the in-process map service plainly (no tiles) and turns drags and taps into map gestures.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.google.android.gms.maps.model.LatLng;

import binder.BaseProxy;
import internal.MapDelegateProxy;
import internal.MapService;
import maps.GoogleMapHandle;
import mapsupport.MapHelper;
import overlay.PathOptions;

public class MapView extends FrameLayout {
    // The map service behind this view: its markers, lines, camera and listeners.
    public final MapService map;
    public final GoogleMapHandle handle;
    private final GestureDetector gestures;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean moved;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        this.map = new MapService(MapService.MAP, null);
        this.map.view = this;
        this.map.density = context.getResources().getDisplayMetrics().density;
        this.handle = new GoogleMapHandle(new MapDelegateProxy(this.map));
        if (MapHelper.cameraUpdateFactory == null) {
            MapHelper.cameraUpdateFactory = new BaseProxy(new MapService(MapService.FACTORY, null), MapService.FACTORY_DESCRIPTOR);
        }
        // Only drags pan and single taps select here. A pinch or double tap never zooms, unlike
        // Google Maps, where both zoom the camera.
        this.gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                map.pan(distanceX, distanceY);
                moved = true;
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                map.tap(e.getX(), e.getY());
                return true;
            }
        });
    }

    /**
     * These lifecycle methods are empty here, while in Google Maps' MapView the host must forward
     * them because they drive the map's loading and rendering.
     */
    public void onCreate(Bundle savedInstanceState) {
    }

    /** Hands the map over later on the main looper, never during this call. */
    public void getMapAsync(final OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(handle);
            }
        });
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onLowMemory() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.map.setSize(w, h);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        this.gestures.onTouchEvent(event);
        int action = event.getActionMasked();
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && this.moved) {
            this.moved = false;
            this.map.fireCameraIdle();
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(this.map.background);
        double size = this.map.worldSize();
        this.paint.setStyle(Paint.Style.STROKE);
        for (PathOptions line : this.map.lines) {
            // Consecutive points take the shorter way round, so a track crossing 180° stays joined.
            Path path = new Path();
            LatLng previous = null;
            double x = 0.0d;
            for (LatLng point : line.points) {
                if (previous == null) {
                    x = this.map.screenX(point.longitude);
                    path.moveTo((float) x, (float) this.map.screenY(point.latitude));
                } else {
                    double step = point.longitude - previous.longitude;
                    step -= 360.0d * Math.floor(step / 360.0d + 0.5d);
                    x += step / 360.0d * size;
                    path.lineTo((float) x, (float) this.map.screenY(point.latitude));
                }
                previous = point;
            }
            this.paint.setColor(line.color);
            this.paint.setStrokeWidth(line.width);
            canvas.drawPath(path, this.paint);
        }
        this.paint.setStyle(Paint.Style.FILL);
        for (MapService marker : this.map.markers) {
            if (marker.position == null) {
                continue;
            }
            Point p = this.map.toScreen(marker.position);
            Bitmap icon = marker.icon;
            if (icon != null) {
                canvas.drawBitmap(icon, p.x - icon.getWidth() / 2.0f, p.y - icon.getHeight(), null);
            } else {
                this.paint.setColor(Color.RED);
                canvas.drawCircle(p.x, p.y - marker.iconHeight() / 2, marker.iconHeight() / 2, this.paint);
            }
        }
        MapService info = this.map.infoMarker;
        if (info != null && info.position != null && info.title != null) {
            Point p = this.map.toScreen(info.position);
            float density = this.map.density;
            this.paint.setTextSize(14.0f * density);
            float half = this.paint.measureText(info.title) / 2 + 8 * density;
            float bottom = p.y - info.iconHeight() - 4 * density;
            this.paint.setColor(Color.WHITE);
            canvas.drawRect(p.x - half, bottom - 24 * density, p.x + half, bottom, this.paint);
            this.paint.setColor(Color.BLACK);
            this.paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(info.title, p.x, bottom - 7 * density, this.paint);
        }
    }
}
