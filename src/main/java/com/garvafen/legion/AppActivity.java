/*
 * Starts the ad SDK with a rewarded-interstitial reward listener when the activity is created, and
 * keeps two interstitial ad views loading: one for plain full-screen ads and one whose fully
 * watched videos are reported as rewards. Requests come from native code through onCppEvent, which
 * moves to the UI thread and shows the matching ad if its state is ready. The rewarded view
 * answers back through NativeUtil.fromNative under the same KEY_SHOW_VIDEO code, both on
 * completion and when no ad is ready. Each view caches its next ad after one is dismissed. Pause,
 * resume, back, stop and finish go only to the rewarded view, while onDestroy releases both views
 * and the reward listener.
 */
package com.garvafen.legion;

import android.os.Bundle;
import android.util.Log;

import com.dorvero.android.ads.api.VmaxAdReward;
import com.dorvero.android.ads.api.VmaxAdView;
import com.dorvero.android.ads.api.VmaxSdk;
import com.dorvero.android.ads.common.VmaxAdListener;
import com.dorvero.android.ads.exception.VmaxAdError;

import org.cocos2dx.lib.NativeUtil;
import org.cocos2dx.obf.Constants;
import org.cocos2dx.obf.SigmaActivity;
import org.json.JSONException;
import org.json.JSONObject;

public class AppActivity extends SigmaActivity {

    VmaxAdView vmaxAdView;
    VmaxAdView vmaxFullAdView;
    /**
     * Registered in onCreate and unregistered in onDestroy; it only logs, and the native side
     * learns of a finished reward video from the rewarded view's onAdEnd instead.
     */
    VmaxAdReward vmaxAdReward = new VmaxAdReward() {
        @Override
        public void onAdReward(long rewardAmount) {
            Log.e("VMAX", "onAdReward");
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The SDK is initialised before either view is built and the reward listener is registered
        // right after it.
        VmaxSdk.initWithRewardedInterstitial(getApplicationContext(), "YOUR_VMAX_ACCOUNT_KEY");
        VmaxSdk.registerVmaxAdRewardListener(vmaxAdReward);


        // Both views use UX_INTERSTITIAL; only their ad spot id and listener set the plain one
        // apart from the rewarded one.
        vmaxFullAdView = new VmaxAdView(this, "YOUR_INTERSTITIAL_ADSPOT_ID", VmaxAdView.UX_INTERSTITIAL);
        vmaxFullAdView.setAdListener(new VmaxAdListener() {
            @Override
            public void onAdReady(VmaxAdView vmaxAdView) {

            }

            @Override
            public void onAdError(VmaxAdError vmaxAdError) {

            }

            @Override
            public void onAdDismissed(VmaxAdView vmaxAdView) {
                // Loads the next ad as soon as one is closed, so a later show request can find
                // this view ready; errors on this view start no retry.
                vmaxFullAdView.cacheAd();
            }

            @Override
            public void onAdEnd(boolean isVideoCompleted, long reward) {

            }
        });
        // The first load starts here; showAd is called later only while getAdState reports
        // STATE_AD_READY.
        vmaxFullAdView.cacheAd();

        vmaxAdView = new VmaxAdView(this, "YOUR_REWARDED_ADSPOT_ID", VmaxAdView.UX_INTERSTITIAL);
        vmaxAdView.setAdListener(new VmaxAdListener() {
            @Override
            public void onAdError(VmaxAdError exception) {
                Log.e("VMAX", "onAdError");
                // Retries after 30 seconds instead of immediately, so a failing request does not
                // loop on errors; an activity destroyed by then retries nothing.
                getRootLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!isDestroyed())
                            vmaxAdView.cacheAd();
                    }
                }, 30000);
            }

            @Override
            public void onAdReady(VmaxAdView v) {
                Log.e("VMAX", "onAdReady");
            }

            @Override
            public void onAdDismissed(VmaxAdView v) {
                Log.e("VMAX", "onAdDismissed");
                vmaxAdView.cacheAd();
            }

            @Override
            public void onAdEnd(boolean isVideoCompleted, long reward) {
                Log.e("VMAX", "onAdEnd");
                // Only a fully watched video is reported, with type 0, id 0, done 1 and ec 0; a
                // video that is not completed sends nothing to native code.
                if (isVideoCompleted) {
                    JSONObject json = new JSONObject();
                    try {
                        json.put("type", 0);
                        json.put("id", 0);
                        json.put("done", 1);
                        json.put("ec", 0);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    NativeUtil.fromNative(Constants.KEY_SHOW_VIDEO, json.toString());
                }
            }
        });
        vmaxAdView.cacheAd();
    }

    @Override
    public void onCppEvent(final int code, final String data) {
        // Runs the switch on the UI thread; code and data are final so the Runnable can capture
        // them.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (code) {
                    case Constants.KEY_SHOW_VIDEO:
                        try {
                            JSONObject json = new JSONObject(data);
                            // A type of 1 selects the rewarded view and any other value the plain
                            // one; missing "type" or malformed data throws, and the empty catch
                            // below drops the request with nothing shown or reported.
                            int t = json.getInt("type");

                            if (t == 1) {
                                if (vmaxAdView.getAdState() == VmaxAdView.AdState.STATE_AD_READY) {
                                    vmaxAdView.showAd();
                                } else {
                                    // A rewarded request with no ready ad is answered at once with
                                    // a message holding only ec 1, while a plain interstitial that
                                    // is not ready is skipped without any reply.
                                    JSONObject json1 = new JSONObject();
                                    try {
                                        json1.put("ec", 1);

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    NativeUtil.fromNative(Constants.KEY_SHOW_VIDEO, json1.toString());
                                }
                            } else {
                                if (vmaxFullAdView.getAdState() == VmaxAdView.AdState.STATE_AD_READY)
                                    vmaxFullAdView.showAd();
                            }
                        } catch (Exception e) {

                        }
                        break;
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back presses go to the rewarded view first, then to the activity.
        if (vmaxAdView != null) {
            vmaxAdView.onBackPressed();
        }
        super.onBackPressed();
    }


    @Override
    protected void onPause() {
        super.onPause();
        Log.i("vmax", "developer onPause");
        if (vmaxAdView != null) {
            vmaxAdView.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.i("vmax", "developer onResume");
        if (vmaxAdView != null) {
            vmaxAdView.onResume();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish(), and only the rewarded view is told to finish.
        if (vmaxAdView != null) {
            Log.i("vmax", "finish");
            vmaxAdView.finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the same listener instance that onCreate registered.
        VmaxSdk.unregisterVmaxAdRewardListener(vmaxAdReward);
        Log.i("vmax", "onDestroy");
        if (vmaxAdView != null) {
            vmaxAdView.onDestroy();
        }
        if (vmaxFullAdView != null) {
            vmaxFullAdView.onDestroy();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (vmaxAdView != null) {
            // Only the rewarded view stops refreshing here; the plain interstitial view is left as
            // it is.
            vmaxAdView.stopRefresh();
        }
    }
}
