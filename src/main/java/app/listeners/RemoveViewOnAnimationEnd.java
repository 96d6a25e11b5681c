/*
 * Animation listener that detaches child from parent when the animation ends and does nothing on
 * start or repeat. parent is stored as a View but cast to ViewGroup at the end, so it must be one.
 */
package app.listeners;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

public final class RemoveViewOnAnimationEnd implements Animation.AnimationListener {
    public final View parent;
    public final View child;

    public RemoveViewOnAnimationEnd(View parent, View child) {
        this.parent = parent;
        this.child = child;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        ((ViewGroup) parent).removeView(child);
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }
}
