package app.core;

/**
 * The definition of an app: its configuration and the content it was built with.
 */
public abstract class AppDefinition {

    /** The folder of the images and other files that the app's pages name, relative to the pages. */
    public static String getAssetsPath() {
        return "images";
    }

    public abstract Config getSettingsStore();

    public void reset() {
    }
}
