package app.share;

import java.util.EnumMap;
import java.util.Map;

/**
 * How references are shared as links: whether links are made and their options.
 */
public class ShareSettings {

    private boolean enabled;
    private final Map<ShareKey, ShareOption> options = new EnumMap<>(ShareKey.class);

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public Map<ShareKey, ShareOption> getOptions() {
        return options;
    }
}
