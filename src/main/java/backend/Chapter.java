package backend;

/**
 * Told when items could not be read from the database.
 */
public interface Chapter {
    void onError(Exception error, String message);
}
