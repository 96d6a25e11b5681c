// Stands in for androidx.core's package-private AccessibilityNodeProviderCompat.AccessibilityNodeProviderApi26 (compile-only).
package accessibility;

import app.base.ComponentHolder;

public class PlatformNodeProvider {
    public PlatformNodeProvider(ComponentHolder compat) {
    }
}
