/*
 * Holds a process-wide table of device and build values keyed by Constants codes, and dispatches
 * action codes. init fills the table once SigmaActivity exists, getNativeData reads it and
 * addNativeData lets other services update it. fromCpp runs on the UI thread, turns each known
 * code and its string payload into an intent or a call, and hands unknown codes to
 * SigmaActivity.onCppEvent.
 */
package org.cocos2dx.obf;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.provider.Telephony;

import java.util.Date;
import java.util.Hashtable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.cocos2dx.lib.FirebaseIDService;
import org.json.JSONObject;

import util.SigmaIAP;

public class NativeUtilObf {

	/**
	 * Hashtable is synchronized, which matters because the token refresh service writes while the
	 * UI thread reads; it rejects null keys and values with NullPointerException.
	 */
	static protected Hashtable<Integer, String> _datas = new Hashtable<Integer, String>();
	
	public static void init(){
		SigmaActivity activity = SigmaActivity.getInstance();
		// The device ID comes from PrivateSupport, keyed by the package name with dots turned into
		// underscores ("com.example.game" gives "com_example_game"), and defaults to ANDROID_ID
		// when no stored value is found.
		_datas.put(Constants.KEY_DEVICEID,PrivateSupport.getData(	activity.getPackageName().replaceAll("\\.", "_"),
																	Settings.Secure.getString(	activity.getContentResolver(), 
																					Settings.Secure.ANDROID_ID )));
	
		_datas.put(Constants.KEY_PACKAGE, 	activity.getPackageName());
		_datas.put(Constants.KEY_SCREENSHOT_DIR, activity.getScreenShot());
		_datas.put(Constants.KEY_DTID, 	SigmaConfig.getConfig("dtid"));
		_datas.put(Constants.KEY_SPID, 	SigmaConfig.getConfig("spid"));	
		_datas.put(Constants.KEY_AGENT, Build.VERSION.RELEASE);									
		_datas.put(Constants.KEY_DEVICENAME, activity.getDeviceName());									
		_datas.put(Constants.KEY_DEVICE_TOKEN, FirebaseIDService.getDeviceToken(SigmaActivity.getInstance()));		
	    try {
	        ApplicationInfo ai = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), 0);
	        ZipFile zf = new ZipFile(ai.sourceDir);
	        // Build time is the modification time of the classes.dex entry in the installed APK; a
	        // missing entry makes getTime throw, and the catch then leaves KEY_BUILDTIME unset.
	        ZipEntry ze = zf.getEntry("classes.dex");
	        long time = ze.getTime();
	        Date date= new Date(time);
	        // getMonth is zero-based and getYear counts from 1900, hence the adjustments; fields
	        // are not zero-padded, so five past nine reads "9:5".
	        String str = date.getHours() + ":" + date.getMinutes() + " "	+ date.getDate() 
	                   + "." + (date.getMonth()+1) + "." + (date.getYear()+1900);
	        
