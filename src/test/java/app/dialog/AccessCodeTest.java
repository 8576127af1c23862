/*
 * Drives the access-code dialog that the host activity shows when the registration setting
 * requires a code, under Robolectric. Each test feeds link URLs straight to a dialog's WebView
 * client and reads back the HTML that the view last loaded. Setup writes the setting and the
 * device ID between create and start, so both are in place when the activity starts. The tests
 * cover the rendered page and its share action, the refusal of a code followed by closing the app,
 * dialling a telephone link, and both dialogs surviving a recreate.
 */
package app.dialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import app.host.HostActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AccessCodeTest {

    /**
     * Replaced after a recreate, so later clicks and checks reach the new activity instance.
     */
    private HostActivity host;
    private ActivityController<HostActivity> controller;

    /** Starts the app as an app definition that requires an access code makes it start. */
    @Before public void start() {
        // Only create here: the setting and the device ID below must be set before start and
        // resume.
        controller = Robolectric.buildActivity(HostActivity.class).create();
        host = controller.get();
        host.getReaderSession().getSettings().setValue("registration-mode", "code-required");
        // The ID is stored as eight unbroken characters; the page shows it split into pairs, and
        // the share text keeps it whole.
        Settings.Secure.putString(host.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
        controller.start().resume().visible();
        idle();
    }

    /**
     * Robolectric's paused main looper runs posted work only when asked, so each click and the
     * setup end with this call before any fragment is looked up.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static WebView page(Fragment dialog) {
        // Any fragment passed here must be a BodyDialogFragment, the type that exposes its web
        // view.
        return (WebView) ((View) ((BodyDialogFragment) dialog).getWebView());
    }

    private static void click(Fragment dialog, String link) {
        WebView web = page(dialog);
        // Calls the client as the WebView would when the page follows a link; the helper builds
        // the full asset URL that a relative link resolves to.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "file:///android_asset/" + link);
        idle();
    }

    @Test public void theDeviceIdIsShownAndShared() {
        Fragment dialog = host.getSupportFragmentManager().findFragmentByTag("access-code");
        String html = shadowOf(page(dialog)).getLastLoadDataWithBaseURL().data;
        assertTrue(html.contains("<div class=\"title\">Access code</div>"));
        assertTrue(html.contains("<span class=\"device-id\">a1 b2 c3 d4</span>"));
        assertTrue(html.contains("<input type=\"number\" name=\"code\""));
        assertTrue(html.contains("<div class=\"app-version\">1.0</div>"));

        // The SHARE link starts a chooser wrapping a send intent whose text carries the ID without
        // spaces.
        click(dialog, "SHARE");
        Intent chooser = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("ID: a1b2c3d4", share.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("Scripture Reader", share.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test public void everyCodeIsRefusedAndTheAppCloses() {
        Fragment dialog = host.getSupportFragmentManager().findFragmentByTag("access-code");
        // Not cancelable, so back or a tap outside cannot dismiss it without a code.
        assertFalse(((BodyDialogFragment) dialog).isCancelable());
        // A link with a query string submits the typed code; 1234 is refused with a message
        // dialog, and the app keeps running until that message is acknowledged.
        click(dialog, "?code=1234");
        MessageDialog message = (MessageDialog) host.getSupportFragmentManager().findFragmentByTag("message");
        assertTrue(shadowOf(page(message)).getLastLoadDataWithBaseURL().data
                .contains("<div class=\"message-text\">The access code is not correct.</div>"));
        assertFalse(host.isFinishing());

        // Pressing OK on the message removes the access-code dialog and finishes the activity.
        click(message, "button-ok");
        assertNull(host.getSupportFragmentManager().findFragmentByTag("access-code"));
        assertTrue(host.isFinishing());
    }

    @Test public void aTelephoneLinkOnThePageDials() {
        Fragment dialog = host.getSupportFragmentManager().findFragmentByTag("access-code");
        WebView web = page(dialog);
        // A tel: link is passed whole, not under the asset base, and starts a dial intent with the
        // same URI.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "tel:+15551234");
        Intent dial = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+15551234", dial.getDataString());
    }

    @Test public void theDialogsWorkAfterTheDeviceTurns() {
        // Submitting first leaves both dialogs open, so the recreate must restore the access-code
        // dialog and its message together.
        click(host.getSupportFragmentManager().findFragmentByTag("access-code"), "?code=1234");
        host = controller.recreate().get();
        idle();
        Fragment dialog = host.getSupportFragmentManager().findFragmentByTag("access-code");
        assertTrue(shadowOf(page(dialog)).getLastLoadDataWithBaseURL().data.contains("a1 b2 c3 d4"));
        MessageDialog message = (MessageDialog) host.getSupportFragmentManager().findFragmentByTag("message");
        assertTrue(shadowOf(page(message)).getLastLoadDataWithBaseURL().data.contains("The access code is not correct."));
        // OK on the restored message must still end the app, so the message keeps its action
        // across the recreate.
        click(message, "button-ok");
        assertTrue(host.isFinishing());
    }
}
