package com.dorvero.android.ads.a.a;

import android.content.pm.ActivityInfo;
import android.text.TextUtils;
import android.util.Log;

import com.dorvero.android.ads.api.VmaxAdView;
import com.dorvero.android.ads.util.Constants;

import java.lang.reflect.Method;
import java.util.Map;

/**
 * Reads typed values out of one ad response's header map. A null map makes every getter return its
 * default.
 */
public final class a_2 implements Constants.ResponseHeaderKeys,
		Constants.ResponseHeaderValues {
	private Map<String, String> b;
	// Last received context header
	public static String a = null;

	public a_2(Map<String, String> headers) {
		this.b = headers;
		if (headers != null) {
			// Keeps the static last-context value non-empty: an absent or empty header is stored
			// as "blank_header". A null map leaves the previous value untouched.
			a = (TextUtils.isEmpty(headers
					.get("X-VSERV-CONTEXT"))) ? "blank_header"
					: headers
							.get("X-VSERV-CONTEXT");
		}
	}

	public final int d() {
		// Returns -1 when the header is missing. A non-numeric value throws NumberFormatException,
		// because this parse is not guarded.
		return b != null
				&& b.containsKey("X-VSERV-AD-REFRESH-RATE")
				&& !TextUtils.isEmpty(b
						.get("X-VSERV-AD-REFRESH-RATE")) ? Integer
				.parseInt(b.get("X-VSERV-AD-REFRESH-RATE"))
				: -1;
	}

	public final int a() {
		int delay = 0;
		if (b != null && b.containsKey("X-VSERV-DELAY")
				&& !TextUtils.isEmpty(b.get("X-VSERV-DELAY"))) {
			try {
				// Unlike the other numeric getters, a malformed delay falls back to 0 instead of
				// throwing.
				delay = Integer.parseInt(b
						.get("X-VSERV-DELAY"));
			} catch (NumberFormatException ex) {
				delay = 0;
			}
		}
		return delay;
	}

	public final int e() {
		// Width and height default to 0 when absent. A malformed value throws.
		return b != null
				&& b.containsKey("X-VSERV-IMAGE-WIDTH")
				&& !TextUtils.isEmpty(b
						.get("X-VSERV-IMAGE-WIDTH")) ? Integer
				.parseInt(b.get("X-VSERV-IMAGE-WIDTH")) : 0;
	}

	public final int f() {
		return b != null
				&& b.containsKey("X-VSERV-IMAGE-HEIGHT")
				&& !TextUtils.isEmpty(b
						.get("X-VSERV-IMAGE-HEIGHT")) ? Integer
				.parseInt(b.get("X-VSERV-IMAGE-HEIGHT")) : 0;
	}

	// Passes the orientation to the Unity plugin bridges, if they are present
	private static void a(String orientation) {
		try {
			Log.i("vmax", "Initiate setOrientation_forUnity plugin");
			// Both bridge classes must load. If either is missing, forName throws and neither
			// bridge is called.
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

	public final int a(final int currentOrientation) {
		int orientation = currentOrientation;
		// With no orientation header, the caller's orientation comes back unchanged.
		if (b != null
				&& !TextUtils.isEmpty(b
						.get("X-VSERV-AD-ORIENTATION"))) {
			if (b.get("X-VSERV-AD-ORIENTATION")
					.equalsIgnoreCase("landscape")) {
				orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
				a("landscape");
			} else if (b.get("X-VSERV-AD-ORIENTATION")
					.equalsIgnoreCase("portrait")) {
				orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
				a("portrait");
			} else {
				// Any value other than landscape or portrait, compared case-insensitively, maps to
				// UNSPECIFIED.
				orientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
				a("unspecified");
			}
		}
		return orientation;
	}

	public final String i() {
		String mediation = null;
		if (b != null && b.containsKey("X-VSERV-MEDIATION")
				&& !TextUtils.isEmpty(b.get("X-VSERV-MEDIATION")))
			mediation = b.get("X-VSERV-MEDIATION");
		return mediation;
	}

	public final String j() {
		String mediationFallback = null;
		if (b != null
				&& b.containsKey("X-VSERV-MEDIATION-FALLBACK")
				&& !TextUtils.isEmpty(b
						.get("X-VSERV-MEDIATION-FALLBACK")))
			mediationFallback = b.get("X-VSERV-MEDIATION-FALLBACK");
		return mediationFallback;
	}

	public final String k() {
		String mp = null;
		if (b != null && b.containsKey("X-VSERV-MP")
				&& !TextUtils.isEmpty(b.get("X-VSERV-MP")))
			mp = b.get("X-VSERV-MP");
		return mp;
	}

	public final Map<String, String> l() {
		return b;
	}

	public final String b() {
		// Missing body and impression values come back as "" rather than null, unlike the other
		// string getters.
		String body = "";
		if (b != null && b.containsKey("X-VSERV-BODY")
				&& !TextUtils.isEmpty(b.get("X-VSERV-BODY")))
			body = b.get("X-VSERV-BODY");
		return body;
	}

	public final String c() {
		String body = "";
		if (b != null && b.containsKey("X-VSERV-IMPRESSION")
				&& !TextUtils.isEmpty(b.get("X-VSERV-IMPRESSION")))
			body = b.get("X-VSERV-IMPRESSION");
		return body;
	}

	public final boolean g() {
		return b != null
				&& b.containsKey("X-VSERV-DISABLE-MEDIACACHE")
				&& !TextUtils.isEmpty(b
						.get("X-VSERV-DISABLE-MEDIACACHE")) ? Integer
				.parseInt(b.get("X-VSERV-DISABLE-MEDIACACHE")) == 1
				: false;
	}

	public final int h() {
		// Only an exact, case-sensitive "Banner" gives UX_BANNER. Any other non-empty value gives
		// UX_INTERSTITIAL, and a missing header gives -1.
		return b != null
				&& b.containsKey("X-VSERV-ZONE-TYPE")
				&& !TextUtils.isEmpty(b
						.get("X-VSERV-ZONE-TYPE")) ? b.get(
				"X-VSERV-ZONE-TYPE").equals(
				"Banner") ? VmaxAdView.UX_BANNER
				: VmaxAdView.UX_INTERSTITIAL : -1;
	}

	public final String n() {
		String requestId = null;
		if (b != null && b.containsKey("X-VSERV-REQUEST-ID")
				&& !TextUtils.isEmpty(b.get("X-VSERV-REQUEST-ID")))
			requestId = b.get("X-VSERV-REQUEST-ID");
		return requestId;
	}

	public final String m() {
		String body = null;
		if (b != null && b.containsKey("X-VSERV-REWARD")
				&& !TextUtils.isEmpty(b.get("X-VSERV-REWARD")))
			body = b.get("X-VSERV-REWARD");
		return body;
	}

}
