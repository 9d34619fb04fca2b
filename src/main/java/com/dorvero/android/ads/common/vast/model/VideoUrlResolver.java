package com.dorvero.android.ads.common.vast.model;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.dorvero.android.ads.util.Utility;

import java.util.List;

/**
 * Picks one media file URL from the first creative of the first inline ad; only the first ad and
 * first creative are ever examined.
 */
public final class VideoUrlResolver {
	public List<Ad> ads;
	public String defaultUrl = "";
	public String clickTrackingUrl;

	/**
	 * Get Video url on basis of the network state: the media file with the
	 * highest bitrate on Wi-Fi, the next highest one otherwise.
	 * 
	 * @param context
	 * @return Video url, or an empty string if none could be resolved
	 */
	public final String getVideoUrl(Context context) {
		String videoUrl = "";
		try {
			Utility.getHeight(context);
			Utility.getWidth(context);
			if (ads != null && ads.get(0) !=null && ads.get(0).inLine != null && 
					ads.get(0).inLine.creatives != null && ads.get(0).inLine.creatives.get(0) != null) {
				if (ads.get(0).inLine.creatives.get(0).linear != null) {
					if (ads.get(0).inLine.creatives.get(0).linear.mediaFiles != null) {
				// Starts the top pick at the first media file; if that file has no bitrate, its
				// URL is returned at once, whatever the network state.
				LinearMediaFile first = ads.get(0).inLine.creatives.get(0).linear.mediaFiles.get(0);
				   if(TextUtils.isEmpty(first.bitrate)){
					  videoUrl= first.url;
				   }else{
				      for (LinearMediaFile mc : ads.get(0).inLine.creatives.get(0).linear.mediaFiles) {
					 // A null or empty bitrate is skipped, but a non-numeric one makes parseInt
					 // throw, which resets the result to an empty string. For example, bitrates
					 // 500, 1200, 800 end with first at 1200.
					 if ((mc.bitrate == null || TextUtils.isEmpty(mc.bitrate))
							 || Integer.parseInt(first.bitrate) >= Integer.parseInt(mc.bitrate)) {
						// Keep current file
					 } else {
						// Take Next mc
						first = mc;
					 }
				      }
 				   // A top pick whose type does not mention video is replaced by a blank file with
 				   // its bitrate, so a Wi-Fi connection then yields an empty URL; a null type throws
 				   // and also yields an empty string.
 				   if(first.type.contains("video") || first.type.contains("Video")){
					// Keep current file
				   }else{
					String topBitrate = first.bitrate;
					first = new LinearMediaFile();
					first.url = "";
					first.bitrate = topBitrate;
				   }
			  
			  LinearMediaFile second = null;
			  int count = ads.get(0).inLine.creatives.get(0).linear.mediaFiles.size();
	
			  if (count > 0) {
				second = ads.get(0).inLine.creatives.get(0).linear.mediaFiles.get(0);
				// Keeps the highest bitrate that differs from the top pick, also when the first
				// file is the top pick. For 500, 1200, 800 this gives 800; when every file has the
				// top bitrate, second stays at the first file.
				for (int i = 1; i < count; i++) {
					LinearMediaFile media = ads.get(0).inLine.creatives.get(0).linear.mediaFiles.get(i);
					if (media.bitrate == null || TextUtils.isEmpty(media.bitrate)) {
						// Keep current file
					} else if (Integer.parseInt(second.bitrate) >= Integer
							.parseInt(media.bitrate) && Integer.parseInt(second.bitrate) != Integer.parseInt(first.bitrate)) {
						// Keep current file
					} else if (Integer.parseInt(first.bitrate) == Integer
							.parseInt(media.bitrate)) {
						// Keep current file
					} else {
						// Take Next mc
						second = media;
					}
				}
			}	
			Log.e("vmax","FIRST:"+first.bitrate+" Second:"+second.bitrate);
	                String mConnection = Utility.getNetworkState(context);
			
			// network state 1 is Wi-Fi
			if (Integer.parseInt(mConnection) == 1) { 
				Log.e(
						"vmax","Connection:"+(Integer.parseInt(mConnection)==1?"Wifi":"2G")+" URL:"+first.url);
				videoUrl = first.url;
			} else {
				Log.e(
						"vmax","Connection:"+(Integer.parseInt(mConnection)==1?"Wifi":"2G")+" URL:"+second.url);
				videoUrl = second.url;
			}
				 }
			  }
			}

			}
		} catch (Exception e) {
			// Any failure, including an empty list from get(0), ends with an empty URL instead of
			// an exception.
			e.printStackTrace();
			videoUrl = "";
		}
		return videoUrl;
	}

}
