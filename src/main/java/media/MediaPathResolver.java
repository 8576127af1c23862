/*
 * Finds the on-disk path of a media file named by a FileRequest. It tries several sources in a
 * fixed order and returns the first hit, or null. findFile and findFileSimple go through
 * lookupFile. Under scoped storage that uses only the app media folder and the MediaStore;
 * otherwise it runs the longer resolveFile chain. The folderSearchEnabled flag is shared state:
 * searchFolders turns it off when no storage root holds the processor's folder, and
 * findFileByTitle or setFolderSearchEnabled turn it back on. resolveCachedFile keeps a found path
 * in a CacheEntry for reuse.
 */
package media;

import android.Manifest;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.util.Log;

import app.files.MediaFileManager;

import app.views.DismissListener;

import app.util.FileUtils;
import app.util.StringUtils;

import app.media.StorageRoot;

import j3.CacheEntry;

import java.util.List;

import app.core.AppDefinition;

import app.config.FileProcessor;
import app.config.MediaKind;

public abstract class MediaPathResolver {

    private final AppDefinition settings;
    private final Context context;
    private final MediaFileManager library;

    /**
     * Starts true. While it is false, resolveFile skips the storage-root scan in searchFolders.
     */
    private boolean folderSearchEnabled = true;

    public MediaPathResolver(Context context, AppDefinition settings, MediaFileManager library) {
        this.settings = settings;
        this.context = context;
        this.library = library;
    }

    /**
     * Tries in order: the app media folder, the library folders for this media type (search-all
     * only), the processor folder under each storage root, the MediaStore, and the library search
     * folders (search-all only). Each step runs only while path is still null.
     */
    private String resolveFile(FileRequest request, DismissListener listener) {
        List<String> folders = null;

        MediaKind mediaType = request.getMediaType();
        FileProcessor type = request.getProcessor();
        String fileName = request.getFileName();

        String path = findInMediaFolder(request);

        if (path == null && isSearchAllEnabled()) {
            folders = getLibraryEntries(mediaType);
            // The library is asked to refresh its folders only when it has not loaded them and the
            // list it returned is empty.
            if (!library.isLoaded(mediaType) && folders.isEmpty()) {
                library.refreshFolders(mediaType);
            }
            path = library.findFileIn(fileName, folders);
        }

        if (path == null) {
            // searchFolders calls getFolderName on the processor, so the null check on type must
            // come first.
            if (type != null && folderSearchEnabled) {
                path = searchFolders(request);
            }
        }

        if (path == null) {
            // The MediaStore gives a content URI string, not a file path. It is mapped to a path
            // and kept only if that path exists on disk.
            path = findInMediaStore(request);
            if (path != null) {
                Uri uri = Uri.parse(path);
                String uriPath = app.media.FileUtils.getPath(context, uri);
                boolean exists = FileUtils.pathExists(uriPath);
                if (exists) {
                    path = uriPath;
                } else {
                    Log.i("Media", "File not found: "  + uriPath);
                    path = null;
                }
            }
        }

        if (path == null && isSearchAllEnabled()) {
            // The listener is told to dismiss before the search-folder scan starts.
            if (listener != null) {
                listener.onDismiss();
            }
            path = library.findFileInSearchFolders(fileName);
        }

        // This runs whenever folders was fetched, even if a later step found the file. For
        // example, a hit at /sdcard/Music/a.mp3 hands /sdcard/Music and the list to moveToFront.
        if (path != null && folders != null) {
            String folder = FileUtils.parentPath(path);
            library.moveToFront(folders, folder);
        }

        return path;
    }

    /**
     * Scoped-storage lookup: only the app media folder and the MediaStore are tried. A MediaStore
     * hit comes back as the content URI string, not mapped to a file path.
     */
    private String findFileInIndex(FileRequest request) {
        String path = findInMediaFolder(request);
        if (path == null) {
            path = findInMediaStore(request);
        }
        return path;
    }

    private Context getContext() {
        return context;
    }

