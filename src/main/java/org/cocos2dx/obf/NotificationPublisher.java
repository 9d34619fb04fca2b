package org.cocos2dx.obf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The target of the alarm that SigmaActivity.scheduleNotification sets: shows the notification
 * from the extras that method put.
 */
public class NotificationPublisher extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The extra keys must match those scheduleNotification puts. A missing id becomes 0;
        // missing strings become null.
        SigmaActivity.showNotification(context, intent.getIntExtra("id", 0), intent.getStringExtra("title"),
                intent.getStringExtra("content"), intent.getStringExtra("params"));
    }
}
