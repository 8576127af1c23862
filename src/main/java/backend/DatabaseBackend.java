/*
 * Defines a database facade whose public operations all start with the isEnabled check. With that
 * check as it stands, each operation takes the disabled branch and returns without doing any work.
 * Subclasses supply only getRepository, which isEnabled calls on every operation.
 */
package backend;

import app.access.User;

public abstract class DatabaseBackend {

    // The repository is queried, but the database is always reported as disabled.
    private boolean isEnabled() {
        this.getRepository();
        return false;
    }

    /**
     * When a listener is given, the failure goes to onError with a null first argument. A null
     * listener makes the call a silent no-op.
     */
    public void addUser(String username, User user, RequestListener listener) {
        if (!this.isEnabled()) {
            if (listener != null) {
                String message = "Unable to add user: database is not enabled.";
                listener.onError(null, message);
            }
            return;
        }

        this.getRepository();
        throw null;
    }

    /**
     * Returns null while disabled, so callers see the same result as having no user id.
     */
    public String getUserId() {
        if (!this.isEnabled()) {
            return null;
        } else {
            this.getRepository();
            throw null;
        }
    }

    public abstract Repository getRepository();

    /**
     * Returns false while disabled, so the backend never reports a signed-in state.
     */
    public boolean isSignedIn() {
        if (!this.isEnabled()) {
            return false;
        } else {
            this.getRepository();
            throw null;
        }
    }

    public void readItems(String userId, String path, String name, String event, boolean login, ReadListener listener) {
        if (!this.isEnabled()) {
            if (listener != null) {
                String message = "Unable to read items: database is not enabled.";
                listener.onError(null, message);
            }
            return;
        }

        this.getRepository();
        throw null;
    }

    public void signIn(RequestListener listener) {
        if (!this.isEnabled()) {
            if (listener != null) {
                String message = "Unable to sign in: database is not enabled.";
                listener.onError(null, message);
            }
            return;
        }

        this.getRepository();
        throw null;
    }

}
