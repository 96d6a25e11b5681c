// Stands in for Google Play services' parcel helpers (writing binders and parcelables into a Parcel).
package mapsbinder;

import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;

public final class MarkerParcelHelper {
    private MarkerParcelHelper() {
    }

    public static void writeBinder(Parcel parcel, IInterface value) {
        parcel.writeStrongBinder(value == null ? null : value.asBinder());
    }

    public static void writeParcelable(Parcel parcel, Parcelable value) {
        if (value == null) {
            parcel.writeInt(0);
        } else {
            parcel.writeInt(1);
            value.writeToParcel(parcel, 0);
        }
    }

    public static <T extends Parcelable> T readParcelable(Parcel parcel, Parcelable.Creator<T> creator) {
        return parcel.readInt() == 0 ? null : creator.createFromParcel(parcel);
    }
}
