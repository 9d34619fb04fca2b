/*
 * Caches the Firebase messaging token in shared preferences under "deviceToken" and copies each
 * refreshed token into the NativeUtilObf table under KEY_DEVICE_TOKEN, where native code can read
 * it.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

import org.cocos2dx.obf.Constants;
import org.cocos2dx.obf.NativeUtilObf;

public class FirebaseIDService extends FirebaseInstanceIdService {

	@Override
	public void onTokenRefresh() {
		try {
			String refreshedToken = FirebaseInstanceId.getInstance().getToken();
			SharedPreferences pre = getBaseContext().getSharedPreferences("", 0);
			SharedPreferences.Editor edt = pre.edit();
			edt.putString("deviceToken", refreshedToken);
			edt.commit();		
			// The table is a Hashtable, so a null token makes this put throw; the catch below
			// absorbs it after the preference write has already been committed.
			NativeUtilObf.addNativeData(Constants.KEY_DEVICE_TOKEN, refreshedToken);		
		} catch (Exception e) {
		    e.printStackTrace();
		}
	}
	public static String getDeviceToken(Context context){
		String tokenKey = "";
		try{
			SharedPreferences pre = context.getSharedPreferences("", 0);
		    tokenKey = pre.getString("deviceToken", "");
			// A missing or empty cached token triggers a direct Firebase lookup; a null result is
			// cached as "", so the next call asks Firebase again.
			if(tokenKey.length()==0){
				tokenKey = FirebaseInstanceId.getInstance().getToken();
				if(tokenKey==null){
					tokenKey = "";
				}
				SharedPreferences.Editor edt = pre.edit();
				edt.putString("deviceToken", tokenKey);
				edt.commit();	
			}
		}catch (Exception e) {
		    e.printStackTrace();
		}
		return tokenKey;
	}
}
