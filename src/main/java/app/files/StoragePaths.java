package app.files;

/**
 * The places the app keeps its media.
 */
public class StoragePaths {
}
