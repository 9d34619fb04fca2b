/*
 * Checks what AppActivity's start leaves behind. It covers the singleton and ad views after
 * onCreate, and the values NativeUtil.getNativeData returns for Constants keys. It also covers the
 * device id PrivateSupport keeps in four places: shared preferences, a private file, a file in
 * external storage and a SQLite table. That id must read back on a later start even after one copy
 * and ANDROID_ID have changed.
 */
package com.garvafen.legion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;

import com.appsflyer.AppsFlyerLib;
import com.dorvero.android.ads.api.VmaxAdView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import org.cocos2dx.lib.NativeUtil;
import org.cocos2dx.obf.Constants;
import org.cocos2dx.obf.MD5Hash;
import org.cocos2dx.obf.PrivateSupport;
import org.cocos2dx.obf.SigmaActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startRunsOnCreateToItsEnd() {
        AppActivity activity = Device.launch().get();
        // Running the looper lets both ad views finish loading to READY.
        shadowOf(Looper.getMainLooper()).idle();

        assertSame(activity, SigmaActivity.getInstance());
        assertEquals("YOUR_APPSFLYER_DEV_KEY", AppsFlyerLib.key);
        assertEquals(VmaxAdView.AdState.STATE_AD_READY, activity.vmaxAdView.getAdState());
        assertEquals(VmaxAdView.AdState.STATE_AD_READY, activity.vmaxFullAdView.getAdState());
    }

    @Test
    public void nativeDataAnswersWhatInitCollected() {
        // Build values are set before launch because the device name is collected during start.
        // The expected value is the manufacturer with its first letter upper-cased, a space, then
        // the model.
        ShadowBuild.setManufacturer("samsung");
        ShadowBuild.setModel("SM-G960F");
        Device.launch();

        assertEquals("com.garvafen.legion", NativeUtil.getNativeData(Constants.KEY_PACKAGE));
        assertEquals("Samsung SM-G960F", NativeUtil.getNativeData(Constants.KEY_DEVICENAME));
        assertEquals("1", NativeUtil.getNativeData(Constants.KEY_DTID));
        assertEquals("1", NativeUtil.getNativeData(Constants.KEY_SPID));
        assertEquals(Build.VERSION.RELEASE, NativeUtil.getNativeData(Constants.KEY_AGENT));
        assertTrue(NativeUtil.getNativeData(Constants.KEY_SCREENSHOT_DIR).endsWith("GameScreenShot"));
    }

    @Test
    public void deviceIdIsStoredInEveryChannelAndReadBackPassingOverAnEditedOne() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Clears PrivateSupport's memory first, so the id has to be built and written to every
        // place instead of coming from an earlier test.
        newProcess();
        Device.launch();
        assertEquals("9774d56d682e549c", NativeUtil.getNativeData(Constants.KEY_DEVICEID));

        // The same name, a dot followed by the MD5Hash of the underscored package, serves as
        // preferences file, preference key and file name.
        String baseKey = "." + MD5Hash.hashString("com_garvafen_legion");
        String stored = app.getSharedPreferences(baseKey, 0).getString(baseKey, "");
        assertNotEquals("", stored);
        assertEquals(stored, new String(Files.readAllBytes(new File(app.getFilesDir(), baseKey).toPath())));
        assertTrue(new File(Environment.getExternalStorageDirectory(), baseKey).exists());
        // The database, its table and its column all share the underscored package name; the first
        // row must hold the stored string.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("com_garvafen_legion").getPath(), null, 0);
        Cursor cursor = db.rawQuery("SELECT com_garvafen_legion FROM com_garvafen_legion", null);
        cursor.moveToFirst();
        assertEquals(stored, cursor.getString(0));
        db.close();

        newProcess();
        // Replacing the first character corrupts the preferences copy, and commit writes it at
        // once. Changing ANDROID_ID as well shows the id now comes from the other stored copies.
        app.getSharedPreferences(baseKey, 0).edit().putString(baseKey, "X" + stored.substring(1)).commit();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "another");
        Device.launch();
        assertEquals("9774d56d682e549c", NativeUtil.getNativeData(Constants.KEY_DEVICEID));
    }

    /** Forgets what PrivateSupport holds in memory, as a new process of the app would. */
    private static void newProcess() {
        // The field names must match PrivateSupport's private statics exactly, or this reflection
        // fails at run time.
        ReflectionHelpers.setStaticField(PrivateSupport.class, "data", "");
        ReflectionHelpers.setStaticField(PrivateSupport.class, "chanels", new ArrayList<Object>());
    }
}
