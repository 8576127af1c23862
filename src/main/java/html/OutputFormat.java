package html;

/**
 * Represents the possible output formats.
 */
public enum OutputFormat {
    /**
     * Used inside the app.
     */
    APP,

    /**
     * Used for EPUB publishing.
     */
    EPUB,

    /**
     * Used for full HTML documents.
     */
    HTML,

    /**
     * Used for partial HTML fragments.
     */
    PARTIAL_HTML
}
