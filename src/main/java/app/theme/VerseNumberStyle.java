/*
 * Maps a name to its style, ignoring case; a name matching none, null included, gives DEFAULT.
 */
package app.theme;

/**
 * How verse numbers are shown.
 */
public enum VerseNumberStyle {
    DEFAULT;

    public static VerseNumberStyle fromName(String name) {
        for (VerseNumberStyle style : values()) {
            if (style.name().equalsIgnoreCase(name)) {
                return style;
            }
        }
        return DEFAULT;
    }
}
