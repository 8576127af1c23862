package app.views;

/**
 * Interface for notification that something is ready.
 *
 */
public interface ReadyListener {

    /** Invoked when ready. */
    void onReady();
}
