package app.callbacks;

import app.tracks.AudioItem;

/**
 * Hears whether the audio of a chapter could be had.
 */
public interface AudioCallback {
    void onSuccess(AudioItem item);

    void onFailure(AudioItem item);
}
