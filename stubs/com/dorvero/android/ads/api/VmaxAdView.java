/*
 * Stand-in for the ad service's ad view (not rebuilt). With the system property vmax.adserver
 * set, cacheAd() requests <vmax.adserver>/<ad spot id> off the main thread: a JSON body becomes the
 * view's NativeAd and onAdReady follows on the main thread; a failed request or a body that is not
 * JSON reports didFailedToLoadAd. Without it the ad is blank: cacheAd() makes it ready on a later
 * turn of the main looper (onAdReady); showAd() on a ready view plays it to the end (onAdEnd(true,
 * reward), the SDK's reward listeners, onAdDismissed) and it is no longer ready. A view holding a
 * native ad plays nothing on showAd().
 * The SDK's own classes call the other members; those that report an event pass it on to the
 * listener, the rest do nothing.
 */
package com.dorvero.android.ads.api;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.dorvero.android.ads.common.VmaxAdListener;
import com.dorvero.android.ads.exception.VmaxAdError;
import com.dorvero.android.ads.nativeads.NativeAd;

import org.json.JSONObject;

import java.io.InputStream;
import java.net.URL;

public class VmaxAdView extends View {

    public static final int UX_BANNER = 0;
    public static final int UX_INTERSTITIAL = 1;

    public static boolean isUnityPresent = false;
    public static boolean isCocos2dPresent = false;

    public enum AdState {
        STATE_AD_NOT_REQUESTED, STATE_AD_REQUESTED, STATE_AD_READY
    }

    public boolean isVideoComplete;
    public boolean showCompanionAd;
    public boolean isVMAXICON;
    public int nativeAdWidth;
    public int nativeAdHeight;

    NativeAd nativeAd;

    private final String adSpotId;
    private final int uxType;
    private VmaxAdListener adListener;
    private AdState adState = AdState.STATE_AD_NOT_REQUESTED;
    private long reward;

    public VmaxAdView(Context context, String adSpotId, int uxType) {
        super(context);
        this.adSpotId = adSpotId;
        this.uxType = uxType;
    }

    public void setAdListener(VmaxAdListener listener) {
        adListener = listener;
    }

    public AdState getAdState() {
        return adState;
    }

    public void cacheAd() {
        adState = AdState.STATE_AD_REQUESTED;
        String server = System.getProperty("vmax.adserver");
        if (server != null) {
            new AsyncTask<String, Void, Object>() {

                @Override
                protected Object doInBackground(String... urls) {
                    try (InputStream in = new URL(urls[0]).openStream()) {
                        String body = new String(in.readAllBytes(), "UTF-8");
                        return new NativeAd(new JSONObject(body), null);
                    } catch (Exception e) {
                        return new VmaxAdError("1001", "Ad request failed: " + e);
                    }
                }

                @Override
                protected void onPostExecute(Object result) {
                    if (result instanceof VmaxAdError) {
                        didFailedToLoadAd((VmaxAdError) result);
                        return;
                    }
                    nativeAd = (NativeAd) result;
                    adState = AdState.STATE_AD_READY;
                    if (adListener != null) {
                        adListener.onAdReady(VmaxAdView.this);
                    }
                }
            }.execute(server + "/" + adSpotId);
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adState == AdState.STATE_AD_REQUESTED) {
                    adState = AdState.STATE_AD_READY;
                    if (adListener != null) {
                        adListener.onAdReady(VmaxAdView.this);
                    }
                }
            }
        });
    }

    public void showAd() {
        if (adState != AdState.STATE_AD_READY || nativeAd != null) {
            return;
        }
        adState = AdState.STATE_AD_NOT_REQUESTED;
        isVideoComplete = true;
        vmax_onVideoAdEnd(true);
        onUpdateVirtualCurrency(reward);
        dismissAd();
    }

    public void onUpdateVirtualCurrency(long amount) {
        reward = amount;
        for (VmaxAdReward listener : VmaxSdk.rewardListeners) {
            listener.onAdReward(amount);
        }
    }

    public void vmax_onVideoAdEnd(boolean completed) {
        if (adListener != null) {
            adListener.onAdEnd(completed, reward);
        }
    }

    public void dismissAd() {
        adState = AdState.STATE_AD_NOT_REQUESTED;
        if (adListener != null) {
            adListener.onAdDismissed(this);
        }
    }

    public void didFailedToLoadAd(VmaxAdError error) {
        adState = AdState.STATE_AD_NOT_REQUESTED;
        onAdError(error);
    }

    public void onAdError(VmaxAdError error) {
        if (adListener != null) {
            adListener.onAdError(error);
        }
    }

    public NativeAd getNativeAd() {
        return nativeAd;
    }

    public String getAdType() {
        return null;
    }

    /** The load timeout, in milliseconds. */
    public int getTimeOut() {
        return 20000;
    }

    public void hitConverionURLRequest() {
    }

    public void onAdInView(int percentageExp) {
    }

    public void onAdExpandVmax() {
    }

    public void onAdCollapsedVmax() {
    }

    public void willLeaveApp() {
    }

    public void didInteractWithAd() {
    }

    public void onVideoPause() {
    }

    public void onVideoResume() {
    }

    public void onAdSkippable() {
    }

    public void initiateCachingCompanionAd() {
    }

    public void setVastBillBoardContext(Activity context) {
    }

    public void dismissDummyPopupImmediat() {
    }

    public void setPrevOrientation() {
    }

    public void onBackPressed() {
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void finish() {
    }

    public void onDestroy() {
    }

    public void stopRefresh() {
    }
}
