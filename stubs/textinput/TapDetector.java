// Stands in for Material's package-private DropdownMenuEndIconDelegate (compile-only).
package textinput;

public abstract class TapDetector {
    public long lastTapTime;
    public boolean armed;

    public abstract void onTap();
}
