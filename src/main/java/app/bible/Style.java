package app.bible;

import app.config.MediaInfo;

/**
 * A media entry found by its key.
 */
public class Style extends MediaInfo {

    private final String key;

    public Style(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
