package backend;

/**
 * Told when a request to the database fails.
 */
public interface AudioClip {
    void onError(Exception error, String message);
}
