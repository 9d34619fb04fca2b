package com.dorvero.android.ads.common.vast.model;

import java.util.List;

/**
 * Holds the parsed values of an ad.
 * 
 */
public final class AdData {
	/**
	 * Every field is public and may be null; nothing here fills or checks them.
	 */
	public String adId;
	public String type;
	public String title;
	public String description;
	public String format;
	public List<MediaFile> trackers;
	public List<Extra> extensions;
}
