package app.views;

/**
 * Interface for Boolean notification of a change in state.
 *
 */
public interface BooleanStateListener {

    /** Invoked when the state changes. */
    void onStateChanged(boolean value);
}