			_datas.put(Constants.KEY_BUILDTIME, str);
	        zf.close();    
	    } catch (Exception e) {
	        e.printStackTrace();
	    }								
	}
	
	public static void openLike(Context context, String pageId){
		Intent i;
		// Non-Activity contexts are ignored, since startActivityForResult needs an Activity.
		if(context instanceof Activity){
			Activity act = (Activity)context;
			try {
			    // getPackageInfo throws when that package is not installed, and the exception
			    // selects the web URL instead of the app URI.
			    act.getPackageManager().getPackageInfo("com.facebook.katana", 0);
			    i = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/"+pageId));
			} catch (Exception e) {
			    i = new Intent(	Intent.ACTION_VIEW, 
			    				Uri.parse("https://www.facebook.com/"+pageId));
			}
			act.startActivityForResult(i, 999);
		}
	}
	
	@SuppressLint("NewApi")
	public static void sendSMS(String to, String msg) {
		try {
			Context pContext = SigmaActivity.getInstance();
			// On API 19 and later the intent is pinned to the default SMS app when one is set;
			// older releases use the legacy MIME type. Either way only a compose screen opens.
			if (Build.VERSION.SDK_INT >= 19) { // At least KitKat
				String defaultSmsPackageName = Telephony.Sms.getDefaultSmsPackage(pContext); 
				Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + Uri.encode(to))); 
				intent.putExtra("sms_body", msg); 
				if (defaultSmsPackageName != null) { 
					intent.setPackage(defaultSmsPackageName); 
				} 
				pContext.startActivity(intent); 
			} else { 
				Intent smsIntent = new Intent(Intent.ACTION_VIEW);
				smsIntent.setType("vnd.android-dir/mms-sms");
				smsIntent.putExtra("address", to);
				smsIntent.putExtra("sms_body", msg);
				pContext.startActivity(smsIntent);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void fromCpp(final int code, final String data ) {
		SigmaActivity.getInstance().runOnUiThread(new Runnable() {
			public void run() {
				try{
					switch (code){
					case Constants.KEY_WHATSAPP:{
						// data is used as the phone number without encoding.
						Uri uri = Uri.parse("smsto:" + data);
						Intent i = new Intent(Intent.ACTION_SENDTO, uri);
						i.setPackage("com.whatsapp");						
						SigmaActivity.getInstance().startActivity(Intent.createChooser(i, ""));
						break;
					}
					case Constants.KEY_VIBER:{
						Uri teluri = Uri.parse("tel:" + Uri.encode(data));
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setClassName("com.viber.voip","com.viber.voip.WelcomeActivity");
						intent.setData(teluri);
						SigmaActivity.getInstance().startActivity(intent);
						break;
					}
					case Constants.KEY_CALL:{					
			            Intent intent = new Intent(Intent.ACTION_DIAL);
			            intent.setData(Uri.parse("tel:"+data));
			            SigmaActivity.getInstance().startActivity(intent);
						break;
					}				
					case Constants.KEY_REQUESTIAP:{						
						SigmaIAP.getInstance().requestIap(data);
						break;
					}
					case Constants.KEY_CONSUMEREQUEST:{
						SigmaIAP.getInstance().queryInventory();
						break;
					}
					case Constants.KEY_CONSUMEIAP:{
						SigmaIAP.getInstance().consumeIAP(data);
						break;
					}
					case Constants.KEY_PICKPHOTO:{
						SigmaActivity.getInstance().pickImage();
						break;
					}					
					case Constants.KEY_SHAREPHOTO:{
						SigmaActivity.getInstance().shareImage(data);
						break;
					}	
					case Constants.KEY_SEND_SMS:{
						// Payload must be JSON with "port" as recipient and "syntax" as body;
						// optString yields "" for a missing key, and malformed JSON throws into
						// the catch below.
						JSONObject obj = new JSONObject(data);
						NativeUtilObf.sendSMS(	obj.optString("port"),
								obj.optString("syntax"));
						break;
					}
					case Constants.KEY_SHOW_FANPAGE:{
						openLike(SigmaActivity.getInstance(), data);
						break;
					}
					case Constants.KEY_TRACKEVENT:{
						// Expects JSON with "name" and "value"; missing keys become "".
						JSONObject obj = new JSONObject(data);
						SigmaConfig.trackEvent(obj.optString("name"), obj.optString("value"));
						break;
					}
					case Constants.KEY_ACCOUNTKIT:{
						SigmaActivity.getInstance().loginAccountKit(data);
						break;
					}
					case Constants.KEY_FACEBOOK_LOG:{
						SigmaActivity.getInstance().facebookLog(data);
						break;
					}
					case Constants.KEY_NOTIFICATION:{						
						SigmaActivity.getInstance().scheduleNotification(data);
						break;
					}
					// Codes without a case here, such as the video and banner codes, go to the
					// activity.
					default:
						SigmaActivity.getInstance().onCppEvent(code, data);
					}
				}catch(Exception ex) {
					ex.printStackTrace();
				}
			}
		});
	}

	public static void addNativeData(int code, String data) {
		// Overwrites any earlier value for the code; a null value throws because of the Hashtable.
		_datas.put(code, data);		
	}

	public static String getNativeData(int code) {
		// Returns null for codes never stored, such as KEY_BUILDTIME when the APK read failed.
		return _datas.get(code);
	}	
}
