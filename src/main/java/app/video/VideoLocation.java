/*
 * A Location typed as a video, with nothing of its own added.
 */
package app.video;

import app.util.Location;

/**
 * A video to download.
 */
public class VideoLocation extends Location {

    public VideoLocation(String source, String fileName, String url) {
        super(source, fileName, url);
    }
}
