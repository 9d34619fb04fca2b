package com.dorvero.android.ads.common.vast.model;

/**
 * A Tracking element: its event name and URL.
 */
public final class Extra {
	/**
	 * event is null without an event attribute, and url is the trimmed text.
	 */
	public String event;
	public String url;
}
