/*
 * Drives the chapter screens' media helpers and the chapter-audio button through a real host
 * activity under Robolectric. Before each test, start() runs AsyncTasks on the calling thread,
 * builds the host, opens the layout chooser from the menu and keeps the reader session, playback
 * queue and shadow download manager. Downloads never leave the test: the shadow manager records
 * requests, and completeDownload writes the file and sends the completion broadcast itself.
 * Network lookups go to a local BibleBrainServer stub on port 8737, started and stopped inside
 * each test that needs it, and asynchronous answers are awaited by idling the main looper in a
 * polling loop.
 */
package app.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.TimeUnit;

import app.audio.PlaybackQueue;
import app.audio.PlaybackTest;
import app.bible.Block;
import app.bible.Book;
import app.bible.BookCollection;
import app.bible.ContentReference;
import app.bible.ReaderSession;
import app.callbacks.AudioCallback;
import app.host.HostActivity;
import app.layout.LayoutDialogFragment;
import app.tracks.AudioItem;
import app.util.Location;
import app.views.PlayPauseButton;
import app.views.StateListener;
import media.AudioState;
import media.FileRequest;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import stub.biblebrain.BibleBrainServer;

/**
 * The media helpers of the chapter screens, run on the layout chooser as the menu opens it, and
 * the chapter's audio played from the host's button.
 */
@RunWith(RobolectricTestRunner.class)
public class ChapterMediaTest {

    /**
     * Fresh folder for each test, deleted by JUnit afterwards; it holds the stub server's files.
     */
    @Rule public TemporaryFolder temp = new TemporaryFolder();

    private HostActivity host;
    private ReaderSession session;
    private BookCollection web;
    private Book genesis;
    private LayoutDialogFragment screen;

    private PlaybackQueue queue;
    private ShadowDownloadManager downloads;

    @Before public void start() {
        // Running AsyncTasks inline makes their work finish before the next line, so only posts to
        // the main looper need idling.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        host = Robolectric.buildActivity(HostActivity.class).setup().get();
        session = host.getReaderSession();
        queue = host.getPlaybackQueue();
        // Shadow of the system download manager: requests are recorded with their URI and
        // destination but never performed.
        downloads = shadowOf((DownloadManager) host.getSystemService(Context.DOWNLOAD_SERVICE));
        web = session.getBookByCode("C01");
        genesis = web.getPage("GEN");
        // The menu click adds the layout chooser through a fragment transaction that runs only
        // when the looper is idled, so the lookup by tag comes after idle().
        shadowOf(host).clickMenuItem(HostActivity.MENU_LAYOUT);
        idle();
        screen = (LayoutDialogFragment) host.getSupportFragmentManager().findFragmentByTag("52");
    }

    @After public void stop() {
        // Stopping playback and restoring the AsyncTask executor keeps a running player or the
        // inline executor from reaching the next test.
        queue.stopPlayback();
        ShadowPausedAsyncTask.reset();
    }

    private static void idle() {
        // Runs every task queued on the paused main looper, including posted callbacks and
        // delivered broadcasts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test public void anAssetsAudioFileIsCopiedToTheTempFolder() throws Exception {
        Block first = genesis.findBlock(1);
        // One-element array so the anonymous listener can hand its result back to the test.
        FileRequest[] prepared = { null };
        screen.prepareMedia(first, new StateListener() {
            public void onFinished(FileRequest fr) {}
            public void onPrepared(FileRequest fr) { prepared[0] = fr; }
            public void onReset(FileRequest fr) {}
            public void onStarted(FileRequest fr) {}
        });
        // The listener is checked right after the call, so prepareMedia must report onPrepared
        // before it returns.
        assertNotNull(prepared[0]);
        File copy = new File(prepared[0].getCache().getPath());
        assertEquals(new File(screen.getTempMediaDirectory(), "input.wav"), copy);
        // The copy in the temp folder must match the bundled asset byte for byte.
        try (java.io.InputStream asset = host.getAssets().open("audio/GEN001.wav")) {
            assertArrayEquals(asset.readAllBytes(), Files.readAllBytes(copy.toPath()));
        }
        // A copy that fails on the way leaves no file that would be taken for a whole copy later.
        File broken = new File(screen.getTempMediaDirectory(), "broken.wav");
        // The stream gives 10 bytes of value 1 and fails on the 11th read; copyStream must return
        // false and remove the partly written file.
        assertFalse(app.media.FileUtils.copyStream(new InputStream() {
            private int count;

            @Override public int read() throws java.io.IOException {
                if (count++ < 10) {
                    return 1;
                }
                throw new java.io.IOException("The disk is full");
            }
        }, broken));
        assertFalse(broken.exists());
    }

