package app.views;

/**
 * Interface for Boolean notification of a change in state.
 *
 */
public interface StateListener2 {

    /** Invoked when the state changes. */
    void onStateChanged(boolean value);
}
