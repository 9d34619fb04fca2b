package com.dorvero.android.ads.vast;

import android.os.AsyncTask;
import android.util.Log;

import com.dorvero.android.ads.common.vast.handler.VastAdHandler;
import com.dorvero.android.ads.nativeads.VmaxNativeMediaView;
import com.dorvero.android.ads.tracking.VastLoader;

/**
 * Watches a playing native video: about every 250 ms it reads the position on the main thread,
 * fires the handler's firstQuartile, midpoint and thirdQuartile tracking URLs once each as the
 * video passes 25, 50 and 75 percent, and tells the handler once the skip time has passed. It ends
 * when it is cancelled, when the video completes, or when nothing is left to report.
 * Parameters: the VmaxNativeVastView, its VastAdHandler and the skip time in seconds.
 */
public class VmaxVastTimeTracker extends AsyncTask<Object, Void, Void> {

    private static final String[] QUARTILES = {"firstQuartile", "midpoint", "thirdQuartile"};

    private final VmaxNativeMediaView mediaView;
    private VmaxNativeVastView videoView;
    private VastAdHandler handler;
    private int skipTime;
    /**
     * Volatile because onProgressUpdate writes these on the main thread while the loop reads them
     * on the background thread.
     */
    private volatile int quartilesFired;
    private volatile boolean skipNotified;

    public VmaxVastTimeTracker(VmaxNativeMediaView mediaView) {
        this.mediaView = mediaView;
    }

    @Override
    protected Void doInBackground(Object... params) {
        videoView = (VmaxNativeVastView) params[0];
        handler = (VastAdHandler) params[1];
        skipTime = (Integer) params[2];
        // The loop also ends once all three quartiles have fired and skip has been notified, even
        // if the video is still playing.
        while (!isCancelled() && !mediaView.isVideoCompleted() && (quartilesFired < QUARTILES.length || !skipNotified)) {
            // Position and duration are read in onProgressUpdate because the view's player is used
            // on the main thread.
            publishProgress();
            try {
                Thread.sleep(250);
            } catch (InterruptedException e) {
                return null;
            }
        }
        return null;
    }

    @Override
    protected void onProgressUpdate(Void... values) {
        // A paused or unprepared video reports nothing and passes no marks.
        if (isCancelled() || !videoView.isPlaying()) return;
        int position = videoView.getCurrentPosition();
        int duration = videoView.getDuration();
        // Long arithmetic avoids int overflow. Several marks can fire in one tick: with duration
        // 20000 and position 10000, 40000 >= 20000*1 and >= 20000*2, so firstQuartile and midpoint
        // fire in order.
        while (quartilesFired < QUARTILES.length && duration > 0
                && position * 4L >= duration * (quartilesFired + 1L)) {
            String event = QUARTILES[quartilesFired++];
            Log.d("vmax", "Firing VAST Event: " + event);
            new VastLoader().fireEventUrls(handler.getTrackingUrls(event));
        }
        // The skip time is in seconds; for example, 5 is compared as 5000 ms.
        if (!skipNotified && position >= skipTime * 1000L) {
            skipNotified = true;
            handler.notifySkippable();
        }
    }
}
