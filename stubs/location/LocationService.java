// Stands in for Google Play services' location manager service: an in-process Binder answering last-location calls from android.location.LocationManager.
package location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Binder;
import android.os.Parcel;
import android.os.RemoteException;

import feature.FeatureInfo;

import locationfeatures.LocationFeatures;

public final class LocationService extends Binder {
    public static final String DESCRIPTOR = "com.google.android.gms.location.internal.IGoogleLocationManagerService";
    public static final FeatureInfo[] FEATURES = {LocationFeatures.lastLocationWithTag};

    private final Context context;

    public LocationService(Context context) {
        this.context = context;
    }

    /** Code 7: last location; code 80: the same with the caller's attribution tag. */
    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code != 7 && code != 80) {
            return super.onTransact(code, data, reply, flags);
        }
        data.enforceInterface(DESCRIPTOR);
        if (code == 80) {
            data.readString();
        }
        Location best;
        try {
            best = lastLocation();
        } catch (SecurityException e) {
            reply.writeException(e);
            return true;
        }
        reply.writeNoException();
        if (best == null) {
            reply.writeInt(0);
        } else {
            reply.writeInt(1);
            best.writeToParcel(reply, 0);
        }
        return true;
    }

    /** The newest of the providers' last known locations, or null when none has one. */
    private Location lastLocation() {
        LocationManager manager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        for (String provider : manager.getAllProviders()) {
            Location fix = manager.getLastKnownLocation(provider);
            if (fix != null && (best == null || fix.getTime() > best.getTime())) {
                best = fix;
            }
        }
        return best;
    }
}
