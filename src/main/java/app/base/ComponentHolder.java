/*
 * Holds one object, target, and plays one of several roles picked by kind, casting target to the
 * role's type in each method. The roles are: menu presenter and cascading-popup hover callbacks,
 * map projection calls over a binder, replay of deferred lifecycle work, font style reads, a
 * shared SQLite database, and accept(), which sends telemetry or fetches the last location and
 * then completes a task. Constructors fix kind and target, and methods assume they match, so
 * calling a method meant for another kind fails with a ClassCastException. The static
 * sharedDatabase is written by openDatabase() and read by query(), so openDatabase() must run
 * first. getInstance() creates and keeps a single database-backed holder.
 */
package app.base;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Point;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;
import android.os.SystemClock;
import android.util.Log;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.widget.p_2;
import com.google.android.gms.maps.model.RuntimeRemoteException;

import accessibility.NodeInfo;
import accessibility.PlatformNodeProvider;

import binder.BaseProxy;

import calls.ListenerNotifier;
import calls.RemoteCall;

import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.button.MaterialButtonToggleGroup;

import common.ApiClient;
import common.Checks;
import common.ConnectionInfo;
import common.TelemetryRecord;

import compat.HandlerApi28;

import core.DatabaseOpenHelper;
import core.LocationUpdateCallback;

import dynamic.PendingOperation;
import dynamic.Wrapper;
import dynamic.WrapperInterface;

import emoji.TextViewHelper;

import feature.FeatureInfo;

import fonts.FontInfo;

import positioning.FusedLocationClient;

import internal.ServiceConnector;

import lifecycle.DeferredLifecycle;
import lifecycle.LifecycleDelegate;

import location.InternalLocationClient;
import location.LocationClientImpl;
import location.ParcelReader;

import locationfeatures.LocationFeatures;

import maps.ProjectionProxy;

import mapsbinder.MarkerParcelHelper;

import menu.CascadingPopup;
import menu.ItemHoverListener;
import menu.MenuItemModel;
import menu.MenuModel;
import menu.MenuPresenter;
import menu.PresenterCallback;
import menu.ShowingMenu;
import menu.SubMenuModel;
import menu.SubMenuOpener;

import tasks.CompletionSource;
import tasks.TaskImpl;

import telemetry.TelemetryClient;
import telemetry.TelemetryService;

import typeface.StyleExtractor;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.LinkedList;

public class ComponentHolder implements ItemHoverListener, PresenterCallback, p_2, StyleExtractor, RemoteCall, ListenerNotifier {
    /**
     * Set only by openDatabase(); until then query() returns null without touching SQLite.
     */
    public static SQLiteDatabase	sharedDatabase = null;
    /**
     * Created on the first getInstance() call; the Context passed to later calls is ignored.
     */
    public static ComponentHolder	cachedInstance = null;

    // selects which role this instance plays and how target is interpreted
    public int				kind;

    /**
     * Final and typed as Object: each method casts it to the type its kind expects, such as
     * MenuPresenter, CascadingPopup, ProjectionProxy, DeferredLifecycle, TelemetryRecord or
     * FusedLocationClient.
     */
    public final Object		target;


    /**
     * Stores both values unchecked; the MaterialButtonToggleGroup constructor delegates here with
     * kind 25.
     */
    public ComponentHolder(int kind, Object target) {
        this.kind = kind;
        this.target = target;

    }

