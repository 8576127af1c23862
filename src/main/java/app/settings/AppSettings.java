package app.settings;

import android.app.Activity;
import android.widget.EditText;

import app.keyboard.SearchLanguage;

/**
 * The settings of the in-app keyboard: whether the app types in a collection's own language, and
 * the text boxes that use it.
 */
public class AppSettings {

    private final boolean enabled;
    private SearchLanguage language;

    public AppSettings(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public EditText createEditText(Activity activity) {
        return new EditText(activity);
    }

    /** Sets the language the text boxes are typed in. */
    public void configure(SearchLanguage language) {
        this.language = language;
    }

    public SearchLanguage getLanguage() {
        return language;
    }
}
