/*
 * Makes a map view that, from touch down until the finger lifts, asks its parent chain not to
 * intercept touches, so an enclosing scroll container does not take over map gestures.
 */
package com.app.satellite;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;

import com.google.android.gms.maps.MapView;

public class CustomMapView extends MapView {
    public CustomMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getAction();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                System.out.println("locked");
                getParent().requestDisallowInterceptTouchEvent(true);
                break;

            case MotionEvent.ACTION_UP:
                System.out.println("unlocked");
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
        }

        // Returns the map's own result, so the lock never consumes an event by itself.
        return super.dispatchTouchEvent(ev);
    }
}
