/*
 * Plays a VAST video ad inside a native ad layout and reports its life cycle to a VastAdHandler
 * taken from AdHandlerRegistry by ad file name. The constructor inflates the layout, whose views
 * are all found by resource name at run time, and starts loading the URL under a timeout;
 * onPrepared or onError then settle that timeout and tell the NativeViewListener whether attaching
 * worked. startVideo, or playMediaView, begins playback once half the view is visible, fires the
 * start event and launches a time tracker. handlePauseVideo and handleResumeVideo save and restore
 * the MediaPlayer position through the pauseState map. Clicks replay the video, move the layout
 * into a full-screen PopupWindow and back, or open the link URL while expanded, and a
 * ProgressHandler refreshes the progress bar and remaining-time text once a second while the video
 * plays.
 */
package com.dorvero.android.ads.nativeads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.MutableContextWrapper;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvero.android.ads.tracking.VastLoader;
import com.dorvero.android.ads.api.VmaxAdView;
import com.dorvero.android.ads.common.vast.handler.AdHandlerRegistry;
import com.dorvero.android.ads.common.vast.handler.VastAdHandler;
import com.dorvero.android.ads.common.vast.model.VideoUrlResolver;
import com.dorvero.android.ads.util.Constants;
import com.dorvero.android.ads.util.IntentUtils;
import com.dorvero.android.ads.util.Utility;
import com.dorvero.android.ads.vast.VmaxNativeVastView;
import com.dorvero.android.ads.vast.VmaxVastTimeTracker;

import java.lang.ref.WeakReference;
import java.util.Formatter;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Registers itself as the video view's prepared, completion and error listener and as the click
 * listener of its controls, so all player events and taps arrive in the methods below.
 */
