package media;

import app.config.FileProcessor;
import app.config.MediaInfo;
import app.config.MediaKind;
import j3.CacheEntry;
import source.FileSource;

/**
 * A request for a media file: which file, from which track, of which type, and where it was found.
 */
public class FileRequest {

    private final FileProcessor processor;
    private final MediaInfo info;
    /**
     * A request is for audio until setMediaType says otherwise.
     */
    private MediaKind mediaType = MediaKind.AUDIO;

    public FileRequest(FileProcessor processor, MediaInfo info) {
        this.processor = processor;
        this.info = info;
    }

    public FileRequest(FileProcessor processor, FileSource source) {
        this(processor, new MediaInfo());
    }

    public FileProcessor getProcessor() {
        return processor;
    }

    public MediaKind getMediaType() {
        return mediaType;
    }

    public void setMediaType(MediaKind mediaType) {
        this.mediaType = mediaType;
    }

    /** The name of the file to find. */
    public String getFileName() {
        // The file name is the source path held in the media info.
        return info.getSourcePath();
    }

    /** Where the file was found (or put). */
    public CacheEntry getCache() {
        // A new CacheEntry is made on every call, so two calls never return the same object.
        return new CacheEntry(info);
    }
}
