/*
 * Keeps app settings as strings in one static JSON object shared by every caller. loadConfig must
 * run first: it fills defaults, overrides them with non-empty values from the JSON resource
 * /META-INF/app.properties, and starts AppsFlyer tracking when an AppsFlyer key is set. Before
 * loadConfig runs, getConfig and trackEvent throw on the null object.
 */
package org.cocos2dx.obf;

import android.app.Activity;

import com.appsflyer.AppsFlyerLib;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class SigmaConfig {

    public final static String CONFIG_DTID = "dtid";
    public final static String CONFIG_SPID = "spid";
    public final static String CONFIG_FBID = "facebook";
    public final static String CONFIG_FBNAME = "facebook-name";
    public final static String CONFIG_AFID = "appsflyer";

    /**
     * Null until loadConfig runs; each call replaces it and drops the earlier values.
     */
    private static JSONObject _attrs = null;

    public static void loadConfig(Activity activity) {
        _attrs = new JSONObject();

        try {
            _attrs.put(CONFIG_DTID, "1");
            _attrs.put(CONFIG_SPID, "1");
            _attrs.put(CONFIG_FBID, "");
            _attrs.put(CONFIG_FBNAME, "");
            _attrs.put(CONFIG_AFID, "");
        } catch (Exception e) {
        }

        // A missing resource keeps the defaults. Lines are joined without separators before
        // parsing. Empty-string values leave the defaults in place, so an entry cannot clear a
        // default. A read error is printed and keeps the defaults; malformed JSON is rethrown as
        // IllegalArgumentException.
        try {
            InputStream inputStream = activity.getClass().getResourceAsStream("/META-INF/app.properties");
            StringBuilder responseStrBuilder = new StringBuilder();

            if (inputStream != null) {
                BufferedReader streamReader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));

                String inputStr;
                while ((inputStr = streamReader.readLine()) != null)
                    responseStrBuilder.append(inputStr);

                inputStream.close();

                JSONObject obj = new JSONObject(responseStrBuilder.toString());

                Iterator<String> iter = obj.keys();
                while (iter.hasNext()) {
                    String key = iter.next();
                    String value = obj.getString(key);

                    if (value.length() > 0) {
                        _attrs.put(key, value);
                    }
                }
            }
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        catch (JSONException e) {
            throw new IllegalArgumentException();
        }

        // Tracking starts only with a non-empty key. It uses SigmaActivity's instance, which
        // onCreate sets before it calls loadConfig.
        String appsflyerId = getConfig(CONFIG_AFID);

        if (appsflyerId.length() > 0) {
            AppsFlyerLib.setAppsFlyerKey(appsflyerId);
            AppsFlyerLib.sendTracking(SigmaActivity.getInstance());
        }
    }

    /**
     * Sends an event only when an AppsFlyer key is configured; failures are printed.
     */
    public static void trackEvent(String event, String eventValue) {
        String appsflyerId = getConfig(CONFIG_AFID);
        if (appsflyerId.length() > 0) {
            try {
                AppsFlyerLib.sendTrackingWithEvent(SigmaActivity.getInstance(), event, eventValue);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A missing key gives defaultValue, and the one-argument form below uses an empty string.
     */
    public static String getConfig(String key, String defaultValue) {
        return _attrs.optString(key, defaultValue);
    }

    public static String getConfig(String key) {
        return getConfig(key, "");
    }
}
