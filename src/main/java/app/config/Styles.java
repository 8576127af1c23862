package app.config;

import java.util.ArrayList;

import app.bible.Style;

/**
 * Media entries found by key: audio files and media defaults.
 */
public class Styles extends ArrayList<Style> {

    public Style createEntry(String key) {
        Style entry = new Style(key);
        add(entry);
        return entry;
    }

    public Style find(String key) {
        for (Style entry : this) {
            if (entry.getKey().equals(key)) {
                return entry;
            }
        }
        return null;
    }
}
