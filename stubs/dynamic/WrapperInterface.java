// Stands in for Google Play services' IObjectWrapper (an object handed across a binder).
package dynamic;

import android.os.IInterface;

public interface WrapperInterface extends IInterface {
}
