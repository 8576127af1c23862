package app.bible;

/**
 * The format of a book's source files.
 */
public enum OutputFormat {
    /**
     * Reordering these constants changes their ordinal values and natural ordering.
     */
    SFM,
    HTML
}