    /**
     * Builds target from kind alone: 13 gives an empty HashMap, 15 gives an asynchronous Handler
     * on the main looper, and any other value gives a PlatformNodeProvider.
     */
    public ComponentHolder(int kind) throws IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {

        this.kind = kind;
        switch (this.kind) {
            case 13:
                this.target = new HashMap();
                break;

            case 15:
                Looper looper = Looper.getMainLooper();

                Handler handler = null;
                // API 28 and later expose async handler creation publicly; older releases reach
                // the three-argument Handler constructor by reflection, passing true for async so
                // its messages are not held back by synchronization barriers.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    handler = HandlerApi28.createAsync(looper);
                } else {
                    Constructor constructor;
                    try {
                        constructor = Handler.class.getDeclaredConstructor(Looper.class, Handler.Callback.class, boolean.class);
                        handler = (Handler) constructor.newInstance(looper, null, true);
                    } catch (IllegalAccessException e) {
                        Log.w("HandlerCompat", "Unable to invoke Handler(Looper, Callback, boolean) constructor", e);
                        handler = new Handler(looper);
                    } catch (InstantiationException e) {
                        Log.w("HandlerCompat", "Unable to invoke Handler(Looper, Callback, boolean) constructor", e);
                        handler = new Handler(looper);
                    } catch (NoSuchMethodException e) {
                        Log.w("HandlerCompat", "Unable to invoke Handler(Looper, Callback, boolean) constructor", e);
                        handler = new Handler(looper);
                    } catch (InvocationTargetException e) {
                        // Here the constructor itself threw; its cause is rethrown unchanged when
                        // it is unchecked, and only a checked cause is wrapped in
                        // RuntimeException.
                        Throwable cause = e.getCause();
                        if (cause instanceof RuntimeException) {
                            throw (RuntimeException) cause;
                        }
                        if (cause instanceof Error) {
                            throw (Error) cause;
                        }

                        throw new RuntimeException(cause);
                    }

                }

                this.target = handler;
                break;

            default:
                // The provider receives this before target has been assigned.
                this.target = new PlatformNodeProvider(this);
                break;
        }



    }

    public ComponentHolder(Checks checks) {
        this.kind = 4;
        this.target = checks;

    }

    public ComponentHolder(TextView layout) {
        this.kind = 11;
        // A null view fails here with an explicit message rather than later inside TextViewHelper.
        if (layout == null)
            throw new NullPointerException("textView cannot be null");

        this.target = new TextViewHelper(layout);

    }

    public ComponentHolder(LocationAvailability availability) {
        this.kind = 20;
        this.target = availability;

    }

    public ComponentHolder(Context context) {
        this.kind = 17;
        // Kind 17 is the kind openDatabase() expects, since it reads target as an
        // SQLiteOpenHelper.
        this.target = new DatabaseOpenHelper(context);

    }

    public ComponentHolder(MaterialButtonToggleGroup group) {
        this(25, group);

    }

    public static ComponentHolder getInstance(Context context) {
        if (cachedInstance == null) {
            cachedInstance = new ComponentHolder(context);
        }

        return cachedInstance;

    }

    /**
     * Runs the SQL text as given with no bind arguments; returns null when no database has been
     * opened, otherwise a Cursor the caller must close.
     */
    public static Cursor query(String query) {
        Cursor result = null;

        if (sharedDatabase != null)
            result = sharedDatabase.rawQuery(query, null);

        return result;

    }

    @Override
    public final void notifyListener(Object listener) {
        LocationUpdateCallback callback = (LocationUpdateCallback) listener;
    }

    /**
     * Closing a submenu closes its whole root menu first, then the close is forwarded to the
     * presenter's callback if one is set.
     */
    @Override
    public final void onCloseMenu(MenuModel menu, boolean allMenusAreClosing) {
        if (menu instanceof SubMenuModel) {
            menu.getRootMenu().close(false);
        }

        PresenterCallback callback = ((MenuPresenter) this.target).callback;
        if (callback != null)
            callback.onCloseMenu(menu, allMenusAreClosing);

    }

    public NodeInfo createAccessibilityNodeInfo(int virtualViewId) {
        return null;

    }

    /**
     * Returns false when asked to open the presenter's own menu. Otherwise subMenu must be a
     * SubMenuModel, and the getClass() calls throw NullPointerException if its menuItem or the
     * presenter is null; the answer then comes from the callback, or false when none is set.
     */
    @Override
    public final boolean onOpenSubMenu(MenuModel subMenu) {
        Object target = this.target;
        MenuModel menu = ((MenuPresenter) target).menu;
        if (subMenu == menu)
            return false;

        MenuPresenter presenter = (MenuPresenter) target;
        ((SubMenuModel) subMenu).menuItem.getClass();
        presenter.getClass();

        PresenterCallback callback = ((MenuPresenter) target).callback;
        return callback != null ? callback.onOpenSubMenu(subMenu) : false;

    }

    @Override
    public final void onNotifyListenerFailed() {
    }

    public NodeInfo findFocus(int focus) {
        return null;

    }

    /**
     * Removes only messages posted with this menu as token, which cancels the open that
     * onItemHoverEnter() scheduled for it.
     */
    @Override
    public final void onItemHoverExit(MenuModel menu, MenuItem item) {
        ((CascadingPopup) this.target).hoverHandler.removeCallbacksAndMessages(menu);
    }

    /**
     * A null point is rejected before any parcel is obtained; the reply parcel is recycled after
     * the LatLng is read from it.
     */
    public final LatLng fromScreenLocation(Point point) {
        Checks.checkNotNull(point);

        try {
            // The point is sent as a wrapped binder under transaction code 1. A RemoteException is
            // rethrown inside RuntimeRemoteException.
            BaseProxy proxy = (ProjectionProxy) this.target;
            Wrapper wrapper = new Wrapper(point);
            Parcel data = proxy.obtainParcel();
            MarkerParcelHelper.writeBinder(data, wrapper);

            Parcel reply = proxy.transact(data, 1);
            LatLng latLng = (LatLng) MarkerParcelHelper.readParcelable(reply, LatLng.CREATOR);
            reply.recycle();

            return latLng;

        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
    }

    /**
     * Schedules opening the submenu that follows the hovered menu in the cascade, after first
     * dropping every pending open.
     */
    @Override
    public final void onItemHoverEnter(MenuModel menu, MenuItemModel item) {
        CascadingPopup popup = (CascadingPopup) this.target;
        Handler handler = popup.hoverHandler;
        handler.removeCallbacksAndMessages(null);

        // Linear search for menu in showingMenus; index becomes -1 when it is not there, and then
        // nothing is posted.
        int size = popup.showingMenus.size();
        int index = 0;
        while (true) {
            if (index >= size) {
                index = -1;
                break;
            }
            if (menu == ((ShowingMenu) popup.showingMenus.get(index)).menu) {
                break;
            }
            index++;
        }

        if (index == -1)
            return;

        // The next entry is passed on, or null when menu is the last one. For showingMenus [A, B,
        // C], hovering B posts with C, and hovering C gives index 3, which equals the size, so
        // null is passed.
        index++;
        ShowingMenu next = index < popup.showingMenus.size() ? (ShowingMenu) popup.showingMenus.get(index) : null;
        SubMenuOpener opener = new SubMenuOpener(this, next, item, menu, 0);
        // The opener is posted 200 ms ahead with menu as its token. onItemHoverExit() can then
        // cancel just this menu's pending open, while the start of this method clears every
        // pending one.
        long uptime = SystemClock.uptimeMillis() + 200L;
        popup.hoverHandler.postAtTime(opener, menu, uptime);
    }

    /**
     * The delegate is stored before the queue is replayed, so each pending operation runs against
     * it; the queue and saved state are then cleared so no operation runs twice.
     */
    public final void onDelegateCreated(LifecycleDelegate delegate) {
        DeferredLifecycle lifecycle = (DeferredLifecycle) this.target;
        lifecycle.delegate = delegate;

        for (PendingOperation operation : (LinkedList<PendingOperation>) lifecycle.pendingOperations) {
            operation.apply();

        }

        lifecycle.pendingOperations.clear();
        lifecycle.savedState = null;

    }

    /**
     * Kind 18 sends the TelemetryRecord target one-way and completes the task with null; every
     * other kind fetches a last location and completes the task with it. Any Throwable, checked or
     * not, escapes unwrapped through rethrowUnchecked().
     */
    @Override
    public final void accept(ApiClient client, Object source) {
        try {
            int kind = this.kind;
            Object target = this.target;
            FeatureInfo[] features = null;
            switch (kind) {
                case 18:
                {
                    Parcelable record = (TelemetryRecord) target;
                    ApiClient telemetryClient = (TelemetryClient) client;
                    CompletionSource completion = (CompletionSource) source;
                    BaseProxy service = (TelemetryService) telemetryClient.getService();
                    Parcel data = Parcel.obtain();
                    data.writeInterfaceToken(service.descriptor);
                    // A nullable Parcelable is written as flag 0 for null, or as flag 1 followed
                    // by the record.
                    if (record == null) {
                        data.writeInt(0);
                    } else {
                        data.writeInt(1);
                        record.writeToParcel(data, 0);
                    }

                    try {
                        // FLAG_ONEWAY with a null reply means the call returns without waiting for
                        // the service, so the task below is completed as soon as the data is
                        // handed off; data is recycled even if transact throws.
                        service.remote.transact(1, data, null, IBinder.FLAG_ONEWAY);
                    } finally {
                        data.recycle();
                    }

                    // The result is set under the task's lock after checkNotComplete(), and
                    // listeners are flushed only after the lock is released.
                    TaskImpl task = completion.task;
                    synchronized (task.lock) {
                        task.checkNotComplete();
                        task.complete = true;
                        task.result = null;
                    }
                    task.listeners.flush(task);
                    return;
                }
                default:
                {
                    FusedLocationClient api = (FusedLocationClient) target;
                    LocationClientImpl locationClient = (LocationClientImpl) client;
                    CompletionSource completion = (CompletionSource) source;
                    // Fails with NullPointerException right away if the target is null.
                    api.getClass();

                    ConnectionInfo info = locationClient.connectionInfo;
                    // With no connection info, features stays null and count is 0, so the tagged
                    // feature is treated as unsupported.
                    if (info != null) {
                        features = info.features;
                    }

                    // check whether the service offers the feature for the tagged request
                    FeatureInfo wanted = LocationFeatures.lastLocationWithTag;
                    int count = features != null ? features.length : 0;
                    int index = 0;
                    int supported;
                    // supported becomes 1 at the first entry equal to lastLocationWithTag and 0
                    // when none matches. For features [X, lastLocationWithTag] the loop skips
                    // index 0 and stops at index 1 with supported = 1.
                    while (true) {
                        if (index < count) {
                            if (!Checks.equal(features[index], wanted)) {
                                index++;
                                continue;
                            }
                            if (index >= 0) {
                                supported = 1;
                                break;
                            }
                        }
                        supported = 0;
                        break;
                    }

                    InternalLocationClient internalClient = locationClient.locationClient;
                    Location location;
                    // A service offering the feature gets transaction 80 carrying the attribution
                    // tag; otherwise transaction 7 with no arguments. Both paths require a
                    // connected client and throw IllegalStateException otherwise.
                    if (supported != 0) {
                        ServiceConnector connector = internalClient.connector;
                        if (!((LocationClientImpl) connector.client).isConnected()) {
                            throw new IllegalStateException("Not connected. Call connect() and wait for onConnected() to be called.");
                        }

                        BaseProxy service = connector.getService();
                        Parcel data = Parcel.obtain();
                        data.writeInterfaceToken(service.descriptor);
                        data.writeString(api.attributionTag);
                        Parcel reply = Parcel.obtain();
                        // readException() rethrows any exception the service reported. On a
                        // RuntimeException the reply is recycled before rethrowing; data is
                        // recycled in every case, and on success the reply is recycled after the
                        // Location is read.
                        try {
                            service.remote.transact(80, data, reply, 0);
                            reply.readException();
                        } catch (RuntimeException e) {
                            reply.recycle();
                            throw e;
                        } finally {
                            data.recycle();
                        }

                        location = (Location) ParcelReader.readParcelable(reply, Location.CREATOR);
                        reply.recycle();
                    } else {
                        ServiceConnector connector = internalClient.connector;
                        if (!((LocationClientImpl) connector.client).isConnected()) {
                            throw new IllegalStateException("Not connected. Call connect() and wait for onConnected() to be called.");
                        }

                        BaseProxy service = connector.getService();
                        Parcel data = Parcel.obtain();
                        data.writeInterfaceToken(service.descriptor);
                        Parcel reply = Parcel.obtain();
                        try {
                            service.remote.transact(7, data, reply, 0);
                            reply.readException();
                        } catch (RuntimeException e) {
                            reply.recycle();
                            throw e;
                        } finally {
                            data.recycle();
                        }

                        location = (Location) ParcelReader.readParcelable(reply, Location.CREATOR);
                        reply.recycle();
                    }

                    // Completes the task with the fetched location, under the same lock-then-flush
                    // order as the telemetry path.
                    TaskImpl task = completion.task;
                    synchronized (task.lock) {
                        task.checkNotComplete();
                        task.complete = true;
                        task.result = location;
                    }
                    task.listeners.flush(task);
                    return;
                }
            }
        } catch (Throwable thrown) {
            throw rethrowUnchecked(thrown);
        }
    }

    /**
     * Replaces the shared static database with this helper's writable one; getWritableDatabase()
     * can create or upgrade the file, so it may block or throw on disk errors.
     */
    public final void openDatabase() {
        sharedDatabase = ((SQLiteOpenHelper) this.target).getWritableDatabase();
    }

    public boolean performAction(int virtualViewId, int action, Bundle arguments) {
        return false;
    }

    /**
     * font must be a FontInfo; weight and italic come straight from its fields.
     */
    @Override
    public final int getWeight(Object font) {
        return ((FontInfo) font).weight;
    }

    @Override
    public final boolean isItalic(Object font) {
        return ((FontInfo) font).italic;
    }

    /**
     * A null LatLng is rejected first; transaction 2 replies with a wrapped binder that is
     * unwrapped to the Point.
     */
    public final Point toScreenLocation(LatLng latLng) {
        Checks.checkNotNull(latLng);

        try {
            BaseProxy proxy = (ProjectionProxy) this.target;
            Parcel data = proxy.obtainParcel();
            MarkerParcelHelper.writeParcelable(data, latLng);

            Parcel reply = proxy.transact(data, 2);
            WrapperInterface wrapped = Wrapper.asInterface(reply.readStrongBinder());
            reply.recycle();

            return (Point) Wrapper.unwrap(wrapped);

        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
    }

    /**
     * Erasure turns the cast to T into a no-op, so the original Throwable, even a checked one, is
     * thrown unwrapped; the RuntimeException return type lets callers write throw
     * rethrowUnchecked(e) to end control flow.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
