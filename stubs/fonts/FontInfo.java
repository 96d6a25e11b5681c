// Stands in for androidx.core's FontsContractCompat.FontInfo (compile-only).
package fonts;

public abstract class FontInfo {
    public int weight;
    public boolean italic;
}
