/*
 * Handles a click on a row of the crossing screen in one of two ways chosen by mode: it opens the
 * satellite detail screen for the row's norad value, or it finds that satellite's map marker and
 * hands the map a camera update built from the marker's position. The camera path is three remote
 * calls: one on the marker's delegate, one on the shared camera update factory that turns the
 * position into an update binder, and one on the map delegate that receives that binder. A missing
 * position or factory stops the path before the map call.
 */
package app.listeners;

import android.content.Intent;
import android.os.Parcel;
import android.os.RemoteException;
import android.view.View;

import com.google.android.gms.maps.model.RuntimeRemoteException;
import binder.BaseProxy;
import com.app.satellite.currently_crossing;
import com.app.satellite.satellite_view;
import com.google.android.gms.maps.model.LatLng;
import common.Checks;
import dynamic.Wrapper;
import dynamic.WrapperInterface;
import internal.MapDelegateProxy;
import mapmodel.SatelliteMarker;
import maps.GoogleMapHandle;
import mapsupport.MapHelper;
import mapsbinder.MarkerParcelHelper;
import remote.MarkerRemoteProxy;

public final class CrossingClickListener implements View.OnClickListener {
    public final currently_crossing crossing;
    /**
     * Serves both as the intent extra for the detail screen and as the key into the activity's
     * markerTags map.
     */
    public final String norad;
    /**
     * Zero opens the detail screen; any other value takes the marker and camera path.
     */
    public final int mode;

    public CrossingClickListener(currently_crossing crossing, String norad, int mode) {
        this.mode = mode;
        this.crossing = crossing;
        this.norad = norad;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (mode) {
            case 0:
                Intent intent = new Intent(crossing, satellite_view.class);
                intent.putExtra("norad", norad);
                crossing.startActivity(intent);
                return;
            default:
                // A norad with no tagged marker gives null, and the click then does nothing.
                SatelliteMarker satelliteMarker = (SatelliteMarker) crossing.markerTags.get(norad);
                if (satelliteMarker != null) {
                    // Remote call 11 on the marker delegate
                    try {
                        // Each RemoteException is rethrown unchecked as RuntimeRemoteException. Order
                        // matters: the marker call comes first, then a camera update is built from
                        // its position, then that update goes to the map.
                        BaseProxy markerProxy = (MarkerRemoteProxy) satelliteMarker.delegate;
                        markerProxy.transactVoid(markerProxy.obtainParcel(), 11);
                    } catch (RemoteException e) {
                        throw new RuntimeRemoteException(e);
                    }
                    GoogleMapHandle map = crossing.googleMap;
                    LatLng position = satelliteMarker.getPosition();
                    Checks.checkNotNull(position, "latLng must not be null");
                    WrapperInterface cameraUpdate;
                    // Build a camera update for the marker's position (remote call 8 on the factory)
                    try {
                        BaseProxy factory = MapHelper.cameraUpdateFactory;
                        Checks.checkNotNull(factory, "CameraUpdateFactory is not initialized");
                        Parcel request = factory.obtainParcel();
                        MarkerParcelHelper.writeParcelable(request, position);
                        Parcel reply = factory.transact(request, 8);
                        // The reply is read before it is recycled; the update binder is wrapped so
                        // it can be written into the next request.
                        cameraUpdate = Wrapper.asInterface(reply.readStrongBinder());
                        reply.recycle();
                        Checks.checkNotNull(cameraUpdate);
                    } catch (RemoteException e) {
                        throw new RuntimeRemoteException(e);
                    }
                    // Hand the camera update to the map delegate (remote call 5)
                    try {
                        BaseProxy mapProxy = (MapDelegateProxy) map.delegate;
                        Parcel request = mapProxy.obtainParcel();
                        // The update goes out as a binder, the only argument of call 5.
                        MarkerParcelHelper.writeBinder(request, cameraUpdate);
                        mapProxy.transactVoid(request, 5);
                    } catch (RemoteException e) {
                        throw new RuntimeRemoteException(e);
                    }
                }
        }
    }
}