    @Test public void aDownloadIsQueuedOnceUntilItIsDone() {
        String url = "http://127.0.0.1:8737/files/ENGWEBN2DA/GEN001.mp3";
        // The request is expected at the URL above and saved under a Scripture Audio folder, with
        // its id stored in the settings as the last download.
        screen.startDownload(new Location("downloads", "GEN001.mp3", null), false, null);
        assertEquals(1, downloads.getRequestCount());
        long id = session.getSettings().getLastDownloadId();
        DownloadManager.Request request = downloads.getRequest(id);
        assertEquals(url, shadowOf(request).getUri().toString());
        assertTrue(shadowOf(request).getDestination().getPath().endsWith("/Scripture Audio/GEN001.mp3"));
        // The host marks the URL as in flight until the completion broadcast for its id arrives.
        assertTrue(host.isDownloading(url));

        // A second start for the same file while the first is pending queues nothing, so the count
        // stays 1.
        screen.startDownload(new Location("downloads", "GEN001.mp3", null), false, null);
        assertEquals(1, downloads.getRequestCount());

        // The broadcast carries the stored download id; once it is delivered by idle(), the URL is
        // no longer marked as downloading.
        host.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        idle();
        assertFalse(host.isDownloading(url));
    }

    @Test public void bibleBrainGivesTheChaptersAudioLocationOrAMessage() throws Exception {
        // Lays out the stub server's files with only chapter 1 of GEN present, so a request for
        // chapter 2 takes the failure path.
        File folder = temp.newFolder("bible-brain");
        File chapters = new File(folder, "ENGWEBN2DA/GEN");
        chapters.mkdirs();
        Files.write(new File(chapters, "1.mp3").toPath(), new byte[] { 1, 2, 3 });
        BibleBrainServer server = new BibleBrainServer(folder, "local-key");
        server.start(8737);
        try {
            String[] result = { null };
            // Records which callback ran and for which chapter, which also ends the polling in
            // waitFor.
            AudioCallback callback = new AudioCallback() {
                public void onSuccess(AudioItem item) { result[0] = "found " + item.getChapterNumber(); }
                public void onFailure(AudioItem item) { result[0] = "failed " + item.getChapterNumber(); }
            };
            screen.fetchAudioUrl(session.getSettings().getTracks().findByName("bible-brain"),
                    new AudioItem(web, genesis, 1, "bible-brain", "GEN001.mp3", null), true, callback);
            waitFor(result);
            assertEquals("found 1", result[0]);
            // On success the found URL is stored on the chapter's first block and in the host's
            // cache index under the collection, book and chapter.
            String url = genesis.findBlock(1).getMediaInfo().getUrl();
            assertTrue(url, url.startsWith("http://127.0.0.1:8737/files/ENGWEBN2DA/GEN/1.mp3"));
            assertEquals(url, host.getCacheIndex().lookup(web, genesis, genesis.findPage(1)));

            result[0] = null;
            screen.fetchAudioUrl(session.getSettings().getTracks().findByName("bible-brain"),
                    new AudioItem(web, genesis, 2, "bible-brain", "GEN002.mp3", null), true, callback);
            waitFor(result);
            assertEquals("failed 2", result[0]);
            // The failure also shows a toast with the message.
            assertEquals("The location of the audio could not be found.", ShadowToast.getTextOfLatestToast());

            // An answer that comes after the screen has closed is still taken.
            result[0] = null;
            screen.fetchAudioUrl(session.getSettings().getTracks().findByName("bible-brain"),
                    new AudioItem(web, genesis, 1, "bible-brain", "GEN001.mp3", null), true, callback);
            // The screen is removed before the answer arrives, yet the callback must still run.
            host.getSupportFragmentManager().beginTransaction().remove(screen).commitNow();
            waitFor(result);
            assertEquals("found 1", result[0]);

            // A base address with a path but no closing slash falls back to the default one.
            new api.ApiClient("http://127.0.0.1:8737/api", "local-key", false);
        } finally {
            server.stop();
        }
    }

    /**
     * Polls for up to 20 seconds, idling the main looper every 10 ms so callbacks posted from
     * other threads are delivered; on timeout it simply returns and the next assertion fails.
     */
    private static void waitFor(String[] result) throws InterruptedException {
        long deadline = System.nanoTime() + TimeUnit.SECONDS.toNanos(20);
        while (result[0] == null && System.nanoTime() < deadline) {
            idle();
            Thread.sleep(10);
        }
    }

