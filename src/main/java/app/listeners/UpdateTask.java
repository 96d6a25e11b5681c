package app.listeners;

import android.util.Log;

import com.app.satellite.UpdateService;

import com.android.volley.toolbox.JsonObjectRequest;

import app.base.BackendUrl;

import handlers.RequestErrorListener;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Objects;
import java.util.Scanner;

/**
 * Runs one job picked by taskId. 0 loads the AMSAT list, 1 and 2 queue the addon requests, and 3
 * downloads the database. Any other value downloads the update.
 */
public final class UpdateTask implements Runnable {

    private final int taskId;
    private final UpdateService service;

    public UpdateTask(UpdateService service, int taskId){
        this.taskId = taskId;
        this.service = service;
    }

    @Override
    public final void run(){
        switch (taskId){
            case 0: loadAmsatEntries();
            break;

            case 1: requestAmsatAddon();
            break;

            case 2: requestRestrictedAddon();
            break;

            case 3: downloadDatabase();
            break;

            default: downloadUpdate();
            break;
        }
    }

    /**
     * Reads the AMSAT listing line by line into service.newTLEs. Any exception, from the
     * connection or from a line too short to cut, is logged and ends the load; entries stored
     * before that point stay in the map.
     */
    private void loadAmsatEntries(){
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(BackendUrl.of(service, service.amsatUrl)).openConnection();
            connection.addRequestProperty("User-Agent",
                    "Mozilla/5.0 (Windows NT 6.1; WOW64; rv:221.0) Gecko/20100101 Firefox/31.0");
            try {
                Scanner scanner = new Scanner(new BufferedInputStream(connection.getInputStream())).useDelimiter("\\A");
                // every entry spans two lines; the key is taken from columns 2-7 of the second line
                String entry = "Satellite Name";
                int lineIndex = 0;
                while (scanner.hasNextLine()) {
                    String line = scanner.nextLine();
                    entry = entry + "\n" + line;
                    if (lineIndex != 0) {
                        // substring(2, 7) takes the five characters at indices 2 to 6. A second
                        // line shorter than 7 characters throws here and ends the loop.
                        service.newTLEs.put(line.substring(2, 7), entry);
                        entry = "Satellite Name";
                        lineIndex = 0;
                        continue;
                    }
                    lineIndex++;
                }
                scanner.close();
            } finally {
                connection.disconnect();
            }
        } catch (Exception exception) {
            Log.d("d", "f");
        }
    }

    /**
     * Response goes to UpdateErrorCallback with mode 4, and an error goes to
     * RequestErrorListener with id 1.
     */
    private void requestAmsatAddon(){
        JsonObjectRequest request = new JsonObjectRequest(BackendUrl.of(service, "https://YOUR_PROJECT_ID.firebaseio.com/addon/amsat/.json"),
                new UpdateErrorCallback(service, 4), new RequestErrorListener(1));
        service.requestQueue.add(request);
    }

    /**
     * Response goes to UpdateErrorCallback with mode 5, and an error goes to
     * RequestErrorListener with id 2.
     */
    private void requestRestrictedAddon(){
        JsonObjectRequest request = new JsonObjectRequest(BackendUrl.of(service, "https://YOUR_PROJECT_ID.firebaseio.com/addon/restricted/.json"),
                new UpdateErrorCallback(service, 5), new RequestErrorListener(2));
        service.requestQueue.add(request);
    }

    /**
     * Streams the database into filesDir/downloadedDbName. Progress is a quarter of the
     * percentage, so this stage covers 0 to 25 of service.progress.
     */
    private void downloadDatabase(){
        String fileName = service.downloadedDbName;
        OkHttpClient client = new OkHttpClient();
        Request.Builder builder = new Request.Builder();
        builder.url(BackendUrl.of(service, service.downloadUrl));
        Request request = builder.build();
        Response response;
        try {
            response = client.newCall(request).execute();
        } catch (IOException exception) {
            service.reportError("Download interrupted, check your internet connection");
            return;
        }
        ResponseBody body = response.body();
        // The response, and with it the body's stream, is closed on every path.
        try (response) {
            // Only a successful answer is streamed to the file; any error status, 403 among
            // them, is reported as a busy server.
            if (response.isSuccessful()) {
                Objects.requireNonNull(body);
                // Held as a float so the percentage below is not integer division. A value of -1
                // means the length is unknown.
                float totalBytes = body.contentLength();
                InputStream input = new BufferedInputStream(body.byteStream());
                OutputStream output = new FileOutputStream(service.getFilesDir() + "/" + fileName);
                byte[] buffer = new byte[8192];
                float downloadedBytes = 0.0F;
                while (true) {
                    int read = input.read(buffer);
                    if (read == -1) {
                        break;
                    }
                    downloadedBytes += (float) read;
                    output.write(buffer, 0, read);
                    // Example: 4,096,000 of 8,192,000 bytes gives 50, shown as progress 12. When
                    // the size is unknown this value is negative and is not shown.
                    int percent = (int) (downloadedBytes / totalBytes * 100.0F);
                    // a length of -1 means the size is not known
                    if (totalBytes != -1.0F) {
                        service.progress = percent / 4;
                        service.publishProgress("Downloading", (int) (downloadedBytes / 1000.0F) + " kb", service.progress, false);
                        continue;
                    }
                    service.publishProgress("Downloading", "", 0, true);
                }
                File file = new File(service.getFilesDir(), fileName);
                // With an unknown length of -1, any file that exists passes this check, and
                // progress then jumps by 25 to finish the stage.
                if (file.exists() && file.length() >= totalBytes) {
                    if (totalBytes == -1.0F) {
                        service.publishProgress("Downloading", "", service.progress += 25, false);
                    }
                    service.processDownload();
                } else {
                    service.reportError("Incomplete download");
                }
                output.flush();
                output.close();
                body.close();
            } else {
                service.reportError("It's not you, it's us.\nDue to high demand currently server is busy please try after 6 hours.");
            }
        } catch (IOException exception) {
            service.reportError("Download interrupted, check your internet connection");
        }
    }

    /**
     * Same steps as downloadDatabase, but an error status is reported as an interrupted download
     * and success calls loadColumnData.
     */
    private void downloadUpdate(){
        String fileName = service.updateDbName;
        OkHttpClient client = new OkHttpClient();
        Request.Builder builder = new Request.Builder();
        builder.url(BackendUrl.of(service, service.updateUrl));
        Request request = builder.build();
        Response response;
        try {
            response = client.newCall(request).execute();
        } catch (IOException exception) {
            service.reportError("Download interrupted");
            return;
        }
        ResponseBody body = response.body();
        // An error status is reported, and its page is not saved as the update.
        if (!response.isSuccessful()) {
            response.close();
            service.reportError("Download interrupted");
            return;
        }
        // The response and the file are closed on every path.
        try (response; OutputStream output = new FileOutputStream(service.getFilesDir() + "/" + fileName)) {
            Objects.requireNonNull(body);
            float totalBytes = body.contentLength();
            InputStream input = new BufferedInputStream(body.byteStream());
            byte[] buffer = new byte[8192];
            float downloadedBytes = 0.0F;
            // Tenths of the known length reached so far.
            int tenths = 0;
            while (true) {
                int read = input.read(buffer);
                if (read == -1) {
                    break;
                }
                downloadedBytes += (float) read;
                output.write(buffer, 0, read);
                // Adds one to progress each time a further tenth of the known length is reached,
                // so the stage gains 10 in all, as it does when the length is unknown.
                if ((int) (downloadedBytes / totalBytes * 10.0F) > tenths && totalBytes != -1.0F) {
                    tenths = (int) (downloadedBytes / totalBytes * 10.0F);
                    service.publishProgress("Downloading", "", ++service.progress, false);
                }
            }
            File file = new File(service.getFilesDir(), fileName);
            // Same size rule as the database download. With length -1, progress instead jumps by
            // 10.
            if (file.exists() && file.length() >= totalBytes) {
                if (totalBytes == -1.0F) {
                    service.publishProgress("Downloading", "", service.progress += 10, false);
                }
                service.loadColumnData();
            } else {
                service.reportError("Incomplete download");
            }
            output.flush();
            output.close();
            body.close();
        } catch (IOException exception) {
            service.reportError("Download interrupted");
        }
    }

}
