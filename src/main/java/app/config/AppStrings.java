package app.config;

import java.util.HashMap;
import java.util.Map;

import app.util.StringResolver;

/**
 * The app's own texts, in the language shown.
 */
public class AppStrings {

    private final Translations translations;

    public AppStrings(Translations translations) {
        this.translations = translations;
    }

    /** Each text key with its text. */
    public Map<String, String> getLabels() {
        Map<String, String> labels = new HashMap<>();
        for (Language key : translations) {
            labels.put(key.getCode(), StringResolver.INSTANCE.resolve(key.getCode()));
        }
        return labels;
    }
}
