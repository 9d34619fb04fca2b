package com.dorvero.android.ads.common.vast.model;

/**
 * One VAST Ad element: either an InLine ad or a Wrapper pointing to another document.
 */
public final class Ad {
	/**
	 * Both can be set when the Ad holds both elements, and neither when it holds neither.
	 */
	public InLine inLine;
	public Wrapper wrapper;
	// No VAST element maps to it at the Ad level; it stays null.
	public String clickTrackingUrl;
}
