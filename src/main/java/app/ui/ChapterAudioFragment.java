package app.ui;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.MediaMetadata;
import com.google.android.exoplayer2.Player;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import app.audio.ConversionRequest;
import app.audio.PlaybackListener;
import app.audio.PlaybackQueue;
import app.audio.QueueItem;
import app.bible.Block;
import app.bible.Book;
import app.config.BlockFilter;
import app.config.FileProcessor;
import app.tracks.AudioItem;
import app.util.Location;
import app.views.PlayPauseButton;
import app.views.StateListener;
import media.AudioPlayer;
import media.AudioState;
import media.FileRequest;

/**
 * The current chapter's audio on the host screen: a play/pause button, shown when the chapter has
 * audio. A tap gets the chapter's audio as its track says (an asset, a download, or Bible Brain,
 * whose location is kept in the cache index), plays it through the playback queue, and the next
 * taps pause and resume it.
 */
public class ChapterAudioFragment extends BaseChapterFragment {

    private PlayPauseButton button;
    private Block playing;
    private String title;
    /** The files being downloaded, by their address. */
    private final Map<String, String> downloads = new HashMap<>();

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        button = new PlayPauseButton(requireContext());
        button.setOnClickListener(view -> onPlayPause());
        return button;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        refresh();
    }

    /** Shows the button when the current chapter has audio, in the state of its playback. */
    public void refresh() {
        if (button != null && getBible() != null) {
            Block block = lookupMedia(getBook(), getLocation());
            button.setVisibility(block != null && block.hasMedia() ? View.VISIBLE : View.GONE);
            // The == compares identity, so only the block this fragment started shows its live
            // mode. Any other chapter's button shows paused, even while audio plays.
            button.applyState(block != null && block == playing ? getPlaybackMode() : AudioState.PAUSED,
                    getStyleColor("ui.bar.action", "background-color"));
        }
    }

    private void onPlayPause() {
        Block block = lookupMedia(getBook(), getLocation());
        PlaybackQueue queue = getPlaybackQueue();
        // A tap on the chapter already started, while the queue still holds a player, only toggles
        // pause and resume. Any other tap starts this chapter afresh.
        if (block == playing && queue.hasCurrentPlayer()) {
            Player player = queue.getCurrentPlayer().getPlayer();
            if (getPlaybackMode() == AudioState.PLAYING) {
                player.pause();
            } else {
                player.play();
            }
            refresh();
            return;
        }
        // These are set before the media is fetched because play() reads both when the file
        // arrives. That may be later, through onDownloadComplete.
        playing = block;
        title = getBook().getName() + " " + getLocation().getDisplayVerse();
        final FileProcessor processor = getMediaSource(block);
        // The address starts as null. Only FCBH tracks get it from the audio cache index here.
        // Other types keep it null at this point.
        final AudioItem item = new AudioItem(getBible().getPrimaryBook(), getBook(), getLocation().getNumber(),
                block.getMediaSource(), block.getMediaInfo().getFilename(), null);
        if (processor.getType() == BlockFilter.FCBH) {
            item.setUrl(getAudioCache().lookup(item.getBible(), item.getBook(), getLocation()));
        }
        prepareMedia(block, new StateListener() {
            // This records whether onPrepared ran. If the request finishes without that, the
            // chapter is downloaded instead, with queueDownload true.
            private boolean found;

            @Override
            public void onPrepared(FileRequest request) {
                found = true;
                play(request.getCache().getPath());
            }

            @Override
            public void onFinished(FileRequest request) {
                if (!found) {
                    startDownload(item, true, null);
                }
            }

            @Override
            public void onReset(FileRequest request) {
            }

            @Override
            public void onStarted(FileRequest request) {
            }
        });
    }

    /** Bible Brain gave the chapter's location (kept in the cache index): download it. */
    @Override
    protected void onAudioReady(AudioItem track, boolean queueDownload, ConversionRequest request) {
        // The address is looked up again, by the page of the chapter number, now that Bible Brain
        // has put the location into the cache index.
        track.setUrl(getAudioCache().lookup(track.getBible(), track.getBook(), track.getBook().findPage(track.getChapterNumber())));
        downloadMedia(track, queueDownload, request);
    }

    @Override
    protected void onDownloadQueued(Location location, String destinationPath, ConversionRequest request) {
        // The key is the address, so onDownloadComplete can match it. For example, "dir" and
        // "a.mp3" are kept as "dir/a.mp3".
        downloads.put(location.getUrl(), destinationPath + "/" + location.getFileName());
    }

    /** Plays a file that the download manager has finished, if it is the one waited for. */
    public void onDownloadComplete(String url) {
        // The entry is removed, so a second completion for the same address plays nothing.
        // Addresses not queued here are ignored.
        String path = downloads.remove(url);
        if (path != null) {
            play(path);
        }
    }

    /** Plays the file through the queue, with a player from the host, at the settings' audio speed. */
    private void play(String path) {
        PlaybackQueue queue = getPlaybackQueue();
        // Playback stops first, then a new queue item and a new host player are made on every
        // call.
        queue.stopPlayback();
        QueueItem item = queue.addItem();
        item.setTrack(playing);
        item.setInfo(playing.getMediaInfo());
        AudioPlayer player = getHostActivity().createPlayer();
        item.setPlayer(player);
        player.setListener(new PlaybackListener() {
            public void onFinished() {
                refresh();
            }

            public void onStateChanged(String widgetName, AudioState newState) {
                refresh();
            }

            public void onTrackSelected(Book track) {
            }

            public void onPlaybackStopped() {
                refresh();
            }

            public void onShowAudioSettingsMenu(View view) {
            }

            public void onRefresh() {
                refresh();
            }
        });
        Player exoPlayer = player.getPlayer();
        exoPlayer.setMediaItem(new MediaItem.Builder().setUri(Uri.fromFile(new File(path)))
                .setMediaMetadata(new MediaMetadata.Builder().setTitle(title).setArtist(getBible().getPrimaryBook().getTitle()).build())
                .build());
        // The speed is stored as text, with "1.0" when unset. Text that Float.parseFloat cannot
        // read throws NumberFormatException.
        exoPlayer.setPlaybackSpeed(Float.parseFloat(getPreferences().getPrefs().getString("audio-speed", "1.0")));
        // The player must be prepared before play() starts it.
        exoPlayer.prepare();
        exoPlayer.play();
        refresh();
    }
}
