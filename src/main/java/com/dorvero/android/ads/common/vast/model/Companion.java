package com.dorvero.android.ads.common.vast.model;

import java.util.List;

/**
 * A Companion element. resource is the HTMLResource markup, resourceUrl the StaticResource or
 * IFrameResource URL; width and height are the attributes, null when absent. videoUrl and
 * extraUrls map to no companion element and stay null.
 */
public final class Companion {
	/**
	 * Kept as raw attribute strings and never parsed to numbers here.
	 */
	public String width;
	public String height;
	public String resource;
	public String resourceUrl;
	public List<Extra> trackingEvents;
	public String videoUrl;
	public List<MediaFile> extraUrls;
}
