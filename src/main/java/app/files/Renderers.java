/*
 * Holds one DataEntry renderer, made once and shared by every caller.
 */
package app.files;

/**
 * The app's text renderers.
 */
public class Renderers {

    private final DataEntry defaultRenderer = new DataEntry();

    public DataEntry getDefaultRenderer() {
        return defaultRenderer;
    }
}
