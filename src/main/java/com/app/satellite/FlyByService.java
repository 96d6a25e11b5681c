/*
 * Runs a foreground service that predicts satellite passes over a stored ground location and saves
 * them to a flyby table. A start command creates the notification, takes a partial wake lock and
 * posts scanFlyBys to a fresh HandlerThread. The scan loads LEO records and submits one
 * PassPredictionTask per record to a pool sized to the CPU count. It then waits for the pool and
 * rewrites the table in one transaction. The cancelled flag decides whether results are saved, and
 * the callback activity is told through stopFlyBy either way.
 */
package com.app.satellite;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.PowerManager;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import app.base.ComponentHolder;

import app.listeners.MainTask;
import app.listeners.MapReadyListener;
import app.listeners.PassPredictionTask;
import app.listeners.PassWindow;
import app.listeners.SatelliteRecord;
import app.listeners.ServiceBinder;

import java.util.ArrayList;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;

import orbit.GroundLocation;

public class FlyByService extends Service {
    /**
     * Returned from every onBind call.
     */
    public final ServiceBinder binder = new ServiceBinder(this);
    public NotificationCompat.Builder notificationBuilder;
    public NotificationManager notificationManager;
    /**
     * Static, so it reflects the most recent start or destroy across instances. It is set true
     * when a scan starts and false in onDestroy.
     */
    public static boolean isRunning;
    public PowerManager.WakeLock wakeLock;
    public Handler handler;
    public ExecutorService executor;
    public MapReadyListener callback;
    /**
     * Volatile because the command thread writes it while the scan thread reads it between
     * submissions and again after the pool drains.
     */
    public volatile boolean cancelled = false;

    @Override
    public final IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public final void onCreate() {
        super.onCreate();
    }

