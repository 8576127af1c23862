package app.theme;

import java.util.ArrayList;
import java.util.List;

import app.audio.RepeatMode;
import app.book.render.ViewMode;
import app.config.DownloadPolicy;
import app.config.LineGroup;
import app.config.LineGroupList;
import app.config.RegexRuleList;
import app.config.SettingList;
import app.bible.Book;
import app.bible.BookCollection;
import app.core.Config;
import app.marker.MarkerRegistry;
import app.share.ShareSettings;
import app.text.StyleRule;
import app.util.StringUtils;

/**
 * The reader's settings: the app configuration with the reader's own settings and state.
 */
public class Session extends Config {

    private final String namespace;
    private final List<ThemeVariant> themeVariants = new ArrayList<>();
    private String colorThemeName = "Indigo";
    private boolean initializing;
    private boolean resetting;
    private boolean initialized;
    private ViewMode viewMode;
    private DataEntry layoutSettings = new DataEntry();
    private MarkerRegistry markers = new MarkerRegistry();
    private TabGroupList tabTypes = new TabGroupList();
    private RegexRuleList syncRules = new RegexRuleList();
    private ShareSettings branchLinks = new ShareSettings();
    private SettingList epubSettings = new SettingList();
    private LineGroupList inputButtons = new LineGroupList();
    /**
     * Stays -1 until the first setLastDownloadId call.
     */
    private long lastDownloadId = -1;

    public Session(String namespace) {
        this.namespace = namespace;
    }

    /** The name the user's preferences are kept under. */
    public String getNamespace() {
        return namespace;
    }

    /** Restores the defaults; the first reset initialises the colours, later ones reset them. */
    public void reset() {
        // On the first call initializing is true and resetting is false; on every later call they
        // are reversed. ThemeColors.apply reads them to decide whether to set up the colours or
        // reset them.
        initializing = !initialized;
        resetting = initialized;
        // The preferences are cleared before the colours are applied, so apply starts from the
        // defaults.
        getPreferences().clear();
        // Null makes getViewMode fall back to the layout default.
        viewMode = null;
        layoutSettings = new DataEntry();
        markers = new MarkerRegistry();
        tabTypes = new TabGroupList();
        syncRules = new RegexRuleList();
        branchLinks = new ShareSettings();
        epubSettings = new SettingList();
        inputButtons = new LineGroupList();
        ThemeColors.apply(this);
        // Both flags are true only while apply runs.
        initializing = false;
        resetting = false;
        // Set last, so the next call counts as a reset.
        initialized = true;
    }

    public boolean isInitializing() {
        return initializing;
    }

    public boolean isResetting() {
        return resetting;
    }

    public List<ThemeVariant> getThemeVariants() {
        return themeVariants;
    }

    public void addThemeVariant(String name) {
        themeVariants.add(new ThemeVariant(name));
    }

    /** The colour theme (a Material palette name, "Black" or "White"). */
    public String getColorThemeName() {
        return colorThemeName;
    }

    public void setColorThemeName(String colorThemeName) {
        this.colorThemeName = colorThemeName;
    }

    /** Sets a setting of the app definition's main section. */
    public void setValue(String key, String value) {
        // The key must not be null.
        if (key.equals("color-theme")) {
            // The name is set before apply runs, so the colours follow the new theme. The key is
            // also stored as a setting below.
            setColorThemeName(value);
            ThemeColors.apply(this);
        }
        getPreferences().putSetting(key, value);
    }

    /** A setting that is on, unless the user turned it off (or on). */
    public boolean isOn(String key) {
        // A value the user stored wins; otherwise the app definition's setting is used.
        return getPrefs().getBoolean(key, getPreferences().isEnabled(key));
    }

    /** A feature the app was built with ("has-audio", "has-verse-numbers", ...). */
    public boolean hasFeature(String key) {
        return getPreferences().isEnabled(key);
    }

    public boolean isSimplified() {
        return getPreferences().isEnabled("simplified");
    }

    /** False in the simplified mode, which offers fewer settings. */
    public boolean isNormalMode() {
        return !isSimplified();
    }

