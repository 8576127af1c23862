package app.settings;

/**
 * The level at which a configuration entry applies.
 */
public enum ConfigScope {
    APP_LEVEL
}
