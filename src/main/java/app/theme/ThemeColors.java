/*
 * Fills a session's color palette in two layers. A constant table gives a value for each named
 * entry under the Normal, Sepia and Dark variants, and it is copied into palette settings. Rows
 * are filtered by whether the session is initializing or resetting. If the session names a known
 * color theme, a number of entries, mostly their Normal variant, are then overwritten with shades
 * from that theme's palette. apply runs initColors and then this layered step on the session's own
 * palette, while getShadeColor works on its own, turning an index into a hex shade for a theme
 * class and variant.
 */
package app.theme;

import app.util.ColorUtils;
import app.util.StringUtils;
import style.ThemeInfo;
import style.ThemeUtils;

/**
 * All members are static; the only state is the two constant tables, and each call writes into the
 * palette it is given rather than into fields.
 */
public class ThemeColors extends ThemeUtils {

    ///  Columns: flags ("S" and/or "R", selecting when the row is applied), color name, Normal, Sepia and Dark values.
    private static final String[][] colorDefinitions = {
        { "SR", "PrimaryColor",          "#3F51B5", "#4E342E", "#181818" },
        { "SR", "PrimaryDarkColor",      "#303F9F", "#3E2723", "#121212" },
        { "SR", "AccentColor",           "#000000", "#3E2723", "#121212" },
        { "SR", "ActionBarColor",        "PrimaryColor",     "PrimaryColor",     "PrimaryColor" },
        { "SR", "StatusBarColor",        "PrimaryDarkColor", "PrimaryDarkColor", "PrimaryDarkColor" },
        { "SR", "TextColor",             "#000000",  "#5a4129",  "#e0e0e0" },
        { "SR", "TitlesColor",           "#000000",  "#513a24",  "#e0e0e0" },
        { "S-", "VerseNumberColor",      "blue",     "#8d6e63",  "#e0e0e0" },
        { "SR", "TextHighlightColor",    "#ffff99",  "#ffff99",  "#404040" },
        { "SR", "LinkColor",             "#000000",  "#513a24",  "#e0e0e0" },
        { "SR", "HintColor",             "#101010",  "#513a24",  "#a0a0a0" },
        { "SR", "BackgroundColor",             "#f0f0f0",  "#e9d8ba",  "#000000" },
        { "SR", "DialogBackgroundColor",       "#f0f0f0",  "#e9d8ba",  "#303030" },
        { "SR", "FootnoteBackgroundColor",     "#e0e0e0",  "#e9d8ba",  "#1a1a1a" },
        { "SR", "PopupBackgroundColor",        "#e6e6e6",  "#e9d8ba",  "#202020" },
        { "SR", "FooterBackgroundColor",       "#e0e0e0",  "#DCCBAD",  "#252525" },
        { "S-", "FooterPane2BackgroundColor",  "#d0d0d0",  "#D9C6A5",  "#252525" },
        { "S-", "AnnotationItemBackgroundColor", "#ffffff","#ECDDC4",  "#202020" },
        { "S-", "HistoryItemBackgroundColor",  "#ffffff",  "#ECDDC4",  "#202020" },
        { "SR", "DividerColor",                "#d0d0d0",  "#d1c3a8",  "#404040" },
        { "S-", "ImageTabsBackgroundColor",    "#ffffff",  "#e9d8ba",  "#303030" },
        { "S-", "StudyBibleBackgroundColor",       "#e6e6e6",  "#DECDB0",  "#202020" },
        { "S-", "StudyBibleHeadingBackgroundColor","#e6e6e6",  "#DECDB0",  "#202020" },
        { "S-", "StudyBibleHeadingHoverColor",     "#e6e6e6",  "#DECDB0",  "#202020" },
        { "SR", "BookTabsBackgroundColor",     "#e0e0e0",        "#e3cda7",  "#1a1a1a" },
        { "SR", "BookTabsIconColor",           "PrimaryColor",   "#513a24",  "#e0e0e0" },
        { "SR", "BookTabsTextColor",           "PrimaryColor",   "#513a24",  "#e0e0e0" },
        { "SR", "SliderBarColor",              "#D3D3D3",        "#d1c3a8",  "#FFFFFF" },
        { "SR", "SliderProgressColor",         "PrimaryColor",   "#8d6e63",  "#e0e0e0" },
        { "SR", "DialogButtonColor",           "PrimaryColor",   "PrimaryColor", "#e0e0e0" },
        { "SR", "ShareButtonColor",            "PrimaryColor",   "PrimaryColor", "PrimaryColor" },
        { "SR", "ShareButtonTextColor",        "#ffffff",        "#ffffff",  "#ffffff" },
        { "S-", "Pane1BackgroundColor",        "#f0f0f0",  "#e9d8ba",  "#000000" },
        { "S-", "Pane2BackgroundColor",        "#e0e0e0",  "#E6D3B2",  "#101010" },
        { "S-", "Pane1NameTextColor",          "#909090",  "#AA796E",  "#707070" },
        { "S-", "Pane2NameTextColor",          "#909090",  "#AA796E",  "#707070" },
        { "S-", "PaneSeparatorColor",          "#d0d0d0",  "#AA796E",  "#505050" },
        { "S-", "PaneSeparatorHandleColor",    "#c0c0c0",  "#AA796E",  "#909090" },
        { "S-", "PaneSeparatorHandleGripColor","#f0f0f0",  "#D9C4BF",  "#040404" },
        { "S-", "PaneNameBorderColor",         "#d3d3d3",  "#AA796E",  "#707070" },
        { "S-", "LayoutBackgroundColor",       "#f4f4f4",  "#e9d8ba",  "#000000" },
        { "S-", "LayoutTitleColor",            "#000000",  "#513a24",  "#e0e0e0" },
        { "S-", "LayoutSubtitleColor",         "#000000",  "#513a24",  "#e0e0e0" },
        { "S-", "LayoutSubtitleBackgroundColor","#e5e5e5", "#dccbad",  "#252525" },
        { "S-", "LayoutItemNameColor",         "#000000",  "#513a24",  "#e0e0e0" },
        { "S-", "LayoutItemDescriptionColor",  "#000000",  "#5a4129",  "#e0e0e0" },
        { "S-", "LayoutItemBlockShadowColor",  "#e0e0e0",  "#dccbad",  "#101010" },
        { "S-", "LayoutItemSelectedBackgroundColor", "#e0e0e0", "#dccbad", "#252525" },
        { "SR", "ChapterButtonColor",          "#dddded",  "#D7CCC8",  "#303030" },
        { "SR", "ChapterButtonTextColor",      "#000000",  "#000000",  "#e0e0e0" },
        { "SR", "ChapterButtonIntroColor",     "#e5e5d8",  "#EFEBE9",  "#383838" },
        { "SR", "BookListDefaultColor",        "#e8e8e8",  "#ded4c1",  "#101010" },
        { "SR", "BookButtonDefaultColor",      "#dddded",  "#D7CCC8",  "#202020" },
        { "SR", "BookButtonTextColor",         "#000000",  "#000000",  "#e0e0e0" },
        { "SR", "ButtonSelectedColor",         "#cccccc",  "#BCAAA4",  "#101010" },
        { "SR", "DrawerBackgroundColor",       "#FFFFFF",  "#e9d8ba",  "#101010" },
        { "SR", "DrawerItemTextColor",         "#212121",  "#212121",  "#D0D0D0" },
        { "SR", "DrawerItemIconColor",         "#757575",  "#757575",  "#C0C0C0" },
        { "SR", "SearchTextColor",             "#000000",  "#000000",  "#e0e0e0" },
        { "SR", "SearchButtonColor",           "#505050",  "#505050",  "#505050" },
        { "SR", "SearchButtonTextColor",       "#FFFFFF",  "#FFFFFF",  "#FFFFFF" },
        { "SR", "SearchProgressButtonColor",   "#a0a0a0",  "#a0a0a0",  "#a0a0a0" },
        { "SR", "SearchProgressButtonTextColor","#FFFFFF", "#FFFFFF",  "#FFFFFF" },
        { "SR", "SettingsTitleColor",          "#000000",  "#000000",  "#e0e0e0" },
        { "SR", "SettingsSummaryColor",        "#606060",  "#606060",  "#b0b0b0" },
        { "SR", "SettingsSeparatorColor",      "#e0e0e0",  "#c9c2c0",  "#404040" },
        { "S-", "HighlighterPenYellow",        "#FFFFCC",  "#FFFFCC",  "#FFFFCC" },
        { "S-", "HighlighterPenGreen",         "#D6FFEA",  "#D6FFEA",  "#D6FFEA" },
        { "S-", "HighlighterPenBlue",          "#B8FBF9",  "#B8FBF9",  "#B8FBF9" },
        { "S-", "HighlighterPenOrange",        "#FFE6BC",  "#FFE6BC",  "#FFE6BC" },
        { "S-", "HighlighterPenPink",          "#FFD6FF",  "#FFD6FF",  "#FFD6FF" },
        { "S-", "HighlighterPenTextColor",     "#000000",  "#5a4129",  "#000000" },
        { "SR", "AudioBarColor",               "#ffffff",  "#ECDDC4",  "#101010" },
        { "SR", "AudioBarIconColor",           "#757575",  "#757575",  "#C0C0C0" },
        { "SR", "AudioBarPlayIconColor",       "#757575",  "#757575",  "#C0C0C0" },
        { "SR", "ToolbarShadowColor",          "#d0d0d0",  "#D0B294",  "#404040" },
        { "SR", "QuizAnswerBackgroundColor",          "#dddded",  "#D7CCC8",  "#303030" },
        { "SR", "QuizAnswerHighlightBackgroundColor", "#d4d4ee",  "#D3C6C1",  "#202020" },
        { "SR", "QuizAnswerTextColor",                "#000000",  "#000000",  "#e0e0e0" },
        { "SR", "QuizRightAnswerBackgroundColor",     "#008000",  "#008000",  "#008000" },
        { "SR", "QuizRightAnswerTextColor",           "#ffffff",  "#ffffff",  "#ffffff" },
        { "SR", "QuizWrongAnswerBackgroundColor",     "#c11b17",  "#c11b17",  "#c11b17" },
        { "SR", "QuizWrongAnswerTextColor",           "#ffffff",  "#ffffff",  "#ffffff" },
        { "SR", "VideoBackgroundColor",        "#e0e0e0",  "#e0e0e0",  "#303030" },
        { "S-", "TextSelectionBarColor",       "#ffffff",  "#ECDDC4",  "#101010" },
        { "S-", "TextSelectionBarIconColor",   "#757575",  "#757575",  "#C0C0C0" },
        { "SR", "ContentsBackgroundColor",     "#f4f4f4",  "#e9d8ba",  "#000000" },
        { "SR", "ContentsItemBlockRefColor",   "#ffffff",  "#f2e9d8",  "#202020" },
        { "SR", "ContentsItemBlockScreenColor","#fdfdfd",  "#f2e9d8",  "#202020" },
        { "SR", "ContentsItemBlockShadowColor","#e0e0e0",  "#e0e0e0",  "#101010" },
        { "SR", "ContentsItemTouchColor",      "#eeeeee",  "#eeeeee",  "#151515" },
        { "SR", "ContentsTitleColor",          "#000000",  "#513a24",  "#e0e0e0" },
        { "SR", "ContentsSubtitleColor",       "#000000",  "#5a4129",  "#e0e0e0" },
        { "SR", "ContentsReferenceColor",      "#000000",  "#5a4129",  "#e0e0e0" },
        { "SR", "ContentsHeadingTitleColor",   "#000000",  "#5a4129",  "#e0e0e0" },
        { "SR", "ContentsHeadingSubtitleColor","#000000",  "#5a4129",  "#e0e0e0" },
        { "S-", "VerseByVerseColor1",          "#000080",  "#000080",  "#e0ffff" },
        { "S-", "VerseByVerseColor2",          "#8b008b",  "#8b008b",  "#ffb6c1" },
        { "SR", "CustomColor1",                "#FF0000",  "#FF0000",  "#FF0000" },
        { "SR", "CustomColor2",                "#00FF00",  "#00FF00",  "#00FF00" },
        { "SR", "CustomColor3",                "#0000FF",  "#0000FF",  "#0000FF" },
        { "SR", "CustomColor4",                "#00FFFF",  "#00FFFF",  "#00FFFF" },
        { "SR", "CustomColor5",                "#FFFF00",  "#FFFF00",  "#FFFF00" },
    };

