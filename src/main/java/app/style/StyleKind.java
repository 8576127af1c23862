package app.style;

/**
 * The display kind of a style: character (inline) or paragraph (block).
 */
public enum StyleKind {
    NONE,
    CHARACTER_STYLE,
    PARAGRAPH_STYLE;

    public static StyleKind fromName(String name) {
        if (name != null) {
            if (name.equalsIgnoreCase("character") || name.equalsIgnoreCase("inline")) {
                return CHARACTER_STYLE;
            }
            if (name.equalsIgnoreCase("paragraph") || name.equalsIgnoreCase("block")) {
                return PARAGRAPH_STYLE;
            }
        }
        return NONE;
    }
}
