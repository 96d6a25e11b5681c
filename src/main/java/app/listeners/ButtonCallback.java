package app.listeners;

import android.graphics.Point;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.base.BaseActivity;
import app.tasks.MultiTask;
import com.app.satellite.manual_location;
import com.google.android.gms.maps.model.LatLng;
import maps.GoogleMapHandle;

/**
 * Keeps the activity and position given at construction.
 */
public final class ButtonCallback implements GoogleMapHandle.OnCameraIdleListener, SwipeRefreshLayout.OnRefreshListener{

    private final Object position;
    private final BaseActivity baseActivity;

    public ButtonCallback(BaseActivity baseActivity,Object position){
        this.baseActivity = baseActivity;
        this.position = position;
    }

    // Pull to refresh on main2 reloads the cards; position is the refresh layout.
    @Override
    public void onRefresh(){
        baseActivity.runOnUiThread(new MultiTask(3, baseActivity, position));
    }

    // When the map on manual_location comes to rest, its centre fills the latitude and longitude
    // fields; position is that map.
    @Override
    public void onCameraIdle(){
        manual_location screen = (manual_location) baseActivity;
        LatLng centre = ((GoogleMapHandle) position).getProjection().fromScreenLocation(new Point(screen.mapView.getWidth() / 2, screen.mapView.getHeight() / 2));
        screen.latitude.setText(String.valueOf(centre.latitude));
        screen.longitude.setText(String.valueOf(centre.longitude));
    }
}
