package com.dorvero.android.ads.net;

import android.os.AsyncTask;
import android.util.Log;

import com.dorvero.android.ads.net.callback.VastLoadCallback;
import com.dorvero.android.ads.net.callback.VastResultCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Fetches a VAST document over HTTP into a local file.
 */
public final class VastLoader {

    /**
     * Downloads url off the main thread, then on the main thread tells loadCallback and answers
     * resultCallback with the file path and the response headers (first value of each, names
     * ignoring case), or with nulls when the fetch failed.
     */
    public final void load(final VastResultCallback resultCallback, final VastLoadCallback loadCallback,
            String url) {
        // Each call starts its own task and file, and nothing is shared between loads.
        new AsyncTask<String, Void, Object[]>() {

            @Override
            protected Object[] doInBackground(String... urls) {
                try {
                    // The status is not checked here, but getInputStream throws on error statuses,
                    // which ends in the null result.
                    HttpURLConnection connection = (HttpURLConnection) new URL(urls[0]).openConnection();
                    // Header names are matched ignoring case, as HTTP defines them.
                    Map<String, String> headers = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
                    // A new vast*.xml file in the default temp directory for every call.
                    File file = File.createTempFile("vast", ".xml");
                    InputStream in = connection.getInputStream();
                    OutputStream out = new FileOutputStream(file);
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, n);
                    }
                    out.close();
                    in.close();
                    // getHeaderFields puts the status line under a null key, which is skipped
                    // here.
                    for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
                        if (header.getKey() != null)
                            headers.put(header.getKey(), header.getValue().get(0));
                    }
                    connection.disconnect();
                    // The path goes at index 0 and the headers at index 1, and onPostExecute reads
                    // them by position.
                    return new Object[] { file.getAbsolutePath(), headers };
                } catch (Exception e) {
                    Log.e("vmax", "VAST fetch failed: " + e);
                    // Both callbacks still run, with nulls.
                    return new Object[] { null, null };
                }
            }

            @Override
            protected void onPostExecute(Object[] result) {
                // loadCallback always hears first, then resultCallback.
                loadCallback.onLoaded(result[0]);
                resultCallback.onResult(result[0], (Map) result[1]);
            }
        }.execute(url);
    }
}
