// Stands in for androidx.core's package-private TypefaceCompatBaseImpl.StyleExtractor (compile-only).
package typeface;

public interface StyleExtractor {
    int getWeight(Object font);

    boolean isItalic(Object font);
}