    /**
     * A file name that isNotBlank rejects skips every search and returns null. The choice of
     * strategy depends only on library.isScopedStorage.
     */
    private String lookupFile(FileRequest request, DismissListener listener) {
        String path = null;
        String fileName = request.getFileName();

        if (StringUtils.isNotBlank(fileName)) {
            Log.i("Media", "Looking for file: " + fileName);

            if (library.isScopedStorage()) {
                path = findFileInIndex(request);
            } else {
                path = resolveFile(request, listener);
            }

            if (path != null) {
                Log.i("Media", "File found: " + path);
            } else {
                Log.i("Media", "File not found: " + fileName);
            }
        }

        return path;
    }

    private List<String> getLibraryEntries(MediaKind mediaType) {
        return library.getFoldersFor(mediaType);
    }

    /**
     * From API level Q on, permission is reported without any check. Below Q,
     * READ_EXTERNAL_STORAGE must be granted.
     */
    private boolean hasStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return true;
        }
        Context context = getContext();
        String permission = Manifest.permission.READ_EXTERNAL_STORAGE;
        return MediaFileManager.hasPermission(context, permission);
    }

    /**
     * Search-all needs the audio-search-all setting and is always off under scoped storage.
     */
    private boolean isSearchAllEnabled() {
        return getSettings().getSettingsStore().isEnabled("audio-search-all") && !library.isScopedStorage();
    }

    private String findInMediaFolder(FileRequest request) {
        String path = null;

        FileProcessor type = request.getProcessor();

        if (type != null) {
            String parent = library.getExternalFilesDirPath();
            String folderPath = type.getFolderName();
            String file = request.getFileName();
            path = app.media.FileUtils.joinPathThree(parent, folderPath, file);
        }

        if (!FileUtils.pathExists(path)) {
            String parent = library.getExternalFilesDirPath();
            String file = request.getFileName();
            path = app.media.FileUtils.joinPath(parent, file);
        }

        if (!FileUtils.pathExists(path)) {
            path = null;
        }

        return path;
    }

    /**
     * Video requests query the video collection; every other kind queries audio. An AUDIO request
     * that misses there also queries video. Without storage permission nothing is queried and null
     * is returned.
     */
    private String findInMediaStore(FileRequest request) {
        String result = null;

        MediaKind mediaType = request.getMediaType();
        String fileName = request.getFileName();

        boolean hasPermission = hasStoragePermission();

        if (hasPermission) {
            Log.i("Media", "Looking for file in media store");
            boolean isVideo = mediaType == MediaKind.VIDEO;
            Uri uri = isVideo ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            String uri1 = queryMediaStore(fileName, uri);
            result = uri1;
            if (uri1 == null) {
                if (mediaType == MediaKind.AUDIO) {
                    uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                    result = queryMediaStore(fileName, uri);
                }
            }
            if (result == null) {
                Log.i("Media", "File not found in media store");
            }
        } else {
            Log.i("Media", "Not looking in media store: read permission not granted yet");
        }

        return result;
    }

    /**
     * Scans storage roots in list order and stops at the first hit. A root counts once its media
     * folder exists, even when the file is not in it.
     */
    private String searchFolders(FileRequest request) {
        String path = null;

        FileProcessor type = request.getProcessor();

        List<StorageRoot> roots = library.getStorageRoots();
        boolean hasRoots = false;
        if (roots != null) {

            for (StorageRoot root : roots) {
                String folder = app.media.FileUtils.joinPath(root.getPath(), type.getFolderName());
                boolean folderExists = FileUtils.fileExists(folder);

                if (folderExists) {
                    Log.i("Media", "Looking in folder: " + folder);
                    String file = request.getFileName();
                    path = app.media.FileUtils.joinPath(folder, file);
                    if (!FileUtils.pathExists(path)) {
                        path = null;
                    }

                    hasRoots = true;

                    if (path == null && isSearchAllEnabled()) {
                        path = findFileInFolder(request, folder);
                    }
                } else {
                    Log.i("Media", "Folder not found: " + folder);
                }

                if (path != null) {
                    break;
                }
            }
        }

        // No storage root had the media folder: skip the folder search from now on.
        if (!hasRoots) {
            folderSearchEnabled = false;
        }

        return path;
    }

    /**
     * Rows are sorted by display name, and the first row whose name equals filename ignoring case
     * wins. Its id is appended to the collection URI, so id 42 adds /42 to the end. The
     * try-with-resources closes the cursor on every exit, including the break.
     */
    private String queryMediaStore(String filename, Uri uri) {
        String result = null;
        final String[] projection = {
                MediaStore.Audio.Media._ID, MediaStore.Audio.Media.DISPLAY_NAME
        };
        String selection = MediaStore.Audio.Media.DISPLAY_NAME + " = ?";
        String[] selectionArgs = new String[] {filename};
        String sortOrder = MediaStore.Audio.Media.DISPLAY_NAME + " ASC";

        try (Cursor cursor = getContext().getContentResolver().query(
                uri,
                projection,
                selection,
                selectionArgs,
                sortOrder
        )) {
            if (cursor != null) {
                int idColumn = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media._ID);
                int nameColumn = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DISPLAY_NAME);
                while (cursor.moveToNext()) {

                    long id = cursor.getLong(idColumn);
                    String name = cursor.getString(nameColumn);

                    if (filename.equalsIgnoreCase(name)) {
                        uri = ContentUris.withAppendedId(uri, id);
                        result = uri.toString();
                        Log.i("Media", "Found in media store: " + name + ", " + uri);
                        break;
                    }
                }
            }
        }
        return result;
    }

    /**
     * Delegates to library.loadAudioSearchFolders; nothing else happens here.
     */
    public void release() {
        MediaFileManager library = this.library; // private final field
        library.loadAudioSearchFolders();
    }

    protected AppDefinition getSettings() {
        return settings; // private final field
    }

    public String findFileSimple(FileRequest request) {
        return findFile(request, null);
    }

    public String findFile(FileRequest request, DismissListener listener) {
        return lookupFile(request, listener);
    }

    /**
     * Looks the file up by the processor's folder name. It also re-enables the storage-root scan
     * that searchFolders may have turned off.
     */
    public String findFileByTitle(FileProcessor type) {
        String path = library.findFile(type.getFolderName());
        folderSearchEnabled = true;
        return path;
    }

    /**
     * A resolved entry returns its stored path with no search. Otherwise a lookup runs only when
     * the processor named by the cache key exists and is available. A non-blank result is stored
     * and marks the entry resolved; a miss leaves it unresolved, so the next call searches again.
     */
    public String resolveCachedFile(FileRequest request, DismissListener listener) {
        CacheEntry cache = request.getCache();
        if (cache != null) {
            if (cache.isResolved()) {
                return cache.getPath();
            } else {
                FileProcessor processor = getSettings().getSettingsStore().getTracks().findByName(cache.getKey());
                if (processor != null && processor.isAvailable()) {
                    String path = lookupFile(request, listener);
                    if (StringUtils.isNotBlank(path)) {
                        cache.setResolved(true);
                        cache.setPath(path);
                        return path;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Called by searchFolders for a root's media folder when search-all is on and the file is not
     * directly inside it. Returns the path or null.
     */
    protected abstract String findFileInFolder(FileRequest request, String folder);

    public void clearLibrary() {
        library.saveAudioFoldersIfChanged();
    }

    public void setFolderSearchEnabled(boolean enabled) {
        folderSearchEnabled = enabled;
    }

    /**
     * Adds an empty .nomedia file unless one already exists; that file tells the Android media
     * scanner to skip the folder.
     */
    public void createNoMediaMarker(String path) {
        String file = app.media.FileUtils.joinPath(path, ".nomedia");
        if (!FileUtils.pathExists(file)) {
            FileUtils.createEmptyFile(file);
        }
    }

}
