/*
 * Wraps a map of response header names to values from an ad response and exposes typed getters for
 * the ad settings it carries. Each getter that reads a header falls back to a fixed default when
 * the map is null or the header is missing or empty: -1, 0, null, an empty string, false or the
 * caller's current orientation, depending on the method. The constructor also records the context
 * header in the static lastContext, so that value is shared by all instances and replaced by every
 * new non-null map. getOrientation also pushes the orientation it picks to optional plugin bridge
 * classes found by reflection.
 */
package com.dorvero.android.ads.net;

import android.content.pm.ActivityInfo;
import android.text.TextUtils;
import android.util.Log;

import com.dorvero.android.ads.api.VmaxAdView;
import com.dorvero.android.ads.util.Constants;

import java.lang.reflect.Method;
import java.util.Map;

public final class ResponseHeaders implements Constants.ResponseHeaderKeys,
		Constants.ResponseHeaderValues {
	private Map<String, String> headers;
	// Last received context header
	public static String lastContext = null;

	public ResponseHeaders(Map<String, String> headers) {
		this.headers = headers;
		if (headers != null) {
			// A missing or empty context header is stored as the marker "blank_header", so a
			// response without one still replaces the previous value; a null map leaves
			// lastContext as it was.
			lastContext = (TextUtils.isEmpty(headers
					.get("X-VSERV-CONTEXT"))) ? "blank_header"
					: headers
							.get("X-VSERV-CONTEXT");
		}
	}

	public final int getRefreshRate() {
		// Gives -1 when the header is missing or empty; otherwise the value is parsed as an
		// integer, e.g. "30" gives 30.
		return headers != null
				&& headers.containsKey("X-VSERV-AD-REFRESH-RATE")
				&& !TextUtils.isEmpty(headers
						.get("X-VSERV-AD-REFRESH-RATE")) ? Integer
				.parseInt(headers.get("X-VSERV-AD-REFRESH-RATE"))
				: -1;
	}

	public final int getDelay() {
		int delay = 0;
		if (headers != null && headers.containsKey("X-VSERV-DELAY")
				&& !TextUtils.isEmpty(headers.get("X-VSERV-DELAY"))) {
			// Unlike the other numeric getters, a non-numeric delay is caught and becomes 0, the
			// same value returned when the header is missing.
			try {
				delay = Integer.parseInt(headers
						.get("X-VSERV-DELAY"));
			} catch (NumberFormatException ex) {
				delay = 0;
			}
		}
		return delay;
	}

	public final int getImageWidth() {
		// Width and height default to 0, not -1 like the refresh rate, when their header is
		// missing or empty.
		return headers != null
				&& headers.containsKey("X-VSERV-IMAGE-WIDTH")
				&& !TextUtils.isEmpty(headers
						.get("X-VSERV-IMAGE-WIDTH")) ? Integer
				.parseInt(headers.get("X-VSERV-IMAGE-WIDTH")) : 0;
	}

	public final int getImageHeight() {
		return headers != null
				&& headers.containsKey("X-VSERV-IMAGE-HEIGHT")
				&& !TextUtils.isEmpty(headers
						.get("X-VSERV-IMAGE-HEIGHT")) ? Integer
				.parseInt(headers.get("X-VSERV-IMAGE-HEIGHT")) : 0;
	}

	// Passes the orientation to the Unity plugin bridges, if they are present
	private static void setOrientationForUnity(String orientation) {
		// Both bridge classes must load and each must declare a static setOrientation(String),
		// since invoke gets a null target; any failure in lookup or invoke is only logged, so
		// getOrientation still returns its value.
		try {
			Log.i("vmax", "Initiate setOrientation_forUnity plugin");
			Class unityBridge = Class.forName("com.dorvero.unity.plugin.android.UnityBridge");
			Class unityBridgeIncent = Class
					.forName("com.dorvero.unity.plugin.android.UnityBridgeIncent");
			if (unityBridge != null && unityBridgeIncent != null) {
				Class[] paramTypes = new Class[] { String.class };
				Method bridgeMethod = unityBridge.getDeclaredMethod("setOrientation", paramTypes);
				bridgeMethod.invoke(null, orientation);
				Method incentMethod = unityBridgeIncent.getDeclaredMethod("setOrientation", paramTypes);
				incentMethod.invoke(null, orientation);
			}
		} catch (Exception e) {
			Log.i("vmax", "Unity bridge class not found:: ");
		}
	}

	public final int getOrientation(final int currentOrientation) {
		// currentOrientation comes back unchanged only when the map is null or the orientation
		// header is missing or empty, and in that case no bridge is called.
		int orientation = currentOrientation;
		if (headers != null
				&& !TextUtils.isEmpty(headers
						.get("X-VSERV-AD-ORIENTATION"))) {
			// Matching ignores case, so "Landscape" and "LANDSCAPE" both give
			// SCREEN_ORIENTATION_LANDSCAPE; any other non-empty value, e.g. "auto", gives
			// SCREEN_ORIENTATION_UNSPECIFIED instead of keeping currentOrientation.
			if (headers.get("X-VSERV-AD-ORIENTATION")
					.equalsIgnoreCase("landscape")) {
				orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
				setOrientationForUnity("landscape");
			} else if (headers.get("X-VSERV-AD-ORIENTATION")
					.equalsIgnoreCase("portrait")) {
				orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
				setOrientationForUnity("portrait");
			} else {
				orientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
				setOrientationForUnity("unspecified");
			}
		}
		return orientation;
	}

	public final String getMediation() {
		String mediation = null;
		if (headers != null && headers.containsKey("X-VSERV-MEDIATION")
				&& !TextUtils.isEmpty(headers.get("X-VSERV-MEDIATION")))
			mediation = headers.get("X-VSERV-MEDIATION");
		return mediation;
	}

	public final String getMediationFallback() {
		String mediationFallback = null;
		if (headers != null
				&& headers.containsKey("X-VSERV-MEDIATION-FALLBACK")
				&& !TextUtils.isEmpty(headers
						.get("X-VSERV-MEDIATION-FALLBACK")))
			mediationFallback = headers.get("X-VSERV-MEDIATION-FALLBACK");
		return mediationFallback;
	}

	public final String getMp() {
		String mp = null;
		if (headers != null && headers.containsKey("X-VSERV-MP")
				&& !TextUtils.isEmpty(headers.get("X-VSERV-MP")))
			mp = headers.get("X-VSERV-MP");
		return mp;
	}

	/**
	 * Returns the same map reference given to the constructor, which may be null.
	 */
	public final Map<String, String> getHeaders() {
		return headers;
	}

	public final String getBody() {
		// Body and impression default to an empty string, whereas the mediation, mp, request-id
		// and reward getters default to null.
		String body = "";
		if (headers != null && headers.containsKey("X-VSERV-BODY")
				&& !TextUtils.isEmpty(headers.get("X-VSERV-BODY")))
			body = headers.get("X-VSERV-BODY");
		return body;
	}

	public final String getImpression() {
		String impression = "";
		if (headers != null && headers.containsKey("X-VSERV-IMPRESSION")
				&& !TextUtils.isEmpty(headers.get("X-VSERV-IMPRESSION")))
			impression = headers.get("X-VSERV-IMPRESSION");
		return impression;
	}

	public final boolean isMediaCacheDisabled() {
		// Only a value that parses to exactly 1 means disabled; "0" or "2" give false, and a
		// missing or empty header gives false without parsing.
		return headers != null
				&& headers.containsKey("X-VSERV-DISABLE-MEDIACACHE")
				&& !TextUtils.isEmpty(headers
						.get("X-VSERV-DISABLE-MEDIACACHE")) ? Integer
				.parseInt(headers.get("X-VSERV-DISABLE-MEDIACACHE")) == 1
				: false;
	}

	public final int getZoneType() {
		// Only the exact, case-sensitive "Banner" maps to UX_BANNER; any other non-empty value,
		// e.g. "banner" or "Interstitial", maps to UX_INTERSTITIAL, and a missing or empty header
		// gives -1.
		return headers != null
				&& headers.containsKey("X-VSERV-ZONE-TYPE")
				&& !TextUtils.isEmpty(headers
						.get("X-VSERV-ZONE-TYPE")) ? headers.get(
				"X-VSERV-ZONE-TYPE").equals(
				"Banner") ? VmaxAdView.UX_BANNER
				: VmaxAdView.UX_INTERSTITIAL : -1;
	}

	public final String getRequestId() {
		String requestId = null;
		if (headers != null && headers.containsKey("X-VSERV-REQUEST-ID")
				&& !TextUtils.isEmpty(headers.get("X-VSERV-REQUEST-ID")))
			requestId = headers.get("X-VSERV-REQUEST-ID");
		return requestId;
	}

	public final String getReward() {
		String reward = null;
		if (headers != null && headers.containsKey("X-VSERV-REWARD")
				&& !TextUtils.isEmpty(headers.get("X-VSERV-REWARD")))
			reward = headers.get("X-VSERV-REWARD");
		return reward;
	}

}
