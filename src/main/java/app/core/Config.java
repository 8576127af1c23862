package app.core;

import app.config.DefaultStyles;
import app.glossary.Glossary;
import app.text.FragmentList;
import app.theme.ColorPalette;
import text.font.FontFaceList;

/**
 * The app's configuration: its style rules, fonts, colours and theme.
 */
public class Config extends DefaultStyles {

    private final FragmentList fragments = new FragmentList();
    private final FontFaceList fonts = new FontFaceList();
    private final ColorPalette colorPalette = new ColorPalette();
    private final Glossary glossary = new Glossary("");
    private boolean embedFonts = false;
    private String themeName = "Normal";

    public Config() {
        applyStyles(this);
    }

    /** The app's style rules. */
    public FragmentList getFragments() {
        return fragments;
    }

    /** The value of a style rule's property, with palette colours resolved for the current theme. */
    public String getStyleValue(String selector, String property) {
        app.text.Fragment2 fragment = fragments.findStyle(selector);
        String value = (fragment != null ? fragment.getProperty(property) : null);
        return colorPalette.resolveColors(value, themeName);
    }

    public FontFaceList getFonts() {
        return fonts;
    }

    /** True when the fonts are built in, so the pages need no @font-face rules. */
    public boolean isEmbedFonts() {
        return embedFonts;
    }

    public ColorPalette getColorPalette() {
        return colorPalette;
    }

    /** The current theme variant: "Normal", "Sepia" or "Dark". */
    public String getThemeName() {
        return themeName;
    }

    public void setThemeName(String themeName) {
        this.themeName = themeName;
    }

    public boolean isDarkTheme() {
        return "Dark".equals(themeName);
    }

    /** The font profile of the app's own texts (dialogs and messages). */
    public Glossary getGlossary() {
        return glossary;
    }
}
