/*
 * Tests the AdColonyInterstitial adapter under Robolectric. Each load passes server extras (app
 * id, zone, allowed zones, ad type, store) and local extras (partner, app version, the shared ad
 * view, reward amount, age, gender, city), and records the adapter's callbacks as strings. The
 * tests cover load outcomes, a rewarded show that completes the video and pays the reward
 * listener, and invalidation that stops one adapter's callbacks without touching another's.
 */
package com.dorvero.android.ads.mediation.partners;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.adcolony.sdk.AdColonyReward;
import com.dorvero.android.ads.api.VmaxAdPartner;
import com.dorvero.android.ads.api.VmaxAdReward;
import com.dorvero.android.ads.api.VmaxAdView;
import com.dorvero.android.ads.api.VmaxSdk;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdColonyInterstitialTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * Ad view shared by every load through the local extras; the reward test reads its
     * isVideoComplete flag.
     */
    private final VmaxAdView adView = new VmaxAdView(activity, "spot", VmaxAdView.UX_INTERSTITIAL);

    /** Records the adapter's callbacks, one string each. */
    private static class Calls extends ArrayList<String> implements VmaxCustomAdListener {
        public void onAdLoaded() { add("loaded"); }
        public void onAdFailed(String code, String message) { add("failed " + code); }
        public void onAdShown() { add("shown"); }
        public void onAdDismissed() { add("dismissed"); }
        public void onAdClicked() { add("clicked"); }
        public void onLeaveApplication() { add("left"); }
        public void onVideoAdEnd(boolean completed) { add("videoEnd " + completed); }
    }

    /**
     * Server extras. In these tests adtype v4vc gives the rewarded flow with a videoEnd callback,
     * and interstitial gives the plain one.
     */
    private Map<String, Object> server(String zone, String adtype) {
        Map<String, Object> extras = new HashMap<String, Object>();
        extras.put("appid", "app1");
        extras.put("zoneid", zone);
        extras.put("allzoneids", "z1,z2");
        extras.put("adtype", adtype);
        extras.put("store", "google");
        return extras;
    }

    /**
     * Local extras; age is passed as text, so a non-numeric age can be tested.
     */
    private Map<String, Object> local(String age) {
        Map<String, Object> extras = new HashMap<String, Object>();
        extras.put("vmaxAdPartner", new VmaxAdPartner());
        extras.put("appversion", "1.0");
        extras.put("adview", adView);
        extras.put("rewardAmount", 5L);
        extras.put("age", age);
        extras.put("gender", "f");
        extras.put("city", "Pune");
        return extras;
    }

    private Calls load(AdColonyInterstitial adapter, Map<String, Object> server, Map<String, Object> local) {
        Calls calls = new Calls();
        adapter.loadAd(activity, calls, local, server);
        // Idling the main looper runs the callbacks the adapter posts before the record is
        // returned.
        shadowOf(Looper.getMainLooper()).idle();
        return calls;
    }

    @Test
    public void loadConfiguresAdColonyAndReportsEachOutcome() {
        assertEquals(Arrays.asList("loaded"), load(new AdColonyInterstitial(), server("z2", "v4vc"), local("30")));
        // Expected codes: a zone outside allzoneids z1,z2 gives 1001, a missing zoneid gives 1009,
        // and the non-numeric age "thirty" gives 1012.
        assertEquals(Arrays.asList("failed 1001"), load(new AdColonyInterstitial(), server("z9", "v4vc"), local("30")));
        Map<String, Object> noZone = server("z1", "v4vc");
        noZone.remove("zoneid");
        assertEquals(Arrays.asList("failed 1009"), load(new AdColonyInterstitial(), noZone, local("30")));
        assertEquals(Arrays.asList("failed 1012"), load(new AdColonyInterstitial(), server("z1", "v4vc"), local("thirty")));
    }

    @Test
    public void showPlaysTheAdAndRewardsTheAdView() {
        final List<Long> rewards = new ArrayList<Long>();
        VmaxAdReward reward = new VmaxAdReward() {
            @Override
            public void onAdReward(long amount) {
                rewards.add(amount);
            }
        };
        VmaxSdk.registerVmaxAdRewardListener(reward);
        AdColonyInterstitial adapter = new AdColonyInterstitial();
        Calls calls = load(adapter, server("z1", "v4vc"), local("30"));
        // A reward built with false leaves isVideoComplete unset.
        adapter.onReward(new AdColonyReward(false));
        assertFalse(adView.isVideoComplete);

        adapter.showAd();
        shadowOf(Looper.getMainLooper()).idle();
        // Unregistered before the assertions, so the global listener does not outlive this test
        // even when an assertion fails.
        VmaxSdk.unregisterVmaxAdRewardListener(reward);
        // The video end comes before shown and dismissed, and the reward amount 5 from the local
        // extras reaches the listener.
        assertEquals(Arrays.asList("loaded", "videoEnd true", "shown", "dismissed"), calls);
        assertTrue(adView.isVideoComplete);
        assertEquals(Arrays.asList(5L), rewards);
    }

    @Test
    public void invalidateDetachesAndClearsOnlyItsOwnRewardListener() {
        AdColonyInterstitial rewarded = new AdColonyInterstitial();
        Calls rewardedCalls = load(rewarded, server("z1", "v4vc"), local("30"));
        AdColonyInterstitial plain = new AdColonyInterstitial();
        Calls plainCalls = load(plain, server("z2", "interstitial"), local("30"));

        // Invalidating the plain adapter stops its later callbacks, while the rewarded one still
        // plays fully.
        plain.onInvalidate();
        plain.showAd();
        rewarded.showAd();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("loaded"), plainCalls);
        assertEquals(Arrays.asList("loaded", "videoEnd true", "shown", "dismissed"), rewardedCalls);

        // After the rewarded adapter is invalidated, a new plain adapter shows without a videoEnd,
        // and the rewarded record stays at its 4 entries.
        rewarded.onInvalidate();
        AdColonyInterstitial other = new AdColonyInterstitial();
        Calls otherCalls = load(other, server("z2", "interstitial"), local("30"));
        other.showAd();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("loaded", "shown", "dismissed"), otherCalls);
        assertEquals(4, rewardedCalls.size());
    }
}
