// Stands in for an emoji2 edit-text helper interface with no member the code uses (compile-only).
package input;

public interface InputHelper {
}
