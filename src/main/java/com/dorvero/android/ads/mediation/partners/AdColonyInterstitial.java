package com.dorvero.android.ads.mediation.partners;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.util.Log;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyAdOptions;
import com.adcolony.sdk.AdColonyAppOptions;
import com.adcolony.sdk.AdColonyInterstitialListener;
import com.adcolony.sdk.AdColonyReward;
import com.adcolony.sdk.AdColonyRewardListener;
import com.adcolony.sdk.AdColonyUserMetadata;
import com.adcolony.sdk.AdColonyZone;
import com.dorvero.android.ads.api.VmaxAdPartner;
import com.dorvero.android.ads.api.VmaxAdView;

import java.util.Map;
import java.util.concurrent.ScheduledThreadPoolExecutor;

/**
 * Handle load ad and show ad methods for AdColonyV4vc Interstitial
 * 
 * 
 */
public class AdColonyInterstitial extends VmaxCustomAd implements
		AdColonyRewardListener {
	public boolean LOGS_ENABLED = true;
	Context context;

	/**
	 * Handler used to post listener callbacks.
	 */
	private Handler mHandler;

	private static final String DEFAULT_AD_TYPE = "v4vc";
	private static final String APP_ID_KEY = "appid";
	private static final String ZONE_ID_KEY = "zoneid";
	private static final String ALL_ZONE_IDS_KEY = "allzoneids";
	private static final String AD_TYPE = "adtype";
	private static final String CLIENT_OPTIONS_KEY = "store";
	private static final String DEFAULT_CLIENT_OPTIONS = "google";
	private static final String TAG = "vmax";

	private AdColonyInterstitialListener listener;

	private VmaxCustomAdListener mInterstitialListener;

	private com.adcolony.sdk.AdColonyInterstitial adColonyInterstitialAd;

	private String adtype;
	private String zoneid = null;
	private int timeout = 20;
	private long reward = 0;
	private boolean isV4vc;
	private VmaxAdView vmaxAdView;
	public String packagename;

	/**
	 * Only shut down in onInvalidate; nothing in this class submits work to it.
	 */
	private ScheduledThreadPoolExecutor mScheduledThreadPoolExecutor = new ScheduledThreadPoolExecutor(
			10);
	private VmaxAdPartner vmaxAdPartner;
	private int age;
	private String gender;
	private String city;
	private String keyword;
	private String language;

	public AdColonyInterstitial() {
		// Created on the constructing thread, so callbacks posted through it run on that thread's
		// looper; the constructor must run on a thread with a looper.
		mHandler = new Handler();
	}

	/**
	 * Get data from server and fill-up variables then create adcolony ad
	 * options and create final client options.
	 * 
	 * @param context
	 *            activity context passed from Vmax SDK
	 * @param customEventListener
	 *            interface using to give call back from mediation class
	 * @param serverExtras
	 *            contains data from server
	 * @param localExtras
	 *            may or may not contain data
	 */
	@Override
	public void loadAd(Context context,
			VmaxCustomAdListener customEventListener,
			Map<String, Object> localExtras, Map<String, Object> serverExtras) {
		try {
			this.context = context;
			if (LOGS_ENABLED)
				Log.i(TAG, "load adcolonyInterstitial:: ");
			mInterstitialListener = customEventListener;

			String appId;
			String zoneId;
			String[] allZoneIds;
			String clientOptions;
			String final_clientOptions = null;

			// determine whether all mandatory parameters are present in server
			// data
			if (extrasAreValid(serverExtras)) {
				// Mandatory values; extrasAreValid only checks the keys, so a null value throws
				// here and is reported as failure 1012.
				appId = serverExtras.get(APP_ID_KEY).toString();

				zoneId = serverExtras.get(ZONE_ID_KEY).toString();
				zoneid = zoneId;

				// A present but empty all-zone-ids value falls back to just the single zone id.
				if (serverExtras.containsKey(ALL_ZONE_IDS_KEY))
					allZoneIds = extractAllZoneIds(serverExtras);
				else
					allZoneIds = new String[] { zoneid };
				
				// By default adtype would be v4vc
				adtype = serverExtras.containsKey(AD_TYPE) ? serverExtras.get(
						AD_TYPE).toString() : DEFAULT_AD_TYPE;
				
				// By default clientOptions would be google
					clientOptions = serverExtras
							.containsKey(CLIENT_OPTIONS_KEY) ? serverExtras.get(
							CLIENT_OPTIONS_KEY).toString()
							: DEFAULT_CLIENT_OPTIONS;

				/*
				 * Parsing data from local extras: partner info, app version
				 * (merged with the client options as
				 * version=<appversion>,store:<store>), adview, timeout, reward
				 * and user targeting values.
				 */
				if (localExtras != null) {

					if (localExtras.containsKey("vmaxAdPartner")) {
						vmaxAdPartner = (VmaxAdPartner) localExtras
								.get("vmaxAdPartner");
						Log.d(TAG, "VmaxAdPartnerName AdColony");
						vmaxAdPartner.setPartnerName("AdColony");
						Log.d(TAG, "VmaxAdPartnerSDKVersion "
								+ AdColony.getSDKVersion());
						vmaxAdPartner.setPartnerSDKVersion(AdColony
								.getSDKVersion());
					}
					if (localExtras.containsKey("appversion")) {
						String versionCode = localExtras.get("appversion")
								.toString();
						// Left null when no app version is passed, and that null is then handed to
						// setAppVersion.
						final_clientOptions = "version=" + versionCode
								+ ",store:" + clientOptions;
						if (LOGS_ENABLED)
							Log.i(TAG, "final_clientOptions:: "
									+ final_clientOptions);
					}

					if (localExtras.containsKey("adview"))
						vmaxAdView = (VmaxAdView) localExtras.get("adview");
					if (localExtras.containsKey("timeOut")) {
						// These casts throw if the value has another boxed type, failing the load
						// with code 1012.
						timeout = (Integer) localExtras.get("timeOut");
						if (LOGS_ENABLED)
							Log.i(TAG, "Adcolony timeOut::  " + timeout);
					}
					if (localExtras.containsKey("rewardAmount"))
						reward =  (Long) localExtras
								.get("rewardAmount");
					if (localExtras.containsKey("age"))  {
						// A non-numeric age throws and fails the whole load.
						String sAge = (String) localExtras.get("age");
						if(sAge != null)
							this.age = Integer.parseInt(sAge);
					}
					
					if (localExtras.containsKey("gender")) {
						gender = (String) localExtras.get("gender");
					}
					
					if (localExtras.containsKey("city")) {
						city = (String) localExtras.get("city");
					}
					
					if (localExtras.containsKey("keyword")) {
						keyword = (String) localExtras.get("keyword");
					}
					
					if (localExtras.containsKey("language")) {
						language = (String) localExtras.get("language");
					}
					
					if (localExtras.containsKey("packagename")) {
						packagename = (String) localExtras.get("packagename");
					}
				}

				AdColonyUserMetadata metadata = new AdColonyUserMetadata();
		        // Age stays 0 when not supplied, so age is only set when it is positive.
		        if( age > 0 )
		          metadata.setUserAge(age);
		        if( gender != null )
		          metadata.setUserGender(gender);
		        
		        if( city != null )
		          metadata.setUserLocation(new Location(city));
		        
		        AdColonyAdOptions ad_options = new AdColonyAdOptions()
		          .enableConfirmationDialog(false)
		          .enableResultsDialog(false)
		          .setUserMetadata(metadata);
		        
		        AdColonyAppOptions app_options = new AdColonyAppOptions();
		        app_options.setAppVersion(final_clientOptions);
		        if( keyword != null )
		          app_options.setOption("keyword", keyword);
		        if( language != null )
		          app_options.setOption("language", language);
		        if( packagename != null )
		          app_options.setOption("packagename", packagename);
		        Log.i(TAG,"configure :: ");
		        // The context must be an Activity or the cast throws. configure has to precede
		        // requestInterstitial, and the listener must exist before the request uses it.
		        AdColony.configure((Activity) context, app_options, appId, allZoneIds);
				setListener();
				// Only the default type registers this object for rewards; isV4vc records this so
				// onInvalidate clears only a listener it set.
				if (adtype.equalsIgnoreCase(DEFAULT_AD_TYPE)) {
					isV4vc=true;
					AdColony.setRewardListener(this);
					Log.i(TAG,"init v4vc :: ");
				}
				AdColony.requestInterstitial(zoneId, listener, ad_options);
				

			} else {
				// Posted so the failure reaches the caller asynchronously, like the other
				// callbacks.
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (mInterstitialListener != null)
							mInterstitialListener
									.onAdFailed(
											"1009",
											"AdColonyInterstitial Mandatory parameters missing");
					}
				});
			}
		} catch (Exception e) {
			// Reported on the calling thread, unlike the posted callbacks.
			if (mInterstitialListener != null)
				mInterstitialListener.onAdFailed("1012", "AdColonyInterstitial "
						+ e.getMessage());
		}
	}

	/*
	 * Reads the comma separated zone ids from server data; falls back to the
	 * single zone id when the value is empty.
	 */
	private String[] extractAllZoneIds(Map<String, Object> serverExtras) {
		// Splitting keeps surrounding spaces and drops trailing empty entries; for example "a,b,"
		// gives two ids.
		String[] t_allzones;

		String result = serverExtras.get(ALL_ZONE_IDS_KEY).toString();
		if (LOGS_ENABLED)
			Log.i(TAG, "result:: " + result);
		if (result.length() == 0)
			t_allzones = new String[] { zoneid };
		else
			t_allzones = result.split(",");
		if (LOGS_ENABLED)
			Log.i(TAG, "t_allzones:: " + t_allzones.length);
		return t_allzones;
	}

	/**
	 * Implementation of abstract method showAd
	 */
	@Override
	public void showAd() {
		try {
			if (LOGS_ENABLED)
				Log.i(TAG, "show adcolonyInterstitial:: ");
			// Does nothing until onRequestFilled has stored an ad.
			if (adColonyInterstitialAd != null) {
				adColonyInterstitialAd.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (mInterstitialListener != null)
				mInterstitialListener
						.onAdFailed("1010", "AdColonyInterstitial "
								+ e.getMessage());
		}
	}

	/**
	 * Implementation of abstract method onInvalidate
	 */
	@Override
	public void onInvalidate() {
		try {
			Log.d(TAG, "AdColony onInvalidate.");
			// Detaches callbacks so a released ad cannot report to this adapter. The executor
			// cannot be used after shutdownNow.
			if (adColonyInterstitialAd != null)
				adColonyInterstitialAd.setListener(null);
			if(isV4vc){
				isV4vc=false;
				AdColony.setRewardListener(null);
			}
			adColonyInterstitialAd = null;
			listener = null;
			mScheduledThreadPoolExecutor.shutdownNow();
		} catch (Exception e) {
			e.printStackTrace();
			if (mInterstitialListener != null)
				mInterstitialListener.onAdFailed("1012", "AdColonyInterstitial "
						+ e.getMessage());
		}

	}

	/**
	 * Return all mandatory values are present or not in Server data
	 * 
	 * @param serverParameters
	 * @return true if app id and zone id are present else false
	 */
	private boolean extrasAreValid(Map<String, Object> serverParameters) {
		// Checks presence only, not non-null or non-empty values.
		if (serverParameters.containsKey(APP_ID_KEY)
				&& serverParameters.containsKey(ZONE_ID_KEY)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Callback for the AdColony reward notification. For a successful reward, credits the
	 * configured reward amount, hits the conversion URL and reports the video end.
	 */
	@Override
	public void onReward(AdColonyReward adColonyReward) {
		Log.d(TAG, "onAdColonyV4VCReward: ");
		if (!adColonyReward.success())
			return;
		if (vmaxAdView != null)
			vmaxAdView.isVideoComplete=true;
		if (vmaxAdView != null) {
			Log.d(TAG, "onAdColonyV4VCReward award: " + reward);
			vmaxAdView.onUpdateVirtualCurrency(reward);

		}
		Log.d(TAG, "onAdColonyV4VCReward delegate: ");
		if (vmaxAdView != null) {
			vmaxAdView.hitConverionURLRequest();
		}
		if (mInterstitialListener !=null)
			mInterstitialListener.onVideoAdEnd(true);
	}

	/**
	 * AdColony Listener for Interstitial events
	 */
	private void setListener() {
		// Initialize new AdColonyInterstitialListener and set callback methods
		listener = new AdColonyInterstitialListener() {

			/**
			 * Called when a request for an interstitial ad is successful.
			 */
			@Override
			public void onRequestFilled(com.adcolony.sdk.AdColonyInterstitial adColonyInterstitial) {

				if (LOGS_ENABLED)
					Log.d(TAG, "AdColonyInterstitial onRequestFilled");
				// Stored before posting onAdLoaded, so a showAd call made from that callback finds
				// the ad.
				adColonyInterstitialAd = adColonyInterstitial;

				mHandler.post(new Runnable() {

					@Override
					public void run() {
						if (mInterstitialListener != null)
							mInterstitialListener.onAdLoaded();

					}
				});
			}

			/**
			 * Called when a request for an interstitial ad is not successful.
			 */
			@Override
			public void onRequestNotFilled(AdColonyZone zone) {
				if (LOGS_ENABLED)
					Log.d(TAG, "AdColonyInterstitial onRequestNotFilled");
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						if (mInterstitialListener != null)
							mInterstitialListener
									.onAdFailed(
											"1001",
											"AdColonyInterstitial no ad available");
					}
				});
			}

			/**
			 * Called when an interstitial ad is expiring.
			 */
			@Override
			public void onExpiring(com.adcolony.sdk.AdColonyInterstitial ad) {
				if (LOGS_ENABLED)
					Log.d(TAG, "AdColonyInterstitial ad onExpiring");
				// report a failure and drop the stored ad as soon as it is expiring
				if (ad != null) {
					adColonyInterstitialAd = null;
					mHandler.post(new Runnable() {

						@Override
						public void run() {
							if (mInterstitialListener != null)
								mInterstitialListener
										.onAdFailed(
												"1014",
												"AdColonyInterstitial ad expired");
						}
					});

				}
			}

			/**
			 * Called when an interstitial ad is shown.
			 */
			@Override
			public void onOpened(com.adcolony.sdk.AdColonyInterstitial ad) {
				if (LOGS_ENABLED)
					Log.d(TAG, "AdColonyInterstitial ad opened");
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						if (mInterstitialListener != null)
							mInterstitialListener.onAdShown();
					}
				});

			}

			/**
			 * Called when an interstitial ad is closed.
			 */
			@Override
			public void onClosed(com.adcolony.sdk.AdColonyInterstitial ad) {
				if (LOGS_ENABLED)
					Log.d(TAG, "AdColonyInterstitial ad closed");
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						if (mInterstitialListener != null)
							mInterstitialListener.onAdDismissed();
					}
				});

			}

			/**
			 * Called when an interstitial ad has been clicked.
			 */
			@Override
			public void onClicked(com.adcolony.sdk.AdColonyInterstitial ad) {
				if (LOGS_ENABLED)
					Log.d(TAG, "AdColonyInterstitial ad clicked.");
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						if (mInterstitialListener != null)
							mInterstitialListener.onAdClicked();
					}
				});
			}

			/**
			 * Called when an interstitial ad has caused the application to be
			 * sent to the background
			 */
			@Override
			public void onLeftApplication(com.adcolony.sdk.AdColonyInterstitial ad) {
				if (LOGS_ENABLED)
					Log.d(TAG, "AdColonyInterstitial onLeftApplication");
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						if (mInterstitialListener != null)
							mInterstitialListener.onLeaveApplication();
					}
				});
			}
		};

	}

	public void onPause() {
		Log.d(TAG, "AdColony onPause()");
	}

	public void onResume() {
		Log.d(TAG, "AdColony onResume.");
	}

	public void onDestroy() {
		Log.d(TAG, "AdColony onDestroy()");
	}
}
