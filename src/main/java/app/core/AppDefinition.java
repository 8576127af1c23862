package app.core;

import app.config.ConfigStore;
import app.config.FileProcessor;
import app.config.MediaInfo;
import app.config.SettingList;
import app.config.Styles;
import app.config.TrackList;
import app.util.StringUtils;
import settings.SettingItemList;

/**
 * The definition of an app: its configuration and the content it was built with.
 */
public abstract class AppDefinition {

    private final Styles audioFiles = new Styles();
    private final Styles mediaDefaults = new Styles();
    private int formatVersion;

    /** The folder of the images and other files that the app's pages name, relative to the pages. */
    public static String getAssetsPath() {
        return "images";
    }

    public abstract Config getSettingsStore();

    public void reset() {
        audioFiles.clear();
        mediaDefaults.clear();
        formatVersion = 0;
    }

    /** True when the app definition was written in the current format (see ConfigStore.VERSION). */
    public boolean isNewerFormat() {
        return formatVersion >= ConfigStore.VERSION;
    }

    public void setFormatVersion(int formatVersion) {
        this.formatVersion = formatVersion;
    }

    protected boolean hasPendingChanges() {
        return false;
    }

    /** Fills the rows of the settings page. */
    protected abstract void populateSettings(SettingItemList settingsList);

    /** The rows of the settings page, as the app definition gives them. */
    public SettingItemList getSettingItems() {
        SettingItemList items = new SettingItemList();
        populateSettings(items);
        return items;
    }

    /** The text a tag of a copyright notice stands for; a tag the app does not know stands for itself. */
    protected String expandCopyrightTag(String tag) {
        return tag;
    }

    /** Rows of the text, audio, navigation, history, search and book categories that every kind of app adds. */
    protected void addTextSettings(SettingItemList settingsList, SettingList settings) {
    }

    protected void addAudioSettings(SettingItemList settingsList, SettingList settings) {
    }

    protected void addNavigationSettings(SettingItemList settingsList, SettingList settings) {
    }

    protected void addHistorySettings(SettingItemList settingsList, SettingList settings) {
    }

    protected void addSearchSettings(SettingItemList settingsList, SettingList settings) {
    }

    protected void addBookSettings(SettingItemList settingsList, SettingList settings) {
    }

    /** The audio files that belong to the app rather than to a book. */
    public Styles getAudioFiles() {
        return audioFiles;
    }

    public Styles getMediaDefaults() {
        return mediaDefaults;
    }

    /** The address that shared links start with. */
    public String getBasePath() {
        return getSettingsStore().getString("share-url");
    }

    public boolean getDefaultBorder() {
        return getSettingsStore().getPrefs().getBoolean("border-enabled", true);
    }

    public boolean hasVideos() {
        return getSettingsStore().isEnabled("has-videos");
    }

    /** The app's package id, as the app definition gives it. */
    public String getPackageName() {
        return getSettingsStore().getString("package");
    }

    /** The app's name, as the app definition gives it. */
    public String getAppName() {
        return getSettingsStore().getString("app-name");
    }

    /** The app's version, as the app definition gives it. */
    public String getAppVersion() {
        return getSettingsStore().getString("app-version");
    }

    /** The name the app's installation file is shared under. */
    public String getApkFileName() {
        return getPackageName() + ".apk";
    }

    /** The authority of the app's file provider. */
    public String getFileProviderAuthority(String packageName) {
        return packageName + ".file.provider";
    }

    /** The tag of the app's media session. */
    public String getSessionTag() {
        String name = getPackageName();
        return StringUtils.isNotBlank(name) ? name : "app";
    }

    /** The track a media file comes from: the one it names, else the default track. */
    public FileProcessor findProcessor(MediaInfo info) {
        TrackList tracks = getSettingsStore().getTracks();
        FileProcessor track = (info != null ? tracks.findByName(info.getSource()) : null);
        return track != null ? track : tracks.findDefault();
    }

    /** The folder that the media the app makes go into. */
    public String getMediaFolderName() {
        String folder = getSettingsStore().getString("media-folder");
        return StringUtils.isNotBlank(folder) ? folder : getSessionTag();
    }
}
