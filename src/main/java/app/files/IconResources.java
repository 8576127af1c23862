/*
 * Exposes the app's drawable icon ids under constant names. Play and pause each come in arrow,
 * filled and outline forms at small and large sizes, twelve in all, plus one check icon.
 */
package app.files;

import app.R;

/**
 * The app's icons.
 */
public class IconResources {
    /**
     * Each value is copied from the generated R class, so renaming a drawable breaks the build
     * here.
     */
    public static final int PLAY_ARROW_SMALL = R.drawable.ic_play_arrow_small;
    public static final int PLAY_ARROW_LARGE = R.drawable.ic_play_arrow_large;
    public static final int PLAY_FILLED_SMALL = R.drawable.ic_play_filled_small;
    public static final int PLAY_FILLED_LARGE = R.drawable.ic_play_filled_large;
    public static final int PLAY_OUTLINE_SMALL = R.drawable.ic_play_outline_small;
    public static final int PLAY_OUTLINE_LARGE = R.drawable.ic_play_outline_large;
    public static final int PAUSE_ARROW_SMALL = R.drawable.ic_pause_arrow_small;
    public static final int PAUSE_ARROW_LARGE = R.drawable.ic_pause_arrow_large;
    public static final int PAUSE_FILLED_SMALL = R.drawable.ic_pause_filled_small;
    public static final int PAUSE_FILLED_LARGE = R.drawable.ic_pause_filled_large;
    public static final int PAUSE_OUTLINE_SMALL = R.drawable.ic_pause_outline_small;
    public static final int PAUSE_OUTLINE_LARGE = R.drawable.ic_pause_outline_large;
    public static final int CHECK = R.drawable.ic_check;
}
