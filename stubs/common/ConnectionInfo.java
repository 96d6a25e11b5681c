// Stands in for Google Play services' ConnectionInfo (what the connected service reports about itself).
package common;

import feature.FeatureInfo;

public final class ConnectionInfo {
    public final FeatureInfo[] features;

    public ConnectionInfo(FeatureInfo[] features) {
        this.features = features;
    }
}
