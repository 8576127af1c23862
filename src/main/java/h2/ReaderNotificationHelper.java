package h2;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;

import app.core.AppDefinition;
import app.core.Config;
import app.util.TimeOfDay;

/**
 * The app's notifications. Refreshing makes the channels again, so that their names follow the
 * app's language, and schedules the daily reminder as the settings say.
 */
public class ReaderNotificationHelper extends NotificationHelper {

    /** The id of the daily reminder's alarm and notification. */
    private static final int DAILY_REMINDER = 1;

    public ReaderNotificationHelper(Context context, AppDefinition config) {
        super(context, config);
    }

    @Override
    public void refresh() {
        createChannels();
        Config settings = getConfig().getSettingsStore();
        PendingIntent reminder = PendingIntent.getBroadcast(getContext(), DAILY_REMINDER,
                new Intent(getContext(), getReceiverClass()), getPendingIntentFlags());
        if (settings.getPrefs().getBoolean("daily-reminder", settings.getPreferences().isEnabled("daily-reminder-default"))) {
            TimeOfDay time = new TimeOfDay(settings.getPrefs().getString("daily-reminder-time",
                    settings.getPreferences().getStringOrDefault("daily-reminder-time", "08:00")));
            Calendar next = Calendar.getInstance();
            next.set(Calendar.HOUR_OF_DAY, time.getHours());
            next.set(Calendar.MINUTE, time.getMinutes());
            next.set(Calendar.SECOND, 0);
            next.set(Calendar.MILLISECOND, 0);
            if (next.getTimeInMillis() <= System.currentTimeMillis()) {
                next.add(Calendar.DAY_OF_MONTH, 1);
            }
            getAlarmManager().setRepeating(AlarmManager.RTC_WAKEUP, next.getTimeInMillis(), AlarmManager.INTERVAL_DAY, reminder);
        } else {
            getAlarmManager().cancel(reminder);
        }
    }

    /** Posts the daily reminder, its text from the app's translations (the loader leaves none: the English text). */
    public void showDailyReminder() {
        String title = getContext().getApplicationInfo().loadLabel(getContext().getPackageManager()).toString();
        NotificationContent content = new NotificationContent("channel-message", title,
                getLocalizedString("Notification_Daily_Reminder_Text", "Take a moment to read today's chapter."));
        showNotification(DAILY_REMINDER, buildNotification(content));
    }
}
