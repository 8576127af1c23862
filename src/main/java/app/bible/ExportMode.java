/*
 * Pairs each export mode with a text code and builds a static lookup once at class load, so
 * fromCode turns a code string back into its constant.
 */
package app.bible;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

/**
 * Different export modes.
 *
 */
public enum ExportMode {

    NONE("none"), SINGLE_FILE("single-file"), FILE_PER_PAGE("file-per-page"), FILE_PER_PHRASE("file-per-phrase");

    private final String code;
    private static final Map<String, ExportMode> lookup = new HashMap<String, ExportMode>();

    static {
        for (ExportMode use : EnumSet.allOf(ExportMode.class)) {
            lookup.put(use.getCode(), use);
        }
    }

    public static ExportMode fromCode(String code) {
        // Null or unknown codes give null; matching is case-sensitive, so "Single-File" finds
        // nothing.
        return code != null ? lookup.get(code) : null;
    }

    private ExportMode(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
