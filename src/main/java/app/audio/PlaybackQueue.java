/*
 * Holds an ordered list of queue items, an index into it, and one optional standalone player, plus
 * volume, state, position and duration for the session. getPlayer returns the standalone player
 * when set, otherwise the player of the item at the index. Callers add items, move forward with
 * advanceIndex, and tear down with stopPlayback, which releases every item player and the
 * standalone one and empties the list.
 */
package app.audio;

import java.util.ArrayList;
import java.util.List;

import media.AudioPlayer;
import media.AudioState;

public class PlaybackQueue {
	
    private final List<QueueItem> items;
    /**
     * Changed only by suspendQueue and resumeQueue and read through isSuspended; nothing in this
     * class acts on it.
     */
    private boolean suspended = false;
    /**
     * advanceIndex does not check bounds; getItemAt returns null once the index passes the end.
     */
    private int index = 0;
    /**
     * Kept apart from item players; getPlayer prefers it over the current item's player.
     */
    private AudioPlayer player = null;
    /**
     * decreaseVolume lowers it one step at a time and stops at 0.
     */
    private int volume = 100;
    /**
     * Besides setState, only stopPlayback changes it, turning PLAYING into PAUSED.
     */
    private AudioState state = AudioState.PAUSED;
    private long position = 0;
    private long duration = 0;

    
    public PlaybackQueue() {
        items = new ArrayList<QueueItem>();
    }

    private boolean hasPlayer() {
    	return this.player != null;
    }
    
    public static boolean isPlayerActive(AudioPlayer player) {
    	return player != null && player.isActive();
    }
    
    public void setVolume(int volume) {
        this.volume = volume;
    }
    
    public void setPosition(long position) {
    	this.position = position;
    }
    
    public void setState(AudioState state) {
    	this.state = state;
    }
    
    public void setPlayer(AudioPlayer player) {
    	this.player = player;
    }
    
    public void setDuration(long duration) {
    	this.duration = duration;
    }
    
    /**
     * Active players lose their listener before stopping, so the stop is not reported to it; every
     * item player is then released and the list and counters reset.
     */
    public void releaseAll() {
        for (QueueItem item : items) {
            AudioPlayer player = item.getPlayer();
            if (player != null) {
                if (isPlayerActive(player)) {
                    player.setListener(null);
                    player.stop();
                }
                player.release();
            }
        }
        clearItems();
    }
    
    public void stopPlayback() {
    	releaseAll();
    	// This runs after releaseAll has emptied the list, so getPlayer inside it can only return
    	// the standalone player.
    	stopAndReset();
    	if (state == AudioState.PLAYING) state = AudioState.PAUSED;
    }
    
    public void stopAndReset() {
        if (hasPlayer()) {
        	// Only a PLAYING player is stopped first; a paused one is released directly.
        	if (this.getCurrentState() == AudioState.PLAYING) {
        		player.setListener(null);
                player.stop();
        	}
            player.release();
            setPlayer(null);
        }
    }
    
    public void resumeQueue() {
        suspended = false;
    }
    
    public void suspendQueue() {
        suspended = true;
    }
    
    public QueueItem addItem() {
    	// Adding the first item to an empty queue resets the position to 0.
    	if (!hasItems()) this.setPosition(0);
    	
        QueueItem item = new QueueItem();
        items.add(item);
        return item;
    }
    
    public void clearItems() {
        items.clear();
        this.index = 0;
        this.duration = 0;
        this.position = 0;
    }

    /**
     * E.g. volume 1 becomes 0; at 0 nothing changes. The new value reaches a player only when a
     * standalone player is set; with only item players it is just stored.
     */
    public void decreaseVolume() {
        if (this.volume > 0) {
            this.volume -= 1;
            if (this.hasPlayer()) {
            	AudioPlayer player = this.getPlayer();
            	player.setVolume(volume);
            }
        }
    }
    
    /**
     * Unlike getCurrentState, this checks only the current item's player and ignores the
     * standalone one.
     */
    public AudioState getPlayerState() {
    	AudioState result = AudioState.OFF;
        AudioPlayer player = getCurrentPlayer();
        if (player != null) {
        	result = (isPlayerActive(player) ? AudioState.PLAYING : AudioState.PAUSED);
        }
        return result;
    }
    
    public AudioPlayer getPlayer() {
    	return this.player != null ? this.player : getCurrentPlayer();
    }
    
    public AudioState getCurrentState() {
    	AudioState state = AudioState.OFF;
        if (getPlayer() != null) {
        	state = (isPlayerActive(getPlayer()) ? AudioState.PLAYING : AudioState.PAUSED);
        }
        return state;
    }
    
    public int getVolume() {
        return this.volume;
    }
    
    public QueueItem getCurrentItem() {
        return this.getItemAt(index);
    }
    
	public QueueItem getNextItem() {
    	return this.getItemAt(index + 1);
    }
    
    public AudioPlayer getCurrentPlayer() {
        AudioPlayer result = null;
        QueueItem queueItem = this.getCurrentItem();
        if (queueItem != null) {
            result = queueItem.getPlayer();
        }
        return result;
    }
    
    public long getPosition() {
    	return this.position;
    }

    public List<QueueItem> getItems() {
        return items;
    }
    
    public int getIndex() {
        return index;
    }
    
    public QueueItem getItemAt(int index) {
        QueueItem result = null;
        // An empty list, or an index at or past the size, gives null.
        if (hasItems() && index < items.size()) {
            result = items.get(index);
        }
        return result;
    }

    /**
     * Matches by reference identity and returns the first item holding that exact player.
     */
    public QueueItem findItem(AudioPlayer player) {
        for (QueueItem item : items) {
            if (item.getPlayer() == player) {
                return item;
            }
        }
        return null;
    }
    
    public AudioState getState() {
        return this.state;
    }
    
    public long getDuration() {
        return duration;
    }
    
    /**
     * True when either the standalone player or the current item's player exists, whether or not
     * it is playing.
     */
    public boolean isActive() {
    	return this.hasCurrentPlayer() || this.hasPlayer();
    }
    
    public boolean hasCurrentPlayer() {
        return getCurrentPlayer() != null;
    }
    
    public boolean hasCurrentItem() {
        return getCurrentItem() != null;
    }
    
    public boolean hasItems() {
        return ! items.isEmpty();
    }
    
    public void advanceIndex() {
        index += 1;
    }
    
    public boolean isSuspended() {
        return suspended;
    }

}
