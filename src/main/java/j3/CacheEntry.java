package j3;

import app.config.MediaInfo;

/**
 * Where the file of a media request was found: a view of the request's media info, keyed by the
 * id of the track it comes from.
 */
public class CacheEntry {

    private final MediaInfo info;

    public CacheEntry(MediaInfo info) {
        this.info = info;
    }

    /** The id of the track (processor) the file comes from. */
    public String getKey() {
        return info.getSource();
    }

    public boolean isResolved() {
        return info.isResolved();
    }

    public void setResolved(boolean resolved) {
        info.setResolved(resolved);
    }

    public String getPath() {
        return info.getLocalPath();
    }

    public void setPath(String path) {
        info.setResolvedPath(path);
    }
}
