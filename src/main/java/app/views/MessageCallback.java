package app.views;

/**
 * Told when a message the user was shown is closed.
 */
public interface MessageCallback {
    void onClose();
}
