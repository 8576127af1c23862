package app.config;

import app.util.StringUtils;

/**
 * The folder the user chose for a kind of media, and the form it is kept in (encrypted).
 */
public class FolderSetting {

    private String folder;
    private String storedFolder;

    public boolean hasFolder() {
        return StringUtils.isNotBlank(folder);
    }

    public String getFolder() {
        return folder;
    }

    public void setFolder(String folder) {
        this.folder = folder;
    }

    public String getStoredFolder() {
        return storedFolder;
    }

    public void setStoredFolder(String storedFolder) {
        this.storedFolder = storedFolder;
    }
}
