package style;

import java.util.ArrayList;

import app.theme.ColorPalette;
import app.theme.ColorSetting;
import app.theme.Session;
import app.util.ColorUtils;
import app.util.StringUtils;

/**
 * The colour themes an app can choose, and helpers to set palette colours.
 */
public class ThemeUtils {

    /** The colour themes, found by name. */
    public static class ThemeList extends ArrayList<ThemeInfo> {
        public ThemeInfo find(String name) {
            for (ThemeInfo theme : this) {
                if (theme.getName().equalsIgnoreCase(name)) {
                    return theme;
                }
            }
            return null;
        }
    }

    private static final String[] VARIANTS = { "Normal", "Sepia", "Dark" };

    private static ThemeList colorThemes;

    /** Gives the session its theme variants when it has none. */
    protected static void initColors(Session session) {
        if (session.getThemeVariants().isEmpty()) {
            for (String variant : VARIANTS) {
                session.addThemeVariant(variant);
            }
        }
    }

    /** One theme for each Material palette, named after it, and the themes "Black" and "White". */
    protected static ThemeList getColorThemes() {
        if (colorThemes == null) {
            colorThemes = new ThemeList();
            for (String palette : ColorUtils.getPaletteNames()) {
                colorThemes.add(new ThemeInfo(palette, palette, "500", "900", ColorUtils.getHex(palette, "700"), palette));
            }
            colorThemes.add(new ThemeInfo("Black", "Grey", "900", "900", "#000000", "Black"));
            colorThemes.add(new ThemeInfo("White", "Grey", "50", "900", "#000000", "White"));
        }
        return colorThemes;
    }

    protected static String getPaletteColor(String palette, String shade, String fallback) {
        String color = ColorUtils.getHex(palette, shade);
        return StringUtils.isNotBlank(color) ? color : fallback;
    }

    protected static void setColor(ColorPalette palette, String name, String variant, String value) {
        ColorSetting setting = palette.getSetting(name);
        if (setting == null) {
            setting = palette.addSetting(name);
        }
        setting.setValue(variant, value);
    }

    /** The palette of a colour class, or "" for a class without one. */
    protected static String getClassPalette(String className) {
        ThemeInfo theme = getColorThemes().find(className);
        return (theme != null && theme.getColorClass().equals(theme.getPaletteName()) ? theme.getPaletteName() : "");
    }
}
