package app.keyboard;

import text.font.FontSpec;

/**
 * The language of a book collection's text, with the font its text is typed in.
 */
public class SearchLanguage {

    private final String code;
    private final FontSpec font;

    public SearchLanguage(String code, FontSpec font) {
        this.code = code;
        this.font = font;
    }

    public String getCode() {
        return code;
    }

    /** The font face of the language, or null for the system's. */
    public FontSpec getFont() {
        return font;
    }
}
