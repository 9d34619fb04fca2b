package com.dorvero.android.ads.common.vast.model;

import java.util.List;

/**
 * The Wrapper element of an ad; its VASTAdTagURI names the next document to load.
 */
public final class Wrapper {
	public List<Creative> creatives;
	public List<String> impressionUrls;
	// The first ClickTracking URL of the ad's video clicks
	public String clickTrackingUrl;
	/**
	 * The trimmed VASTAdTagURI text, or null when absent.
	 */
	public String adTagUrl;
}
