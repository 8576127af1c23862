package media;

import android.content.Context;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaMetadata;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Player;

import app.audio.PlaybackListener;

/**
 * One audio player: an ExoPlayer with the title and artist of what it plays, and a listener that
 * hears of its state and of its release.
 */
public class AudioPlayer {

    private final ExoPlayer player;
    private PlaybackListener listener;
    private PlayerReleaseListener releaseListener;

    public AudioPlayer(Context context) {
        player = new ExoPlayer.Builder(context).build();
        player.addListener(new Player.Listener() {
            @Override
            public void onPlaybackStateChanged(int playbackState) {
                reportState();
                if (playbackState == Player.STATE_ENDED && listener != null) {
                    listener.onFinished();
                }
            }

            @Override
            public void onIsPlayingChanged(boolean isPlaying) {
                reportState();
            }

            @Override
            public void onPlayerError(PlaybackException error) {
                if (listener != null) {
                    listener.onPlaybackStopped();
                }
            }
        });
    }

    private void reportState() {
        if (listener != null) {
            listener.onStateChanged(getTitle(), getState());
        }
    }

    public Player getPlayer() {
        return player;
    }

    /** The title of what is playing, from its media metadata. */
    public String getTitle() {
        MediaMetadata metadata = player.getMediaMetadata();
        return metadata.title != null ? metadata.title.toString() : null;
    }

    public String getArtist() {
        MediaMetadata metadata = player.getMediaMetadata();
        return metadata.artist != null ? metadata.artist.toString() : null;
    }

    public AudioState getState() {
        int state = player.getPlaybackState();
        if (state == Player.STATE_IDLE) {
            return AudioState.OFF;
        }
        if (state == Player.STATE_BUFFERING && player.getPlayWhenReady()) {
            return AudioState.PREPARING;
        }
        return isPlaying() ? AudioState.PLAYING : AudioState.PAUSED;
    }

    /** True while the player plays or is about to. */
    public boolean isActive() {
        int state = player.getPlaybackState();
        return player.getPlayWhenReady() && (state == Player.STATE_READY || state == Player.STATE_BUFFERING);
    }

    public boolean isPlaying() {
        return player.isPlaying();
    }

    public boolean isLooping() {
        return player.getRepeatMode() != Player.REPEAT_MODE_OFF;
    }

    /** The listener that hears of the player's state; null for none. */
    public void setListener(PlaybackListener listener) {
        this.listener = listener;
    }

    public void setReleaseListener(PlayerReleaseListener releaseListener) {
        this.releaseListener = releaseListener;
    }

    /** Sets the volume in percent. */
    public void setVolume(int volume) {
        player.setVolume(Math.max(0, Math.min(100, volume)) / 100f);
    }

    /** The duration of what is playing in milliseconds, or 0 when unknown. */
    public long getDuration() {
        long duration = player.getDuration();
        return duration > 0 ? duration : 0;
    }

    public void stop() {
        player.stop();
    }

    public void release() {
        player.release();
        if (releaseListener != null) {
            releaseListener.onPlayerReleased(this);
        }
    }
}
