package app.views;

/**
 * Interface for view or app component to signal to other objects that dialog view has closed.
 *
 */
public interface DismissListener {

    /** Invoked when dialog has closed. */
    void onDismiss();
}
