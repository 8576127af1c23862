package app.ui;

import app.dialog.SettingsFragment;
import app.settings.SettingGroup;
import media.MediaSupport;

public class AudioSpeedFragment extends SettingsFragment {
    @Override
    protected void onBeforeRefresh() {
        SettingGroup options = getSettings();
        if (!MediaSupport.isSupported()) {
            options.disable("audio-speed");
        }
    }
}