    /**
     * Shade table selected by an index modulo 10.
     * First column is the row index.
     * Second column is the shade value used for the Normal and Sepia variants.
     * Third column is the hex color used for the Dark variant.
     */
    private static final String[][] shadeTable = {
            { "0", "150", "#151515" },
            { "1", "80", "#303030" },
            { "2", "125", "#252525" },
            { "3", "175", "#181818" },
            { "4", "100", "#292929" },
            { "5", "75", "#101010" },
            { "6", "120", "#303030" },
            { "7", "90", "#212121" },
            { "8", "140", "#151515" },
            { "9", "100", "#282828" },
    };

    /**
     *  Apply the session's theme colors to its color palette.
     */
    public static void apply(Session session) {
        // initColors runs first, and applyAccentColors is then handed the same palette the session
        // returns, so the isDefault check inside it reads the palette being written.
        initColors(session);
        applyAccentColors(session, session.getColorPalette());
    }

    /**
     *  Apply the color table and then the colors derived from the session's color theme to the palette.
     */
    public static void applyAccentColors(Session session, ColorPalette palette) {

        // The table goes in first so that the theme-derived setColor calls below can replace table
        // values of the same names. If the order were reversed, any row whose flags match the
        // session would overwrite the theme colors.
        applyColorTable(session, palette, colorDefinitions);

        // Adjust colors for the selected color theme
        ThemeInfo theme = getColorThemes().find(session.getColorThemeName());
        // An unknown theme name leaves the palette with only the table values from the step above.
        if (theme != null) {
            // colorName names the palette that every shade lookup below reads; the primary color
            // itself is that palette at the theme's own hue.
            String colorName = theme.getPaletteName();
            String primaryColorHex = ColorUtils.getHex(colorName, theme.getHue());
            String priHue = theme.getHue();
            // n is the hue parsed as an int, so hue "500" gives 500. Hues below 1000 step two
            // hundred darker and larger ones step one hundred; for example, 500 gives shade "700"
            // and 1000 gives shade "1100".
            int n = StringUtils.parseDigitsInt(priHue);
            //darker versions
            int darkOff = n < 1000 ? 200 : 100;

            // Each lookup passes the palette name, a shade key and a fallback hex. The darker
            // shades fall back to black and the lighter ones fall back to progressively paler
            // greys.
            String darkerPrimaryColor = getPaletteColor(colorName, theme.getTitleShade(), "#000000");
            String darkerPrimaryColor2 = getPaletteColor(colorName, "800", "#000000");
            String darkerPrimaryColor3 = getPaletteColor(colorName, "700", "#000000");
            // Built from the computed offset rather than a fixed key, so it follows the theme's
            // hue; hue 400 gives shade "600".
            String darkestPrimaryColor = getPaletteColor(colorName, Integer.toString(n + darkOff), "#000000");
            //lighter versions
            String lighterPrimaryColor = getPaletteColor(colorName, "300", "#c0c0c0");
            String lighterPrimaryColor2 = getPaletteColor(colorName, "200", "#d0d0d0");
            String lighterPrimaryColor3 = getPaletteColor(colorName, "100", "#e0e0e0");
            String lighterPrimaryColor4 = getPaletteColor(colorName, "75", "#f0f0f0");
            //set colors

            setColor(palette, "PrimaryColor", "Normal", primaryColorHex);
            // Most writes touch only the Normal variant, so Sepia and Dark keep their table
            // values. The exceptions are LinkColor and, conditionally, VerseNumberColor, which
            // also get a Dark value from the pale "100" shade.
            setColor(palette, "PrimaryDarkColor", "Normal", darkestPrimaryColor);
            setColor(palette, "AccentColor", "Normal", theme.getAccentColor());
            setColor(palette, "TitlesColor", "Normal", darkerPrimaryColor);
            setColor(palette, "ContentsTitleColor", "Normal", darkerPrimaryColor);
            setColor(palette, "LinkColor", "Normal", darkerPrimaryColor);
            setColor(palette, "LinkColor", "Dark", lighterPrimaryColor3);
            setColor(palette, "LayoutTitleColor", "Normal", darkerPrimaryColor);
            // This checks the session's own palette, not the palette argument; the two are the
            // same object when called from apply. When the entry is not reported as default, its
            // current values are left alone.
            if (session.getColorPalette().isDefault("VerseNumberColor")) {
                setColor(palette, "VerseNumberColor", "Normal", darkerPrimaryColor3);
                setColor(palette, "VerseNumberColor", "Dark", lighterPrimaryColor3);
            }

            // For the Black and White classes, the three palest tints are taken from Grey at
            // shades 400, 350 and 320 instead. lighterPrimaryColor ("300") is not replaced, so
            // SliderProgressColor and QuizAnswerHighlightBackgroundColor still use the theme
            // palette. LinkColor and VerseNumberColor Dark were already set from the theme
            // palette's "100" shade before this swap.
            if (theme.getColorClass().equals("Black") || theme.getColorClass().equals("White")) {
                lighterPrimaryColor2 = getPaletteColor("Grey", "400", "#d0d0d0");
                lighterPrimaryColor3 = getPaletteColor("Grey", "350", "#e0e0e0");
                lighterPrimaryColor4 = getPaletteColor("Grey", "320", "#f0f0f0");
            }

            // From here on the lighter values may be the Grey substitutes chosen above.
            setColor(palette, "ChapterButtonColor", "Normal", lighterPrimaryColor3);
            setColor(palette, "BookButtonDefaultColor", "Normal", lighterPrimaryColor3);
            setColor(palette, "ChapterButtonIntroColor", "Normal", lighterPrimaryColor4);
            setColor(palette, "StudyBibleBackgroundColor", "Normal", lighterPrimaryColor4);
            // The study-bible heading uses the "800" shade and its hover state uses the slightly
            // paler "700" shade.
            setColor(palette, "StudyBibleHeadingBackgroundColor", "Normal", darkerPrimaryColor2);
            setColor(palette, "StudyBibleHeadingHoverColor", "Normal", darkerPrimaryColor3);
            setColor(palette, "ButtonSelectedColor", "Normal", lighterPrimaryColor2);
            setColor(palette, "SliderProgressColor", "Normal", lighterPrimaryColor);
            setColor(palette, "LayoutItemSelectedBackgroundColor", "Normal", lighterPrimaryColor3);
            setColor(palette, "QuizAnswerBackgroundColor", "Normal", lighterPrimaryColor3);
            setColor(palette, "QuizAnswerHighlightBackgroundColor", "Normal", lighterPrimaryColor);
        }
    }