    public boolean supportsBorder() {
        return hasFeature("has-border");
    }

    public boolean supportsImages() {
        return hasFeature("has-images");
    }

    /** The view mode the user chose, else the app definition's default. */
    public ViewMode getViewMode() {
        // Falls back to the default until the user chooses a mode, and again after reset.
        return viewMode != null ? viewMode : layoutSettings.getDefaultLayout();
    }

    public void setViewMode(ViewMode viewMode) {
        this.viewMode = viewMode;
    }

    public DataEntry getLayoutSettings() {
        return layoutSettings;
    }

    public void setRepeatMode(RepeatMode repeatMode) {
        // The repeat mode must not be null.
        getPrefs().putString("repeat-mode", repeatMode.getCode());
    }

    /** The USFM markers and their roles. */
    public MarkerRegistry getMarkers() {
        return markers;
    }

    public TabGroupList getTabTypes() {
        return tabTypes;
    }

    /** The rules applied to text for synchronised audio. */
    public RegexRuleList getSyncRules() {
        return syncRules;
    }

    /** The palette, which also holds the colours of the book categories. */
    public ColorPalette getColors() {
        return getColorPalette();
    }

    public ShareSettings getBranchLinks() {
        return branchLinks;
    }

    public SettingList getEpubSettings() {
        return epubSettings;
    }

    /** The rows of special-character buttons of the search box. */
    public LineGroupList getItems() {
        return inputButtons;
    }

    /** Sets the special-character buttons: a row per line, buttons ("a" or "shown|inserted") split by spaces. */
    public void setInputButtons(String value) {
        // Earlier rows are dropped first. Blank lines make no row. Example: "a b|c" makes one row
        // with the buttons "a" and "b|c".
        inputButtons.clear();
        for (String line : StringUtils.splitLines(value)) {
            if (StringUtils.isNotBlank(line)) {
                LineGroup group = inputButtons.addLineGroup();
                // Trimming first keeps leading spaces from producing an empty button.
                for (String button : line.trim().split("\\s+")) {
                    group.addLine(button);
                }
            }
        }
    }

    /** The colour an item shows while it is touched, when the palette has none. */
    public String getDefaultTouchColor() {
        return "#d0d0d0";
    }

    /**
     * A copy of the app's style rule, with the properties the book collection's and then the
     * book's own rules give it.
     */
    public StyleRule getStyle(String selector, BookCollection collection, Book book) {
        StyleRule global = getStyleSheet().findStyle(selector);
        // The result is always a new rule, so callers can change it without touching the sheet. A
        // selector with no app rule gets an empty rule.
        StyleRule style = (global != null ? new StyleRule(global) : new StyleRule(selector, null, null));
        if (collection != null) {
            // Later layers win: app, then collection, then book. The book's rule counts only when
            // a collection is given. A missing rule adds nothing, because putAll ignores null.
            style.putAll(collection.getDefaultStyle().getStyleSheet().findStyle(selector));
            if (book != null) {
                style.putAll(book.getPageSetup().getStyleSheet().findStyle(selector));
            }
        }
        return style;
    }

    /** When media are downloaded without asking ("download-policy": prompt, auto, auto-wifi). */
    public DownloadPolicy getDownloadPolicy() {
        DownloadPolicy policy = DownloadPolicy.fromValue(getPreferences().getString("download-policy"));
        // A missing or unrecognised value means prompt.
        return policy != null ? policy : DownloadPolicy.ALWAYS_PROMPT;
    }

    public long getLastDownloadId() {
        return lastDownloadId;
    }

    public void setLastDownloadId(long id) {
        lastDownloadId = id;
    }

    /** The text size the user chose for the app's pages, in pixels; 0 for the styles' own. */
    public int getFontSize() {
        // 0 when the user never chose a size.
        return getPrefs().getInt("font-size", 0);
    }

    /** A copy of the app's style rule. */
    public StyleRule getStyle(String selector) {
        // No collection or book, so only the app's own rule is copied.
        return getStyle(selector, null, null);
    }
}
