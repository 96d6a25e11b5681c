// Stands in for an emoji2 helper interface with no member the code uses (compile-only).
package events;

public interface Listener {
}
