/*
 * Checks local and push notifications. -32 requests from the native side schedule or cancel alarms
 * whose PendingIntent posts a notification that opens AppActivity. FirebaseMsgService shows pushed
 * messages and forwards their params to the game as -30 replies. FirebaseIDService stores a
 * refreshed token that getNativeData returns, also after another launch.
 */
package org.cocos2dx.obf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;

import com.garvafen.legion.AppActivity;
import com.garvafen.legion.Device;
import com.google.firebase.iid.FirebaseInstanceId;

import org.cocos2dx.lib.FirebaseIDService;
import org.cocos2dx.lib.FirebaseMsgService;
import org.cocos2dx.lib.NativeUtil;
import org.cocos2dx.lib.ShadowNativeUtil;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private void fromCpp(int code, String data) {
        NativeUtil.fromCpp(code, data);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Notification shown(int id) {
        // Returns the notification posted under that id, the latest one when an id is reused.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
    }

    @Test
    public void scheduledNotificationFiresAndOpensTheAppWithItsMessage() throws Exception {
        Device.launch();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // The delay counts from now on the elapsed-realtime clock; a delta of 0 makes a one-shot
        // alarm and a positive delta sets the repeat interval. The empty title here falls back to
        // the app name.
        fromCpp(-32, "{\"delay\":60000,\"delta\":0,\"id\":7,\"title\":\"\",\"content\":\"Energy full\",\"params\":\"p=1\"}");
        fromCpp(-32, "{\"delay\":120000,\"delta\":86400000,\"id\":8,\"title\":\"Daily\",\"content\":\"Gift\"}");

        ShadowAlarmManager.ScheduledAlarm once = alarms.getScheduledAlarms().get(0);
        // The looper is only run for due tasks and the clock is not advanced, so elapsedRealtime
        // still equals the scheduling time.
        assertEquals(SystemClock.elapsedRealtime() + 60000, once.getTriggerAtMs());
        assertEquals(0, once.getIntervalMs());
        assertEquals(86400000, alarms.getScheduledAlarms().get(1).getIntervalMs());

        // A delay of -1 with an id cancels that id's alarm, leaving only alarm 7.
        fromCpp(-32, "{\"delay\":-1,\"id\":8}");
        assertEquals(1, alarms.getScheduledAlarms().size());

        // Sending the saved PendingIntent does what the alarm firing would; running the looper
        // lets the notification be posted.
        once.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        Notification notification = shown(7);
        assertEquals("Legion", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Energy full", notification.extras.getString(Notification.EXTRA_TEXT));
        assertTrue((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0);
        // Tapping opens AppActivity and passes the message and params along as extras.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(AppActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("Energy full", tap.getStringExtra("message"));
        assertEquals("p=1", tap.getStringExtra("params"));
    }

    @Test
    public void pushMessageIsShownAndReachesTheGame() {
        Device.launch();
        Robolectric.buildService(FirebaseMsgService.class, new Intent()
                .putExtra("title", "Raid").putExtra("message", "Boss is up").putExtra("params", "raid=1"))
                .create().startCommand(0, 1);
        // Both pushes use notification id 0, so the second replaces the first.
        assertEquals("Raid", shown(0).extras.getString(Notification.EXTRA_TITLE));
        Robolectric.buildService(FirebaseMsgService.class, new Intent().putExtra("message", "No params"))
                .create().startCommand(0, 2);

        assertEquals("No params", shown(0).extras.getString(Notification.EXTRA_TEXT));
        // Each push sends -30 with its params, or with empty data when it has none.
        assertEquals("[-30 raid=1, -30 ]", ShadowNativeUtil.received.toString());
    }

    @Test
    public void refreshedPushTokenIsStoredAndAnsweredAtTheNextStart() {
        Device.launch();
        assertEquals("", NativeUtil.getNativeData(Constants.KEY_DEVICE_TOKEN));
        // Starting the ID service performs the token refresh that stores the token.
        Robolectric.buildService(FirebaseIDService.class).create().startCommand(0, 1);
        String token = FirebaseInstanceId.getInstance().getToken();

        assertEquals(token, NativeUtil.getNativeData(Constants.KEY_DEVICE_TOKEN));
        // The next launch answers the token from the stored preference, checked directly in the
        // last assertion.
        Device.launch();
        assertEquals(token, NativeUtil.getNativeData(Constants.KEY_DEVICE_TOKEN));
        assertEquals(token, app.getSharedPreferences("", 0).getString("deviceToken", null));
    }
}
