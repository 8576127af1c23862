package app.core;

import app.config.AnalyticsConfigList;
import app.config.AppStrings;
import app.config.DefaultStyles;
import app.config.FolderSetting;
import app.config.PreferenceMap;
import app.config.Project;
import app.config.SettingList;
import app.config.TrackList;
import app.config.Translations;
import app.glossary.Glossary;
import app.text.StyleRule;
import app.text.StyleSheet;
import app.theme.ColorPalette;
import text.font.FontFaceList;

/**
 * The app's configuration: its settings, translations, style rules, fonts, colours, theme and
 * audio tracks, and the user's preferences.
 */
public class Config extends DefaultStyles {

    private final SettingList globalSettings = new SettingList();
    private final PreferenceMap prefs = new PreferenceMap();
    private final Translations translations = new Translations();
    private final StyleSheet styleSheet = new StyleSheet();
    private final FontFaceList fonts = new FontFaceList();
    private final ColorPalette colorPalette = new ColorPalette();
    private final TrackList tracks = new TrackList();
    private final AnalyticsConfigList analytics = new AnalyticsConfigList();
    private final Glossary glossary = new Glossary("");
    private final FolderSetting audioFolderSetting = new FolderSetting();
    private final FolderSetting videoFolderSetting = new FolderSetting();
    /**
     * This works only because Project's constructor just keeps the reference. The fields declared
     * below are not set yet at this point.
     */
    private final Project project = new Project(this);
    private boolean embedFonts = false;
    /**
     * getStyleValue, getColorOr and isDarkTheme resolve against this theme.
     */
    private String themeName = "Normal";

    public Config() {
        // Runs after every field initialiser, because those run before the constructor body.
        applyStyles(this);
    }

    /** The app's settings, as the app definition gives them. */
    public SettingList getPreferences() {
        // Despite its name, this returns the app definition's settings, not the user's; getPrefs
        // holds the user's preferences.
        return globalSettings;
    }

    public boolean isEnabled(String key) {
        return globalSettings.isEnabled(key);
    }

    public String getString(String key) {
        return globalSettings.getString(key);
    }

    /** The user's preferences. */
    public PreferenceMap getPrefs() {
        return prefs;
    }

    /** The access and registration settings. */
    public Project getProject() {
        return project;
    }

    /** The app's texts in the language shown. */
    public AppStrings getAppStrings() {
        // A new wrapper on each call, always over the same translations.
        return new AppStrings(translations);
    }

    /** The app's texts, one entry per text key with its translations by language. */
    public Translations getTranslations() {
        return translations;
    }

    /** The app's style rules. */
    public StyleSheet getStyleSheet() {
        return styleSheet;
    }

    /** The value of a style rule's property, with palette colours resolved for the current theme. */
    public String getStyleValue(String selector, String property) {
        StyleRule rule = styleSheet.findStyle(selector);
        // Null when there is no rule or the rule lacks the property. That null is passed on to
        // resolveColors as is.
        String value = (rule != null ? rule.getProperty(property) : null);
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
        // Exact, case-sensitive match, so "dark" does not count.
        return "Dark".equals(themeName);
    }

    /** The font profile of the app's own texts (dialogs and messages). */
    public Glossary getGlossary() {
        return glossary;
    }

    /** The audio tracks. */
    public TrackList getTracks() {
        return tracks;
    }

    /** The folder the user chose for audio files. */
    public FolderSetting getAudioFolderSetting() {
        return audioFolderSetting;
    }

    /** The folder the user chose for video files. */
    public FolderSetting getVideoFolderPrefs() {
        return videoFolderSetting;
    }

    /** A palette colour for the current theme, or the fallback. */
    public String getColorOr(String name, String fallback) {
        String color = colorPalette.getColor(name, themeName);
        // The fallback is used only when the palette gives null for this name and theme.
        return color != null ? color : fallback;
    }

    /** The analytics providers the app sends its events to. */
    public AnalyticsConfigList getAnalytics() {
        return analytics;
    }
}
