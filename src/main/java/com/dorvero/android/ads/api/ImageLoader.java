/*
 * Runs one batch: doInBackground fetches each download's bytes with fetch, reads the image bounds,
 * picks a power-of-two sample size from the wanted width and height, and decodes into a map from
 * download to bitmap. A null return from doInBackground stands for failure of the whole batch, and
 * onPostExecute turns it into onTaskError; a map means every image decoded. The listener is called
 * without a null check, so it has to be set before the task finishes.
 */
package com.dorvero.android.ads.api;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * Downloads every image of a batch over HTTP off the main thread and decodes it. Back on the main
 * thread the bitmaps go into their views and the listener hears onTaskDone; if any image fails to
 * download or decode, no view is set and it hears onTaskError.
 */
public class ImageLoader extends AsyncTask<Void, Void, Map<NativeImageDownload, Bitmap>> {

    private final Collection<NativeImageDownload> downloads;
    private NativeImageDownloadListener listener;

    public ImageLoader(Collection<NativeImageDownload> downloads) {
        this.downloads = downloads;
    }

    public void setNativeImageDownloadListener(NativeImageDownloadListener listener) {
        this.listener = listener;
    }

    @Override
    protected Map<NativeImageDownload, Bitmap> doInBackground(Void... params) {
        // Keyed by the download object itself; NativeImageDownload does not override equals, so
        // two downloads with the same URL stay separate entries.
        Map<NativeImageDownload, Bitmap> bitmaps = new HashMap<NativeImageDownload, Bitmap>();
        try {
            for (NativeImageDownload download : downloads) {
                byte[] data = fetch(download.url);
                BitmapFactory.Options options = new BitmapFactory.Options();
                // Bounds only: fills outWidth and outHeight without allocating pixels.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeByteArray(data, 0, data.length, options);
                // Halves the decode while the image stays at least the wanted size.
                int sample = 1;
                // Example: a 1000x800 image wanted at 200x150 goes to 2 (500x400) and then to 4
                // (250x200), then stops since 1000/8 = 125 < 200, so it decodes at 250x200.
                while (options.outWidth / (sample * 2) >= download.width
                        && options.outHeight / (sample * 2) >= download.height) {
                    sample *= 2;
                }
                // Fresh options, so the real decode does not keep inJustDecodeBounds.
                options = new BitmapFactory.Options();
                options.inSampleSize = sample;
                Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
                // Bytes that are not a decodable image fail the whole batch, and bitmaps already
                // decoded are dropped.
                if (bitmap == null) {
                    return null;
                }
                bitmaps.put(download, bitmap);
            }
        } catch (Exception e) {
            Log.i("vmax", "Native image download failed: " + e.getMessage());
            return null;
        }
        return bitmaps;
    }

    private static byte[] fetch(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            // Any status but 200 is thrown and fails the batch; the disconnect in finally runs on
            // every path.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new Exception("HTTP " + connection.getResponseCode() + " for " + url);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            in.close();
            return out.toByteArray();
        } finally {
            connection.disconnect();
        }
    }

    @Override
    protected void onPostExecute(Map<NativeImageDownload, Bitmap> bitmaps) {
        if (bitmaps == null) {
            listener.onTaskError();
            return;
        }
        for (Map.Entry<NativeImageDownload, Bitmap> entry : bitmaps.entrySet()) {
            entry.getKey().imageView.setImageBitmap(entry.getValue());
        }
        listener.onTaskDone();
    }
}
