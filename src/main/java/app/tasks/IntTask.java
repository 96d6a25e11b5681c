/*
 * Forwards one int to a target chosen by kind. Kind 0 reports it to a FontCallback as a font
 * retrieval failure. Kind 1 shows it as determinate progress, with a percent label, on main2's
 * sky-crossing indicator. Any other kind does nothing.
 */
package app.tasks;

import androidx.core.content.res.ResourcesCompat;

import com.app.satellite.main2;

/**
 * Runs one of two actions on target with one int, chosen by kind.
 */
public final class IntTask implements Runnable {
    public final int kind;
    public final int value;
    public final Object target;

    /**
     * Arguments come as value, then kind, then target, which is not the order the fields are
     * declared in.
     */
    public IntTask(int value, int kind, Object target) {
        this.kind = kind;
        this.target = target;
        this.value = value;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                ResourcesCompat.FontCallback callback = (ResourcesCompat.FontCallback) target;
                callback.onFontRetrievalFailed(value);
                break;
            }
            case 1: {
                main2 context = (main2) target;
                context.skyCrossingProgressIndicator.setIndeterminate(false);
                context.skyCrossingProgressIndicator.setProgress(value, true);
                // A value of 42 shows as "42%".
                context.skyCrossingProgressText.setText(value + "%");
                break;
            }
        }
    }
}
