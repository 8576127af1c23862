/*
 * Turns a font's property text, parsed once into a FontSpec, into CSS declarations. Each added
 * name "font-features" or "font-language" yields a font-feature-settings or -webkit-locale
 * declaration when the settings hold that part. Other names yield nothing.
 */
package css;

import java.util.ArrayList;
import java.util.List;

import app.text.LineMode;
import text.font.FontSpec;

/**
 * Writes the CSS of a font's OpenType features ("font-features: liga=0 smcp=1") and language
 * ("font-language: ar") taken from the font's property text.
 */
public class FontFeatureBuilder {

    private final FontSpec settings = new FontSpec("");
    private final List<String> features = new ArrayList<>();

    public FontFeatureBuilder(String fontSettings) {
        settings.parseProperties(fontSettings);
    }

    public void addFeature(String propertyName) {
        features.add(propertyName);
    }

    public String render(LineMode mode) {
        List<String> declarations = new ArrayList<>();
        for (String feature : features) {
            if (feature.equals("font-features") && settings.hasFeatures()) {
                declarations.add("font-feature-settings: " + settings.buildFeatureSettings() + ";");
            } else if (feature.equals("font-language") && settings.hasLanguage()) {
                declarations.add("-webkit-locale: \"" + settings.getLanguage() + "\";");
            }
        }
        // Multi-line mode puts each declaration on its own line, and other modes join them with
        // spaces; no declarations give an empty string.
        return String.join(mode == LineMode.MULTI_LINE ? "\n" : " ", declarations);
    }
}
