package app.config;

import app.util.StringUtils;

/**
 * One audio or video file of a chapter: its name, the track it comes from, and where it was found.
 */
public class MediaInfo {

    private String filename;
    private String source;
    private String id;
    private String encodingKey;
    private String url;
    private String localName;
    private String sourcePath;
    private String resolvedPath;
    private boolean resolved;
    private int length;
    private long size;
    private int volume = 100;

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    /** Adds a file name, or with encoded the key the file is obfuscated with. */
    public void addFilename(String name, boolean encoded) {
        if (encoded) {
            encodingKey = name;
        } else {
            filename = name;
        }
    }

    public String getEncodingKey() {
        return encodingKey;
    }

    public boolean hasFilename() {
        return StringUtils.isNotBlank(filename);
    }

    /** The name of the track the file comes from. */
    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /** The track (processor) id of the file. */
    public void setMediaId(String id) {
        this.source = id;
    }

    /** The duration in milliseconds. */
    public long getDuration() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getSize() {
        return size;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    public int getVolume() {
        return volume;
    }

    /** Where the file is fetched from; by default its file name. */
    public String getUrl() {
        return StringUtils.isNotBlank(url) ? url : filename;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getLocalName() {
        return localName;
    }

    public void setLocalName(String localName) {
        this.localName = localName;
    }

    public boolean isLocalFile() {
        return StringUtils.isNotBlank(localName);
    }

    public String getSourcePath() {
        return StringUtils.isNotBlank(sourcePath) ? sourcePath : filename;
    }

    public void setSourcePath(String sourcePath) {
        this.sourcePath = sourcePath;
    }

    public boolean isResolved() {
        return resolved;
    }

    public void setResolved(boolean resolved) {
        this.resolved = resolved;
    }

    public void setResolvedPath(String resolvedPath) {
        this.resolvedPath = resolvedPath;
    }

    /** True when the file was found on the device. */
    public boolean isCached() {
        return resolved && StringUtils.isNotBlank(resolvedPath);
    }

    /** The path of the file on the device, once found. */
    public String getLocalPath() {
        return resolvedPath;
    }
}
