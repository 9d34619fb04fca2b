/*
 * Exercises AppActivity's two ad views as the game's native side drives them:
 * NativeUtil.fromCpp(-5, ...) with type 1 targets vmaxAdView and type 0 targets vmaxFullAdView.
 * Replies the activity sends back are read from ShadowNativeUtil.received. Each test launches
 * through Device and runs the main looper so both ads load before any request.
 */
package com.garvafen.legion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dorvero.android.ads.api.VmaxAdView;
import com.dorvero.android.ads.exception.VmaxAdError;

import java.time.Duration;
import java.util.Arrays;

import org.cocos2dx.lib.NativeUtil;
import org.cocos2dx.lib.ShadowNativeUtil;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class GameAdsTest {

    private static final VmaxAdView.AdState READY = VmaxAdView.AdState.STATE_AD_READY;

    /**
     * Runs the tasks already due on the main looper without moving the clock.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void rewardedAdWatchedToTheEndRewardsTheGameAndTheNextIsCached() {
        AppActivity activity = Device.launch().get();
        idle();

        // The ad is ready, so it is shown and watched. The game receives one reply with done 1 and
        // ec 0.
        NativeUtil.fromCpp(-5, "{\"type\":1}");
        assertEquals(Arrays.asList("-5 {\"type\":0,\"id\":0,\"done\":1,\"ec\":0}"), ShadowNativeUtil.received);

        ShadowNativeUtil.received.clear();
        // Asked again before the looper runs, no new ad has loaded, so the reply is only ec 1.
        // Running the looper then caches the next ad.
        NativeUtil.fromCpp(-5, "{\"type\":1}");
        assertEquals(Arrays.asList("-5 {\"ec\":1}"), ShadowNativeUtil.received);
        idle();
        assertEquals(READY, activity.vmaxAdView.getAdState());
    }

    @Test
    public void interstitialIsShownWhenReadyDroppedWhenNotAndCachedAgain() {
        AppActivity activity = Device.launch().get();
        idle();

        // The first request shows the interstitial, so it leaves READY. The second, made while
        // nothing is ready, must not break anything, and after idling both views are READY again
        // with no reply sent.
        NativeUtil.fromCpp(-5, "{\"type\":0}");
        assertNotEquals(READY, activity.vmaxFullAdView.getAdState());
        NativeUtil.fromCpp(-5, "{\"type\":0}");
        idle();
        assertEquals(READY, activity.vmaxFullAdView.getAdState());
        assertEquals(READY, activity.vmaxAdView.getAdState());
        assertTrue(ShadowNativeUtil.received.isEmpty());
    }

    @Test
    public void adErrorRetriesAfterThirtySecondsAndDestroyUnregistersTheReward() {
        ActivityController<AppActivity> controller = Device.launch();
        AppActivity activity = controller.get();
        idle();
        activity.vmaxAdView.didFailedToLoadAd(VmaxAdError.getErrorList().get("1010"));

        // Advancing 29 seconds must not yet fire the retry. The final second reaches 30, and idle
        // then runs the load the retry posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(29));
        assertNotEquals(READY, activity.vmaxAdView.getAdState());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        idle();
        assertEquals(READY, activity.vmaxAdView.getAdState());

        // Showing a rewarded ad makes every registered reward listener log once, so the log count
        // gives the number of listeners. After destroy and a cleared log, one fewer must hear the
        // next show.
        NativeUtil.fromCpp(-5, "{\"type\":1}");
        int rewardListeners = rewardsHeard();
        controller.pause().stop().destroy();
        idle();
        ShadowLog.clear();
        activity.vmaxAdView.showAd();
        assertEquals(rewardListeners - 1, rewardsHeard());
    }

    /** Each AppActivity's reward listener logs this once a reward. */
    private static int rewardsHeard() {
        int n = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("VMAX")) {
            // Only exact onAdReward messages under the VMAX tag count, over everything logged
            // since the last ShadowLog.clear.
            if (item.msg.equals("onAdReward")) {
                n++;
            }
        }
        return n;
    }
}
