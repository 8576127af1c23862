package app.media;

import android.graphics.Typeface;

/**
 * A font ready to draw with: its family and its typeface.
 */
public class FontHandle {

    private final String family;
    private final Typeface typeface;

    /**
     * Both are kept as given; neither is checked for null.
     */
    public FontHandle(String family, Typeface typeface) {
        this.family = family;
        this.typeface = typeface;
    }

    public String getFamily() {
        return family;
    }

    public Typeface getTypeface() {
        return typeface;
    }
}
