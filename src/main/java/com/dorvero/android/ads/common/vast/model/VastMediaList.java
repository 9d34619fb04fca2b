package com.dorvero.android.ads.common.vast.model;

import java.util.List;

/**
 * The VideoClicks of a linear: the ClickThrough URL and the ClickTracking URLs fired on a click.
 */
public final class VastMediaList {
	/**
	 * The trimmed ClickThrough text, or null when VideoClicks has none.
	 */
	public String clickUrl;
	public List<MediaFile> mediaFiles;
}