public class VmaxNativeMediaView extends RelativeLayout implements MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener, View.OnClickListener,
        Constants.MraidJsonKeys, Constants.VideoAdParameters {

    public static final String TAG = "ash_vmax";
    RelativeLayout rootLayout;
    VmaxNativeVastView videoView;
    private FrameLayout progressLayout;
    private FrameLayout replayLayout;
    FrameLayout fullscreenLayout;
    FrameLayout smallscreenLayout;
    private TextView progressCountText;
    private ProgressBar progressBar;
    private ProgressHandler progressHandler;
    private ProgressBar loadingBar;
    private TextView errorText;
    /**
     * Set in onPrepared; the timeout callback and onError read it to decide which of them reports
     * the attach failure.
     */
    boolean prepared = false;
    /**
     * True from playback completion until replay is tapped; while true, pause and resume events
     * are not fired.
     */
    private boolean completed = false;
    private boolean resumed;
    private boolean completionNotified = false;
    /**
     * Once true, later startVideo calls resume playback instead of starting it and firing start
     * again.
     */
    private boolean startFired = false;
    private boolean pendingFlag = false;
    /**
     * True while rootLayout sits in the popup; it switches what a tap on the video does in
     * onClick.
     */
    boolean fullScreen = false;
    /**
     * Volume choice outside full screen: 0 when true, 1 when false; full screen always plays at
     * volume 1.
     */
    boolean muted;
    /**
     * Set when the link is opened from full screen, so the popup's dismiss listener skips
     * onVideoMinimized.
     */
    boolean interacted = false;
    private boolean paused = false;
    VastAdHandler vastAdHandler;
    /**
     * These two flags alternate so each in-view state (2 or 3) is reported once per change;
     * pausing sets both back to true.
     */
    private boolean completelyInViewPending = true;
    private boolean partiallyInViewPending = true;
    private String videoUrl;
    VmaxNativeVideoViewListener videoListener;
    NativeViewListener viewListener;
    private CountDownTimer timeoutTimer;
    private MediaPlayer mediaPlayer;
    /**
     * Holds "video_paused_position" and "do_video_paused"; written only when the MediaPlayer was
     * playing at pause time.
     */
    private HashMap pauseState;
    /**
     * Skip time in seconds, since getAdSkipTime compares it with the duration divided by 1000.
     */
    private int skipTime;
    private VmaxVastTimeTracker timeTracker;
    private String linkUrl;
    VmaxAdView adView;
    PopupWindow popupWindow;
    /**
     * When false, startVideo does not begin first playback; playMediaView sets it back to true.
     */
    private boolean autoPlay = true;

    public VmaxNativeMediaView(Context context, String videoUrl, VmaxAdView adView,
            String xmlAdFileName, NativeViewListener viewListener, boolean nativeAdMute, int nativeAdSkipTime) {
        super(context);
        // Any exception during setup is caught and dropped, leaving the fields set after that
        // point null.
        try {
            this.videoUrl = videoUrl;
            this.adView = adView;
            this.viewListener = viewListener;
            this.skipTime = nativeAdSkipTime;

            // Every later tracking and notify call goes through this handler object, which other
            // holders of the registry entry also see.
            vastAdHandler = AdHandlerRegistry.getInstance().getHandlers().get(xmlAdFileName);
            pauseState = new HashMap();

            Log.d("vmax", "setNativeAdMuteStateForNonFullscreen:" + nativeAdMute);
            muted = nativeAdMute;
            ((Activity) getContext()).getRequestedOrientation();

            final LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // Layout and view ids are resolved by name from the app's package at run time, so
            // resources with exactly these names must exist there; getIdentifier yields 0 for a
            // missing name.
            int layoutIdentifier = context.getResources().getIdentifier("vmax_native_mediaview_layout",
                    "layout", context.getPackageName());
            rootLayout = (RelativeLayout) inflater.inflate(layoutIdentifier, null);
            int videoViewIdentifier = getResources().getIdentifier("vv_vast_video", "id",
                    context.getPackageName());
            videoView = (VmaxNativeVastView) rootLayout.findViewById(videoViewIdentifier);

            int progressIdentifier = getResources().getIdentifier("mediacontroller_progress", "id",
                    context.getPackageName());
            progressBar = (ProgressBar) rootLayout.findViewById(progressIdentifier);
            int progressCountTextIdentifier = getResources().getIdentifier("progressCount", "id",
                    context.getPackageName());
            progressCountText = (TextView) rootLayout.findViewById(progressCountTextIdentifier);
            int progressLayoutIdentifier = getResources().getIdentifier("progressLayout", "id",
                    context.getPackageName());
            progressLayout = (FrameLayout) rootLayout.findViewById(progressLayoutIdentifier);
            int replayIdentifier = getResources().getIdentifier("replayLayout", "id",
                    context.getPackageName());
            replayLayout = (FrameLayout) rootLayout.findViewById(replayIdentifier);
            int fsIdentifier = getResources().getIdentifier("fullscreenLayout", "id",
                    context.getPackageName());
            fullscreenLayout = (FrameLayout) rootLayout.findViewById(fsIdentifier);
            int ssIdentifier = getResources().getIdentifier("smallscreenLayout", "id",
                    context.getPackageName());
            smallscreenLayout = (FrameLayout) rootLayout.findViewById(ssIdentifier);
            // Handler() binds to the Looper of the thread running the constructor, so progress
            // messages run on that thread.
            progressHandler = new ProgressHandler(videoView, progressBar, progressCountText);

            int loader = getResources().getIdentifier("pb_video_loading", "id", context.getPackageName());
            loadingBar = (ProgressBar) rootLayout.findViewById(loader);
            int error = getResources().getIdentifier("video_errortext", "id", context.getPackageName());
            errorText = (TextView) rootLayout.findViewById(error);

            // Clears any children first so rootLayout is the only child of this view.
            removeAllViews();
            addView(rootLayout);
            // With a null or empty URL, nothing is loaded; the failure report runs and the
            // listener gets onAttachFailed at once.
            if (!TextUtils.isEmpty(this.videoUrl)) loadVideo(this.videoUrl);
            else {
                reportAdFailure();
                if (viewListener != null)
                    viewListener.onAttachFailed("Could not prepare Video. Video Url missing.");
            }
        } catch (Exception e) {

        }
    }

    /**
     * Sends the handler's click-tracking URLs, but only when the handler has a video resolver;
     * without one, nothing is sent.
     */
    private void reportAdFailure() {
        VastLoader vastLoader = new VastLoader();
        VideoUrlResolver videoUrlResolver = (VideoUrlResolver) vastAdHandler.getVideoResolver();

        if (videoUrlResolver != null) {
            List<String> vastClickUrlList = vastAdHandler.getClickTrackingUrls();
            vastLoader.fireClickTrackingUrls(vastClickUrlList);
        }
    }

    private void loadVideo(final String videoUrl) {
        try {
            if (videoView != null) {
                videoView.setOnPreparedListener(this);
                videoView.setOnCompletionListener(this);
                videoView.setOnErrorListener(this);

                replayLayout.setOnClickListener(this);
                fullscreenLayout.setOnClickListener(this);
                smallscreenLayout.setOnClickListener(this);

                Log.i("vmax", "launchVastVideo: " + videoUrl);
                // Surrounding whitespace is trimmed so the parsed Uri does not carry it.
                videoView.setVideoURI(Uri.parse(videoUrl.trim()));
                // Runs for adView.getTimeOut() milliseconds; ticks every second do nothing, and
                // only onFinish acts.
                timeoutTimer = new CountDownTimer(adView.getTimeOut(), 1000) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                    }

                    @Override
                    public final void onFinish() {
                        Log.i("vmax", "Native Video Timed out ");
                        // onPrepared and onError also call onFinish directly, so this check keeps
                        // the failure report to the not-prepared case.
                        if (!prepared) {
                            try {
                                if (viewListener != null)
                                    viewListener.onAttachFailed("Could not prepare Video");

                                // stopPlayback runs on a separate thread, so this callback returns
                                // without waiting for it.
                                new Thread() {

                                    @Override
                                    public void run() {
                                        try {
                                            if (videoView != null) videoView.stopPlayback();
                                        } catch (Exception e) {
                                        }
                                    }
                                }.start();
                            } catch (Exception e) {
                            }
                        }
                    }
                };

                timeoutTimer.start();
            }
        } catch (Exception e) {

        }
    }

    /**
     * Looks up the tracking URLs for an event code such as "start", "pause", "resume" or
     * "complete". A null list throws inside the loop, and the exception is swallowed, so nothing
     * is fired.
     */
    private void fireVastEvent(String eventCode) {
        VastLoader vastLoader = new VastLoader();
        List<String> vastVideoProgressUrls = null;
        try {
            vastVideoProgressUrls = vastAdHandler.getTrackingUrls(eventCode);
            for (int e = 0; e < vastVideoProgressUrls.size(); e++) {
                Log.d("vmax", "Firing VAST Event: " + eventCode + " VAST url="
                        + vastVideoProgressUrls.get(e));
            }

            vastLoader.fireEventUrls(vastVideoProgressUrls);
        } catch (Exception e1) {

        }
    }

    /**
     * Appends in place to the handler's own impression list, so performImpressionTask later fires
     * these too; nothing happens if the handler or its list is null.
     */
    public void addBodyImpressionToImpressionList(List<String> impList) {
        if (vastAdHandler != null && vastAdHandler.getImpressionUrls() != null) vastAdHandler.getImpressionUrls()
                .addAll(impList);
    }

    /**
     * Cancels the time tracker, resets the handler's state and stops and suspends the video view,
     * so a later start begins from a clean handler.
     */
    public void cleanIfMediaAlreadyPlaying() {
        if (timeTracker != null) timeTracker.cancel(true);
        timeTracker = null;
        vastAdHandler.reset();

        if (videoView != null) {
            Log.d("vmax", "clearing all");
            videoView.stopPlayback();
            videoView.suspend();
        }
    }

    /**
     * Caps the skip time at the whole-second duration, for example a skip of 10 with 8000 ms gives
     * 8 and with 30000 ms gives 10; it returns -1 when there is no video view.
     */
    public int getAdSkipTime() {
        return videoView != null ? skipTime <= videoView.getDuration() / 1000 ? skipTime : videoView
                .getDuration() / 1000 : -1;
    }

    /**
     * Method to get the currentPosition of the VMAX Video Player.
     * 
     * @return position - An integer value containing the currentPosition of
     *         the VMAX video.
     */
    public int getCurrentPosition() {
        return videoView != null ? videoView.getCurrentPosition() : -1;
    }

    /**
     * Method to get the duration of the VMAX Video.
     * 
     * @return duration - An integer value containing the duration of the VMAX
     *         video.
     */
    public int getDuration() {
        return videoView != null ? videoView.getDuration() : -1;
    }

    /**
     * Method to be exposed to publisher to pause VMAX video.
     * 
     */
    public void handlePauseVideo() {
        // Marks both in-view states pending again, so the next visibility call after a pause
        // reports afresh.
        try {
            completelyInViewPending = true;
            partiallyInViewPending = true;

            Log.e("vmax", "handlePauseVideo ");
            // Controls are hidden only while the video is unfinished, so after completion the
            // replay button stays visible.
            if (!this.completed) {
                fullscreenLayout.setVisibility(View.GONE);
                replayLayout.setVisibility(View.GONE);
            }

            // Stays 0 and nothing is stored when no MediaPlayer is playing, in which case
            // handleResumeVideo does not seek or restart.
            int pausePos = 0;
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                pausePos = mediaPlayer.getCurrentPosition();

                pauseState.put("video_paused_position", pausePos);
                pauseState.put("do_video_paused", true);
            }
            Log.i("vmax", "handlePauseVideo pausePos: " + pausePos);
            // The pause event fires only if the view was actually playing and the video is not
            // complete.
            if (videoView.isPlaying()) {
                videoView.pause();
                try {
                    if (!this.completed) fireVastEvent("pause");
                } catch (Exception e1) {

                }
            }
            if (videoView != null) {
                videoView.setVisibility(View.INVISIBLE);
                videoView.onSurfaceTextureDestroyed(videoView.surfaceTexture);
            }
            // Sets the flags read by isVideoAlreadyPaused and isVideoAlreadyResumed;
            // notifyAdInView(1) reports the paused state to the handler.
            paused = true;
            resumed = false;
            // 1: paused state
            vastAdHandler.notifyAdInView(1);
            vastAdHandler.notifyVideoPause();
        } catch (Exception e) {
            // On any failure the controls are hidden and the error text is shown in their place.
            e.printStackTrace();
            fullscreenLayout.setVisibility(View.GONE);
            progressLayout.setVisibility(View.GONE);
            replayLayout.setVisibility(View.GONE);
            loadingBar.setVisibility(View.GONE);
            errorText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Method to be exposed to publisher to resume VMAX video after it has been
     * paused.
     * 
     */
    public void handleResumeVideo() {
        try {
            Log.d("vmax", "handleResumeVideo");

            // Taps on the layout are routed to onClick again after resuming.
            rootLayout.setOnClickListener(this);
            if (videoView != null) videoView.setVisibility(View.VISIBLE);

            // Seeks and restarts only when handlePauseVideo saved a position; the flag and
            // position are cleared first, so a second resume does nothing.
            if (pauseState.containsKey("do_video_paused")
                    && (Boolean) pauseState.get("do_video_paused")) {

                int pausePos = (Integer) pauseState.get("video_paused_position");

                pauseState.put("do_video_paused", false);
                pauseState.put("video_paused_position", 0);
                mediaPlayer.seekTo(pausePos);
                mediaPlayer.start();
                // The expand button is shown again only outside full screen.
                if (!fullScreen) fullscreenLayout.setVisibility(View.VISIBLE);

                progressLayout.setVisibility(View.VISIBLE);
                // Shows progress with a hide delay of 36,000,000 ms, about ten hours, so the bar
                // effectively stays up.
                show(36 * 1000 * 1000);
                if (!this.completed) fireVastEvent("resume");
            }

            paused = false;
            resumed = true;
            vastAdHandler.notifyVideoResume();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Method to check whether the video is start is already fired or not.
     * 
     * @return - boolean - true if start has been fired else returns false.
     */
    public boolean isStartVideoFired() {
        return startFired;
    }

    public boolean isVideoAlreadyPaused() {
        return paused;
    }

    public boolean isVideoAlreadyResumed() {
        return resumed;
    }

    /**
     * Method to check whether the video is completed or not.
     * 
     * @return - boolean - true if video has been completed else returns false.
     */
    public boolean isVideoCompleted() {
        return completed;
    }

    /**
     * Chooses the action by the clicked view's id: replay, leaving full screen, opening the link
     * while in full screen, or otherwise expanding into full screen.
     */
    @Override
    public void onClick(View v) {

        Log.i("vmax", "MediaView onclick");

        // Each id is looked up by resource name on every click, matching how the constructor found
        // the views.
        if (v.getId() == getResources().getIdentifier("replayLayout", "id", getContext().getPackageName())) {
            replayLayout.setVisibility(View.GONE);
            // Clearing completed means the restarted run fires pause and resume events again; the
            // complete event still fires only if the handler has not marked the ad ended.
            completed = false;
            progressLayout.setVisibility(View.VISIBLE);
            show(36 * 1000 * 1000);
            videoView.seekTo(0);
            videoView.start();
        }

        else if (v.getId() == getResources().getIdentifier("smallscreenLayout", "id",
                getContext().getPackageName())) {
            popupWindow.dismiss();
        }

        else if (fullScreen) {
            if (v.getId() == getResources().getIdentifier("vv_vast_video", "id",
                    getContext().getPackageName())) {
                VastLoader vastLoader = new VastLoader();

                try {
                    // Media URLs are fired on every such tap, even when no link can be opened
                    // below.
                    vastLoader.fireMediaUrls(vastAdHandler.getMediaUrls());
                } catch (Exception e1) {

                }

                String url = linkUrl;
                // The link opens only if it is non-empty, a browser exists and some activity can
                // handle the URL.
                if (url != null && !TextUtils.isEmpty(url) && IntentUtils.isBrowserAvailable(getContext())
                        && IntentUtils.isIntentActivityAvailable(getContext(), url)) {
                    Intent brIntent = new Intent(Intent.ACTION_VIEW);
                    brIntent.setData(Uri.parse(url));
                    getContext().startActivity(brIntent);
                    vastAdHandler.notifyInteraction();
                    vastAdHandler.notifyLeaveApp();
                    // interacted is set before dismissing, so the dismiss listener sees it and
                    // skips onVideoMinimized.
                    if (videoListener != null) {
                        interacted = true;
                        popupWindow.dismiss();
                        videoListener.didVideoInteracted();
                    }
                }
            }
        }

        else {
            vastAdHandler.notifyAdExpand();
            Log.i("vmax", "MediaView onclick expand");
            try {
                // The content view is replaced by rootLayout below; adView also serves as the
                // parent view for showAtLocation.
                popupWindow = new PopupWindow(adView, LayoutParams.MATCH_PARENT,
                        LayoutParams.MATCH_PARENT, true);

                popupWindow.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.BLACK));
                // Reverses the expansion: moves rootLayout back into this view, clears fullScreen
                // and restores the mute choice.
                popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

                    @Override
                    public void onDismiss() {
                        Log.i("vmax", "popup dismissed");
                        // A View that already has a parent cannot be added elsewhere (addView
                        // throws IllegalStateException), so it is detached from the popup first.
                        if (rootLayout.getParent() != null) ((ViewGroup) rootLayout.getParent())
                                .removeView(rootLayout);

                        if (videoListener != null && !interacted) videoListener.onVideoMinimized();
                        vastAdHandler.notifyAdCollapsed();
                        addView(rootLayout);
                        rootLayout.requestFocus();
                        fullScreen = false;
                        videoView.setFullScreen(fullScreen);
                        smallscreenLayout.setVisibility(View.GONE);
                        if (videoView != null) videoView.setVisibility(View.VISIBLE);

                        fullscreenLayout.setVisibility(View.VISIBLE);

                        if (muted) videoView.setVolume(0f);
                        else videoView.setVolume(1f);
                    }
                });
                if (videoListener != null) videoListener.onVideoMaximised();
                // Detached from this view for the same reason before it becomes the popup's
                // content.
                if (rootLayout.getParent() != null) {
                    ((ViewGroup) rootLayout.getParent()).removeView(rootLayout);
                }

                smallscreenLayout.setVisibility(View.VISIBLE);
                interacted = false;
                fullscreenLayout.setVisibility(View.GONE);
                popupWindow.setContentView(rootLayout);
                fullScreen = true;
                videoView.setFullScreen(fullScreen);
                // Full screen always plays at full volume, whatever muted says; dismissing
                // restores the muted choice.
                videoView.setVolume(1f);
                try {
                    // A MutableContextWrapper is unwrapped so the cast to Activity sees the real
                    // base context.
                    Context ct = adView.getContext();
                    if (adView.getContext() instanceof MutableContextWrapper) {
                        ct = ((MutableContextWrapper) adView.getContext()).getBaseContext();
                    }
                    final WeakReference<Activity> mActivity = new WeakReference<Activity>(
                            (Activity) ct);
                    boolean isTargetActivityFinished = false;
                    // Activity.isDestroyed exists from API 17; on older versions the activity
                    // counts as not destroyed.
                    if (android.os.Build.VERSION.SDK_INT >= 17) {
                        isTargetActivityFinished = mActivity.get().isDestroyed();
                    }
                    Log.i("vmax", "WeakReference Activity isTargetActivityFinished: "
                            + isTargetActivityFinished);
                    if (mActivity.get() != null && !mActivity.get().isFinishing()
                            && !isTargetActivityFinished) {
                        Log.i("vmax", "WeakReference Activity.");
                        // The popup is shown 100 ms later on the current thread's Looper; a
                        // failure there is only logged, with fullScreen already true.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    popupWindow.showAtLocation(adView, Gravity.CENTER, 0, 0);
                                } catch (Exception ex) {
                                    Log.i("vmax", "WeakReference icon Popup showAtLocation ."
                                            + ex.getMessage());
                                }

                            }
                        }, 100);
                    } else {
                        Log.i("vmax", "Cannot show icon PopUp on finish of Activity.");
                    }
                } catch (Exception e) {
                    Log.i("vmax", "WeakReference icon: " + e.getMessage());
                }

            } catch (Exception e) {
            }
        }
    }

    /**
     * Fires the complete event only when the handler does not already mark the ad ended, so a
     * replay does not fire it again. It then shows the replay button.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        try {
            if (!completed && !vastAdHandler.isVideoAdEnded()) {
                fireVastEvent("complete");
                vastAdHandler.notifyVideoAdEnd(true);
                Log.d("vmax", "VIDEO COMPLETED NOTIFIED ");
            }
            completed = true;
            completionNotified = true;
            vastAdHandler.setVideoAdEnded(completionNotified);
            replayLayout.setVisibility(View.VISIBLE);
            progressLayout.setVisibility(View.INVISIBLE);
        } catch (Exception e) {
        }
    }

    /**
     * Returning true tells MediaPlayer the error is handled, so the completion listener is not
     * called afterwards.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        try {
            if (timeoutTimer != null) {
                // prepared may still be false here, so calling onFinish directly runs its
                // not-prepared path, which reports the failure, before the timer is cancelled.
                timeoutTimer.onFinish();
                timeoutTimer.cancel();
                timeoutTimer = null;
            }
        } catch (Exception e) {

        }
        videoView.setVisibility(INVISIBLE);
        replayLayout.setVisibility(View.GONE);
        loadingBar.setVisibility(View.GONE);
        progressLayout.setVisibility(View.GONE);
        errorText.setVisibility(View.VISIBLE);
        fullscreenLayout.setVisibility(View.GONE);
        // Before preparation the timeout path above has already reported the failure.
        if (viewListener != null && prepared) viewListener.onAttachFailed("Error occured in video");
        Log.i("vmax", "onError what: " + what + " onError extra: " + extra);
        // Sends the same failure tracking as the missing-URL path in the constructor.
        reportAdFailure();
        return true;
    }

    /**
     * Method to handle Vast Video Playback when it is ready for playback.
     * 
     * @param player
     *            - MediaPlayer - Internally used by VMAX SDK.
     */
    @Override
    public void onPrepared(MediaPlayer player) {
        try {
            Log.i("vmax", "onPrepared vast view");
            prepared = true;
            mediaPlayer = player;
            try {
                // prepared is already true here, so onFinish only logs, and cancel then stops the
                // timer from firing again.
                if (timeoutTimer != null) {
                    timeoutTimer.onFinish();
                    timeoutTimer.cancel();
                    timeoutTimer = null;
                }
            } catch (Exception e) {

            }
            if (viewListener != null) {
                // Success is reported with a null argument.
                viewListener.onAttachSuccess(null);
            }

            if (muted) videoView.setVolume(0f);
            else videoView.setVolume(1f);

            fullscreenLayout.setVisibility(View.VISIBLE);
            // From here on, taps on the video and the layout reach onClick.
            videoView.setOnClickListener(this);

            rootLayout.setOnClickListener(this);

            // If the video had not completed, any running tracker is cancelled; if it had,
            // completed is cleared instead.
            if (!this.completed) {
                if (timeTracker != null) timeTracker.cancel(true);
            } else this.completed = false;

            loadingBar.setVisibility(View.GONE);
        } catch (Exception e) {
        }
    }

    /**
     * Method to fire the impression pixels.
     * 
     */
    public void performImpressionTask() {
        VastLoader vastLoader = new VastLoader();

        List<String> creaAdViewUrls = vastAdHandler.getTrackingUrls("creativeView");

        if (creaAdViewUrls.size() > 0) vastAdHandler.getImpressionUrls().addAll(creaAdViewUrls);

        for (int e = 0; e < vastAdHandler.getImpressionUrls().size(); e++) {
            Log.d("vmax", "Firing VAST Event: " + "Impression" + " VAST url="
                    + vastAdHandler.getImpressionUrls().get(e));
        }

        vastLoader.fireImpressionUrls(vastAdHandler.getImpressionUrls());
    }

    /**
     * Forces auto-play on, then applies the same 50% visibility check as startVideo.
     */
    public void playMediaView() {
        autoPlay = true;
        startVideo();
    }

    /**
     * Method to send the status that the ad is completely in view.
     * 
     */
    public void sendStatusForAdCompletelyInView() {
        if (completelyInViewPending) {
            completelyInViewPending = false;
            partiallyInViewPending = true;
            // 3: completely in view
            vastAdHandler.notifyAdInView(3);
        }
    }

    /**
     * Method to send the status that the ad is partially in view.
     * 
     */
    public void sendStatusForAdPartiallyInView() {
        // Mirror of the method above for state 2; repeated calls without an intervening full-view
        // report or pause do nothing.
        if (partiallyInViewPending) {
            partiallyInViewPending = false;
            completelyInViewPending = true;
            // 2: partially in view
            vastAdHandler.notifyAdInView(2);
        }
    }

    public void setAutoPlayMode(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public void setLinkURL(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    /**
     * Only pauses the view; it fires no event and changes no pause flags or saved position.
     */
    public void setOnBackPressed() {
        if (videoView != null) {
            videoView.pause();
        }
    }

    /**
     * Method to handle the listeners when video is maximised, minimized or
     * interaction is done to the video.
     * 
     * @param videoListener
     */
    public void setVmaxNativeVideoViewListener(VmaxNativeVideoViewListener videoListener) {
        this.videoListener = videoListener;
    }

    /**
     * Method to show the progress bar.
     * 
     * @param timeout
     */
    public void show(int timeout) {
        // message 2 shows and updates the progress, message 1 hides it
        progressHandler.sendEmptyMessage(2);
        Message msg = progressHandler.obtainMessage(1);
        if (timeout != 0) {
            progressHandler.removeMessages(1);
            progressHandler.sendMessageDelayed(msg, timeout);
        }
    }

    /**
     * Method for starting the video once at least 50 percent of the view is
     * visible.
     */
    public void startVideo() {
        int viewport = NativeAd.getVisiblePercent(this);
        if (viewport >= 50) {
            if (startFired) handleResumeVideo();
            else {
                // With autoPlay false and no earlier start, nothing happens until playMediaView is
                // called.
                if (autoPlay) {
                    videoView.start();
                    progressLayout.setVisibility(View.VISIBLE);
                    show(36 * 1000 * 1000);
                    timeTracker = new VmaxVastTimeTracker(this);
                    fireVastEvent("start");
                    // The tracker gets the view, the handler and the skip time; startFired is set
                    // last.
                    timeTracker.execute(videoView, vastAdHandler, skipTime);
                    startFired = true;
                }
            }
        } else Log.i("vmax", "viewport not visible");
    }

    /**
     * Callbacks for full-screen changes: onVideoMaximised before the popup opens, onVideoMinimized
     * on dismiss unless the link was opened, and didVideoInteracted after the link opens.
     */
    public interface VmaxNativeVideoViewListener {

        public void didVideoInteracted();

        public void onVideoMaximised();

        public void onVideoMinimized();
    }

    /**
     * Static, holding its views only through weak references, so queued messages do not keep the
     * views reachable; once a view is collected, the steps needing it are skipped.
     */
    private static final class ProgressHandler extends Handler {

        private WeakReference<ProgressBar> progressRef;
        private WeakReference<VmaxNativeVastView> videoRef;
        private WeakReference<TextView> textRef;

        ProgressHandler(VmaxNativeVastView videoView, ProgressBar progressBar, TextView textView) {
            super();
            progressRef = new WeakReference<ProgressBar>(progressBar);
            videoRef = new WeakReference<VmaxNativeVastView>(videoView);
            textRef = new WeakReference<TextView>(textView);
        }

        @Override
        public void handleMessage(Message msg) {
            // Stays 0 if a view is gone, which makes the next refresh delay a full 1000 ms.
            int pos = 0;
            try {
                switch (msg.what) {
                    case 2:
                        if (progressRef.get() != null) {
                            progressRef.get().setVisibility(View.VISIBLE);
                            if (videoRef.get() != null && textRef.get() != null) {
                                VmaxNativeVastView videoView = videoRef.get();
                                ProgressBar pbar = progressRef.get();
                                TextView tCountView = textRef.get();
                                pos = videoView.getCurrentPosition();
                                int duration = videoView.getDuration();
                                if (pbar != null && duration > 0) {
                                    // The position is scaled to thousandths of the duration, for
                                    // example 15000 of 60000 ms gives 250; the long multiply
                                    // avoids int overflow for positions past about 2,147,483 ms.
                                    int rate = (int) (1000L * pos / duration);
                                    pbar.setProgress(rate);
                                    StringBuilder builder = new StringBuilder();
                                    // Shows the remaining time, duration minus position, formatted
                                    // by Utility.stringForTime.
                                    tCountView.setText(Utility.stringForTime(duration - pos, builder,
                                            new Formatter(builder, Locale.getDefault())));
                                }
                            }
                        }
                        // Reschedules only while playing, aligned to the next whole second; at
                        // 15300 ms the delay is 1000 - 300 = 700 ms.
                        if (videoRef.get() != null && videoRef.get().isPlaying()) {
                            msg = obtainMessage(2);
                            sendMessageDelayed(msg, 1000 - (pos % 1000));
                        }
                        break;
                    // Hides the progress bar only; the refresh loop stops by itself once playback
                    // stops.
                    case 1:
                        if (progressRef.get() != null) progressRef.get().setVisibility(View.INVISIBLE);
                        break;

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
