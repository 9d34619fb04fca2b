package com.dorvero.android.ads.common.vast.model;

/**
 * A MediaFile element of a linear; bitrate and type are null when the attribute is absent.
 */
public final class LinearMediaFile {
	/**
	 * The trimmed text content of the MediaFile element.
	 */
	public String url;
	public String bitrate;
	public String type;
}
