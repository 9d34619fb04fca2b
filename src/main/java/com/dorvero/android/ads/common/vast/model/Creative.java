package com.dorvero.android.ads.common.vast.model;

import java.util.List;

/**
 * Used to add Vast Creative values received while parsing
 * Container for the creative related data.
 */
public final class Creative {
	/**
	 * Plain holder; lists are not created here and may be null.
	 */
	public List<Media> media;
	public List<String> urls;
	public String name;
	public Linear linear;
	public List<Companion> companions;
}
