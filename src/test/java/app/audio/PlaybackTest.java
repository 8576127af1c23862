/*
 * Plays the asset audio of Genesis chapter 1 through a queue item and an ExoPlayer-backed player
 * under Robolectric. At each step it checks the queue's player state, the play/pause button icon
 * and the media notification. The steps go in order: play looping, pause, play to the end with
 * repeat off, then stop. After every step waitFor lets the state settle, because the player works
 * on its own threads and the app sees its events only when the main looper is idled.
 */
package app.audio;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.MediaMetadata;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.bible.Block;
import app.files.IconResources;
import app.host.HostActivity;
import app.views.PlayPauseButton;
import media.AudioPlayer;
import media.AudioState;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {

    /** Lets the player's threads and the fake clock run until the condition holds. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Each pass advances the main looper by 10 ms of fake time and then sleeps 5 ms of real
        // time. The loop gives up after 30 real seconds, and the last check fails the test if the
        // condition still does not hold.
        long deadline = System.nanoTime() + TimeUnit.SECONDS.toNanos(30);
        while (!condition.getAsBoolean() && System.nanoTime() < deadline) {
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            Thread.sleep(5);
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test public void anAssetAudioFilePlaysThroughTheQueueWithItsNotification() throws Exception {
        HostActivity host = Robolectric.buildActivity(HostActivity.class).setup().get();
        NotificationManager notifications = (NotificationManager) host.getSystemService(Context.NOTIFICATION_SERVICE);
        PlaybackQueue queue = host.getPlaybackQueue();
        PlayPauseButton button = new PlayPauseButton(host);
        assertEquals(AudioState.OFF, queue.getPlayerState());

        Block block = host.getReaderSession().getBookByCode("C01").getPage("GEN").findPage(1).getSectionInfo();
        // The item gets its track, media info and player before any media is set on the player.
        QueueItem item = queue.addItem();
        item.setTrack(block);
        item.setInfo(block.getMediaInfo());
        AudioPlayer player = host.createPlayer();
        item.setPlayer(player);
        player.getPlayer().setMediaItem(new MediaItem.Builder()
                .setUri("asset:///" + block.getMediaInfo().getFilename())
                .setMediaMetadata(new MediaMetadata.Builder().setTitle("Genesis 1").setArtist("World English Bible").build())
                .build());
        // Repeat-one mode is what makes the item report looping once playback starts.
        player.getPlayer().setRepeatMode(com.google.android.exoplayer2.Player.REPEAT_MODE_ONE);
        player.getPlayer().prepare();
        player.getPlayer().play();
        waitFor(player::isPlaying);
        assertTrue(item.isPlayerLooping());
        assertEquals(AudioState.PLAYING, queue.getPlayerState());
        assertTrue(item.isPlayerPlaying());
        item.loadDuration();
        // After loadDuration, both the item's end time and the player duration read 2000 ms.
        assertEquals(2000, item.getEndTime());
        assertEquals(2000, item.getPlayerDuration());
        // The colour argument is an ARGB value, here opaque black.
        button.applyState(queue.getPlayerState(), 0xFF000000);
        assertEquals(IconResources.PAUSE_ARROW_SMALL, button.getImageResId());
        assertTrue(button.isClickable());

        // The media notification follows the player.
        waitFor(() -> shadowOf(notifications).getNotification(1) != null);
        Notification shown = shadowOf(notifications).getNotification(1);
        // Notification id 1 goes on the media player channel and carries the title and artist from
        // the MediaMetadata set above.
        assertEquals("channel-media-player", shown.getChannelId());
        assertEquals("Genesis 1", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("World English Bible", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        player.getPlayer().pause();
        waitFor(() -> !player.isPlaying());
        assertEquals(AudioState.PAUSED, queue.getPlayerState());
        button.applyState(queue.getPlayerState(), 0xFF000000);
        assertEquals(IconResources.PLAY_ARROW_SMALL, button.getImageResId());

        player.getPlayer().setRepeatMode(com.google.android.exoplayer2.Player.REPEAT_MODE_OFF);
        // Seeking to 1500 ms of the 2000 ms audio leaves half a second to play. After playback
        // ends the queue reports PAUSED, not OFF.
        player.getPlayer().seekTo(1500);
        player.getPlayer().play();
        waitFor(() -> player.getPlayer().getPlaybackState() == com.google.android.exoplayer2.Player.STATE_ENDED);
        assertEquals(AudioState.PAUSED, queue.getPlayerState());

        // Stopping releases the players and the notification lets go of them.
        queue.stopPlayback();
        // stopPlayback both sets the state to OFF and removes every item. After that, notification
        // 1 is expected to disappear.
        assertEquals(AudioState.OFF, queue.getPlayerState());
        assertFalse(queue.hasItems());
        waitFor(() -> shadowOf(notifications).getNotification(1) == null);
    }
}
