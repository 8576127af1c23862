/*
 * Callback that receives a path from PlayerNotificationController.notifyPath.
 */
package media;

public interface PathListener {

    public abstract void onPathReady(String path);
}
