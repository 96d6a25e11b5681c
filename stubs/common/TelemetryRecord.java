// Stands in for Google Play services' TelemetryData (compile-only: nothing logs telemetry).
package common;

import android.os.Parcel;
import android.os.Parcelable;

public final class TelemetryRecord implements Parcelable {
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
