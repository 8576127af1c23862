package app.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import app.audio.PlaybackQueue;
import app.audio.PlaybackTest;
import app.bible.Book;
import app.bible.ReaderSession;
import app.host.HostActivity;
import app.views.PlayPauseButton;
import media.AudioState;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import stub.biblebrain.BibleBrainServer;

/** The chapter's audio, played from the button under the host's position. */
@RunWith(RobolectricTestRunner.class)
public class ChapterAudioTest {

    private static String vmName;

    /** Retrofit answers on the main thread, as it does on a device, when it finds the Dalvik VM. */
    @BeforeClass public static void onTheMainThread() {
        vmName = System.setProperty("java.vm.name", "Dalvik");
    }

    @AfterClass public static void restore() {
        System.setProperty("java.vm.name", vmName);
    }

    private HostActivity host;
    private ReaderSession session;
    private PlaybackQueue queue;
    private ShadowDownloadManager downloads;

    @Before public void start() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        host = Robolectric.buildActivity(HostActivity.class).setup().get();
        session = host.getReaderSession();
        queue = host.getPlaybackQueue();
        downloads = shadowOf((DownloadManager) host.getSystemService(Context.DOWNLOAD_SERVICE));
    }

    @After public void stop() {
        queue.stopPlayback();
        ShadowPausedAsyncTask.reset();
    }

    private PlayPauseButton button() {
        return (PlayPauseButton) host.getSupportFragmentManager().findFragmentByTag(HostActivity.CHAPTER_AUDIO).getView();
    }

    private void tap() {
        button().performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private void moveTo(String book, int chapter) {
        Book page = session.getPrimaryBook().getPage(book);
        session.setChapter(page);
        session.moveToSection(page.findPage(chapter));
        ((ChapterAudioFragment) host.getSupportFragmentManager().findFragmentByTag(HostActivity.CHAPTER_AUDIO)).refresh();
    }

    private String notificationTitle() throws InterruptedException {
        NotificationManager notifications = (NotificationManager) host.getSystemService(Context.NOTIFICATION_SERVICE);
        PlaybackTest.waitFor(() -> shadowOf(notifications).getNotification(1) != null);
        return shadowOf(notifications).getNotification(1).extras.getCharSequence(Notification.EXTRA_TITLE).toString();
    }

    /** Does what the download manager does: puts the file at the request's destination, then says so. */
    private void completeDownload(InputStream content) throws Exception {
        long id = session.getSettings().getLastDownloadId();
        File destination = new File(shadowOf(downloads.getRequest(id)).getDestination().getPath());
        try (InputStream in = content) {
            Files.copy(in, destination.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        host.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test public void theChaptersAudioPlaysPausesAndResumesAtTheChosenSpeed() throws Exception {
        session.getSettings().getPrefs().putString("audio-speed", "1.4");
        assertEquals("WEB: Genesis 1", ((android.widget.TextView) ((android.view.ViewGroup) host.findViewById(app.R.id.host_content)).getChildAt(0)).getText().toString());
        assertEquals(View.VISIBLE, button().getVisibility());
        tap();
        PlaybackTest.waitFor(() -> queue.getPlayer().isPlaying());
        assertEquals("Genesis 1", notificationTitle());
        assertEquals(AudioState.PLAYING, queue.getCurrentState());
        assertEquals(1.4f, queue.getPlayer().getPlayer().getPlaybackParameters().speed, 0.001);
        assertEquals(button().getPauseImageResId(), button().getImageResId());

        tap();
        PlaybackTest.waitFor(() -> !queue.getPlayer().isPlaying());
        assertEquals(button().getPlayImageResId(), button().getImageResId());
        tap();
        PlaybackTest.waitFor(() -> queue.getPlayer().isPlaying());

        // A chapter without audio has no button.
        moveTo("GEN", 3);
        assertEquals(View.GONE, button().getVisibility());
    }

    @Test public void aDownloadTrackChapterPlaysOnceItIsDownloaded() throws Exception {
        moveTo("JHN", 1);
        tap();
        assertEquals(1, downloads.getRequestCount());
        assertEquals("http://127.0.0.1:8737/files/ENGWEBN2DA/JHN001.wav",
                shadowOf(downloads.getRequest(session.getSettings().getLastDownloadId())).getUri().toString());
        assertFalse(queue.hasItems());

        completeDownload(Files.newInputStream(new File("stubs/biblebrain-audio/ENGWEBN2DA/JHN001.wav").toPath()));
        PlaybackTest.waitFor(() -> queue.getPlayer().isPlaying());
        assertEquals("John 1", notificationTitle());
    }

    @Test public void aBibleBrainChapterIsFoundDownloadedAndItsLocationKept() throws Exception {
        assertTrue(java.util.Arrays.asList(host.getPackageManager().getPackageInfo(host.getPackageName(),
                android.content.pm.PackageManager.GET_PERMISSIONS).requestedPermissions)
                .containsAll(java.util.List.of(android.Manifest.permission.INTERNET, android.Manifest.permission.ACCESS_NETWORK_STATE)));
        BibleBrainServer server = new BibleBrainServer(new File("stubs/biblebrain-audio"), "local-key");
        server.start(8737);
        String url;
        try {
            moveTo("JHN", 2);
            tap();
            PlaybackTest.waitFor(() -> downloads.getRequestCount() == 1);
            url = shadowOf(downloads.getRequest(session.getSettings().getLastDownloadId())).getUri().toString();
            assertEquals("http://127.0.0.1:8737/files/ENGWEBN2DA/JHN/2.wav", url);
            completeDownload(new URL(url).openStream());
        } finally {
            server.stop();
        }
        PlaybackTest.waitFor(() -> queue.getPlayer().isPlaying());
        assertEquals("John 2", notificationTitle());

        // Played again without its file, the chapter's location comes from the cache index.
        queue.stopPlayback();
        new File(shadowOf(downloads.getRequest(session.getSettings().getLastDownloadId())).getDestination().getPath()).delete();
        tap();
        assertEquals(2, downloads.getRequestCount());
        assertEquals(url, shadowOf(downloads.getRequest(session.getSettings().getLastDownloadId())).getUri().toString());
    }
}
