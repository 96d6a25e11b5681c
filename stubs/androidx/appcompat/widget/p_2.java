// Stands in for an obfuscated AppCompat interface with no member the code uses (compile-only).
package androidx.appcompat.widget;

public interface p_2 {
}
