/*
 * Robolectric tests that drive a HostActivity through its account pages, found by fragment tag:
 * "30" the account page, "31" sign-up, "32" sign-in, "33" profile and "34" password. Each step
 * types into fields, taps a button and idles the main looper. Dialog results are read from the
 * HTML of the "message" dialog, which is closed by passing a button link to its WebView client.
 */
package account;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import app.R;
import app.dialog.MessageDialog;
import app.host.HostActivity;
import backend.AuthCallback;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    private HostActivity host;

    /**
     * Builds a fresh activity through its whole lifecycle before each test, so no page or dialog
     * is left open from a previous test.
     */
    @Before public void start() {
        host = Robolectric.buildActivity(HostActivity.class).setup().get();
    }

    /**
     * Work queued on the main looper runs only when the test idles it, so actions that change
     * pages are followed by idle before any views are read.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Gives null when no fragment has the tag or it has no view; the tests use this with
     * assertNull to check that a page has closed.
     */
    private View page(String tag) {
        Fragment page = host.getSupportFragmentManager().findFragmentByTag(tag);
        return page != null ? page.getView() : null;
    }

    /**
     * The page must be shown, or the findViewById call throws a NullPointerException.
     */
    private void tap(String tag, int button) {
        page(tag).findViewById(button).performClick();
        idle();
    }

    private void type(String tag, int field, String text) {
        ((TextView) page(tag).findViewById(field)).setText(text);
    }

    private WebView message() {
        // Throws if no dialog tagged "message" is shown.
        return (WebView) ((View) ((MessageDialog) host.getSupportFragmentManager().findFragmentByTag("message")).getWebView());
    }

    private String messageText() {
        String html = shadowOf(message()).getLastLoadDataWithBaseURL().data;
        // The number 26 is the length of the opening div tag, so the text starts just after its
        // '>' and runs to the next closing div.
        int start = html.indexOf("<div class=\"message-text\">") + 26;
        return html.substring(start, html.indexOf("</div>", start));
    }

    private void closeMessage(String button) {
        shadowOf(message()).getWebViewClient().shouldOverrideUrlLoading(message(), "file:///android_asset/button-" + button);
        idle();
    }

    /**
     * Goes through the account manager directly, bypassing the sign-up page; any failure fails the
     * test with the service's message.
     */
    private void createAccount(String name, String email, String password) {
        host.getAccounts().createAccount(name, email, password, new AuthCallback() {
            @Override public void onFailure(String code, String message) {
                fail(message);
            }
        });
    }

    private void openAccount() {
        // clickMenuItem returns false when the item could not be clicked, so the assertion catches
        // a missing account entry.
        assertTrue(shadowOf(host).clickMenuItem(HostActivity.MENU_ACCOUNT));
        idle();
    }

    private String shownAccount() {
        ViewSwitcher switcher = page("30").findViewById(R.id.fragment_account_switcher);
        if (switcher.getCurrentView().getId() != R.id.fragment_account_details) {
            return "home";
        }
        return ((TextView) page("30").findViewById(R.id.fragment_account_title)).getText() + " <"
                + ((TextView) page("30").findViewById(R.id.fragment_account_details_text)).getText() + ">";
    }

    @Test public void signUpShowsTheAccountAndSignOutLeavesIt() {
        openAccount();
        assertEquals("home", shownAccount());
        tap("30", R.id.sign_up_button);
        type("31", R.id.fragment_signup_name, "Ruth Moab");
        type("31", R.id.email, "ruth@example.org");
        type("31", R.id.password, "gleaning");
        type("31", R.id.fragment_signup_confirm_password, "gleaning");
        tap("31", R.id.sign_up_button);
        // The sign-up page closing shows that the sign-up succeeded and that the details are now
        // on the account page.
        assertNull(page("31"));
        assertEquals("Ruth Moab <ruth@example.org>", shownAccount());

        tap("30", R.id.fragment_account_signout);
        // Signing out asks for confirmation first; only the sign-out button of the message ends
        // the session.
        assertEquals("Do you want to sign out?", messageText());
        closeMessage("sign-out");
        assertEquals("home", shownAccount());
        assertFalse(host.getAccounts().isSignedIn());
    }

    @Test public void aWrongPasswordIsRefusedAndTheRightOneSignsIn() {
        createAccount("Boaz", "boaz@example.org", "threshing");
        // createAccount also signs the new user in, so the test signs out before testing the
        // sign-in page.
        host.getAccounts().signOut();
        openAccount();
        tap("30", R.id.sign_in_button);
        type("32", R.id.email, "boaz@example.org");
        type("32", R.id.password, "winnowing");
        tap("32", R.id.sign_in_button);
        assertEquals("The email address or password is not correct.", messageText());
        closeMessage("ok");

        // The sign-in page stays open after the refusal, so only the password is typed again and
        // the email is kept.
        type("32", R.id.password, "threshing");
        tap("32", R.id.sign_in_button);
        assertNull(page("32"));
        assertEquals("Boaz <boaz@example.org>", shownAccount());
    }

    @Test public void aSignedInUserChangesTheNameAndThePassword() {
        createAccount("Orpah", "orpah@example.org", "returning");
        openAccount();
        tap("30", R.id.fragment_account_editprofile);
        assertEquals("Orpah", ((TextView) page("33").findViewById(R.id.fragment_change_profile_name)).getText().toString());
        // Clearing the name must be refused, and the profile page must stay open for the retry.
        type("33", R.id.fragment_change_profile_name, "");
        tap("33", R.id.fragment_change_profile_button);
        assertEquals("Enter your name.", messageText());
        closeMessage("ok");
        type("33", R.id.fragment_change_profile_name, "Orpah of Moab");
        tap("33", R.id.fragment_change_profile_button);
        assertNull(page("33"));
        assertEquals("Orpah of Moab <orpah@example.org>", shownAccount());

        tap("30", R.id.fragment_account_changepass);
        type("34", R.id.password, "short");
        tap("34", R.id.fragment_change_password_button);
        assertEquals("Enter a password of at least 6 characters.", messageText());
        closeMessage("ok");
        type("34", R.id.password, "staying");
        type("34", R.id.fragment_change_password_confirm, "leaving");
        tap("34", R.id.fragment_change_password_button);
        assertEquals("The passwords do not match.", messageText());
        closeMessage("ok");
        type("34", R.id.fragment_change_password_confirm, "staying");
        tap("34", R.id.fragment_change_password_button);
        assertNull(page("34"));
        assertEquals("Orpah of Moab <orpah@example.org>", shownAccount());

        // Signing in again takes the new password, not the old one.
        host.getAccounts().signOut();
        // The assertion after the loop runs with no idle, so it expects both callbacks to have
        // been called already: the old password fails and the new one signs in.
        List<String> answers = new ArrayList<>();
        for (String password : new String[] { "returning", "staying" }) {
            host.getAccounts().signIn("orpah@example.org", password, new AuthCallback() {
                @Override public void onSuccess() {
                    answers.add("signed in");
                }

                @Override public void onFailure(String code, String message) {
                    answers.add(code);
                }
            });
        }
        assertEquals(List.of("ERROR_WRONG_PASSWORD", "signed in"), answers);
    }

    @Test public void emptyOrWrongFieldsShowTheirMessages() {
        openAccount();
        tap("30", R.id.sign_in_button);
        // Tapping with every field empty gives one combined message for the email address and the
        // password.
        tap("32", R.id.sign_in_button);
        assertEquals("Enter your email address and password.", messageText());
        closeMessage("ok");

        // Opens the sign-up page through the activity rather than through the account page.
        host.signUp();
        idle();
        tap("31", R.id.sign_up_button);
        assertEquals("Enter your name.", messageText());
        closeMessage("ok");
        type("31", R.id.fragment_signup_name, "Naomi");
        type("31", R.id.email, "naomi@");
        tap("31", R.id.sign_up_button);
        assertEquals("Enter a valid email address.", messageText());
        closeMessage("ok");
        type("31", R.id.email, "naomi@example.org");
        type("31", R.id.password, "short");
        tap("31", R.id.sign_up_button);
        assertEquals("Enter a password of at least 6 characters.", messageText());
        closeMessage("ok");
        type("31", R.id.password, "bethlehem");
        type("31", R.id.fragment_signup_confirm_password, "moab");
        tap("31", R.id.sign_up_button);
        assertEquals("The passwords do not match.", messageText());
        // After the mismatch, no account has been created or signed in.
        assertFalse(host.getAccounts().isSignedIn());
    }
}