    @Override
    public final int onStartCommand(final Intent intent, int flags, int startId) {

        // A sticky restart brings a null intent, which starts the scan again.
        if (intent != null && Objects.equals(intent.getAction(), "action.stopforeground")) {
            cancelScan();
        } else if (intent != null && Objects.equals(intent.getAction(), "action.pauseforeground")) {
            cancelled = true;
            if (executor != null) {
                // shutdownNow interrupts running tasks and drops queued ones, so the scan's
                // awaitTermination returns soon after.
                executor.shutdownNow();
            }
            if (wakeLock.isHeld()) {
                wakeLock.release();
            }
        } else {

            String channelId = "FlyByServiceChannel";
            String channelName = "FlyBy Service Channel";
            // Low importance keeps the progress notification silent.
            NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_LOW);
            notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(notificationChannel);
            Intent notificationIntent = new Intent(FlyByService.this, main2.class);
            // PendingIntents on Android 12 and later must declare mutability.
            int flag = PendingIntent.FLAG_IMMUTABLE;
            PendingIntent pendingIntent = PendingIntent.getActivity(FlyByService.this, 0, notificationIntent, flag);
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(FlyByService.this, channelId);
            notificationBuilder.setContentTitle(getString(R.string.satellite_scan_in_progress));
            notificationBuilder.setContentText("0%");
            notificationBuilder.setSmallIcon(R.drawable.ic_sat);
            notificationBuilder.setContentIntent(pendingIntent);
            notificationBuilder.setForegroundServiceBehavior(NotificationCompat.FOREGROUND_SERVICE_IMMEDIATE);
            this.notificationBuilder = notificationBuilder;
            // Id 2 differs from the id 1 used by UpdateService, so both notifications can show at
            // once.
            startForeground(2, notificationBuilder.build());
            // Held for the scan; pause and stop release it.
            wakeLock = ((PowerManager) getSystemService(POWER_SERVICE)).newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "satellite:flyby");
            wakeLock.acquire();
            isRunning = true;
            // Reset here so a scan started after a pause or stop is not treated as cancelled.
            cancelled = false;
            // The scan blocks on awaitTermination, so it runs on its own looper thread, which quits
            // when the scan ends. onDestroy quits the last one's looper.
            HandlerThread handlerThread = new HandlerThread("BackgroundThread");
            handlerThread.start();
            handler = new Handler(handlerThread.getLooper());
            handler.post(() -> {
                try {
                    scanFlyBys();
                } catch (Exception e) {
                    Log.d("FlyByService", "Scan failed " + e.getMessage());
                }
                // quitSafely lets messages already queued finish before the looper stops.
                handlerThread.quitSafely();
            });
        }
        return START_STICKY;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        isRunning = false;
        if (handler != null) {
            // quit drops pending messages, but a scan already running continues until its pool
            // ends.
            handler.getLooper().quit();
        }
    }

    public final void cancelScan() {
        // Setting cancelled first makes the submit loop break and the scan skip saving.
        cancelled = true;
        if (executor != null) {
            executor.shutdownNow();
        }
        if (wakeLock.isHeld()) {
            wakeLock.release();
        }
        // Passing true also removes the notification.
        stopForeground(true);
        stopSelf();

    }

    public final void scanFlyBys() throws Exception {
        // Only LEO satellites with a non-empty TLE are scanned.
        String sqlQuery = "select norad_id,tle from satellite where tle!='' and orbit_class = 'LEO'";
        ArrayList<SatelliteRecord> records = SatelliteRecord.querySatellites(this, sqlQuery);

        // Columns of the first row are parsed as doubles, in order, into latLon, whose three
        // entries become the GroundLocation arguments.
        Cursor cursor = ComponentHolder.query("Select * from version");

        Double[] latLon = new Double[3];

        // A missing or empty table ends the scan with an exception, which the posting runnable
        // logs.
        if (cursor == null || cursor.getCount() <= 0) {
            if (cursor != null) cursor.close();
            throw new Exception("null");
        }
        if (cursor.moveToFirst()) {
            for (int i = 0; i < cursor.getColumnCount(); i++) {
                latLon[i] = Double.parseDouble(cursor.getString(i));
            }
        }
        cursor.close();
        // Every task receives this list as the shared result store. A copy-on-write list lets
        // several threads add without locking, and the save loop iterates a snapshot.
        final CopyOnWriteArrayList<PassWindow> passWindows = new CopyOnWriteArrayList<>();
        GroundLocation source = new GroundLocation(latLon[0], latLon[1], latLon[2]);
        Log.d("AllTLe", "Started");
        // One thread per available core. The pool is kept in a field so pause and stop can shut it
        // down from the command thread.
        executor = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors());
        long startTime = System.currentTimeMillis();
        for (int i = 0; i < records.size(); i++) {
            try {
                // Each task gets its index and the whole record list rather than a single record.
                executor.submit(new PassPredictionTask(FlyByService.this, i, records, source, passWindows));
            } catch (RejectedExecutionException e) {
                break;
            }
            if (cancelled) {
                break;
            }
        }

        // shutdown lets queued tasks finish. Long.MAX_VALUE nanoseconds makes the wait effectively
        // unbounded.
        executor.shutdown();
        try {
            executor.awaitTermination(Long.MAX_VALUE, TimeUnit.NANOSECONDS);
        } catch (InterruptedException e) {
            // Restores the interrupt flag so later code can still see it.
            Thread.currentThread().interrupt();
        }

        long endTime = System.currentTimeMillis();
        long totalTime = endTime - startTime;

        // A pause or stop during the scan skips saving, so the existing flyby table is left as it
        // was.
        if (!cancelled) {
            String query = "";

            SQLiteDatabase sqLiteDatabase = ComponentHolder.sharedDatabase;
            boolean success = false;
            if (sqLiteDatabase != null) {
                // The drop and create run outside the transaction, so a failed insert leaves the
                // new, empty table in place.
                sqLiteDatabase.execSQL("DROP TABLE IF EXISTS flyby");
                query = "CREATE TABLE flyby (id TEXT,startTime INTEGER,endTime INTEGER)";
                sqLiteDatabase.execSQL(query);
                try {
                    sqLiteDatabase.beginTransaction();
                    String insertQuery = "INSERT INTO FlyBy (id, startTime, endTime) VALUES (?, ?, ?)";
                    SQLiteStatement insertStatement = sqLiteDatabase.compileStatement(insertQuery);
                    for (PassWindow p : passWindows) {
                        // Windows without an id are skipped.
                        if (p != null && p.id != null) {
                            insertStatement.bindString(1, p.id);
                            insertStatement.bindLong(2, p.startTime);
                            insertStatement.bindLong(3, p.endTime);
                            insertStatement.executeInsert();
                            // Clears the bindings so values from one window cannot carry into the
                            // next.
                            insertStatement.clearBindings();
                        }
                    }
                    insertStatement.close();
                    // Without this call, endTransaction in the finally block rolls back every
                    // insert.
                    sqLiteDatabase.setTransactionSuccessful();
                    success = true;
                } catch (Exception e) {
                    Log.d("FlyByService", "Exception in insertion" + e.getMessage());
                } finally {
                    sqLiteDatabase.endTransaction();
                }
            }

            if (success) {
                // Records when the last successful scan finished, in epoch milliseconds.
                SharedPreferences prefs = getSharedPreferences("LastSatelliteScanDate", MODE_PRIVATE);
                SharedPreferences.Editor editor3 = prefs.edit();
                long currentTime = System.currentTimeMillis();
                editor3.putLong("date", currentTime);
                editor3.apply();
                // The callback is cast to main2. Its MainTask with code 3 is queued on the UI
                // thread before stopFlyBy is called.
                if (callback != null) {
                    ((main2) callback).runOnUiThread(new MainTask((main2) callback, 3));
                    ((main2) callback).stopFlyBy();
                }
            } else {
                Log.d("FlyByService", "Service stopped");
                if (callback != null) {
                    ((main2) callback).stopFlyBy();
                }
            }
        } else {
            Log.d("FlyByService", "Service stopped");
            if (callback != null) {
                ((main2) callback).stopFlyBy();
            }
        }
        Log.d("FlyByService", "All operations have completed.");
        Log.d("FlyByService", "Total time taken: " + totalTime + " milliseconds");

        Log.d("AllTLe Done", passWindows.size() + " ");
    }
}
