/*
 * Maps font-choice codes to constants through a static map filled from every constant when the
 * class loads. fromName finds a constant by its code, so "all-fonts" gives ALL_FONTS, and it gives
 * null for null or unknown codes.
 */
package app.theme;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

/**
 * Which fonts a book or book collection uses.
 */
public enum FontType {

    BOOK_COLLECTION_FONTS("book-collection-fonts"),
    ALL_FONTS("all-fonts"),
    CUSTOM_FONTS("custom-fonts");

    private final String code;
    private static final Map<String, FontType> lookup = new HashMap<String, FontType>();

    static {
        for (FontType use : EnumSet.allOf(FontType.class)) {
            lookup.put(use.getCode(), use);
        }
    }

    public static FontType fromName(String code) {
        return code != null ? lookup.get(code) : null;
    }

    private FontType(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