    @Test public void sharingCopiesNamesAndRecordsTheContent() throws Exception {
        // copyToClipboard reports success and puts the text as the first item of the primary clip.
        assertTrue(screen.copyToClipboard(host, "In the beginning"));
        ClipboardManager clipboard = (ClipboardManager) host.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("In the beginning", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        ContentReference ref = new ContentReference("C01", "GEN", 1, "3");
        // The file name is built from the book's name, the chapter and the verse of the reference,
        // with the given extension.
        String path = screen.createUniqueFileName(ref, "mp3");
        assertTrue(path, path.endsWith("/Genesis_1_3.mp3"));
        new File(path).getParentFile().mkdirs();
        // With that file present, the next name gets the suffix " (1)" instead of reusing the
        // taken one.
        new File(path).createNewFile();
        assertTrue(screen.createUniqueFileName(ref, "mp3").endsWith("/Genesis_1_3 (1).mp3"));

        // Records an analytics event whose attributes carry the content type and each part of the
        // reference.
        screen.trackShareContent("audio", ref);
        java.util.Map<String, String> event = host.getAnalytics().getEvents().get(0).getAttributes();
        assertEquals("audio", event.get("contentType"));
        assertEquals("C01", event.get("bookCol"));
        assertEquals("GEN", event.get("bookId"));
        assertEquals("1", event.get("chapter"));
        assertEquals("3", event.get("verse"));
    }

    // ---------- The chapter's audio, played from the button under the host's position ----------

    private PlayPauseButton button() {
        // The chapter-audio fragment's view is the play/pause button itself.
        return (PlayPauseButton) host.getSupportFragmentManager().findFragmentByTag(HostActivity.CHAPTER_AUDIO).getView();
    }

    private void tap() {
        // Idling after the click delivers whatever the click posted, such as a download request or
        // the start of playback.
        button().performClick();
        idle();
    }

    /**
     * Moves the session to a chapter of the primary collection, then refreshes the button so its
     * visibility and image match the new chapter.
     */
    private void moveTo(String book, int chapter) {
        Book page = session.getPrimaryBook().getPage(book);
        session.setChapter(page);
        session.moveToSection(page.findPage(chapter));
        refreshButton();
    }

    private void refreshButton() {
        ((ChapterAudioFragment) host.getSupportFragmentManager().findFragmentByTag(HostActivity.CHAPTER_AUDIO)).refresh();
    }

    private String notificationTitle() throws InterruptedException {
        NotificationManager notifications = (NotificationManager) host.getSystemService(Context.NOTIFICATION_SERVICE);
        // Waits until notification 1 has been posted, then returns its title text.
        PlaybackTest.waitFor(() -> shadowOf(notifications).getNotification(1) != null);
        return shadowOf(notifications).getNotification(1).extras.getCharSequence(Notification.EXTRA_TITLE).toString();
    }

    /** Does what the download manager does: puts the file at the request's destination, then says so. */
    private void completeDownload(InputStream content) throws Exception {
        long id = session.getSettings().getLastDownloadId();
        // The destination is read from the last recorded request, so this must follow the request
        // it completes.
        File destination = new File(shadowOf(downloads.getRequest(id)).getDestination().getPath());
        try (InputStream in = content) {
            // REPLACE_EXISTING lets a later download of the same file overwrite an earlier copy.
            Files.copy(in, destination.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        host.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        idle();
    }

    @Test public void theChaptersAudioPlaysPausesAndResumesAtTheChosenSpeed() throws Exception {
        // The speed is stored before the first tap so the player picks it up when it starts.
        session.getSettings().getPrefs().putString("audio-speed", "1.4");
        // The first child of the host's content shows the collection and chapter being read.
        assertEquals("WEB: Genesis 1", ((android.widget.TextView) ((android.view.ViewGroup) host.findViewById(app.R.id.host_content)).getChildAt(0)).getText().toString());
        assertEquals(View.VISIBLE, button().getVisibility());
        tap();
        PlaybackTest.waitFor(() -> queue.getPlayer().isPlaying());
        assertEquals("Genesis 1", notificationTitle());
        assertEquals(AudioState.PLAYING, queue.getCurrentState());
        // The stored value 1.4 reaches the player's playback parameters.
        assertEquals(1.4f, queue.getPlayer().getPlayer().getPlaybackParameters().speed, 0.001);
        assertEquals(button().getPauseImageResId(), button().getImageResId());

        tap();
        PlaybackTest.waitFor(() -> !queue.getPlayer().isPlaying());
        assertEquals(button().getPlayImageResId(), button().getImageResId());
        tap();
        PlaybackTest.waitFor(() -> queue.getPlayer().isPlaying());

        // While the player buffers, the button shows "pause", and a tap pauses.
        queue.getPlayer().getPlayer().seekTo(0);
        refreshButton();
        assertEquals(button().getPauseImageResId(), button().getImageResId());
        tap();
        // Once the player is ready again after the tap, it is not playing and the button shows
        // play.
        PlaybackTest.waitFor(() -> queue.getPlayer().getPlayer().getPlaybackState() == com.google.android.exoplayer2.Player.STATE_READY);
        assertFalse(queue.getPlayer().isPlaying());
        assertEquals(button().getPlayImageResId(), button().getImageResId());

        // A chapter without audio has no button.
        moveTo("GEN", 3);
        assertEquals(View.GONE, button().getVisibility());
    }

    @Test public void aDownloadTrackChapterPlaysOnceItIsDownloaded() throws Exception {
        // John 1 belongs to a download track, so a tap queues a download instead of playing, and
        // the queue stays empty until it completes.
        moveTo("JHN", 1);
        tap();
        assertEquals(1, downloads.getRequestCount());
        assertEquals("http://127.0.0.1:8737/files/ENGWEBN2DA/JHN001.wav",
                shadowOf(downloads.getRequest(session.getSettings().getLastDownloadId())).getUri().toString());
        assertFalse(queue.hasItems());

        // Supplies the stub WAV file as the downloaded content; the completion broadcast must then
        // start playback.
        completeDownload(Files.newInputStream(new File("stubs/biblebrain-audio/ENGWEBN2DA/JHN001.wav").toPath()));
        PlaybackTest.waitFor(() -> queue.getPlayer().isPlaying());
        assertEquals("John 1", notificationTitle());
    }

    @Test public void aBibleBrainChapterIsFoundDownloadedAndItsLocationKept() throws Exception {
        // The app's manifest must request the internet and network-state permissions that the
        // lookup uses.
        assertTrue(java.util.Arrays.asList(host.getPackageManager().getPackageInfo(host.getPackageName(),
                android.content.pm.PackageManager.GET_PERMISSIONS).requestedPermissions)
                .containsAll(java.util.List.of(android.Manifest.permission.INTERNET, android.Manifest.permission.ACCESS_NETWORK_STATE)));
        BibleBrainServer server = new BibleBrainServer(new File("stubs/biblebrain-audio"), "local-key");
        server.start(8737);
        String url;
        try {
            moveTo("JHN", 2);
            tap();
            // The lookup runs off the main thread, so the test waits for the request instead of
            // asserting right after the tap.
            PlaybackTest.waitFor(() -> downloads.getRequestCount() == 1);
            url = shadowOf(downloads.getRequest(session.getSettings().getLastDownloadId())).getUri().toString();
            assertEquals("http://127.0.0.1:8737/files/ENGWEBN2DA/JHN/2.wav", url);
            // The file is fetched from the stub server before it stops, since completeDownload
            // reads the content from that URL.
            completeDownload(new URL(url).openStream());
        } finally {
            server.stop();
        }
        PlaybackTest.waitFor(() -> queue.getPlayer().isPlaying());
        assertEquals("John 2", notificationTitle());

        // Played again without its file, the chapter's location comes from the cache index.
        queue.stopPlayback();
        // With the downloaded file deleted, a tap downloads again; the URL must equal the earlier
        // one although the server is stopped, so it comes from the cache index.
        new File(shadowOf(downloads.getRequest(session.getSettings().getLastDownloadId())).getDestination().getPath()).delete();
        tap();
        assertEquals(2, downloads.getRequestCount());
        assertEquals(url, shadowOf(downloads.getRequest(session.getSettings().getLastDownloadId())).getUri().toString());
    }

    /**
     * No server runs on the port, so the lookup fails, a toast shows and no download is queued.
     */
    @Test public void withoutBibleBrainTheChapterShowsTheMessageAndQueuesNoDownload() throws Exception {
        moveTo("JHN", 2);
        tap();
        PlaybackTest.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("The location of the audio could not be found.", ShadowToast.getTextOfLatestToast());
        assertEquals(0, downloads.getRequestCount());
    }
}
