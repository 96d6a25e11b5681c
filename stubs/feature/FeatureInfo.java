// Stands in for Google Play services' Feature (a named, versioned service capability).
package feature;

public final class FeatureInfo {
    public final String name;
    public final long version;

    public FeatureInfo(String name, long version) {
        this.name = name;
        this.version = version;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof FeatureInfo && ((FeatureInfo) other).name.equals(this.name) && ((FeatureInfo) other).version == this.version;
    }

    @Override
    public int hashCode() {
        return this.name.hashCode() * 31 + (int) this.version;
    }
}
