package app.views;

/**
 * Callbacks for post-event actions.
 */
public class ActionCallbacks {

    /**
     * Invoked when an action begins.
     */
    public void onStart() {

    }

    /**
     * Invoked when an action completes.
     */
    public void onComplete() {

    }

    /**
     * Invoked when an action fails. Subclasses must override this; the base implementation throws.
     *
     * @param errorMessage Error message to resolve
     */
    public void onFailed(String errorMessage) {
        // throw null raises a NullPointerException, so a subclass that does not override this
        // fails on the first reported error.
        throw null;
    }

    /**
     * Invoked when an action is cancelled.
     */
    public void onCancel() {

    }

    /**
     * Invoked when a link of the page is clicked.
     *
     * @param link the link's address
     */
    public void onLinkClicked(String link) {
    }

    /**
     * Returns whether current callback is active.
     *
     * @return True if callback is available
     */
    public boolean isEnabled() {

        // The base callbacks always report themselves as enabled.
        return true;
    }
}
