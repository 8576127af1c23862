package app;

import androidx.appcompat.app.AppCompatActivity;

import app.settings.AppSettings;

/**
 * Base of the app's activities: the analytics and the in-app keyboard settings.
 */
public abstract class BaseActivity extends AppCompatActivity {

    private final Analytics analytics = new Analytics();
    private AppSettings appSettings;

    public Analytics getAnalytics() {
        return analytics;
    }

    public AppSettings getAppSettings() {
        if (appSettings == null) {
            appSettings = new AppSettings(false);
        }
        return appSettings;
    }
}
