/*
 * Runs a foreground service that downloads satellite data and rebuilds the local satellite table,
 * reporting each phase to the bound update2 activity. Unless a non-forced run finds the last
 * update less than a day old, a start command queues an update request whose responses go to
 * UpdateErrorCallback. processDownload reads the download and, by comparing versions, either runs
 * an UpdateTask or moves to loadColumnData. loadColumnData waits on three worker threads and then
 * requests column data. finishUpdate promotes the download to the backup file and stores the
 * version and date. State is shared through public fields.
 */
package com.app.satellite;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import app.base.BackendUrl;
import app.base.ComponentHolder;

import app.listeners.ProgressUpdateRunnable;
import app.listeners.UpdateBinder;
import app.listeners.UpdateErrorCallback;
import app.listeners.UpdateListener;
import app.listeners.UpdateStatusRunnable;
import app.listeners.UpdateTask;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class UpdateService extends Service {
    @Override
    public final IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * Fixed file names under getFilesDir for the downloaded, backup and update copies.
     */
    public final String downloadedDbName = "3d801aa532c1cec3ee82d87a99fdf63f.db.crypt12";
    public final String backupDbName = "017affc71121d5809ac3876c6599990e.db.crypt12";
    public final String updateDbName = "1a0c6b5ca3f8dce72785441ef60cbfb9.db.crypt12";
    public static boolean isRunning = false;
    /**
     * Lines of the update file, filled by loadColumnData.
     */
    public String[] newLines;
    /**
     * Lines of the downloaded file, filled by processDownload. installSatellites also uses its
     * length in the progress text.
     */
    public String[] oldLines;
    /**
     * loadColumnData joins all three threads and onDestroy interrupts them.
     */
    public Thread extractThread;
    public Thread installThread;
    public Thread downloadThread;
    public UpdateListener listener;
    public RequestQueue requestQueue;
    public ExecutorService executor;
    public ExecutorService updateExecutor;
    public ExecutorService workerExecutor;
    /**
     * Taken from the isForced extra. When true, the once-a-day check is skipped.
     */
    public boolean force = false;
    /**
     * Running percentage that processDownload, loadColumnData and installSatellites add to.
     */
    public int progress = 0;
    public int changeCount = 0;
    public String status = "", title = "", message = "", version = "", date = "";
    public String amsatUrl, downloadUrl, updateUrl;
    public final ArrayList<String> satellites = new ArrayList<>();
    public final HashMap<String, String> newTLEs = new HashMap<>();
    public final HashMap<String, String> oldEntries = new HashMap<>();
    public final HashMap<String, String> newEntries = new HashMap<>();
    public final UpdateBinder binder = new UpdateBinder(this);

    /**
     * Reports the failure and unbinds, then returns to the caller.
     */
    public final void reportError(String errorMessage) {
        android.util.Log.d("Error", errorMessage);
        // Without a bound listener the error is only logged.
        if (listener != null) {
            ((update2) listener).runOnUiThread(new UpdateStatusRunnable(((update2) listener), "Failed", errorMessage, false));
            ((update2) listener).unbindAndStop();
        }
    }

    /**
     * Reads the downloaded file into oldLines and stores whether enough changes were counted. It
     * then chooses the next step by comparing versions.
     */
    public final void processDownload() {
        publishProgress("Extracting", "", progress, true);
        File file = new File(getFilesDir(), downloadedDbName);
        StringBuilder text = new StringBuilder();
        try (BufferedReader br = new BufferedReader(new FileReader(file))) {
            String line;
            while ((line = br.readLine()) != null) {
                // Lines are joined with a newline and split again below, so CRLF endings collapse
                // into plain lines and split drops trailing empty lines.
                text.append(line).append('\n');
            }
        } catch (IOException e) {
            // Returns after reporting, so nothing further runs when the read fails.
            reportError("Error while update");
            return;
        }
        try {
            oldLines = text.toString().split("\\r?\\n");
            progress += 10;
            publishProgress("Extracting", "", progress, true);
        } catch (Exception e) {
            reportError("Error while update");
        }
        // compare the downloaded version with the installed one
        File file1 = new File(getFilesDir(), updateDbName);
        boolean proceed = false;
        try {
            SharedPreferences sharedPref3 = getSharedPreferences("IsUpdateAvailable", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor3 = sharedPref3.edit();
            // For example, a changeCount of 15 stores true and 14 stores false.
            editor3.putBoolean("status", changeCount > 14);
            editor3.apply();
        } catch (Exception ignored) {
        }
        // Without an update file the version check is skipped and the UpdateTask path runs.
        if (file1.exists()) {
            String currentVersion = version;
            ComponentHolder cn37 = ComponentHolder.getInstance(getApplicationContext());
            cn37.openDatabase();
            Cursor c = ComponentHolder.query("Select ver from ver");
            double old = 0;
            try {
                // A null cursor or an unparsable version sets proceed. With no rows, old stays 0,
                // so any positive version proceeds. For example, stored 1.2 and downloaded 1.3
                // proceeds, while 1.3 against 1.3 does not.
                if (c == null) {
                    throw new Exception("null");
                }
                if (c.moveToFirst()) {
                    old = Double.parseDouble(c.getString(0));
                }
                if (Double.parseDouble(currentVersion) > old) {
                    proceed = true;
                }
            } catch (Exception ignored) {
                proceed = true;
            }
            if (c != null) c.close();
            if (!proceed) {
                // if not newer then go for db extraction
                progress += 10;
                publishProgress("Extracting", "", progress, true);
                loadColumnData();
                return;
            }
        }
        // UpdateTask is created with code 4 and run on a new single-thread executor, kept in a
        // field so onDestroy can stop it.
        updateExecutor = Executors.newSingleThreadExecutor();
        UpdateTask updateTask = new UpdateTask(UpdateService.this, 4);
        updateExecutor.execute(updateTask);
    }

    /**
     * Reads the update file into newLines and waits for the three worker threads. It then queues
     * the column request, whose responses go to UpdateErrorCallback with codes 6 and 7.
     */
    public final void loadColumnData() {
        publishProgress("Extracting", "", progress, true);
        File file = new File(getFilesDir(), updateDbName);
        StringBuilder text = new StringBuilder();
        try (BufferedReader br = new BufferedReader(new FileReader(file))) {
            String line;

            while ((line = br.readLine()) != null) {
                text.append(line).append('\n');
            }
        } catch (IOException e) {
            reportError("Error while update");
            return;
        }
        try {
            newLines = text.toString().split("\\r?\\n");
            progress += 5;
            publishProgress("Extracting", "", progress, true);
        } catch (Exception e) {
            reportError("Error while update");
        }
        boolean ongoing = true;
        // join throws when this thread is interrupted. The exception is ignored and the loop joins
        // again until all three threads have ended.
        while (ongoing) {
            try {
                extractThread.join();
                installThread.join();
                downloadThread.join();

                ongoing = false;
            } catch (Exception ignored) {
            }
        }
        JsonObjectRequest jsonObjectRequest2 = new JsonObjectRequest(BackendUrl.of(this, "https://satellite-data.example/column/.json"), new UpdateErrorCallback(this, 6), new UpdateErrorCallback(this, 7));
        requestQueue.add(jsonObjectRequest2);
    }

    /**
     * Promotes the download to the backup name, writes the fetched version and date into the ver
     * table, records today's date and asks the activity to recheck the database.
     */
    public final void finishUpdate() {
        File file = new File(getFilesDir(), backupDbName);
        File file1 = new File(getFilesDir(), downloadedDbName);
        // The rename runs only when no backup exists or the old backup was deleted, and its result
        // is not checked.
        if (!file.exists() || file.delete()) {
            //noinspection ResultOfMethodCallIgnored
            file1.renameTo(file);
        }
        String strVersion = version;
        String strDate = date;
        Calendar now = Calendar.getInstance();
        final String target = "dd-MM-yy";
        final SimpleDateFormat simpleTarget = new SimpleDateFormat(target, Locale.US);
        // Stored as dd-MM-yy, the same pattern onStartCommand parses for its day check.
        String today = simpleTarget.format(now.getTime());
        ComponentHolder cn5 = ComponentHolder.getInstance(getApplicationContext());
        cn5.openDatabase();
        // There is no WHERE clause, so every row in ver is updated.
        String query4 = "UPDATE ver set ver = ?, date = ?";
        SQLiteDatabase sql = ComponentHolder.sharedDatabase;
        if (sql != null) {
            sql.execSQL(query4, new Object[]{strVersion, strDate});
        }
        SharedPreferences sharedPref3 = getSharedPreferences("LastUpdateDate", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor3 = sharedPref3.edit();
        editor3.putString("date", today);
        editor3.apply();
        if (listener != null) {
            ((update2) listener).runOnUiThread(((update2) listener)::checkDatabase);
        }
    }

    /**
     * Rebuilds the satellite table from CSV lines in one transaction, with element 0 as the header
     * and each later element as a row. Progress moves one point per multiplier rows, so multiplier
     * must not be zero. Returns true only when the transaction was committed.
     */
    public final boolean installSatellites(String[] satellites, int multiplier) {
        boolean succeeded = false;
        String satellitesTable = "satellite";
        SQLiteDatabase sqLiteDatabase = ComponentHolder.sharedDatabase;
        if (sqLiteDatabase != null) {
            sqLiteDatabase.beginTransaction();
            try {
                String satellitesHead = satellites[0];
                StringBuilder columns = new StringBuilder();
                for (String name : satellitesHead.split(",")) {
                    if (columns.length() > 0) {
                        columns.append(',');
                    }
                    // Each header name is trimmed and quoted, so any text can serve as a column
                    // name.
                    columns.append(quoteIdentifier(name.trim()));
                }
                String columnList = columns.toString();
                ComponentHolder.sharedDatabase.execSQL(String.format("DROP TABLE IF EXISTS %s", satellitesTable));
                ComponentHolder.sharedDatabase.execSQL(String.format("CREATE TABLE %s (%s)", satellitesTable, columnList));
                SQLiteStatement insertStatement = null;
                int boundCount = -1;
                for (int i = 1; i < satellites.length; i++) {
                    // The split limit is the header's character count, not its column count. A
                    // positive limit also keeps trailing empty fields.
                    String[] objectValues = satellites[i].split(",", satellitesHead.length());
                    // The insert is recompiled only when the field count changes. A row whose
                    // count differs from the header's makes the insert throw, which rolls back the
                    // drop and create as well and leaves the previous table.
                    if (insertStatement == null || boundCount != objectValues.length) {
                        if (insertStatement != null) {
                            insertStatement.close();
                        }
                        StringBuilder placeholders = new StringBuilder();
                        for (int j = 0; j < objectValues.length; j++) {
                            placeholders.append(j == 0 ? "?" : ",?");
                        }
                        insertStatement = ComponentHolder.sharedDatabase.compileStatement(String.format("INSERT INTO %s (%s) VALUES (%s)", satellitesTable, columnList, placeholders.toString()));
                        boundCount = objectValues.length;
                    }
                    for (int j = 0; j < objectValues.length; j++) {
                        insertStatement.bindString(j + 1, objectValues[j]);
                    }
                    insertStatement.executeInsert();
                    insertStatement.clearBindings();
                    // For example, with multiplier 100 a point is added at rows 100, 200 and so
                    // on.
                    if (i % multiplier == 0) {
                        progress += 1;

                        publishProgress("Installing", i + " out of " + oldLines.length + " Objects", progress, false);
                    }
                }
                if (insertStatement != null) {
                    insertStatement.close();
                }
                ComponentHolder.sharedDatabase.setTransactionSuccessful();
                succeeded = true;
            } catch (Exception e) {
                Log.d("Exception -->", String.valueOf(e));
            } finally {
                ComponentHolder.sharedDatabase.endTransaction();
            }
        }
        return succeeded;
    }

    private static String quoteIdentifier(String name) {
        // Doubles each embedded quote, so a"b becomes "a""b".
        return "\"" + name.replace("\"", "\"\"") + "\"";
    }

    /**
     * Posts to the bound activity's UI thread. With no listener the update is dropped.
     */
    public final void publishProgress(String status, String message, int progress, boolean appUnavailable) {
        if (listener != null) {
            ((update2) listener).runOnUiThread(new ProgressUpdateRunnable(((update2) listener), status, message, progress, appUnavailable));
        }
    }

    @Override
    public final void onCreate() {
        super.onCreate();
    }

    @Override
    public final void onDestroy() {
        isRunning = false;
        try {
            // All calls share one try, so the first null field ends the sequence and leaves the
            // later executors and threads as they are.
            executor.shutdownNow();
            updateExecutor.shutdownNow();
            workerExecutor.shutdownNow();
            extractThread.interrupt();
            installThread.interrupt();
            downloadThread.interrupt();
        } catch (Exception e) {
            // Do nothing
        }
        super.onDestroy();
    }

    @Override
    public final int onStartCommand(final Intent intent, int flags, int startId) {

        // With START_NOT_STICKY below, the system does not restart the service with a null intent
        // after killing it.
        if (Objects.equals(intent.getAction(), "action.stopforeground")) {
            stopForeground(true);
            stopSelf();
        } else {
            String input = intent.getStringExtra("inputExtra");
            force = intent.getBooleanExtra("isForced", false);
            String channelId = "UpdateServiceChannel";
            String channelName = "Update Service Channel";
            NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_LOW);
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(notificationChannel);
            final Intent notificationIntent = new Intent(UpdateService.this, update2.class);
            int flag = PendingIntent.FLAG_IMMUTABLE;
            PendingIntent pendingIntent = PendingIntent.getActivity(UpdateService.this, 0, notificationIntent, flag);
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(UpdateService.this, channelId);
            notificationBuilder.setContentTitle("Update");
            notificationBuilder.setContentText(input);
            notificationBuilder.setSmallIcon(R.drawable.ic_sat);
            notificationBuilder.setContentIntent(pendingIntent);
            startForeground(1, notificationBuilder.build());
            isRunning = true;
            // The queue is kept in a field so loadColumnData can add the column request later.
            requestQueue = Volley.newRequestQueue(this);
            publishProgress("Downloading", "", 0, true);
            boolean canAccessInternet = true;
            // A non-forced run stops when the saved date is less than a whole day old. A missing
            // or unparsable date lets it proceed. Saved dates carry no time and parse as midnight,
            // so a save on the 5th allows a new run from midnight on the 6th.
            if (!force) {
                SharedPreferences sharedPref = getSharedPreferences("LastUpdateDate", Context.MODE_PRIVATE);
                String strDate = sharedPref.getString("date", "");
                final String target = "dd-MM-yy";
                final SimpleDateFormat simpleDateTarget = new SimpleDateFormat(target, Locale.US);
                try {
                    Date lastDate = simpleDateTarget.parse(strDate);
                    Date cd = new Date();
                    long diff = cd.getTime() - lastDate.getTime();
                    long seconds = diff / 1000;
                    long minutes = seconds / 60;
                    long hours = minutes / 60;
                    long days = (hours / 24);
                    if (days < 1) {
                        canAccessInternet = false;
                    }
                } catch (Exception ignored) {
                }
            }
            if (canAccessInternet) {
                // Both success and error go to UpdateErrorCallback, with codes 0 and 1.
                JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(BackendUrl.of(this, "https://satellite-data.example/update/.json"), new UpdateErrorCallback(this, 0), new UpdateErrorCallback(this, 1));
                requestQueue.add(jsonObjectRequest);
            } else {
                Log.d("Error", "Check back tomorrow");
                if (listener != null) {
                    ((update2) listener).runOnUiThread(new UpdateStatusRunnable(((update2) listener), "Up to date", "Check back tomorrow", true));
                    ((update2) listener).unbindAndStop();
                }
            }
        }
        return START_NOT_STICKY;
    }
}
