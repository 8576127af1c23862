/*
 * Provides what every account page shares: styles and translated texts, wiring of input fields,
 * one-button message dialogs, and calls to the account service held by the host activity. A
 * subclass reads trimmed field text and checks it. It then passes the service a callback from
 * showAccountWhenDone or signIn. On success, the navigator moves to the account page. On failure,
 * a dialog under the page's title shows a message and the code is logged. The host activity must
 * be both a HostActivity and an AccountNavigator, because the two getters cast it.
 */
package account;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import app.config.ButtonAction;
import app.dialog.BaseDialogFragment;
import app.dialog.DialogModel;
import app.dialog.MessageDialog;
import app.host.HostActivity;
import app.util.StringResolver;
import app.util.StringUtils;
import backend.AuthCallback;
import stub.auth.LocalAccounts;

/**
 * Base of the account pages: their texts and styles (the "ui.user-account" rules), their fields,
 * their messages, and the sign-in service.
 */
public abstract class BaseFragment extends BaseDialogFragment {

    /**
     * The activity is cast, so a host that does not implement AccountNavigator throws
     * ClassCastException here. A detached fragment gets null, and calling showAccount on it then
     * fails.
     */
    protected AccountNavigator getNavigator() {
        return (AccountNavigator) getActivity();
    }

    /**
     * requireActivity throws IllegalStateException when the fragment is not attached, and the cast
     * needs a HostActivity.
     */
    protected LocalAccounts getAccounts() {
        return ((HostActivity) requireActivity()).getAccounts();
    }

    protected String translate(String key) {
        return StringResolver.INSTANCE.resolve(key);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The color comes from the "background-color" property of the page background style. It is
        // applied after the base class has set up the view.
        view.setBackgroundColor(getStyleColor("ui.user-account.background", "background-color"));
    }

    protected void hideKeyboard() {
        hideKeyboard(getView());
    }

    protected void showDialog(DialogModel dialog) {
        // Each dialog is shown under the tag "message".
        MessageDialog.newInstance(dialog).show(requireFragmentManager(), "message");
    }

    protected void showMessage(String title, String message) {
        DialogModel dialog = new DialogModel(title, message);
        // The OK flag gives the dialog an OK button.
        dialog.getFlags().add(ButtonAction.OK);
        showDialog(dialog);
    }

    protected void styleHeading(TextView view) {
        applyStyle(getSession(), view, "ui.user-account.title", null);
    }

    protected void styleBody(TextView view) {
        applyStyle(getSession(), view, "ui.user-account.text", null);
    }

    protected void stylePrimaryButton(Button button) {
        applyStyle(getSession(), button, "ui.user-account.button.major", null);
    }

    protected void styleSecondaryButton(Button button) {
        applyStyle(getSession(), button, "ui.user-account.button.minor", null);
    }

    protected String textOf(TextInputEditText field) {
        return field.getText() != null ? field.getText().toString().trim() : "";
    }

    protected void clearError(TextInputEditText field) {
        // Clears the error shown on the field itself, not the one on its TextInputLayout, which
        // bindField's watcher clears.
        field.setError(null);
    }

    /** Styles the field and its hint, and clears the error of its layout when the text changes. */
    protected void bindField(TextInputEditText field, final TextInputLayout layout) {
        styleBody(field);
        // The hint color comes from the "color" property of the hint style. It is set as a
        // single-color state list, so the hint looks the same in every state.
        layout.setHintTextColor(android.content.res.ColorStateList.valueOf(getStyleColor("ui.user-account.hint", "color")));
        field.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any edit removes the layout's error, so an error set on the layout lasts only
                // until the user types.
                layout.setError(null);
            }
        });
    }

    /** Asks the sign-in service to reset the password of the account of the email address. */
    protected void startPasswordReset(String email) {
        final String title = translate("Account_Forgot_Password");
        // The check runs before the service is called, so an invalid address only produces a
        // dialog.
        if (!isValidEmail(email)) {
            showMessage(title, translate("Account_Message_Enter_Valid_Email"));
            return;
        }
        getAccounts().sendPasswordReset(email, new AuthCallback() {
            @Override
            public void onSuccess() {
                showMessage(title, translate("Account_Message_Password_Reset_Sent"));
            }

            @Override
            public void onFailure(String code, String message) {
                // The service's code and message go to the log, but the dialog shows a fixed text
                // rather than the service's message.
                logMessage("Password reset failed: ", code, message);
                showMessage(title, translate("Account_Message_Incorrect_Email_Password"));
            }
        });
    }

    /** Signs in; once signed in the account page shows the user. */
    protected void signIn(String email, String password, final AuthCallback callback) {
        getAccounts().signIn(email, password, new AuthCallback() {
            @Override
            public void onSuccess() {
                // The caller's callback runs first and then the account page is shown. On failure
                // only the caller's callback runs and the page does not change.
                callback.onSuccess();
                getNavigator().showAccount();
            }

            @Override
            public void onFailure(String code, String message) {
                callback.onFailure(code, message);
            }
        });
    }

    /** Makes the account and signs in to it; a failure is shown with the service's message. */
    protected void createAccount(String name, String email, String password) {
        // The inputs go to the service as given, with no checks in this method.
        getAccounts().createAccount(name, email, password, showAccountWhenDone(translate("Account_Sign_Up_Title")));
    }

    /** Shows the account page once the service has made the change, else its message under the title. */
    protected AuthCallback showAccountWhenDone(final String title) {
        return new AuthCallback() {
            @Override
            public void onSuccess() {
                getNavigator().showAccount();
            }

            @Override
            public void onFailure(String code, String message) {
                // The log text is the translated title, then " failed: ", the code, a space and
                // the message.
                logMessage(title + " failed: ", code, message);
                // Unlike startPasswordReset, the dialog shows the service's own message.
                showMessage(title, message);
            }
        };
    }

    protected void logMessage(String text, String code, String message) {
        // Every account log goes at info level under the "AB-Account" tag.
        Log.i("AB-Account", text + code + " " + message);
    }

    protected boolean isValidEmail(String email) {
        // The blank check comes first, so the pattern is only tried on non-blank text.
        return StringUtils.isNotBlank(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }
}
