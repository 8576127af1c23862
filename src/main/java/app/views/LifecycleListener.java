package app.views;

/**
 * Interface for start and stop notifications.
 *
 */
public interface LifecycleListener {

    /** Invoked on start. */
    void onStart();

    /** Invoked on stop. */
    void onStop();
}
