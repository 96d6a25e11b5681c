// Stands in for Google Play services' LifecycleCallback.
package com.google.android.gms.common.api.internal;

import android.app.Activity;

import internal.CallbackFragment;

public abstract class LifecycleCallback {
    protected final CallbackFragment fragment;

    protected LifecycleCallback(CallbackFragment fragment) {
        this.fragment = fragment;
    }

    public static CallbackFragment getFragment(Activity activity) {
        return CallbackFragment.of(activity);
    }

    public void onStop() {
    }
}
