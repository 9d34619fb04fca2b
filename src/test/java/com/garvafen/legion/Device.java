package com.garvafen.legion;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.provider.Settings;

import org.cocos2dx.lib.ShadowNativeUtil;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Plays the device's part for a run, then launches the app as the launcher would. */
public final class Device {

    public static ActivityController<AppActivity> launch() {
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        shadowOf(app.getPackageManager()).setApplicationIcon(app.getPackageName(), app.getDrawable(R.drawable.icon));
        ShadowNativeUtil.received.clear();
        return Robolectric.buildActivity(AppActivity.class).setup();
    }
}
