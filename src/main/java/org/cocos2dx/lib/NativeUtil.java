/*
 * Java side of the native bridge: fromNative is implemented in native code, while fromCpp,
 * getNativeData and the two device queries serve calls in the other direction, each going through
 * the SigmaActivity singleton, which must already exist.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.cocos2dx.obf.NativeUtilObf;
import org.cocos2dx.obf.SigmaActivity;

public class NativeUtil {

	public static native void fromNative(int code, String msg);
	
	public static void fromCpp(final int code, final String data ){
		// Posts to the UI thread, and NativeUtilObf.fromCpp posts again, so handling runs one
		// UI-loop turn later; any Throwable is printed rather than propagated.
		SigmaActivity.getInstance().runOnUiThread(new Runnable() {
			public void run() {
				try{
					NativeUtilObf.fromCpp(code, data);
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
		});
	}

	public static String getNativeData(int code) {
		return NativeUtilObf.getNativeData(code);
	}
	
	public static boolean isAppInstalled(String packageName) {
		PackageManager pm = SigmaActivity.getInstance().getPackageManager();
		boolean app_installed = false;
		try {
			pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
			app_installed = true;
		} catch (PackageManager.NameNotFoundException e) {
			app_installed = false;
		}
		return app_installed;
	}

	public static boolean isNetworkAvailable() {
		ConnectivityManager cm = (ConnectivityManager) SigmaActivity.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo returns null when no network is active, which counts as unavailable
		// here.
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		return netInfo != null && netInfo.isConnectedOrConnecting();
	}
	
}
