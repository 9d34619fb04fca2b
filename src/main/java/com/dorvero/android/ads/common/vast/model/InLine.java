package com.dorvero.android.ads.common.vast.model;

import java.util.List;

/**
 * The InLine element of an ad.
 */
public final class InLine {
	/**
	 * Non-null when the parser fills them, possibly empty, in document order.
	 */
	public List<Creative> creatives;
	public List<String> impressionUrls;
	// The first ClickTracking URL of the ad's video clicks
	public String clickTrackingUrl;
}