    /**
     * Apply the rows of the supplied table whose flags match the session, for every theme variant of the session.
     */
    private static void applyColorTable(Session session, ColorPalette palette, String[][] colorTable) {
        // Declared once outside the loop and reused for every row and variant.
        boolean applyColor; ColorSetting setting; int i;
        for (String[] cdRow : colorTable) {
            String optionCode = cdRow[0];
            // A row applies when the session is initializing and its flags contain "S", or when it
            // is resetting and its flags contain "R". So "S-" rows are applied on initialization
            // but skipped on reset, and when neither state holds, no row is applied.
            applyColor = ((session.isInitializing() && optionCode.contains("S")) || ((session.isResetting() && optionCode.contains("R"))));
            if (applyColor) {
                String name = cdRow[1];
                setting = palette.getSetting(name);
                // A missing entry is created so that it can receive values here and be found by
                // name later.
                if (setting == null) {
                    setting = palette.addSetting(name);
                }
                // Each variant reads the column chosen by variantIndex. For example, a session
                // with Normal and Dark variants stores cdRow[2] and cdRow[4]. The strings are
                // passed through unchanged, including references such as "PrimaryColor".
                for (ThemeVariant variant : session.getThemeVariants()) {
                    i = variantIndex(variant.getName());
                    setting.setValue(variant.getName(), cdRow[i]);
                }
                // The setting is flagged as updated for every applied row, even when the stored
                // values did not change.
                setting.setUpdated(true);
            }
        }
    }

