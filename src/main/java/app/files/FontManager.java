/*
 * Resolves a font name, weight and style to a Typeface. A face from the app's font list that has a
 * file is loaded from the assets and cached by its path; anything else falls back to a system
 * family with the matching style. The single enum instance holds the cache, so every caller shares
 * the loaded typefaces.
 */
package app.files;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

import app.core.AppDefinition;
import app.media.FontHandle;
import app.text.StyleRule;
import app.util.StringUtils;
import text.font.FontFaceList;
import text.font.FontSpec;

/**
 * Makes typefaces from the app's fonts: a font face with a file is loaded from the assets' "fonts"
 * folder, any other family is asked of the system.
 */
public enum FontManager {
    INSTANCE;

    /**
     * Keyed by asset path, so faces that share a file load it only once; failed loads are not
     * stored and are tried again on the next call.
     */
    private final Map<String, Typeface> loaded = new HashMap<>();

    public FontHandle loadFont(Context context, AppDefinition app, String family) {
        return new FontHandle(family, resolveTypeface(context, app, family, "normal", "normal"));
    }

    /** The typeface a style rule names with its font-family, font-weight and font-style. */
    public Typeface getTypeface(Context context, AppDefinition app, StyleRule style) {
        return resolveTypeface(context, app, style.getProperty("font-family"), style.getProperty("font-weight"),
                style.getProperty("font-style"));
    }

    public Typeface resolveTypeface(Context context, AppDefinition app, String name, String weight, String style) {
        boolean bold = "bold".equalsIgnoreCase(weight);
        boolean italic = "italic".equalsIgnoreCase(style);
        // Only the words bold and italic count, in any case: "BOLD" with "italic" gives
        // BOLD_ITALIC, while a weight such as "700" stays normal.
        int typefaceStyle = bold ? (italic ? Typeface.BOLD_ITALIC : Typeface.BOLD) : (italic ? Typeface.ITALIC : Typeface.NORMAL);
        FontFaceList faces = app.getSettingsStore().getFonts();
        FontSpec face = faces.findBestMatch(name, weight, style);
        if (face == null) {
            face = faces.findFace(name);
        }
        if (face != null && StringUtils.isNotBlank(face.getFile())) {
            String path = "fonts/" + face.getFile();
            Typeface typeface = loaded.get(path);
            if (typeface == null) {
                try {
                    typeface = Typeface.createFromAsset(context.getAssets(), path);
                    loaded.put(path, typeface);
                } catch (RuntimeException e) {
                    typeface = null;
                }
            }
            if (typeface != null) {
                return typeface;
            }
        }
        // A blank name becomes null, which asks for the default family in the resolved style.
        return Typeface.create(StringUtils.isNotBlank(name) ? name : null, typefaceStyle);
    }
}
