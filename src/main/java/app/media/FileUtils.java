package app.media;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Paths and files of media: joining paths, copying streams, files and assets, and the path of a uri.
 */
public class FileUtils {

    /**
     * Null or empty path gives the name alone; "a/" or "a" with "b" both give "a/b". A name
     * starting with "/" is not trimmed, so "a" with "/b" gives "a//b".
     */
    public static String joinPath(String path, String name) {
        if (path == null || path.isEmpty()) {
            return name;
        }
        return path.endsWith("/") ? path + name : path + "/" + name;
    }

    /**
     * Example: "x", "fonts", "f.ttf" gives "x/fonts/f.ttf".
     */
    public static String joinPathThree(String path, String folder, String name) {
        return joinPath(joinPath(path, folder), name);
    }

    /** The file path of a file or media store uri, or null. */
    public static String getPath(Context context, Uri uri) {
        // Any scheme other than file or content also ends in null.
        if (uri == null) {
            return null;
        }
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            String[] projection = { MediaStore.MediaColumns.DATA };
            // A null cursor is allowed here; try-with-resources closes only resources that are not
            // null.
            try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    // The cursor must be moved to its first row before a column is read; an empty
                    // result gives null.
                    return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
                }
            } catch (RuntimeException ignore) {
                // not a media store uri
            }
        }
        return null;
    }

    /** Copies a stream to a file and closes it; false when that fails. */
    public static boolean copyStream(InputStream input, File destination) {
        // The mkdirs result is not checked; if the folder is still missing, opening the output
        // throws and the copy returns false.
        File parent = destination.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        // The input is closed even when the output cannot be opened, because resources opened
        // earlier are closed when a later one fails.
        try (InputStream in = input; OutputStream out = new FileOutputStream(destination)) {
            byte[] buffer = new byte[8192];
            int count;
            // read returns -1 at the end of the stream, which ends the loop.
            while ((count = in.read(buffer)) > 0) {
                out.write(buffer, 0, count);
            }
            return true;
        } catch (IOException e) {
            // A failed copy leaves no partial file behind, so an exists check later does not
            // mistake it for a good copy.
            destination.delete();
            return false;
        }
    }

    public static boolean copyFile(File source, File destination) {
        try {
            // A missing source throws from the FileInputStream constructor and gives false.
            return copyStream(new FileInputStream(source), destination);
        } catch (IOException e) {
            return false;
        }
    }

    /** Copies an asset to a file. */
    public static boolean copyAsset(Context context, String assetName, String destinationPath) {
        try {
            return copyStream(context.getAssets().open(assetName), new File(destinationPath));
        } catch (IOException e) {
            return false;
        }
    }

    /** The path of a copy of the asset folder/relativePath in the cache, copied when it is not there yet. */
    public static String resolveAssetPath(Context context, String relativePath, String folder) {
        // Example: folder "fonts" and relativePath "a.ttf" give cache/fonts/a.ttf from asset
        // "fonts/a.ttf". A cached copy is reused and never refreshed from the asset.
        File file = new File(new File(context.getCacheDir(), folder), relativePath);
        if (!file.exists() && !copyAsset(context, joinPath(folder, relativePath), file.getPath())) {
            return null;
        }
        return file.getAbsolutePath();
    }

    /**
     * Children go first, because a directory that is not empty cannot be deleted. Failed deletes
     * are ignored.
     */
    public static void deleteRecursively(File file) {
        // Null for a plain file or when the listing fails.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        file.delete();
    }
}
