package app.config;

import java.util.ArrayList;
import java.util.List;

import app.access.FormField;
import app.core.Config;
import app.text.StyleSheet;

/**
 * The access and registration part of the app definition: its mode, its texts, styles and settings,
 * and the fields a user fills in.
 */
public class Project {

    private final Config config;
    private final List<FormField> formFields = new ArrayList<>();

    /**
     * Only stores the config, because Config builds this object while its own fields are still
     * being set.
     */
    public Project(Config config) {
        this.config = config;
    }

    public RegistrationMode getMode() {
        // Read from the config on every call, so a changed setting shows at once.
        return RegistrationMode.fromCode(config.getString("registration-mode"));
    }

    public Translations getTranslations() {
        return config.getTranslations();
    }

    public StyleSheet getStyleSheet() {
        return config.getStyleSheet();
    }

    /**
     * The app definition's settings, the same list that Config.getPreferences returns.
     */
    public SettingList getSettings() {
        return config.getPreferences();
    }

    public List<FormField> getFormFields() {
        return formFields;
    }
}
