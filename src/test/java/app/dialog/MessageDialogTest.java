/*
 * Checks the message dialog built from a dialog model: its title, checkbox captions and buttons
 * appear in the loaded HTML, and links the page follows are reported to the model's listener in
 * order. It also checks that a message restored only from saved state in a new activity is gone.
 */
package app.dialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;

import app.config.ButtonAction;
import app.host.HostActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MessageDialogTest {

    @Test public void theButtonsAndCheckboxesAreReportedBack() {
        HostActivity host = Robolectric.buildActivity(HostActivity.class).setup().get();
        // Collects every callback in order, so the final assertion checks both the values and
        // their sequence.
        List<String> told = new ArrayList<>();
        DialogModel model = new DialogModel("Delete", "Delete the note?");
        model.getFlags().add(ButtonAction.YES);
        model.getFlags().add(ButtonAction.NO);
        // Checkbox links carry the caption's index; this only caption is index 0.
        model.getCheckboxCaptions().add("Do not ask again");
        model.setListener(new MessageActionListener() {
            @Override public void onButtonPressed(MessageDialog dialog, ButtonAction flag) {
                told.add(flag.getValue());
            }

            @Override public void onCheckboxToggled(MessageDialog dialog, int which, boolean isChecked) {
                told.add(which + "=" + isChecked);
            }
        });
        // Shown under the tag "message" so it can be found again below.
        MessageDialog.newInstance(model).show(host.getSupportFragmentManager(), "message");
        shadowOf(Looper.getMainLooper()).idle();

        WebView web = (WebView) ((View) ((MessageDialog) host.getSupportFragmentManager().findFragmentByTag("message")).getWebView());
        String html = shadowOf(web).getLastLoadDataWithBaseURL().data;
        assertTrue(html.contains("<div class=\"message-title\">Delete</div>"));
        assertTrue(html.contains("<div class=\"message-checkbox-caption\">Do not ask again</div>"));
        assertTrue(html.contains("id=\"yes\">Yes</button>"));
        // Each link name encodes its action: checked or unchecked plus the checkbox index, or
        // button plus the flag's value; three toggles come before the yes button.
        for (String link : new String[] { "checkbox-checked-0", "checkbox-unchecked-0", "checkbox-checked-0", "button-yes" }) {
            shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "file:///android_asset/" + link);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(List.of("0=true", "0=false", "0=true", "yes"), told);
        // Pressing a button reports it and then dismisses the dialog.
        assertNull(host.getSupportFragmentManager().findFragmentByTag("message"));
    }

    @Test public void aMessageRestoredAfterTheProcessEndedCloses() {
        org.robolectric.android.controller.ActivityController<HostActivity> controller = Robolectric.buildActivity(HostActivity.class).setup();
        MessageDialog.newInstance(new DialogModel("Delete", "Delete the note?")).show(controller.get().getSupportFragmentManager(), "message");
        shadowOf(Looper.getMainLooper()).idle();
        android.os.Bundle state = new android.os.Bundle();
        // Saves the state as the system would before ending the process, then builds a fresh
        // activity from it.
        controller.saveInstanceState(state);

        HostActivity restored = Robolectric.buildActivity(HostActivity.class).setup(state).get();
        shadowOf(Looper.getMainLooper()).idle();
        // Unlike a configuration change, which keeps the access-code dialog and its message, a
        // rebuild from saved state alone ends without this dialog.
        assertNull(restored.getSupportFragmentManager().findFragmentByTag("message"));
    }
}
