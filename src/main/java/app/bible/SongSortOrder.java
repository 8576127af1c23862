/*
 * Pairs each song sort order with a text code, "number" or "title", and fills a static map at
 * class load so fromCode can resolve a code to its constant.
 */
package app.bible;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

/**
 * The song sort order choices.
 *
 */
public enum SongSortOrder {

    BY_SONG_NUMBER("number"), BY_SONG_TITLE("title");

    private final String code;
    private static final Map<String, SongSortOrder> lookup = new HashMap<String, SongSortOrder>();

    static {
        for (SongSortOrder use : EnumSet.allOf(SongSortOrder.class)) {
            lookup.put(use.getCode(), use);
        }
    }

    public static SongSortOrder fromCode(String code) {
        // Unknown or null codes yield null.
        return code != null ? lookup.get(code) : null;
    }

    private SongSortOrder(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
