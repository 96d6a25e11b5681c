/*
 * Moves a map marker in a straight line from startPos to endPos over 500 ms, one step per run.
 * Each run measures the time since startTime and turns it into a fraction through the
 * interpolator. It then places the marker at the blended position and either reposts itself on
 * handler after 16 ms or, once the fraction reaches 1, opens the marker's info window. The same
 * instance is reposted each frame, so all fields stay fixed for the whole animation. The three
 * mode branches run identical code.
 */
package app.listeners;

import android.os.Handler;
import android.os.SystemClock;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import com.google.android.gms.maps.model.LatLng;

import mapmodel.SatelliteMarker;

public final class MarkerAnimator implements Runnable {
    public final int mode;
    /**
     * Must come from SystemClock.uptimeMillis, the clock run reads, or elapsed is measured against
     * a different clock.
     */
    public final long startTime;
    public final Interpolator interpolator;
    public final LatLng endPos;
    public final LatLng startPos;
    public final SatelliteMarker marker;
    public final Handler handler;

    public MarkerAnimator(long startTime, LinearInterpolator interpolator, LatLng endPos,
                          LatLng startPos, SatelliteMarker marker, Handler handler,
                          int mode) {
        this.mode = mode;
        this.startTime = startTime;
        this.interpolator = interpolator;
        this.endPos = endPos;
        this.startPos = startPos;
        this.marker = marker;
        this.handler = handler;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0: {
                // With the linear interpolator the fraction equals elapsed/500. For example, 16 ms
                // gives 0.032 and 250 ms gives 0.5, the midpoint of the path.
                long elapsed = SystemClock.uptimeMillis() - startTime;
                float fraction = interpolator.getInterpolation((float) elapsed / 500.0f);
                // At fraction 0 the marker is at startPos and at 1 it is at endPos. For example,
                // 0.25 gives 0.75·start + 0.25·end. A late last frame such as 515 ms (1.03) lands
                // slightly past endPos.
                double lng = fraction * endPos.longitude + startPos.longitude * (1.0f - fraction);
                double lat = fraction * endPos.latitude + startPos.latitude * (1.0f - fraction);
                marker.setPosition(new LatLng(lat, lng));
                // A fraction below 1 schedules the next frame about 16 ms later, roughly 60 per
                // second. The first run at 1 or more ends the chain and shows the info window
                // once.
                if ((double) fraction < 1.0) {
                    handler.postDelayed(this, 16L);
                } else {
                    marker.showInfoWindow();
                }
                break;
            }
            case 1: {
                long elapsed = SystemClock.uptimeMillis() - startTime;
                float fraction = interpolator.getInterpolation((float) elapsed / 500.0f);
                double lng = fraction * endPos.longitude + startPos.longitude * (1.0f - fraction);
                double lat = fraction * endPos.latitude + startPos.latitude * (1.0f - fraction);
                marker.setPosition(new LatLng(lat, lng));
                if ((double) fraction < 1.0) {
                    handler.postDelayed(this, 16L);
                } else {
                    marker.showInfoWindow();
                }
                break;
            }
            default: {
                long elapsed = SystemClock.uptimeMillis() - startTime;
                float fraction = interpolator.getInterpolation((float) elapsed / 500.0f);
                double lng = fraction * endPos.longitude + startPos.longitude * (1.0f - fraction);
                double lat = fraction * endPos.latitude + startPos.latitude * (1.0f - fraction);
                marker.setPosition(new LatLng(lat, lng));
                if ((double) fraction < 1.0) {
                    handler.postDelayed(this, 16L);
                } else {
                    marker.showInfoWindow();
                }
                break;
            }
        }
    }
}
