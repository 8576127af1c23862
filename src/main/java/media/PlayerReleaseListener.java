/*
 * Callback registered on an AudioPlayer through setReleaseListener; it receives the released
 * player.
 */
package media;

public interface PlayerReleaseListener {

    public abstract void onPlayerReleased(AudioPlayer player);
}
