package app.config;

/**
 * Anchor point of a placement.
 */
public enum Anchor {
}
