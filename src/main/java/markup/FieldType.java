/*
 * Lists the marker roles with their codes. fromCode returns the role whose code matches exactly,
 * case included, or null.
 */
package markup;

/**
 * The roles a USFM marker can have.
 */
public enum FieldType {
    /**
     * Each constant's ordinal is its bit in the FieldTypes flags, so reordering or inserting
     * constants changes what stored flags mean.
     */
    BOOK_HEADER("book-header"),
    COMMENT("comment"),
    MAJOR_TITLE("major-title"),
    INTRODUCTION("introduction"),
    SECTION_HEADING("section-heading"),
    PARAGRAPH("paragraph"),
    POETRY("poetry"),
    LIST("list"),
    VERSE_NUMBER("verse-number"),
    CHARACTER_STYLING("character-styling"),
    INLINE("inline");

    private final String code;

    FieldType(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    public static FieldType fromCode(String code) {
        for (FieldType type : values()) {
            if (type.code.equals(code)) {
                return type;
            }
        }
        return null;
    }
}
