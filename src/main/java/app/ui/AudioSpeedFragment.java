/*
 * Settings screen that, before each refresh, disables the "audio-speed" option whenever
 * MediaSupport reports no support.
 */
package app.ui;

import app.dialog.SettingsFragment;
import settings.SettingItemList;
import media.MediaSupport;

public class AudioSpeedFragment extends SettingsFragment {
    @Override
    protected void onBeforeRefresh() {
        SettingItemList options = getSettings();
        if (!MediaSupport.isSupported()) {
            options.disable("audio-speed");
        }
    }
}
