/*
 * Drives a ShareHelper on a Robolectric HostActivity through each kind of share and checks the
 * intent wrapped in the chooser it starts. All shares run in one test, in order, on one helper.
 * The email and subject settings carry over between calls, and the Uri written by the text-file
 * share is reused as the image. Each shared call consumes the next started activity, so each share
 * must be followed by exactly one shared read.
 */
package app.views;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import app.host.HostActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShareHelperTest {

    private HostActivity host;

    /** The intent the chooser was given, checked to be a chooser with the title. */
    private Intent shared(String title) {
        // getNextStartedActivity takes the oldest started intent not yet read; if a share started
        // nothing, this is null and getAction fails.
        Intent chooser = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(title, chooser.getStringExtra(Intent.EXTRA_TITLE));
        // The share intent itself travels in the chooser's EXTRA_INTENT extra.
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    private static String read(File folder, String name) throws Exception {
        // Reads a whole file as UTF-8 text, to compare what the helper wrote into the cache
        // folders.
        return new String(Files.readAllBytes(new File(folder, name).toPath()), StandardCharsets.UTF_8);
    }

    @Test public void eachShareHandsTheChooserItsIntent() throws Exception {
        // FileProvider keeps the folders it found for the app of an earlier test.
        org.robolectric.util.ReflectionHelpers.<java.util.Map<?, ?>>getStaticField(androidx.core.content.FileProvider.class, "sCache").clear();
        // Built after the cache is cleared, so FileProvider works out its paths from this
        // activity's own folders.
        host = Robolectric.buildActivity(HostActivity.class).setup().get();
        // The download-link share further down is expected to carry this URL.
        host.getReaderSession().getSettings().setValue("share-download-app-link-url", "https://example.org/app");
        ShareHelper share = new ShareHelper(host, host.getReaderSession());

        // The comma-separated list is split into the two-entry EXTRA_EMAIL array checked below.
        share.setEmailAddress("a@example.org,b@example.org");
        share.shareText("Send", "In the beginning");
        Intent text = shared("Send");
        assertEquals("text/plain", text.getType());
        assertEquals("In the beginning", text.getStringExtra(Intent.EXTRA_TEXT));
        // No subject has been set yet, so this is the helper's default subject.
        assertEquals("Scripture Reader", text.getStringExtra(Intent.EXTRA_SUBJECT));
        assertArrayEquals(new String[] { "a@example.org", "b@example.org" }, text.getStringArrayExtra(Intent.EXTRA_EMAIL));

        share.setSubjectText("Notes");
        // The text is written to notes.txt in the external cache folder and shared as a content
        // Uri under external-cache; trim allows for a trailing line break in the file.
        share.shareTextFile("Send", "Genesis 1:1", "notes.txt");
        Intent textFile = shared("Send");
        Uri notes = textFile.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://app.reader.file.provider/external-cache/notes.txt", notes.toString());
        assertEquals("Genesis 1:1", read(host.getExternalCacheDir(), "notes.txt").trim());
        assertEquals("Notes", textFile.getStringExtra(Intent.EXTRA_SUBJECT));

        // The notes Uri is reused as the image stream; only the Uri is passed on, so its content
        // is never checked as an image.
        share.shareImage("Picture", notes, "Genesis 1");
        Intent image = shared("Picture");
        assertEquals("image/*", image.getType());
        assertEquals(notes, image.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals("Genesis 1", image.getStringExtra(Intent.EXTRA_TEXT));

        File apk = new File(host.getFilesDir(), "installed.apk");
        // The two-byte file set as publicSourceDir is what shareApp copies; the copy's bytes are
        // compared below.
        Files.write(apk.toPath(), new byte[] { 'P', 'K' });
        host.getApplicationInfo().publicSourceDir = apk.getPath();
        share.shareApp();
        Intent app = shared("Share the app via");
        assertEquals("application/vnd.android.package-archive", app.getType());
        Uri copy = app.getParcelableExtra(Intent.EXTRA_STREAM);
        // The copy goes to the internal cache under a fixed name, so its Uri uses the cache path,
        // not external-cache.
        assertEquals("content://app.reader.file.provider/cache/app.reader.apk", copy.toString());
        assertEquals("PK", read(host.getCacheDir(), "app.reader.apk"));

        share.shareAppLink();
        // The whole text is compared, including the leading and trailing line breaks and the space
        // after the link.
        assertEquals("\nI recommend this app for reading the Scriptures:\n\nhttps://play.google.com/store/apps/details?id=app.reader \n\n",
                shared("Share the app's link via").getStringExtra(Intent.EXTRA_TEXT));
        share.shareAppDownloadLink();
        // Only containment is checked; the link is the URL put into the settings at the start.
        assertTrue(shared("Share the app's link via").getStringExtra(Intent.EXTRA_TEXT).contains("https://example.org/app"));

        // Shared from the application's context, the chooser starts in a task of its own.
        new ShareHelper(host.getApplication(), host.getReaderSession()).shareText("Send", "In the beginning");
        // Given the Application instead of the activity, the chooser is started through the
        // application's shadow; only the NEW_TASK bit is masked out of the flags.
        Intent started = shadowOf(host.getApplication()).getNextStartedActivity();
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
    }
}
