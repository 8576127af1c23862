package app.audio;

import android.view.View;

import app.bible.Book;

import media.AudioPlayer;

public interface PlaybackListener {
	void onFinished();
    void onStateChanged(String widgetName, AudioPlayer.PlayerState newState);
    void onTrackSelected(Book track);
    void onPlaybackStopped();
    void onShowAudioSettingsMenu(View view);
    void onRefresh();
}
