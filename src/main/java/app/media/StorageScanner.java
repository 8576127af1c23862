/*
 * Lists storage volumes and walks their folder trees to collect the folders that hold audio files.
 * findAudioFolders takes each root from findStorageRoots and hands it to the recursive scan, which
 * fills one shared result list.
 */
package app.media;

import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.config.MediaType;

/**
 * Finds the device's storage volumes and the folders on them that hold audio files.
 */
public class StorageScanner {

    /**
     * Deepest level scanned below a volume root; the root is depth 0, so folders down to depth 6
     * are read.
     */
    private static final int MAX_DEPTH = 6;

    /** The built-in storage, then every other volume mounted under /storage. */
    public static List<StorageRoot> findStorageRoots() {
        List<StorageRoot> roots = new ArrayList<>();
        File external = Environment.getExternalStorageDirectory();
        if (external != null) {
            roots.add(new StorageRoot(external.getAbsolutePath(), true));
        }
        File[] volumes = new File("/storage").listFiles();
        if (volumes != null) {
            for (File volume : volumes) {
                // Skips the emulated and self entries under /storage, and any volume that cannot
                // be read.
                if (volume.isDirectory() && volume.canRead() && !volume.getName().equals("emulated")
                        && !volume.getName().equals("self")) {
                    roots.add(new StorageRoot(volume.getAbsolutePath(), false));
                }
            }
        }
        return roots;
    }

    /** The folders of every storage volume that hold at least one audio file. */
    public static List<String> findAudioFolders() {
        List<String> folders = new ArrayList<>();
        for (StorageRoot root : findStorageRoots()) {
            scan(new File(root.getPath()), folders, 0);
        }
        return folders;
    }

    private static void scan(File folder, List<String> folders, int depth) {
        File[] files = folder.listFiles();
        // A folder that cannot be listed makes listFiles return null, which ends this branch.
        if (files == null || depth > MAX_DEPTH) {
            return;
        }
        boolean hasAudio = false;
        for (File file : files) {
            if (file.isDirectory()) {
                if (!file.getName().startsWith(".")) {
                    scan(file, folders, depth + 1);
                }
            } else if (!hasAudio && MediaType.isAudioFile(file.getName())) {
                hasAudio = true;
                folders.add(folder.getAbsolutePath());
            }
        }
    }
}
