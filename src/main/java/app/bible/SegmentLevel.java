package app.bible;

/**
 * The level of a timed segment of a chapter's audio.
 */
public enum SegmentLevel {
    VERSE_LEVEL,
    PHRASE_LEVEL,
    HEADING_LEVEL
}
