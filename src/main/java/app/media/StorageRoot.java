package app.media;

import java.io.File;

/**
 * A storage volume of the device: its path, whether it is the built-in one, and its size.
 */
public class StorageRoot {

    private final String path;
    private final boolean internal;

    public StorageRoot(String path, boolean internal) {
        this.path = path;
        this.internal = internal;
    }

    public String getPath() {
        return path;
    }

    public boolean isInternal() {
        return internal;
    }

    /** The size of the volume in bytes. */
    public long getSize() {
        return new File(path).getTotalSpace();
    }
}
