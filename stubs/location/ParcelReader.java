// Stands in for Google Play services' parcel helper (reads a nullable Parcelable).
package location;

import android.os.Parcel;
import android.os.Parcelable;

public final class ParcelReader {
    public static <T extends Parcelable> T readParcelable(Parcel parcel, Parcelable.Creator<T> creator) {
        return parcel.readInt() == 0 ? null : creator.createFromParcel(parcel);
    }
}
