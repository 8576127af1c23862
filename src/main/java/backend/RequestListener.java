package backend;

/**
 * Told when a request to the database fails.
 */
public interface RequestListener {
    /**
     * Receives the exception that ended the request and a message about it.
     */
    void onError(Exception error, String message);
}
