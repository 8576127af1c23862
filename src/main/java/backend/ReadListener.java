package backend;

/**
 * Told when items could not be read from the database.
 */
public interface ReadListener {
    /**
     * Receives the exception that ended the read and a message about it.
     */
    void onError(Exception error, String message);
}
