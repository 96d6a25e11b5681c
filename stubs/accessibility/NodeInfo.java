// Stands in for androidx.core's AccessibilityNodeInfoCompat (compile-only).
package accessibility;

public abstract class NodeInfo {
}
