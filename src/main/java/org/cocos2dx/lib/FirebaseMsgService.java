/*
 * Turns each incoming Firebase data message into a local notification built from its "title",
 * "message" and "params" entries, and forwards params to native code as KEY_CLOUDMESSAGE_NOTIFY
 * when the activity instance exists.
 */
package org.cocos2dx.lib;

import android.content.Context;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import org.cocos2dx.obf.Constants;
import org.cocos2dx.obf.SigmaActivity;

public class FirebaseMsgService extends FirebaseMessagingService {

	@Override
	public void onMessageReceived(RemoteMessage remoteMessage) {
		try{
			Map<String, String> listData = remoteMessage.getData();
			Context context = getBaseContext();
			String title = listData.get("title");
			String message = listData.get("message");
			String params = listData.get("params");		
			SigmaActivity.showNotification(context, 0, title, message, params);
			// Native forwarding is skipped without an activity instance; null params become ""
			// only here, after the notification call has received the raw null.
			if(SigmaActivity.getInstance()!=null){
				if(params==null){
					params = "";
				}
				NativeUtil.fromNative(Constants.KEY_CLOUDMESSAGE_NOTIFY, params);
			}
		}catch (Exception e) {
			e.printStackTrace();
		}	
	}
}
