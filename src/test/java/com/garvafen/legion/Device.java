/*
 * Prepares the Robolectric application with the settings, icon and billing binding that
 * AppActivity reads while it starts. It then runs the activity through create, start and resume.
 * Every test in this suite goes through launch, so it is also where the shared received list is
 * reset.
 */
package com.garvafen.legion;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.provider.Settings;

import com.android.vending.billing.StoreBilling;
import com.android.vending.billing.StoreStandIn;

import org.cocos2dx.lib.ShadowNativeUtil;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Plays the device's part for a run, then launches the app as the launcher would. */
public final class Device {

    public static ActivityController<AppActivity> launch() {
        Application app = RuntimeEnvironment.getApplication();
        // The id is written only when none is set, so a value a test stored beforehand survives a
        // relaunch.
        if (Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID) == null) {
            Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        }
        shadowOf(app.getPackageManager()).setApplicationIcon(app.getPackageName(), app.getDrawable(R.drawable.icon));
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(StoreBilling.BIND).setPackage(StoreBilling.STORE),
                new ComponentName(StoreBilling.STORE, StoreStandIn.class.getName()), new StoreStandIn(app));
        // The list is cleared before the activity is built, so replies sent during the activity's
        // own start stay visible to the test.
        ShadowNativeUtil.received.clear();
        return Robolectric.buildActivity(AppActivity.class).setup();
    }
}
