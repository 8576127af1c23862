package app.theme;

import java.util.ArrayList;
import java.util.List;

/**
 * The font families a book or book collection is limited to, and which fonts it uses.
 */
public class FontSet {

    private FontType type = FontType.ALL_FONTS;
    private final List<String> families = new ArrayList<>();

    public FontType getType() {
        return type;
    }

    public void setType(FontType type) {
        this.type = type;
    }

    public List<String> getFamilies() {
        return families;
    }

    /** True when the set names a font family. */
    public boolean isPresent() {
        return !families.isEmpty();
    }

    /** The first font family of the set, or "". */
    public String getFontName() {
        return isPresent() ? families.get(0) : "";
    }
}
