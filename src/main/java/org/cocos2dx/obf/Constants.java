/*
 * Integer codes shared by the Java and native sides: "autogen" keys are filled by
 * NativeUtilObf.init or token refresh, "config" keys come from SigmaConfig, and "call_code" keys
 * are actions handled in NativeUtilObf.fromCpp or passed on to the activity.
 */
package org.cocos2dx.obf;

public interface Constants {
	
	public static final int KEY_DEVICEID 		= -1;	//  autogen
	public static final int KEY_DTID 			= -2;	//  config
	public static final int KEY_PACKAGE 		= -3;	//  autogen
	public static final int KEY_START_VIDEO 	= -4;	//  call_code
	/**
	 * Alias of KEY_START_VIDEO, both -4, so a receiver cannot tell them apart by code and a switch
	 * cannot list both.
	 */
	public static final int KEY_VIDEO_COMPLETE 	= KEY_START_VIDEO;
	public static final int KEY_SHOW_VIDEO 		= -5;	//  call_code
	public static final int KEY_SHOW_BANNER 	= -6;	//  call_code
	public static final int KEY_HIDE_BANNER 	= -7;	//  call_code
	public static final int KEY_END_VIDEO 		= -8;	//  call_code
	/**
	 * Same aliasing: KEY_SHOW_BILLBOARD and KEY_END_VIDEO are both -8.
	 */
	public static final int KEY_SHOW_BILLBOARD 	= KEY_END_VIDEO;
	public static final int KEY_VIDEO_LOADED 	= -9;	//  call_code
	public static final int KEY_SHOW_FANPAGE	= -10;	//  call_code	
	public static final int KEY_SPID			= -11;	//  config
	public static final int KEY_SEND_SMS		= -12;	//  call_code
	public static final int KEY_CONSUMEREQUEST	= -13;	//  call_code	
	public static final int KEY_REQUESTIAP		= -14;	//  call_code
	public static final int KEY_CONSUMEIAP		= -15;	//  call_code
	public static final int KEY_AGENT			= -16;	//  autogen
	public static final int KEY_CALL			= -17;	//  call_code
	public static final int KEY_VIBER			= -18;	//  call_code
	public static final int KEY_PICKPHOTO		= -19;	//  call_code
	public static final int KEY_SHAREPHOTO		= -20;	//  call_code
	public static final int KEY_SCREENSHOT_DIR	= -21;	//  autogen
	public static final int KEY_SAVEIMAGE		= -22;	//  call_code
	public static final int KEY_DEVICENAME		= -23;	//  autogen
	public static final int KEY_BUILDTIME		= -24;	//  autogen
	public static final int KEY_ADS_ACTION		= -25;	//  call_code
	public static final int KEY_DEVICE_TOKEN	= -26;	//  autogen
	public static final int KEY_WHATSAPP		= -27;	//  call_code
	public static final int KEY_TRACKEVENT		= -28;	//  call_code
	public static final int KEY_ACCOUNTKIT	    = -29;  //  call_code
	/**
	 * Sent from FirebaseMsgService to native code through fromNative, with the message's params
	 * string as payload.
	 */
	public static final int KEY_CLOUDMESSAGE_NOTIFY	= -30; 
	public static final int KEY_FACEBOOK_LOG	= -31;  //  call_code

	/**
	 * The payload is handed unchanged to SigmaActivity.scheduleNotification.
	 */
	public static final int KEY_NOTIFICATION	= -32;  //  call_code
	public static final int KEY_UILOG 			= -99;

}
