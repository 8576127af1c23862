package app.config;

/**
 * The pan and zoom of a picture: where it starts and where it ends.
 */
public class ImageMotion {

    private final String start;
    private final String end;

    public ImageMotion(String start, String end) {
        this.start = start;
        this.end = end;
    }

    public String getStart() {
        return start;
    }

    public String getEnd() {
        return end;
    }
}
