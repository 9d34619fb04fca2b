/*
 * Loads a VAST document with a parser task and copies the first ad's tracking, impression, click,
 * media, companion and extension data into its own fields and lists. It also forwards player and
 * view events to the attached ad view. init must run first: it creates the loader, stores the
 * event callback and the view, then starts a task that is given this handler as its listener, and
 * parsed results arrive in onVastParsed. A wrapper ad makes it fetch the wrapper's tag URL and
 * parse that result too, appending to the same lists, while a non-wrapper ad is stored and
 * reported ready. reset clears all parsed state and detaches the view so the handler can be
 * reused.
 */
package com.dorvero.android.ads.common.vast.handler;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.dorvero.android.ads.api.VmaxAdView;
import com.dorvero.android.ads.common.BaseAdController;
import com.dorvero.android.ads.common.BaseAdController.AdEventCallback;
import com.dorvero.android.ads.common.BaseAdController.AdListener;
import com.dorvero.android.ads.common.vast.VastParserTask;
import com.dorvero.android.ads.common.vast.model.Extra;
import com.dorvero.android.ads.common.vast.model.MediaFile;
import com.dorvero.android.ads.common.vast.model.VastMediaList;
import com.dorvero.android.ads.common.vast.model.VideoUrlResolver;
import com.dorvero.android.ads.exception.VmaxAdError;
import com.dorvero.android.ads.net.VastLoader;
import com.dorvero.android.ads.net.callback.VastLoadCallback;
import com.dorvero.android.ads.net.callback.VastResultCallback;
import com.dorvero.android.ads.util.Constants;
import com.dorvero.android.ads.util.IntentUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class VastAdHandler extends BaseAdController implements AdListener, Constants.VastTrackingEvents {

    /**
     * Target of the notify methods, which forward only while it is non-null; reset sets it back to
     * null.
     */
    private VmaxAdView adView;
    /**
     * Weak, so the handler does not keep the activity alive; getActivity returns null before
     * setActivity runs or once the activity is collected.
     */
    private WeakReference<Activity> activityRef;

    /**
     * Taken from the first linear creative's media list with newline characters removed;
     * openClickUrl opens it.
     */
    private String clickUrl;
    private String resourceUrl;
    private String videoUrl;
    /**
     * Read from the companion's width and height strings only when it has a resource URL and no
     * inline resource; otherwise left at 0.
     */
    private int resourceWidth;
    private int resourceHeight;
    private String companionResource;
    /**
     * These lists grow across parses: onVastParsed appends without clearing, so a wrapper followed
     * by its target contributes entries from both documents, and only reset empties them.
     */
    private List<Extra> trackingEvents = new ArrayList<Extra>();
    private List<String> impressionUrls = new ArrayList<String>();
    private List<String> mediaUrls = new ArrayList<String>();
    private List<Extra> extensionTrackers = new ArrayList<Extra>();
    private List<String> extraUrls = new ArrayList<String>();
    private List<String> clickTrackingUrls = new ArrayList<String>();
    private boolean videoAdEnded = false;
    /**
     * Most recent parser task; cancelLoad and dismissAd cancel it.
     */
    private VastParserTask loadTask;

    public final String getResourceUrl() {
        return resourceUrl;
    }

    public final int getResourceWidth() {
        return resourceWidth;
    }

    public final int getResourceHeight() {
        return resourceHeight;
    }

    public final void notifyAdInView(int percentageExp) {

        if(adView != null)
            adView.onAdInView(percentageExp);
    }

    public final void setActivity(Activity context) {
        activityRef = new WeakReference<Activity>(context);
    }

    /**
     * Tries three routes in order: open the click URL directly when some activity handles it;
     * otherwise, for an intent: URI, launch the parsed intent if the device can handle it;
     * otherwise open that intent's browser_fallback_url. Any exception, including a malformed
     * intent URI, is swallowed, so a failed click simply opens nothing.
     */
    public final void openClickUrl(Context context) {
        try {
            if (clickUrl != null && !TextUtils.isEmpty(clickUrl)) {
                boolean isIntentAvailable = IntentUtils.isIntentActivityAvailable(context, clickUrl);
                Uri uri = Uri.parse(clickUrl);
                String scheme = uri.getScheme();
                Log.d("vmax", "isIntentAvailable=" + isIntentAvailable);

                // Shared by the direct route and the fallback route; its data is set just before
                // starting.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                if (isIntentAvailable) {
                    intent.setData(uri);
                    context.startActivity(intent);
                } else if("intent".equals(scheme)) {
                    // The parsed intent is narrowed before use: browsable category added, explicit
                    // component and selector removed, and the URI permission grant flags cleared.
                    // It therefore resolves implicitly and carries none of the grant flags the
                    // link may have set.
                    Intent interceptIntent = Intent.parseUri(clickUrl, Intent.URI_INTENT_SCHEME);
                    interceptIntent.addCategory(Intent.CATEGORY_BROWSABLE);
                    interceptIntent.setComponent(null);
                    interceptIntent.setSelector(null);
                    interceptIntent.setFlags(interceptIntent.getFlags()
                            & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
                            | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                            | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                            | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION));
                    boolean isInAppAvailable = IntentUtils.deviceCanHandleIntent(context, interceptIntent);
                    Log.d("vmax", "Deeplink deviceCanHandleIntent for VAST=" + isInAppAvailable);

                    if(isInAppAvailable) {
                        context.startActivity(interceptIntent);
                    } else {

                        // open website
                        String fallbackUrl = interceptIntent.getStringExtra("browser_fallback_url");
                        // With no fallback extra or no handler for it, the click opens nothing.
                        Log.d("vmax", "Deeplink fallbackUrl=" + fallbackUrl);

                        if (IntentUtils.isIntentActivityAvailable(context, fallbackUrl)) {
                            intent.setData(Uri.parse(fallbackUrl));
                            context.startActivity(intent);
                        }
                    }
                }
            }
        } catch (Exception ae) {
        }
    }

    /**
     * Copies data from the first ad only. The linear creative (tracking events, impressions, click
     * URL, media list, click tracking) comes from the wrapper when there is one and otherwise from
     * the inline section, while companion fields come only from the inline section's second
     * creative. Each field is read in its own try block, so a missing part reports an error to the
     * view while the other reads still run. Afterwards a wrapper starts loading its tag URL, and
     * any other ad is stored and announced ready.
     */
    @Override
    public final void onVastParsed(VideoUrlResolver videoUrlResolver, Map<String, String> passData) {
        try {

            // With no ads there is nothing to render: the view gets a load failure and no field
            // changes.
            if (videoUrlResolver.ads.size() <= 0) {
                VmaxAdError error = VmaxAdError.getErrorList().get("1010");
                error.setErrorDescription("Rendering error");
                adView.didFailedToLoadAd(error);
            } else {
             try {
                 List<Extra> localTrackingEvents = null;
                 // The wrapper's first linear creative is preferred; the inline one is used when
                 // there is no wrapper or the wrapper has no creatives.
                 if (videoUrlResolver.ads.size() > 0 && videoUrlResolver.ads.get(0).wrapper != null && videoUrlResolver.ads.get(0).wrapper.creatives.size() > 0) {
                     localTrackingEvents = videoUrlResolver.ads.get(0).wrapper.creatives.get(0).linear.trackingEvents;
                 } else if(videoUrlResolver.ads.size() > 0 && videoUrlResolver.ads.get(0).inLine.creatives.size() > 0) {
                     localTrackingEvents = videoUrlResolver.ads.get(0).inLine.creatives.get(0).linear.trackingEvents;
                 }

                 // set tracking events
                 if (localTrackingEvents != null)
                     trackingEvents.addAll(localTrackingEvents);



             } catch (Exception e) {
                 reportError("Error in parsing Vast Ad");
             }

                 // set impression urls
                try {
                    List<String> tempImpressionUrls = null;
                    // Impressions come from the wrapper whenever one exists, otherwise from the
                    // inline section.
                    if (videoUrlResolver.ads.get(0).wrapper != null) {
                        tempImpressionUrls = videoUrlResolver.ads.get(0).wrapper.impressionUrls;
                    } else {
                        tempImpressionUrls = videoUrlResolver.ads.get(0).inLine.impressionUrls;
                    }
                    impressionUrls.addAll(tempImpressionUrls);
                } catch (Exception e) {
                    reportError("Error in parsing Vast Ad");
                }

                try {
                    String tempClkUrl = null;
                    // Walks the wrapper's first creative down to its media list, and falls back to
                    // the inline path when any step on the wrapper side is null.
                    if (videoUrlResolver.ads.get(0).wrapper != null && videoUrlResolver.ads.get(0).wrapper.creatives != null && videoUrlResolver.ads.get(0).wrapper.creatives.get(0) != null
                            && videoUrlResolver.ads.get(0).wrapper.creatives.get(0).linear != null && videoUrlResolver.ads.get(0).wrapper.creatives.get(0).linear.mediaList != null) {
                        tempClkUrl = videoUrlResolver.ads.get(0).wrapper.creatives.get(0).linear.mediaList.clickUrl;

                    } else if(videoUrlResolver.ads.get(0).inLine != null && videoUrlResolver.ads.get(0).inLine.creatives != null && videoUrlResolver.ads.get(0).inLine.creatives.get(0) != null
                            && videoUrlResolver.ads.get(0).inLine.creatives.get(0).linear != null && videoUrlResolver.ads.get(0).inLine.creatives.get(0).linear.mediaList != null) {
                        tempClkUrl = videoUrlResolver.ads.get(0).inLine.creatives.get(0).linear.mediaList.clickUrl;
                    }

                    // An empty or null value keeps the click URL already stored, so across a
                    // wrapper chain the last non-empty click URL wins. Removing newlines joins a
                    // URL that was wrapped onto several lines into one string.
                    if (!TextUtils.isEmpty(tempClkUrl)) {
                        clickUrl = tempClkUrl.replace("\n","");
                    }
                } catch (Exception e) {
                    reportError("Error in parsing Vast Ad");
                }

                try {

                    VastMediaList tempMediaVastMediaList = null;

                    if (videoUrlResolver.ads.get(0).wrapper != null) {
                        tempMediaVastMediaList = videoUrlResolver.ads.get(0).wrapper.creatives.get(0).linear.mediaList;
                    } else {
                        tempMediaVastMediaList = videoUrlResolver.ads.get(0).inLine.creatives.get(0).linear.mediaList;
                    }

                    // Only each media file's url is kept, in list order; a null media list adds
                    // nothing.
                    List<String> tempMediaUrl = new ArrayList<String>();
                    if(tempMediaVastMediaList != null) {
                        for (MediaFile mediaFile : tempMediaVastMediaList.mediaFiles) {
                            tempMediaUrl.add(mediaFile.url);
                        }
                        mediaUrls.addAll(tempMediaUrl);
                    }
                } catch (Exception e) {
                    reportError("Error in parsing Vast Ad");
                }


                try {
                    // At most one URL is added per parse, chosen in this order: the wrapper's or
                    // inline section's own value, then the document-level value, then the ad-level
                    // value; the first non-empty one wins.
                    String clkTrackUrl = null;
                    if (videoUrlResolver.ads.get(0).wrapper != null) {
                        clkTrackUrl = videoUrlResolver.ads.get(0).wrapper.clickTrackingUrl;
                    } else if (videoUrlResolver != null && videoUrlResolver.ads.get(0).inLine != null){
                        clkTrackUrl = videoUrlResolver.ads.get(0).inLine.clickTrackingUrl;
                    }
                    if (!TextUtils.isEmpty(clkTrackUrl)) {
                        clickTrackingUrls.add(clkTrackUrl);
                    } else if(!TextUtils.isEmpty(videoUrlResolver.clickTrackingUrl)){
                        clickTrackingUrls.add(videoUrlResolver.clickTrackingUrl);
                    }
                    else if(!TextUtils.isEmpty(videoUrlResolver.ads.get(0).clickTrackingUrl)){
                        clickTrackingUrls.add(videoUrlResolver.ads.get(0).clickTrackingUrl);
                    }

                } catch (Exception e) {
                    reportError("Error in parsing Vast Ad");
                }

            try {
             String tempVideoUrl= null;
             // Read only from the inline section, and only when it has at least two creatives and
             // the second has a first companion with a video URL.
             if (videoUrlResolver.ads.get(0).inLine != null && videoUrlResolver.ads.get(0).inLine.creatives != null && videoUrlResolver.ads.get(0).inLine.creatives.size() > 1 && videoUrlResolver.ads.get(0).inLine.creatives.get(1) != null
             && videoUrlResolver.ads.get(0).inLine.creatives.get(1).companions != null
             && videoUrlResolver.ads.get(0).inLine.creatives.get(1).companions.size() > 0
             && videoUrlResolver.ads.get(0).inLine.creatives.get(1).companions.get(0) != null
             && videoUrlResolver.ads.get(0).inLine.creatives.get(1).companions.get(0).videoUrl != null) {
             tempVideoUrl = videoUrlResolver.ads.get(0).inLine.creatives.get(1).companions.get(0).videoUrl;
             }

             if (tempVideoUrl != null) {
                 if(!TextUtils.isEmpty(tempVideoUrl))
                videoUrl = tempVideoUrl.replace("\n","");

             }
             } catch (Exception e) {
             reportError("Error in parsing Vast Ad");
             }

                parseExtraUrls(videoUrlResolver);

                try {
                    List<Extra> extra = null;
                    // Taken from the same companion's tracking events, with the same requirement
                    // of at least two inline creatives as the other companion reads.
                    if (videoUrlResolver.ads.size() > 0 && videoUrlResolver.ads.get(0).inLine != null && videoUrlResolver.ads.get(0).inLine.creatives.size() >= 2) {
                        if (videoUrlResolver.ads.get(0).inLine.creatives.get(1).companions != null && videoUrlResolver.ads.get(0).inLine.creatives.get(1).companions.size() > 0) {
                            extra = videoUrlResolver.ads.get(0).inLine.creatives.get(1).companions.get(0).trackingEvents;
                        }
                    }

                    if(extra != null)
                        extensionTrackers.addAll(extra);
                } catch (Exception e) {
                    reportError("Error in parsing Vast Ad");
                }

            try {
             String tempResource = null;
             // An inline resource takes precedence: when present it becomes companionResource, and
             // resourceUrl and the size stay untouched. Otherwise resourceUrl and the dimensions
             // are read. A width of "300" gives 300, but "300px" makes parseInt throw, which is
             // reported after resourceUrl is already set and before the height is read.
             if (videoUrlResolver.ads.get(0).inLine != null && videoUrlResolver.ads.get(0).inLine.creatives != null && videoUrlResolver.ads.get(0).inLine.creatives.size() > 1 && videoUrlResolver.ads.get(0).inLine.creatives.get(1) != null
             && videoUrlResolver.ads.get(0).inLine.creatives.get(1).companions != null
             && videoUrlResolver.ads.get(0).inLine.creatives.get(1).companions.size() > 0
             && videoUrlResolver.ads.get(0).inLine.creatives.get(1).companions.get(0) != null
             && videoUrlResolver.ads.get(0).inLine.creatives.get(1).companions.get(0).resource != null) {
             tempResource = videoUrlResolver.ads.get(0).inLine.creatives.get(1).companions.get(0).resource;
             companionResource = tempResource;
             } else if(videoUrlResolver.ads.get(0).inLine != null && videoUrlResolver.ads.get(0).inLine.creatives != null && videoUrlResolver.ads.get(0).inLine.creatives.size() > 1 && videoUrlResolver.ads.get(0).inLine.creatives.get(1) != null
             && videoUrlResolver.ads.get(0).inLine.creatives.get(1).companions != null
             && videoUrlResolver.ads.get(0).inLine.creatives.get(1).companions.size() > 0
             && videoUrlResolver.ads.get(0).inLine.creatives.get(1).companions.get(0) != null && videoUrlResolver.ads.get(0).inLine.creatives.get(1).companions.get(0).resourceUrl != null) {
             resourceUrl = videoUrlResolver.ads.get(0).inLine.creatives.get(1).companions.get(0).resourceUrl;

                 if(videoUrlResolver.ads.get(0).inLine.creatives.get(1).companions.get(0).width != null)
                     resourceWidth = Integer.parseInt(videoUrlResolver.ads.get(0).inLine.creatives.get(1).companions.get(0).width);
                 if(videoUrlResolver.ads.get(0).inLine.creatives.get(1).companions.get(0).height != null)
                     resourceHeight = Integer.parseInt(videoUrlResolver.ads.get(0).inLine.creatives.get(1).companions.get(0).height);
             }
             Log.d("vmax", "resources="+companionResource + " & "+resourceUrl);
             } catch (Exception e) {
             reportError("Error in parsing Vast Ad");
             }

                // Only the first parse receives pass-through data; the follow-up parse of a
                // wrapper target is started with null, so this is skipped there.
                if (passData != null) {
                    setAdData(passData);
                }

                // a wrapper ad points to another VAST document, which is loaded and parsed in turn
                if (videoUrlResolver != null && videoUrlResolver.ads != null && videoUrlResolver.ads.size() > 0
                        && videoUrlResolver.ads.get(0) != null && videoUrlResolver.ads.get(0).wrapper != null) {
                    // The loader's result is treated as a path string and parsed by a new task
                    // through loadVast; a null path or null map reports a failed load instead.
                    vastLoader.load(new VastResultCallback() {

                                @Override
                                public void onResult(final Object result, Map map) {
                                    final String filePath = (String) result;
                                    // A null path or null map means the wrapper fetch produced
                                    // nothing, and the load is reported as failed.
                                    if (filePath != null && map != null) {
                                        loadVast(filePath,null);
                                    } else {
                                        notifyAdFailed();
                                    }
                                }
                            }, new VastLoadCallback() {

                                @Override
                                public void onLoaded(Object result) {
                                }
                            },
                            videoUrlResolver.ads.get(0).wrapper.adTagUrl);
                } else {
                    // Only a non-wrapper document reaches the callback, so onAdReady fires for the
                    // last document of a chain, after its data has been appended to what earlier
                    // parses collected.
                    setAdData(videoUrlResolver);
                    eventCallback.onAdReady(videoUrlResolver);
                }
            }
        } catch (Exception e) {
            reportError("Error in parsing Vast Ad");
        }
    }

    /**
     * Appends the url of every extra media file from the inline section's second creative's first
     * companion; any failure is reported as a parse error.
     */
    private void parseExtraUrls(VideoUrlResolver vastResult) {
        try {
            if (vastResult.ads.get(0).inLine != null && vastResult.ads.get(0).inLine.creatives != null && vastResult.ads.get(0).inLine.creatives.size() > 1 && vastResult.ads.get(0).inLine.creatives.get(1) != null
                    && vastResult.ads.get(0).inLine.creatives.get(1).companions != null
                    && vastResult.ads.get(0).inLine.creatives.get(1).companions.size() > 0
                    && vastResult.ads.get(0).inLine.creatives.get(1).companions.get(0) != null
                    && vastResult.ads.get(0).inLine.creatives.get(1).companions.get(0).extraUrls != null) {
                List<MediaFile> extras = vastResult.ads.get(0).inLine.creatives.get(1).companions.get(0).extraUrls;
                for (MediaFile file : extras) {
                    extraUrls.add(file.url);
                }
            }
        } catch (Exception e) {
            reportError("Error in parsing Vast Ad");
        }
    }

    /**
     * Reports through onAdError with the given message rather than through didFailedToLoadAd as
     * notifyAdFailed does; without a view it does nothing.
     */
    public final void reportError(String msg) {
        if (adView != null) {
            VmaxAdError error = VmaxAdError.getErrorList().get("1010");
            error.setErrorDescription(msg);
            adView.onAdError(error);
        }
    }

    /**
     * Creates a new task on every call and replaces loadTask, so cancelLoad and dismissAd reach
     * only the most recent one.
     */
    public final void loadVast(String baseUrl, Map<String, String> passData) {

        loadTask = new VastParserTask(this, passData);
        loadTask.execute(baseUrl);
    }

    /**
     * Must run before any parse, because onVastParsed uses the loader to follow wrappers and the
     * callback to announce a ready ad. The view is stored before loading starts, so errors from
     * that parse can reach it.
     */
    public final void init(String baseUrl, Map<String, String> passData, AdEventCallback callback, VmaxAdView adView) {
        this.vastLoader = new VastLoader();
        this.eventCallback = callback;
        this.adView = adView;
        loadVast(baseUrl, passData);
    }

    public final void notifyVideoAdEnd(boolean isVideoCompleted) {
        if (adView != null) {
            Log.d("vmax", "onVideoAdEnd ");
            adView.vmax_onVideoAdEnd(isVideoCompleted);
        }
    }

    /**
     * Event names match ignoring case, so "start" and "Start" select the same entries, and
     * duplicates and order from the accumulated list are kept. If a stored event has a null name,
     * the exception is printed and the URLs gathered up to that entry are returned.
     */
    public final List<String> getTrackingUrls(String eventName) {

        List<String> extra = new ArrayList<String>();
        try {
            for (Extra events : trackingEvents) {
                    if (events.event.equalsIgnoreCase(eventName)) {
                        extra.add(events.url);
                    }


            }
        } catch (Exception e) {
           e.printStackTrace();
        }

        return extra;
    }

    public final void setBillboardContext(Activity context) {
        if (adView != null) {
            adView.setVastBillBoardContext(context);
        }
    }

    public final void setVideoAdEnded(boolean videoAdEnded) {
        this.videoAdEnded = videoAdEnded;
    }

    public final void notifyAdFailed() {
        if (adView != null) {
            VmaxAdError error = VmaxAdError.getErrorList().get("1010");
            error.setErrorDescription("Video Ad Error");
            adView.didFailedToLoadAd(error);
        }
    }

    public final void notifyAdExpand() {
        if (adView != null) {
            adView.onAdExpandVmax();
        }
    }

    public final void notifyAdCollapsed() {
        if (adView != null) {
            adView.onAdCollapsedVmax();
        }
    }

    public final void notifyLeaveApp() {
        if (adView != null) {
            adView.willLeaveApp();
        }
    }

    public final void notifyInteraction() {
        if (adView != null) {
            adView.didInteractWithAd();
        }
    }

    public final void notifyVideoPause() {
        if (adView != null) {
            adView.onVideoPause();
        }
    }

    public final void notifyVideoResume() {
        if (adView != null) {
            adView.onVideoResume();
        }
    }

    /**
     * Companion caching starts only when the parse found an inline companion resource or a
     * resource URL and a view is attached; any exception is ignored.
     */
    public final void initCompanion() {
        try {
            if ((companionResource != null || resourceUrl != null) && adView != null) {
                adView.showCompanionAd = true;
                adView.initiateCachingCompanionAd();
            }
        } catch (Exception e) {
        }
    }

    public final Activity getActivity() {
        return activityRef != null ? activityRef.get() : null;
    }

    /**
     * Cancels the latest parser task, interrupting it if it is running, and then asks the view to
     * dismiss.
     */
    public final void dismissAd() {
        if(loadTask != null)
            loadTask.cancel(true);

        if(adView != null)
            adView.dismissAd();
    }

    /**
     * Detaches the ad view so later notifications become no-ops, and clears what the last ad
     * left, so nothing of it carries over into the next parse.
     */
    public final void reset() {
        adView = null;
        trackingEvents.clear();
        impressionUrls.clear();
        mediaUrls.clear();
        extensionTrackers.clear();
        extraUrls.clear();
        clickTrackingUrls.clear();
        clickUrl = resourceUrl = videoUrl = companionResource = null;
        resourceWidth = resourceHeight = 0;
        videoAdEnded = false;
        cleanUp();
    }

    /**
     * Asks the view to dismiss its popup immediately and then to restore its previous orientation.
     */
    public final void dismissDummyPopup() {
        if(adView != null) {
            adView.dismissDummyPopupImmediat();
            adView.setPrevOrientation();
        }

    }

    public final boolean isVideoAdEnded() {
        return videoAdEnded;
    }

    /**
     * Unlike dismissAd, this leaves the view as it is.
     */
    public final void cancelLoad() {
        if(loadTask != null)
            loadTask.cancel(true);
    }

    public final void notifySkippable() {
        if(adView != null)
         adView.onAdSkippable();
    }


    /**
     * This and the other list getters return the handler's own lists rather than copies, so
     * changes by callers affect the handler, and reset empties lists that callers still hold.
     */
    public final List<String> getImpressionUrls() {
        return impressionUrls;
    }

    public final List<String> getClickTrackingUrls() {
        return clickTrackingUrls;
    }

    public final String getClickUrl() {
        return clickUrl;
    }

    public final List<String> getMediaUrls() {
        return mediaUrls;
    }

    public final String getVideoUrl() {
        return videoUrl;
    }

    public final List<Extra> getExtensionTrackers() {
        return extensionTrackers;
    }

    public final List<String> getExtraUrls() {
        return extraUrls;
    }

    public final String getCompanionResource() {
        return companionResource;
    }
}
