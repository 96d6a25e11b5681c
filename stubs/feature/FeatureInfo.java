// Stands in for Google Play services' Feature (a named, versioned service capability).
package feature;

public final class FeatureInfo {
    public final String name;
    public final long version;

    public FeatureInfo(String name, long version) {
        this.name = name;
        this.version = version;
    }
}
