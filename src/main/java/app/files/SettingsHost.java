package app.files;

/**
 * What the screens ask of the activity that hosts them about the reader's state.
 */
public interface SettingsHost {
    int getChapterCount();

    int getLayoutMode();

    int getSpacing();

    boolean isOnlineOnly();

    int getTextSizeValue();

    int getScrollPositionValue();

    boolean isLoading();

    boolean isNightMode();

    boolean hasAudioSupport();
}
