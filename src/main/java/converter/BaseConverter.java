package converter;

import app.bible.Book;
import app.config.FileProcessor;
import app.core.AppDefinition;
import app.files.MediaFileManager;

/**
 * Base of the media converters: they read their sources through the app's files.
 */
public abstract class BaseConverter {

    private final AppDefinition app;
    private final MediaFileManager fileManager;

    protected BaseConverter(AppDefinition app, MediaFileManager fileManager) {
        this.app = app;
        this.fileManager = fileManager;
    }

    protected AppDefinition getApp() {
        return app;
    }

    protected MediaFileManager getFileManager() {
        return fileManager;
    }

    /** The path of an audio file of the app's assets. */
    public abstract String resolveAudioPath(String relativePath);

    /** The path of a track's source file on the device, or null. */
    public abstract String findSource(Book book, FileProcessor conversion, String basePath);
}
