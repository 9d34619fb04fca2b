package com.dorvero.android.ads.common.vast.model;

import java.util.List;

/**
 * The Linear part of a creative: its tracking events, media files and video clicks.
 */
public final class Linear {
	public List<Extra> trackingEvents;
	/**
	 * Non-null when the parser builds the linear, possibly empty.
	 */
	public List<LinearMediaFile> mediaFiles;
	// VideoClicks; null when the linear has none
	public VastMediaList mediaList;
}
