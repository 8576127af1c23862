package app.views;

import settings.SettingItem;

/**
 * Interface for when receiving callback result.
 *
 */
public interface ResultListener {

    /** Invoked when a result is available. */
    void onResult(SettingItem result);
}
