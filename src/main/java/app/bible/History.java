/*
 * A list of entries in the order they were recorded; duplicates are kept.
 */
package app.bible;

import java.util.ArrayList;

/**
 * The recorded history entries.
 */
public class History extends ArrayList<String> {

    public boolean hasEntries() {
        return !isEmpty();
    }

    public void record(String entry) {
        add(entry);
    }
}
