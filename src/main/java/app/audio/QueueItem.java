/*
 * Bundles one queued block with its media info, its player, prepared and loaded flags, and start
 * and end times. The flags and times are plain fields set by callers; the end time comes either
 * from setEndTime or from loadDuration, which reads it from the player.
 */
package app.audio;

import android.util.Log;

import app.bible.Block;
import app.config.MediaInfo;

import media.AudioPlayer;

public class QueueItem {
    private MediaInfo info;
    private Block item;
    private AudioPlayer player;
    private long startTime = 0;
    private long endTime = 0;
    private boolean prepared = false;
    private boolean loaded = false;

    
    public MediaInfo getInfo() {
        return info;
    }

    public Block getTrack() {
        return item;
    }

    /**
     * Gives 0 when no player is attached instead of failing.
     */
    public long getPlayerDuration() {
        return hasPlayer() ? getPlayer().getDuration() : 0L;
    }

    public AudioPlayer getPlayer() {
        return player;
    }

    public long getStartTime() {
    	return startTime;
    }

    public long getEndTime() {
    	return endTime;
    }
    
    public boolean hasInfo() {
    	return info != null;
    }
    
    public boolean isLoaded() {
    	return loaded;
    }
    
    public boolean hasPlayer() {
        return player != null;
    }
    
    public boolean isPlayerPlaying() {
    	return this.hasPlayer() && this.getPlayer().isPlaying();
    }

    public boolean isPrepared() {
        return prepared;
    }
    
    public boolean isPlayerLooping() {
    	return hasPlayer() && this.getPlayer().isLooping();
    }
    
    public void setInfo(final MediaInfo info) {
        this.info = info;
    }
    
    public void setTrack(Block item) {
        this.item = item;
    }

    public void setLoaded(boolean value) {
    	this.loaded = value;
    }
    
    public void setPlayer(AudioPlayer player) {
        this.player = player;
    }

    public void setEndTime(long value) {
        this.endTime = value;
    }

    public void setPrepared(boolean value) {
        this.prepared = value;
    }

    /**
     * The duration is read only while the player is playing; otherwise endTime keeps its value. If
     * the player throws IllegalStateException, the error is logged and endTime is left unchanged.
     */
    public void loadDuration() {
    	if (this.isPlayerPlaying()) {
    		try {
    	    	endTime = this.player.getDuration();
            } catch (IllegalStateException e) {
                Log.e("Audio", "Unable to get duration of player");
            }
    	}
    }
}
