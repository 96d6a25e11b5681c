package callbacks;

import android.view.View;

import app.tasks.MultiTask;

import com.app.satellite.currently_crossing;

import mapmodel.SatelliteMarker;
import maps.GoogleMapHandle;

/**
 * Marker clicks on currently_crossing: the clicked satellite's card is scrolled to the middle of
 * the list. Returning false keeps the map's own behaviour (info window, camera on the marker).
 */
public final class MarkerClickListener implements GoogleMapHandle.OnMarkerClickListener {
    public final currently_crossing crossing;

    public MarkerClickListener(currently_crossing crossing) {
        this.crossing = crossing;
    }

    @Override
    public final boolean onMarkerClick(SatelliteMarker marker) {
        // The marker's tag is the norad id its card is cached under.
        View card = (View) this.crossing.tagCache.get(marker.getTag());
        this.crossing.scrollView.post(new MultiTask(2, this.crossing, card));
        return false;
    }
}
