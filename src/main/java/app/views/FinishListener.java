package app.views;

/**
 * Interface for finish notifications.
 */
public interface FinishListener {

    /** Invoked when finished. */
    void onFinished();
}
