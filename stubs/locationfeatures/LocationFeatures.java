// Stands in for Google Play services' table of location service features.
package locationfeatures;

import feature.FeatureInfo;

public final class LocationFeatures {
    public static final FeatureInfo lastLocationWithTag = new FeatureInfo("last_location_with_tag", 1L);
}