    /**
     * Maps a variant name to its column in colorDefinitions: Normal gives 2, Sepia gives 3 and
     * Dark gives 4. Any other name also gives 2, so unknown variants take the Normal values; the
     * name must not be null because equals is called on it.
     */
    private static int variantIndex(String variant) {
        int i = 2; // normal
        if (!variant.equals("Normal")) {
            if (variant.equals("Sepia")) {
                i = 3;
            } else if (variant.equals("Dark")) {
                i = 4;
            }
        }
        return i;
    }

    /**
     * Return the shade color for the given theme class and variant,
     * using the row of the shade table selected by the index modulo 10.
     *
     * @param normalHue index selecting the shade table row
     * @return color as hex value
     */
    public static String getShadeColor(String className, String currentVariant, int normalHue) {
        String shadeColor = null;
        // normalHue is expected to be non-negative so that n stays within the ten rows; for
        // example, 37 selects row 7.
        int n = normalHue % 10;

        // Dark uses the ready-made hex in the third column without any palette lookup, so 37 gives
        // "#212121". This branch therefore never needs the fallback below.
        if (currentVariant.equals("Dark")) {
            shadeColor = shadeTable[n][2];
        } else {
            String c;
            // Sepia always uses Brown, whatever the class. Otherwise White and Black use Grey, and
            // any other class uses its own palette. The shade number comes from the second column,
            // so row 7 asks for shade 90.
            if (currentVariant.equals("Sepia")) {
                c = "Brown";
            } else {
                if (className.equals("White") || className.equals("Black")) {
                    c = "Grey";
                } else {
                    c = getClassPalette(className);
                }
            }
            // A blank palette name skips the lookup, leaving shadeColor null so that the fallback
            // applies.
            if (StringUtils.isNotBlank(c)) {
                shadeColor = ColorUtils.getShadeHex(c, StringUtils.parseDigitsInt(shadeTable[n][1]));
            }
            // Any failed or blank lookup ends as "#dddded", so non-Dark calls never return blank.
            if (StringUtils.isBlank(shadeColor)) {
                shadeColor = "#dddded";
            }
        }
        return shadeColor;
    }
}
