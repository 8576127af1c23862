package h2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.bible.ReaderSession;

/**
 * Posts the daily reminder when its alarm goes off.
 */
public class DailyReminderReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        new ReaderNotificationHelper(context, new ReaderSession(context.getPackageName())).showDailyReminder();
    }
}
