package media;

/**
 * The state of audio playback, as the play/pause button shows it.
 */
public enum AudioState {
    OFF,
    PREPARING,
    PLAYING,
    PAUSED
}
