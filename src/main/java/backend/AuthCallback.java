package backend;

/**
 * Told how a sign-in request ended.
 */
public abstract class AuthCallback {

    /** The user is signed in. */
    public void onSuccess() {
    }

    /** The request failed with the service's error code and message. */
    public abstract void onFailure(String code, String message);
}
