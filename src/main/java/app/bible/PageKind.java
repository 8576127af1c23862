/*
 * Maps each kind of book to its code, and codes back to kinds, through a static map filled once
 * from every constant.
 */
package app.bible;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

/**
 * The kinds of book.
 */
public enum PageKind {

    UNDEFINED("undefined"),
    DEFAULT("default"),
    AUDIO_ONLY("audio-only"),
    GLOSSARY("glossary"),
    QUIZ("quiz"),
    SONG_BOOK("song-book"),
    PICTURE_STORY("picture-story"),
    BLOOM_PLAYER("bloom-player");

    private final String code;
    private static final Map<String, PageKind> lookup = new HashMap<String, PageKind>();

    static {
        for (PageKind use : EnumSet.allOf(PageKind.class)) {
            lookup.put(use.getCode(), use);
        }
    }

    /**
     * Gives null, not UNDEFINED, for a null code or a code that matches no constant; the match is
     * exact and case-sensitive.
     */
    public static PageKind fromName(String code) {
        return code != null ? lookup.get(code) : null;
    }

    private PageKind(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
