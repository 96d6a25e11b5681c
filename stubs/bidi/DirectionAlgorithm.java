// Stands in for androidx.core's package-private TextDirectionHeuristicsCompat.TextDirectionAlgorithm (compile-only).
package bidi;

public interface DirectionAlgorithm {
    int checkDirection(CharSequence cs, int count);
}
