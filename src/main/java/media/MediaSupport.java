package media;

import android.os.Build;

/**
 * What the device's media playback can do.
 */
public class MediaSupport {

    /** True when the player can play at another speed, which needs Android 6. */
    public static boolean isSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }
}
