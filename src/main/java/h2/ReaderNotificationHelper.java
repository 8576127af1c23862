package h2;

import android.content.Context;

import app.core.AppDefinition;

/**
 * The app's notifications. Refreshing makes the channels again, so that their names follow the
 * app's language.
 */
public class ReaderNotificationHelper extends NotificationHelper {

    public ReaderNotificationHelper(Context context, AppDefinition config) {
        super(context, config);
    }

    @Override
    public void refresh() {
        createChannels();
    }
}
