package stub.auth;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Patterns;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;

import backend.AuthCallback;

/**
 * STAND-IN for the online sign-in service of the user accounts, which this project does not
 * rebuild: the accounts are kept on the device, in the app's preferences, each with a hash of its
 * password. It answers with the error codes the sign-in page handles. A password reset finds the
 * account but sends nothing, as there is no mail service.
 */
public class LocalAccounts {

    private final SharedPreferences store;

    public LocalAccounts(Context context) {
        store = context.getSharedPreferences("local-accounts", Context.MODE_PRIVATE);
    }

    public void createAccount(String name, String email, String password, AuthCallback callback) {
        if (store.contains("password:" + email)) {
            callback.onFailure("ERROR_EMAIL_ALREADY_IN_USE", "The email address is already in use by another account.");
            return;
        }
        store.edit().putString("name:" + email, name).putString("password:" + email, hash(email, password))
                .putString("current", email).apply();
        callback.onSuccess();
    }

    public void signIn(String email, String password, AuthCallback callback) {
        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            callback.onFailure("ERROR_INVALID_EMAIL", "The email address is badly formatted.");
        } else if (!store.contains("password:" + email)) {
            callback.onFailure("ERROR_USER_NOT_FOUND", "There is no account with this email address.");
        } else if (!hash(email, password).equals(store.getString("password:" + email, null))) {
            callback.onFailure("ERROR_WRONG_PASSWORD", "The password is not correct.");
        } else {
            store.edit().putString("current", email).apply();
            callback.onSuccess();
        }
    }

    public void sendPasswordReset(String email, AuthCallback callback) {
        if (store.contains("password:" + email)) {
            callback.onSuccess();
        } else {
            callback.onFailure("ERROR_USER_NOT_FOUND", "There is no account with this email address.");
        }
    }

    /** Gives the signed-in account another name. */
    public void changeName(String name, AuthCallback callback) {
        store.edit().putString("name:" + getUserEmail(), name).apply();
        callback.onSuccess();
    }

    /** Gives the signed-in account another password. */
    public void changePassword(String password, AuthCallback callback) {
        store.edit().putString("password:" + getUserEmail(), hash(getUserEmail(), password)).apply();
        callback.onSuccess();
    }

    public void signOut() {
        store.edit().remove("current").apply();
    }

    public boolean isSignedIn() {
        return store.contains("current");
    }

    public String getUserEmail() {
        return store.getString("current", "");
    }

    public String getUserName() {
        return store.getString("name:" + getUserEmail(), "");
    }

    private static String hash(String email, String password) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest((email + ":" + password).getBytes(StandardCharsets.UTF_8));
            return Base64.getEncoder().encodeToString(digest);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
