package com.dorvero.android.ads.common.vast.model;

/**
 * A MediaFile element of a linear; bitrate and type are null when the attribute is absent.
 */
public final class MediaFile2 {
	public String url;
	public String bitrate;
	public String type;
}
