// Stands in for Google Play services' LifecycleFragment (per-activity holder of lifecycle callbacks).
package internal;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.google.android.gms.common.api.internal.LifecycleCallback;

import java.util.HashMap;
import java.util.WeakHashMap;

public final class CallbackFragment {
    private static final WeakHashMap<Activity, CallbackFragment> fragments = new WeakHashMap<>();

    private final HashMap<String, LifecycleCallback> callbacks = new HashMap<>();

    public static synchronized CallbackFragment of(final Activity activity) {
        CallbackFragment fragment = fragments.get(activity);
        if (fragment == null) {
            final CallbackFragment created = new CallbackFragment();
            fragment = created;
            fragments.put(activity, created);
            final Application application = activity.getApplication();
            // Only onStop is passed on to the callbacks here; the real LifecycleFragment also
            // forwards create, start, resume, save-state, activity results and destroy.
            application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityStopped(Activity stopped) {
                    if (stopped == activity) {
                        for (LifecycleCallback callback : created.callbacks.values()) {
                            callback.onStop();
                        }
                    }
                }

                @Override
                public void onActivityDestroyed(Activity destroyed) {
                    if (destroyed == activity) {
                        application.unregisterActivityLifecycleCallbacks(this);
                    }
                }

                @Override
                public void onActivityCreated(Activity a, Bundle savedInstanceState) {
                }

                @Override
                public void onActivityStarted(Activity a) {
                }

                @Override
                public void onActivityResumed(Activity a) {
                }

                @Override
                public void onActivityPaused(Activity a) {
                }

                @Override
                public void onActivitySaveInstanceState(Activity a, Bundle outState) {
                }
            });
        }
        return fragment;
    }

    public <T extends LifecycleCallback> T getCallback(Class<T> type, String tag) {
        return type.cast(this.callbacks.get(tag));
    }

    /**
     * A repeated tag silently replaces the earlier callback here, whereas the real
     * LifecycleFragment throws IllegalArgumentException for a tag already added.
     */
    public void addCallback(String tag, LifecycleCallback callback) {
        this.callbacks.put(tag, callback);
    }
}
