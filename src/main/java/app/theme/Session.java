package app.theme;

import java.util.ArrayList;
import java.util.List;

import app.core.Config;

/**
 * The reader's settings: the app configuration with the reader's own settings and state.
 */
public class Session extends Config {

    private final String namespace;
    private final List<ThemeVariant> themeVariants = new ArrayList<>();
    private String colorThemeName = "Indigo";
    private boolean initializing;
    private boolean resetting;
    private boolean initialized;

    public Session(String namespace) {
        this.namespace = namespace;
    }

    /** Restores the defaults; the first reset initialises the colours, later ones reset them. */
    public void reset() {
        initializing = !initialized;
        resetting = initialized;
        ThemeColors.apply(this);
        initializing = false;
        resetting = false;
        initialized = true;
    }

    public boolean isInitializing() {
        return initializing;
    }

    public boolean isResetting() {
        return resetting;
    }

    public List<ThemeVariant> getThemeVariants() {
        return themeVariants;
    }

    public void addThemeVariant(String name) {
        themeVariants.add(new ThemeVariant(name));
    }

    /** The colour theme (a Material palette name, "Black" or "White"). */
    public String getColorThemeName() {
        return colorThemeName;
    }

    public void setColorThemeName(String colorThemeName) {
        this.colorThemeName = colorThemeName;
    }
}
