package com.dorvero.android.ads.common.vast.model;

import java.util.List;

/**
 * Used to add Info values received while parsing
 */
public final class AdInfo {
	/**
	 * Plain holder; lists are not created here and may be null.
	 */
	public String name;
	public String value;
	public List<String> keywords;
	public List<Media> mediaGroups;

}
