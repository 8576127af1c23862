package app.util;

/**
 * A media file to download: the track it comes from, its file name and its address.
 */
public class Location {

    private final String source;
    private final String fileName;
    private String url;

    public Location(String source, String fileName, String url) {
        this.source = source;
        this.fileName = fileName;
        this.url = url;
    }

    /** The name of the track the file comes from. */
    public String getSource() {
        return source;
    }

    public String getFileName() {
        return fileName;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean hasUrl() {
        return StringUtils.isNotBlank(url);
    }
}
