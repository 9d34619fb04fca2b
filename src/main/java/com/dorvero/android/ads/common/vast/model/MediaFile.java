package com.dorvero.android.ads.common.vast.model;

/**
 * A single URL.
 */
public final class MediaFile {
	/**
	 * When built by the parser, this is the trimmed text of one ClickTracking element.
	 */
	public String url;
}
