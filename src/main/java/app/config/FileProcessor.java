package app.config;

import java.util.EnumSet;

import app.util.StringUtils;

/**
 * An audio track: the source of a set of media files (the app's assets, a folder on the device,
 * a download site or Bible Brain) and how to reach it.
 */
public class FileProcessor {

    private final String name;
    private BlockFilter type = BlockFilter.NONE;
    private boolean isDefault;
    private String folderName;
    private String baseUrl;
    private String apiKey;
    private String bibleId;
    private final EnumSet<TransferMode> modes = EnumSet.noneOf(TransferMode.class);

    public FileProcessor(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String getId() {
        return name;
    }

    /** False when the name was generated from the type (e.g. "download2"). */
    public boolean hasExplicitName() {
        return !name.matches(type.getNamePrefix() + "\\d+");
    }

    public BlockFilter getType() {
        return type;
    }

    public void setType(BlockFilter type) {
        this.type = type;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public void setDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }

    /** True when files can be had from this track. */
    public boolean isAvailable() {
        return type != BlockFilter.NONE;
    }

    /** The folder of the track's files, by default its name. */
    public String getFolderName() {
        return StringUtils.isNotBlank(folderName) ? folderName : name;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    public EnumSet<TransferMode> getModes() {
        return modes;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public String getApiKey() {
        return apiKey;
    }

    public void setApiKey(String apiKey) {
        this.apiKey = apiKey;
    }

    /** The Bible Brain fileset of the track. */
    public String getBibleId() {
        return bibleId;
    }

    public void setBibleId(String bibleId) {
        this.bibleId = bibleId;
    }
}
