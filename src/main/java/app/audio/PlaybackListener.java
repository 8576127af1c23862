/*
 * Callbacks through which playback reports finishing, state changes, track selection and stops,
 * and requests the settings menu or a refresh.
 */
package app.audio;

import android.view.View;

import app.bible.Book;

import media.AudioState;

public interface PlaybackListener {
	void onFinished();
    void onStateChanged(String widgetName, AudioState newState);
    void onTrackSelected(Book track);
    void onPlaybackStopped();
    void onShowAudioSettingsMenu(View view);
    void onRefresh();
}
